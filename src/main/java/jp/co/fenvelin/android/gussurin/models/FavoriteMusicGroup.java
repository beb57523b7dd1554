/*
 * Maps a row of favorite_mucis_groups, holding a group name and a favorite_musics string, plus an
 * isPlaying flag that has no column annotation. Static helpers load all groups or one group by id.
 * deleteFavoriteCascading removes a group and then every FavoriteMusic row whose group_id equals
 * that group's id.
 */
package jp.co.fenvelin.android.gussurin.models;

import com.meltetec.Model;
import com.meltetec.annotation.Column;
import com.meltetec.annotation.PrimaryKey;
import com.meltetec.annotation.Table;
import com.meltetec.query.Delete;
import com.meltetec.query.Select;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter

@ToString
@EqualsAndHashCode(callSuper = false)
@Table(database = AppDatabase.class, name = "favorite_mucis_groups")
public class FavoriteMusicGroup extends Model {

    @PrimaryKey(name = "_id")
    private Long id;
    @Column
    private String name;
    @Column(name = "favorite_musics")
    private String favoriteMusics;
    private boolean isPlaying;

    public static List<FavoriteMusicGroup> getFavoriteMusicGroupList() {
        return Select.from(FavoriteMusicGroup.class).fetch();
    }

    public static FavoriteMusicGroup getFavoriteMusicGroup(long id) {
        return Select.from(FavoriteMusicGroup.class).where("_id = ?", id).fetchSingle();
    }

    /**
     * The group's id must be set, because both deletes use it; the second delete runs even when no
     * group row matched.
     */
    public static void deleteFavoriteCascading(FavoriteMusicGroup favoriteMusicGroup) {
        Delete.from(FavoriteMusicGroup.class).where("_id = ?", favoriteMusicGroup.getId()).execute();
        FavoriteMusic.deleteFavoriteMusics(favoriteMusicGroup.getId());
    }
}
