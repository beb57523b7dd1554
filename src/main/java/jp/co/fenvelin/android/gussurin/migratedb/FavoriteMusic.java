package jp.co.fenvelin.android.gussurin.migratedb;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the old database's favorite_musics table, as OldDatabase reads it.
 */
@Getter
@Setter
public class FavoriteMusic {
    private long id;
    private long groupId;
    private int musicId;
    private int volume;
}
