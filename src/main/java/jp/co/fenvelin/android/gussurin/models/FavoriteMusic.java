/*
 * Maps a row of favorite_musics, which ties a music id to a group id and a volume. Three extra
 * fields with no column annotation are filled from the matching BackgroundMusic row.
 * getFavoriteMusics loads one group's rows and copies the image id, path and name in from the
 * musics table by music id. deleteFavoriteMusics removes all rows of a group.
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
@Table(database = AppDatabase.class, name = "favorite_musics")
public class FavoriteMusic extends Model {

    @PrimaryKey(name = "_id")
    private Long id;
    @Column(name = "group_id")
    private long groupId;
    @Column(name = "music_id")
    private int musicId;
    @Column
    private int volume;
    private String musicResourcePath;
    private int musicImageId;
    private String name;

    public static List<FavoriteMusic> getFavoriteMusics(Long id) {
        // The id is joined into the clause as text, so a null id gives "group_id = null", which
        // matches no rows in SQL.
        List<FavoriteMusic> favoriteMusics = Select.from(FavoriteMusic.class).where("group_id = " + id).fetch();
        List<BackgroundMusic> backgroundMusic = BackgroundMusic.getBackgroundMusicList();
        // Compares every favorite with every music, so the cost is their product. A favorite with
        // no matching music id keeps a null path and name and an image id of 0; when several
        // musics match, the last one wins.
        for (int i = 0; i < favoriteMusics.size(); i++) {
            for (int j = 0; j < backgroundMusic.size(); j++) {
                if (favoriteMusics.get(i).getMusicId() == backgroundMusic.get(j).getMusicId()) {
                    favoriteMusics.get(i).setMusicImageId(backgroundMusic.get(j).getImageResourceId());
                    favoriteMusics.get(i).setMusicResourcePath(backgroundMusic.get(j).getMusicResourcePath());
                    favoriteMusics.get(i).setName(backgroundMusic.get(j).getName());
                }
            }
        }
        return favoriteMusics;
    }

    public static void deleteFavoriteMusics(Long id) {
        Delete.from(FavoriteMusic.class).where("group_id = ?", id).execute();
    }
}
