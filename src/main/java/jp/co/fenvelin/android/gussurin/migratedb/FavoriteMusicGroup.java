package jp.co.fenvelin.android.gussurin.migratedb;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the old database's favorite_mucis_groups table, as OldDatabase reads it.
 */
@Getter
@Setter
public class FavoriteMusicGroup {
    private long id;
    private String name;
    private String favoriteMusics;
    private boolean playing;
}
