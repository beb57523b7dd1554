/*
 * Maps a row of the musics table to a serializable model. Lombok supplies the accessors, equality
 * and an empty constructor, and a five-argument constructor leaves id unset. Static queries load
 * every row, or only the rows with a given lock type. getMusicPathList turns the stored relative
 * path of every row into a full path under the app's music directory.
 */
package jp.co.fenvelin.android.gussurin.models;

import android.content.Context;

import com.meltetec.Model;
import com.meltetec.annotation.Column;
import com.meltetec.annotation.PrimaryKey;
import com.meltetec.annotation.Table;
import com.meltetec.query.Select;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenvelin.android.gussurin.utils.CommonUtils;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter

@ToString
@EqualsAndHashCode
@NoArgsConstructor
@Table(database = AppDatabase.class, name = "musics")
public class BackgroundMusic extends Model implements Serializable {

    @PrimaryKey(name = "_id")
    private Long id;
    @Column(name = "music_id")
    private int musicId;
    @Column
    private String name;
    @Column(name = "image_resource_id")
    private int imageResourceId;
    /**
     * Despite the column name, this holds a path string relative to the music directory, which is
     * joined to that directory in getMusicPathList.
     */
    @Column(name = "music_resource_id")
    private String musicResourcePath;
    @Column(name = "lock_type")
    private int lockType;
    private boolean isSelect;

    public BackgroundMusic(final int musicId,
                           final String name,
                           final int imageResourceId,
                           final String musicResourcePath,
                           final int lockType) {
        this.musicId = musicId;
        this.name = name;
        this.imageResourceId = imageResourceId;
        this.musicResourcePath = musicResourcePath;
        this.lockType = lockType;
    }

    public static List<BackgroundMusic> getBackgroundMusicList() {
        return Select.from(BackgroundMusic.class).fetch();
    }

    public static List<BackgroundMusic> getBackgroundMusicByLockType(int lockType) {
        // The int is written straight into the where text; for example, 2 gives "lock_type = 2".
        return Select.from(BackgroundMusic.class).where("lock_type = " + lockType).fetch();
    }

    /**
     * Ignores this instance's own fields and queries the whole table. For example, a music
     * directory D and a stored path a.mp3 give D + separator + a.mp3.
     */
    public List<String> getMusicPathList(Context context) {
        List<String> musicPath = new ArrayList<>();
        // A CommonUtils is built from the given context on each call to find the music directory,
        // and the separator is appended only once here.
        String rootDir = new CommonUtils(context).getMusicDir() + File.separator;
        List<BackgroundMusic> backgroundMusics = Select.from(BackgroundMusic.class).fetch();
        for (BackgroundMusic background : backgroundMusics) {
            musicPath.add(rootDir + background.getMusicResourcePath());
        }
        return musicPath;
    }
}
