/*
 * Drives HomeActivity under Robolectric through the favourites flow: listing, playing and deleting
 * saved sound groups, saving the sounds that play as a new group, starting a group when some
 * sounds fail to load, and the one-time tutorial chain. One SoundServer serves the sounds and
 * analytics posts for the whole class. Each test reseeds the music list and conditions, opens the
 * activity through start and steps the paused main looper with idle after each action. The helpers
 * find views and fragments by id and tag and answer dialogs.
 */
package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvelin.library.core.PRAnalytics;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.fenvelin.android.gussurin.activities.HomeActivity;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.utils.BackgroundMusicFactory;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;
import jp.co.fenvelin.android.gussurin.utils.SharedConditionFactory;
import jp.co.fenvelin.android.gussurin.utils.SharedPreferenceWrapper;
import jp.co.fenvelin.android.gussurin.utils.TutorialManager;
import stubs.SoundServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private static SoundServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port. The server serves the files under stubs/sounds and takes the
        // analytics posts that the property below routes to it.
        server = SoundServer.start(0, new File("stubs/sounds"));
        System.setProperty("pranalytics.collect_url", server.collectUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void seed() {
        // Runs before each test, so every test starts from the same music list and conditions.
        BackgroundMusicFactory.createMusicList();
        SharedConditionFactory.createCondition();
    }

    @After
    public void close() {
        // Each test must call start, because controller is only set there.
        controller.pause().stop().destroy();
    }

    /**
     * The two flags decide whether the music and favourites tutorials appear for this run.
     */
    private void start(boolean tutorials) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferenceWrapper.saveBoolean(ctx, SharedPreferenceWrapper.KEY_SHOW_MUSIC_TUTORIAL, tutorials);
        SharedPreferenceWrapper.saveBoolean(ctx, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, tutorials);
        Start.host();
        // A finger on the screen puts the window in touch mode, where grid cells are not selected.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Runs the work that setup posted to the main looper, so the screen is settled before the
        // first action.
        idle(0);
    }

    /**
     * Advances the paused looper clock by ms, so delayed messages fire, then runs everything that
     * is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle(0);
    }

    private void tapSound(int position) {
        GridView grid = home.findViewById(R.id.music_gridview);
        // The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(0);
    }

    private Fragment fragment(String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ListView openList() {
        click(R.id.favorite_button);
        // The list sits inside the fragment tagged "favorite_list" that the favourite button adds.
        return fragment("favorite_list").getView().findViewById(android.R.id.list);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Asserts that the latest dialog is showing with exactly this message, then presses its
     * positive button.
     */
    private static void okDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the names from the adapter rather than the child views, so rows that are not laid
        // out still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((FavoriteMusic) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Map<Integer, Integer> volumes(List<FavoriteMusic> musics) {
        // Keyed by music id. TreeMap keeps the ids sorted, and Map.equals compares entries in any
        // order, so asserts can use Map.of.
        Map<Integer, Integer> volumes = new TreeMap<>();
        for (FavoriteMusic music : musics) {
            volumes.put(music.getMusicId(), music.getVolume());
        }
        return volumes;
    }

    @Test
    public void listPlaysAndDeletesGroups() throws Exception {
        // Seeds group 1 with its two sounds.
        BackgroundMusicFactory.createDefaultFavoriteMusicGroup();
        start(false);
        // Plays the first sound of the grid, so something other than the group is playing.
        tapSound(0);
        ListView list = openList();
        View empty = home.findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());
        // Child 0 of the list is the header, so the first group is child 1.
        assertEquals(string(R.string.favorite_header_text), ((TextView) list.getChildAt(0)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("リラックス", ((TextView) row.findViewById(R.id.favorite_group_name)).getText().toString());
        assertEquals(List.of("ジャズ", "雨"), names(row.findViewById(R.id.favorite_group_music_container)));
        // The check stays hidden because the group is not what is playing.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.playing_check).getVisibility());

        // a long press asks to delete and does not play the group as well
        View clickView = row.findViewById(R.id.click_view);
        // A real press held for 1000 ms fires the long press. The release afterwards must not also
        // count as a click.
        long t = SystemClock.uptimeMillis();
        clickView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(1000);
        clickView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The sound from before still plays, which shows that the release did not start the group.
        assertTrue(MediaPlayerServiceManager.getService().playingMusic(1));

        row.findViewById(R.id.click_view).performClick();
        idle(300);
        // Playing the group replaces what was playing: only its sounds 14 and 15 remain, at the
        // group's volumes 20 and 50.
        assertEquals(Map.of(14, 20, 15, 50), volumes(MediaPlayerServiceManager.getService().getPlayingMusics()));
        // Takes child 1 again, so the check is read from the row the list shows now.
        row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.playing_check).getVisibility());

        row.findViewById(R.id.click_view).performLongClick();
        idle(0);
        okDialog(string(R.string.favorite_dialog_delete_text));
        // Confirming deletes the group and its music rows together, and the list falls back to the
        // empty view.
        assertTrue(FavoriteMusicGroup.getFavoriteMusicGroupList().isEmpty());
        assertTrue(FavoriteMusic.getFavoriteMusics(1L).isEmpty());
        assertEquals(View.VISIBLE, empty.getVisibility());

        click(R.id.close_button);
        // Closing removes the list fragment.
        assertNull(fragment("favorite_list"));
    }

    @Test
    public void addSavesThePlayingSounds() throws Exception {
        start(false);
        // With debug mode on and a key set, the event hits checked below can be read from the
        // PRAnalytics log.
        PRAnalytics.setDebugMode(true);
        PRAnalytics.getInstance().setUserProperty(home, "key");
        SharedPreferenceWrapper.saveBoolean(home, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, true);
        openList();
        // An empty list keeps the favourites tutorial for a later visit.
        assertTrue(SharedPreferenceWrapper.getBoolean(home, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, false));
        // With nothing playing, Add opens no fragment and only shows a dialog.
        click(R.id.add_favorite_button);
        assertNull(fragment("favorite_add"));
        okDialog("曲を選択してください");
        click(R.id.close_button);
        // Three sounds play from grid positions 0, 5 and 7.
        tapSound(0);
        tapSound(5);
        tapSound(7);
        ListView list = openList();
        click(R.id.add_favorite_button);
        // Back closes the add screen without saving.
        click(R.id.back_button);
        assertNull(fragment("favorite_add"));
        click(R.id.add_favorite_button);
        View add = fragment("favorite_add").getView();
        assertEquals(List.of("オルゴール", "豪雨", "夜"), names(add.findViewById(R.id.music_grid_view)));
        click(R.id.save_button);
        // Saving without a title shows the empty-title dialog and stores nothing.
        okDialog(string(R.string.favorite_dialog_empty_title_text));
        assertTrue(FavoriteMusicGroup.getFavoriteMusicGroupList().isEmpty());

        ((EditText) add.findViewById(R.id.favorite_group_title)).setText("朝");
        click(R.id.save_button);
        FavoriteMusicGroup group = FavoriteMusicGroup.getFavoriteMusicGroupList().get(0);
        assertEquals("朝", group.getName());
        // The group keeps the ids as a comma list in this order, and each sound is stored at
        // volume 100.
        assertEquals("6,1,8", group.getFavoriteMusics());
        assertEquals(Map.of(1, 100, 6, 100, 8, 100), volumes(FavoriteMusic.getFavoriteMusics(group.getId())));
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PRAnalytics")) {
            if (item.msg.contains("t=event")) {
                // Keeps the text between "&ec=" and "&cid=" and URL-decodes it, so each entry
                // reads category&ea=action&el=label.
                hits.add(URLDecoder.decode(item.msg.replaceAll(".*&ec=(.*)&cid=.*", "$1"), StandardCharsets.UTF_8));
            }
        }
        // One save event for each sound, one with the names joined by "_", and one with the count
        // 3.
        assertEquals(List.of("お気に入り&ea=保存&el=オルゴール", "お気に入り&ea=保存&el=豪雨", "お気に入り&ea=保存&el=夜",
                "お気に入り&ea=保存&el=オルゴール_豪雨_夜", "お気に入り&ea=保存&el=3"), hits);

        assertNull(fragment("favorite_add"));
        // Position 1, because position 0 is the header.
        assertEquals("朝", ((FavoriteMusicGroup) list.getItemAtPosition(1)).getName());
        assertEquals(string(R.string.favorite_add_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupStartSkipsWhatCannotLoadReplacesAndReportsErrors() throws Exception {
        BackgroundMusicFactory.createDefaultFavoriteMusicGroup();
        start(false);
        String dir = new CommonUtils(home).getMusicDir();
        List<FavoriteMusic> group = FavoriteMusic.getFavoriteMusics(1L);
        // Both sounds fail to load: the group's first sound, and the first grid sound that
        // tapSound(0) uses.
        ShadowMediaPlayer.addException(DataSource.toDataSource(home, Uri.parse(dir + group.get(0).getMusicResourcePath())), new IOException());
        ShadowMediaPlayer.addException(DataSource.toDataSource(home, Uri.parse(dir + BackgroundMusic.getBackgroundMusicList().get(0).getMusicResourcePath())), new IOException());
        tapSound(0);
        // A sound that cannot load leaves its cell unselected.
        assertFalse(((GridView) home.findViewById(R.id.music_gridview)).getChildAt(0).findViewById(R.id.grid_image).isSelected());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Catches only the players created from here on, so players.get(0) belongs to the calls
        // below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MediaPlayerService service = MediaPlayerServiceManager.getService();
        service.addMusic(15, "x");
        service.startFavoriteMusicGroup(group);
        idle(300);
        // The group's first sound fails and is skipped. Sound 15 stays, at the group's volume 50
        // in place of the one added just before.
        assertEquals(Map.of(15, 50), volumes(service.getPlayingMusics()));
        // The player of the failed sound is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // An error from the newest player shows a dialog with this message.
        players.get(players.size() - 1).invokeErrorListener(1, 0);
        idle(0);
        okDialog(string(R.string.music_add_limit_text));
    }

    @Test
    public void tutorialsFollowTheUserOnce() throws Exception {
        BackgroundMusicFactory.createDefaultFavoriteMusicGroup();
        start(true);
        // Each step of the chain appears after a delay, so a second of looper time passes before
        // each check.
        idle(1000);
        assertTrue(TutorialManager.isShowingTutorial(1001));
        tapSound(0);
        idle(1000);
        assertTrue(TutorialManager.isShowingTutorial(1002));
        SeekBar bar = home.findViewById(R.id.hardware_volume);
        long t = SystemClock.uptimeMillis();
        // A touch on the volume bar moves the tutorial to its next step.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 5, 0));
        idle(1000);
        assertTrue(TutorialManager.isShowingTutorial(1003));
        click(R.id.music_play_stop_button);
        idle(1000);
        assertTrue(TutorialManager.isShowingTutorial(1004));
        click(R.id.clear_button);
        idle(1000);
        // The same showcase view is found again by the id of its step. Clear hides it.
        View showcase = home.getWindow().getDecorView().findViewById(1004);
        assertEquals(View.GONE, showcase.getVisibility());

        ListView list = openList();
        idle(100);
        assertTrue(TutorialManager.isShowingTutorial(1005));
        // Opening the list shows that view again for the favourites steps. Being the last child of
        // the content keeps it above the fragment.
        assertEquals(View.VISIBLE, showcase.getVisibility());
        ViewGroup content = home.findViewById(android.R.id.content);
        assertEquals(showcase, content.getChildAt(content.getChildCount() - 1));
        list.getChildAt(1).findViewById(R.id.click_view).performClick();
        idle(1000);
        assertTrue(TutorialManager.isShowingTutorial(1006));
        assertEquals(showcase, content.getChildAt(content.getChildCount() - 1));
        click(R.id.add_favorite_button);
        idle(1000);
        // After the last step both flags are cleared, so neither tutorial shows again.
        assertEquals(View.GONE, showcase.getVisibility());
        assertFalse(SharedPreferenceWrapper.getBoolean(home, SharedPreferenceWrapper.KEY_SHOW_MUSIC_TUTORIAL, true));
        assertFalse(SharedPreferenceWrapper.getBoolean(home, SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, true));
    }
}
