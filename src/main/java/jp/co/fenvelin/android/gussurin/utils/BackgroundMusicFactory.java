/*
 * Seeds and migrates the music tables. createMusicList builds a fixed catalogue of 43
 * BackgroundMusic entries and saves them in one transaction. createDefaultFavoriteMusicGroup adds
 * one preset group that references two of those tracks. loadFavoriteMusicGroup and
 * saveFavoriteMusic copy groups and their member tracks from the migratedb model types into the
 * current tables, rewriting each member's group id to the id that the new group insert returned.
 */
package jp.co.fenvelin.android.gussurin.utils;

import com.meltetec.MelteTec;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenvelin.android.gussurin.models.AppDatabase;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;

public class BackgroundMusicFactory {

    /**
     * BackgroundMusicの初期データ登録
     */
    public static List<BackgroundMusic> createMusicList() {
        // Entries are numbered 1 to 43 in order, and the first and third constructor arguments
        // match for every entry. The last argument ranges from 0 to 5.
        List<BackgroundMusic> musicList = new ArrayList<>();
        musicList.add(new BackgroundMusic(1, "豪雨", 1, "gouu.mp3", 0));
        musicList.add(new BackgroundMusic(2, "小川", 2, "kawa.mp3", 0));
        musicList.add(new BackgroundMusic(3, "電車内", 3, "train.mp3", 0));
        musicList.add(new BackgroundMusic(4, "波", 4, "nami.mp3", 0));
        musicList.add(new BackgroundMusic(5, "風", 5, "kaze.mp3", 0));
        musicList.add(new BackgroundMusic(6, "オルゴール", 6, "orgel.mp3", 0));
        musicList.add(new BackgroundMusic(7, "海面", 7, "kaimen.mp3", 0));
        musicList.add(new BackgroundMusic(8, "夜", 8, "yoru.mp3", 0));
        musicList.add(new BackgroundMusic(9, "小鳥", 9, "tori.mp3", 0));
        musicList.add(new BackgroundMusic(10, "滝", 10, "taki.mp3", 0));
        musicList.add(new BackgroundMusic(11, "鍾乳洞", 11, "doukutsu.mp3", 0));
        musicList.add(new BackgroundMusic(12, "ホワイトノイズ", 12, "whitenoiz.mp3", 0));
        musicList.add(new BackgroundMusic(13, "潜水", 13, "sensui.mp3", 0));
        musicList.add(new BackgroundMusic(14, "雨", 14, "ame.mp3", 0));
        musicList.add(new BackgroundMusic(15, "ジャズ", 15, "jazz.mp3", 0));
        musicList.add(new BackgroundMusic(16, "街", 16, "machi.mp3", 0));
        musicList.add(new BackgroundMusic(17, "森", 17, "mori.mp3", 0));
        musicList.add(new BackgroundMusic(18, "カエル", 18, "kaeru.mp3", 0));
        musicList.add(new BackgroundMusic(19, "コオロギ", 19, "kourogi.mp3", 0));
        musicList.add(new BackgroundMusic(20, "ひぐらし", 20, "higurashi.mp3", 1));
        musicList.add(new BackgroundMusic(21, "オルゴール2", 21, "orgel2.mp3", 2));
        musicList.add(new BackgroundMusic(22, "ピアノ", 22, "piano.mp3", 0));
        musicList.add(new BackgroundMusic(23, "水琴窟", 23, "suikinkutsu.mp3", 1));
        musicList.add(new BackgroundMusic(24, "風鈴", 24, "huurin.mp3", 2));
        musicList.add(new BackgroundMusic(25, "ハープ", 25, "harp.mp3", 1));
        musicList.add(new BackgroundMusic(26, "秒針", 26, "byoushin.mp3", 1));
        musicList.add(new BackgroundMusic(27, "きらきら", 27, "kirakira.mp3", 2));
        musicList.add(new BackgroundMusic(28, "鈴の音", 28, "suzunone.mp3", 2));
        musicList.add(new BackgroundMusic(29, "夏の夜", 29, "natsunoyoru.mp3", 3));
        musicList.add(new BackgroundMusic(30, "メトロノーム", 30, "metronome.mp3", 4));
        musicList.add(new BackgroundMusic(31, "ギター", 31, "guitar.mp3", 3));
        musicList.add(new BackgroundMusic(32, "たき火", 32, "takibi.mp3", 3));
        musicList.add(new BackgroundMusic(33, "料理", 33, "ryouri.mp3", 4));
        musicList.add(new BackgroundMusic(34, "野鳥", 34, "yatyou.mp3", 3));
        musicList.add(new BackgroundMusic(35, "木魚", 35, "mokugyo.mp3", 3));
        musicList.add(new BackgroundMusic(36, "鼓動", 36, "kodou.mp3", 4));
        musicList.add(new BackgroundMusic(37, "ハト", 37, "hato.mp3", 4));
        musicList.add(new BackgroundMusic(38, "雷雨", 38, "raiu.mp3", 5));
        musicList.add(new BackgroundMusic(39, "小雨", 39, "kosame.mp3", 5));
        musicList.add(new BackgroundMusic(40, "氷", 40, "koori.mp3", 4));
        musicList.add(new BackgroundMusic(41, "雨どい", 41, "amadoi.mp3", 5));
        musicList.add(new BackgroundMusic(42, "さざ波", 42, "sazanami.mp3", 5));
        musicList.add(new BackgroundMusic(43, "強風", 43, "kyouhuu.mp3", 5));

        // DB書き込み処理をトランザクションの中で実行する
        MelteTec.getDatabase(AppDatabase.class).beginTransaction();
        // If any save throws, setTransactionSuccessful is skipped and the finally block still ends
        // the transaction that was begun above.
        try {
            for(BackgroundMusic music:musicList) {
                music.save();
            }
            MelteTec.getDatabase(AppDatabase.class).getWritableDatabase().setTransactionSuccessful();
        } finally {
            MelteTec.getDatabase(AppDatabase.class).endTransaction();
        }

        // The returned list holds the same objects that were just saved.
        return musicList;
    }

    /**
     * お気に入りミュージック登録(デフォルト用)
     */
    public static void createDefaultFavoriteMusicGroup() {
        // The two members below link to this group through a fixed groupId of 1, not through the
        // id returned by save, so the link holds only when this group is the first row inserted.
        FavoriteMusicGroup fgm = new FavoriteMusicGroup();
        fgm.setName("リラックス");
        // The comma-separated "14,15" names the same two music ids that are added as FavoriteMusic
        // members below, with volumes 20 and 50.
        fgm.setFavoriteMusics("14,15");
        fgm.save();

        FavoriteMusic fm = new FavoriteMusic();
        fm.setGroupId(1L);
        fm.setMusicId(14);
        fm.setVolume(20);
        fm.save();

        FavoriteMusic fm2 = new FavoriteMusic();
        fm2.setGroupId(1L);
        fm2.setMusicId(15);
        fm2.setVolume(50);
        fm2.save();
    }

    /**
     * For each old group, saves a copy and passes both the old id and the id returned by save, so
     * that members can be relinked. Groups are inserted in list order.
     */
    public static void loadFavoriteMusicGroup(List<jp.co.fenvelin.android.gussurin.migratedb.FavoriteMusicGroup> fmgList, List<jp.co.fenvelin.android.gussurin.migratedb.FavoriteMusic> fmList) {
        for(int ii=0; ii<fmgList.size(); ii++) {
            FavoriteMusicGroup fgm = new FavoriteMusicGroup();
            fgm.setName(fmgList.get(ii).getName());
            fgm.setFavoriteMusics(fmgList.get(ii).getFavoriteMusics());
            // save returns the new row id, which may differ from the old group's id.
            long newId = fgm.save();
            saveFavoriteMusic(fmList, fmgList.get(ii).getId(), newId);
        }
    }

    /**
     * Scans the whole member list once per group, so the work grows as groups times members. A
     * member is copied only when its old group id equals groupId: members of old group 3 are saved
     * under newId while group 3 is processed. Members that match no group are never saved.
     */
    public static void saveFavoriteMusic(List<jp.co.fenvelin.android.gussurin.migratedb.FavoriteMusic> fmList, long groupId, long newId) {
        for(int jj=0; jj<fmList.size(); jj++) {
            FavoriteMusic fm = new FavoriteMusic();
            // Logs every member that is checked, whether it matches or not.
            System.out.println("music save old groupid=" + groupId + ", new groupid=" + fmList.get(jj).getGroupId());
            if(fmList.get(jj).getGroupId() == groupId) {
                System.out.println("music save 置き換え groupid " + groupId + "-->" + newId);
                fm.setGroupId(newId);
                fm.setMusicId(fmList.get(jj).getMusicId());
                fm.setVolume(fmList.get(jj).getVolume());
                fm.save();
            }
        }
    }
}
