/*
 * Drives HomeActivity's sound screen and tab bar against the media player service that Start.host
 * returns. Every MediaPlayer created is captured through ShadowMediaPlayer's create listener in
 * creation order. open seeds the music list and share conditions before each test, while show
 * builds the activity as a separate step so a test can change conditions or service bindability
 * first. Grid pages in the ViewPager are found by their first music id, and the main looper is
 * idled after each tap or click so that service calls, toasts and dialogs settle. A local server
 * started once for the whole class receives the analytics hits.
 */
package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.*;
import static android.media.AudioManager.STREAM_MUSIC;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Dialog;
import android.content.*;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fenvelin.library.core.PRAnalytics;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.*;

import jp.co.fenvelin.android.gussurin.activities.HomeActivity;
import jp.co.fenvelin.android.gussurin.dialogs.ReleaseCompleteDialogFragment;
import jp.co.fenvelin.android.gussurin.fragments.*;
import jp.co.fenvelin.android.gussurin.models.*;
import jp.co.fenvelin.android.gussurin.utils.*;
import jp.co.fenvelin.android.gussurin.views.*;

/** Jobs 4–8, 14, 15 and 17 of PROJECT.md, driven through HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SoundScreenTest {
    /**
     * Holds the records that createMusicList returns, later used to check the names listed in the
     * unlock dialog.
     */
    private List<BackgroundMusic> musics;
    /**
     * Index i is the i-th player created during the test, so players.get(0) belongs to the first
     * sound tapped.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MediaPlayerService service;
    private ActivityController<HomeActivity> home;
    private HomeActivity a;

    @BeforeClass
    public static void startServer() throws Exception {
        Start.startServer(); // the stand-in collect endpoint receives the analytics hits
    }

    @AfterClass
    public static void stopServer() {
        Start.stopServer();
    }

    @Before
    public void open() throws Exception {
        musics = BackgroundMusicFactory.createMusicList();
        SharedConditionFactory.createCondition();
        // The same service instance is what HomeActivity is expected to bind, as
        // serviceBoundByHome checks.
        service = Start.host();
        // The listener is set again before each test, and each new test instance starts with an
        // empty list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private void show() {
        // touch mode, as for a user who taps: no grid cell holds the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        a = home.get();
        idle();
    }

    @After
    public void close() {
        if (home != null) home.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private GridView page(int firstId) {
        ViewPager pager = a.findViewById(R.id.music_pager);
        // The pager holds only the pages it has created as children, so a page that is not created
        // makes this throw an AssertionError carrying the id; page(37) is found only after the
        // pager has moved to index 4.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.music_gridview);
            // Matches on the first cell's music id rather than the child index, so child order
            // does not have to follow page order.
            if (((BackgroundMusic) grid.getAdapter().getItem(0)).getMusicId() == firstId) return grid;
        }
        throw new AssertionError(firstId);
    }

    private static void tap(GridView grid, int i) {
        // The cell at i must be laid out as a child for the click to reach it.
        grid.performItemClick(grid.getChildAt(i), i, i);
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowOneScreenEachAndReportItsName() throws Exception {
        PRAnalytics.getInstance().setUserProperty(getApplication(), "key");
        // With debug mode on, the test reads the hits that were sent from log lines under the
        // PRAnalytics tag.
        PRAnalytics.setDebugMode(true);
        show();
        int[] tabs = {R.id.tab_setting, R.id.tab_knowledge, R.id.tab_square, R.id.tab_sound};
        // The knowledge and square tabs both show a WebViewFragment.
        Class<?>[] screens = {SettingFragment.class, WebViewFragment.class, WebViewFragment.class, SoundFragment.class};
        int[] names = {R.string.analytics_screen_setting, R.string.analytics_screen_knowledge,
                R.string.analytics_screen_square, R.string.analytics_screen_sound};
        ViewGroup bar = a.findViewById(R.id.tab_container);
        for (int i = 0; i < tabs.length; i++) {
            // The log is cleared for each tab, so a match can only come from that tab's click.
            ShadowLog.clear();
            click(tabs[i]);
            for (int j = 0; j < bar.getChildCount(); j++) {
                // Exactly one child of the bar, the tab just clicked, is selected.
                assertEquals(bar.getChildAt(j).getId() == tabs[i], bar.getChildAt(j).isSelected());
            }
            assertSame(screens[i], a.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
            // The screen name appears URL-encoded as the dp parameter, with & on both sides so it
            // cannot match a longer name that shares the prefix.
            String dp = "&dp=" + URLEncoder.encode(a.getString(names[i]), "UTF-8") + "&";
            assertTrue(ShadowLog.getLogsForTag("PRAnalytics").stream().anyMatch(log -> log.msg.contains(dp)));
        }
    }

    @Test
    public void gridPagesPlayWithVolumeStopAndRefuseASixthSound() {
        show();
        IndicatorView indicator = a.findViewById(R.id.indicator);
        ViewPager pager = a.findViewById(R.id.music_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, indicator.getNumOfViews());
        GridView grid = page(1);
        // The first page has 9 cells and the last has 7, so four full pages plus one give 4 × 9 +
        // 7 = 43 sounds, the same as the path count.
        assertEquals(9, grid.getCount());

        tap(grid, 0);
        assertTrue(service.isPlayingMusic(1));
        ViewGroup root = (ViewGroup) grid.getParent();
        // The tap adds a PopupSeekBar as the second child of the grid's parent, and stopping the
        // sound detaches it.
        PopupSeekBar popup = (PopupSeekBar) root.getChildAt(1);
        popup.getSeekBar().setProgress(90);
        assertEquals(0.5f, players.get(0).getLeftVolume(), 1e-4);
        // A second tap on a playing cell stops the sound and releases its player, leaving it in
        // END.
        tap(grid, 0);
        assertFalse(service.playingMusic(1));
        assertEquals(END, players.get(0).getState());
        assertNull(popup.getParent());

        // Taps cells 0 to 5 while the limit is five, so the sixth is refused: its cell stays
        // unselected and a toast shows the limit text.
        for (int i = 0; i < 6; i++) tap(grid, i);
        assertEquals(5, service.getAddedMusicCount());
        assertFalse(grid.getChildAt(5).findViewById(R.id.grid_image).isSelected());
        assertEquals(a.getString(R.string.music_add_limit_text), ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(4);
        idle();
        assertEquals(4, indicator.getPosition());
        assertEquals(7, page(37).getCount());
    }

    @Test
    public void playStopAllClearAllAndPlayButtonFollowsService() throws Exception {
        show();
        GridView grid = page(1);
        CheckBox play = a.findViewById(R.id.music_play_stop_button);
        tap(grid, 0);
        tap(grid, 1);
        // The play button is unchecked while sounds are playing and checked when they are stopped.
        assertFalse(play.isChecked());
        // The first click pauses both sounds, and the second resumes them both.
        click(R.id.music_play_stop_button);
        assertFalse(service.isPlayingMusic(1) || service.isPlayingMusic(2));
        click(R.id.music_play_stop_button);
        assertTrue(service.isPlayingMusic(1) && service.isPlayingMusic(2));
        tap(grid, 1);
        tap(grid, 0);
        // Removing both sounds leaves nothing playing, so the button returns to checked.
        assertTrue(play.isChecked());
        tap(grid, 2);
        assertFalse(play.isChecked());

        // Clear removes every sound, releases the third player created, the one for the cell
        // tapped last, and deselects its cell.
        click(R.id.clear_button);
        assertEquals(0, service.getAddedMusicCount());
        assertEquals(END, players.get(2).getState());
        assertFalse(page(1).getChildAt(2).findViewById(R.id.grid_image).isSelected());

        // a sound tab that has gone no longer follows the service
        service.addMusic(3, "x");
        service.removeMusic(3);
        // Adding and then removing sound 3 puts the button back to checked; once the tab has
        // changed, a later addMusic leaves it checked.
        assertTrue(play.isChecked());
        click(R.id.tab_setting);
        service.addMusic(3, "x");
        assertTrue(play.isChecked());
    }

    @Test
    public void controlsWaitForTheServiceBinding() {
        // Declaring the service unbindable keeps getService null, so each control click must be
        // ignored without an error and the tapped cell stays unselected.
        shadowOf(getApplication()).declareComponentUnbindable(new ComponentName(getApplication(), MediaPlayerService.class));
        show();
        assertNull(MediaPlayerServiceManager.getService());
        click(R.id.music_play_stop_button);
        click(R.id.clear_button);
        click(R.id.timer_button);
        tap(page(1), 0);
        assertFalse(page(1).getChildAt(0).findViewById(R.id.grid_image).isSelected());
    }

    @Test
    public void deviceVolumeBarFollowsAndSetsMusicStream() {
        show();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = a.findViewById(R.id.hardware_volume);
        // The bar's range equals the music stream's maximum volume, so progress maps one-to-one
        // onto volume steps.
        assertEquals(audio.getStreamMaxVolume(STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(STREAM_MUSIC));
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // The volume-changed broadcast makes the bar pull the new stream volume.
        a.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertEquals(7, bar.getProgress());
    }

    @Test
    public void sleepTimerDialogSetsShowsAndPausesAll() {
        // sounds longer than the timer: the looping players need not wrap
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7200000, 0));
        show();
        tap(page(1), 0);
        // Dialog item i sets minutes[i], and getTimer reports seconds. The sequence 1, 2, 3, 0, 1
        // visits every item and ends on 30 minutes, and before each choice the dialog title must
        // reflect the previous setting.
        int[] minutes = {0, 30, 60, 90};
        for (int i : new int[] {1, 2, 3, 0, 1}) {
            int set = service.getTimer() / 60;
            click(R.id.timer_button);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(set == 0 ? a.getString(R.string.timer_no_set_text)
                    : a.getString(R.string.timer_set_pre_text) + set + a.getString(R.string.timer_set_post_text),
                    ((TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.topPanel)).getChildAt(0)).getText().toString());
            dialog.getListView().performItemClick(null, i, i);
            idle();
            assertEquals(minutes[i] * 60, service.getTimer());
        }
        // After 1799 s the sound is still playing, and one more second reaches 30 × 60 = 1800 s,
        // where the player is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertTrue(service.isPlayingMusic(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PAUSED, players.get(0).getState());
    }

    private void assertShareSheet() {
        // The chooser wraps an ACTION_SEND intent whose text carries the store link for this app.
        Intent chooser = shadowOf(getApplication()).getNextStartedActivity(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=jp.co.fenvelin.android.gussurin"));
    }

    private Dialog openLock(int colorId, int position) {
        // Marks the condition as not met so its cells show a lock, then opens pager index 2, whose
        // first id is 19, and clicks the cell's last child, the lock icon.
        SharedCondition condition = SharedCondition.getConditionById(colorId);
        condition.setInstalled(false);
        condition.save();
        show();
        ((ViewPager) a.findViewById(R.id.music_pager)).setCurrentItem(2);
        idle();
        ViewGroup cell = (ViewGroup) page(19).getChildAt(position);
        cell.getChildAt(cell.getChildCount() - 1).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareButtonAndShareConditionOpenTheShareSheet() {
        // Condition 1 is met by sharing, so its dialog button is labelled for sharing and opens
        // the share sheet.
        Dialog release = openLock(1, 1);
        assertEquals(a.getString(R.string.release_dialog_button_share), text(release, R.id.button));
        release.findViewById(R.id.button).performClick();
        idle();
        assertShareSheet();
        // The screen's own share button opens the same sheet.
        click(R.id.share_button);
        assertShareSheet();
    }

    @Test
    public void lockedSoundOpensStorePageAndCompleteDialogListsUnlocked() {
        Dialog release = openLock(2, 2);
        assertEquals(2, ((ViewGroup) page(19).getChildAt(1)).getChildCount()); // condition 1 met: no lock
        // cells drawn again keep one lock icon, and lose it once the condition is met
        ArrayAdapter<?> cells = (ArrayAdapter<?>) page(19).getAdapter();
        cells.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A locked cell keeps three children, one more than an unlocked one, so redrawing must not
        // add a second lock icon.
        assertEquals(3, ((ViewGroup) page(19).getChildAt(2)).getChildCount());
        // Meeting condition 2 drops the lock on the next redraw, while the dialog opened earlier
        // still offers the download.
        SharedCondition.updateAppInstalled(a, 2);
        cells.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((ViewGroup) page(19).getChildAt(2)).getChildCount());
        assertEquals(a.getString(R.string.release_dialog_button_download), text(release, R.id.button));
        release.findViewById(R.id.button).performClick();
        Intent store = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.co.fenvelin.android.lunanote", store.getDataString());

        // The complete dialog for condition 2 must name every sound with lock type 2 in brackets
        // and state their count.
        ReleaseCompleteDialogFragment.createNewInstance(2).show(a.getSupportFragmentManager(), "complete");
        idle();
        String text = text(ShadowDialog.getLatestDialog(), R.id.complete_text);
        // peek checks each matching name, and count then gives the total used in the count phrase.
        long count = musics.stream().filter(m -> m.getLockType() == 2).peek(m -> assertTrue(text.contains("「" + m.getName() + "」"))).count();
        assertTrue(text.contains("の" + count + "つ"));
    }

    @Test
    public void serviceBoundByHomeSetsLogVolumeAndStopsAllOnUnbind() {
        show();
        assertSame(service, MediaPlayerServiceManager.getService());
        tap(page(1), 0);
        tap(page(1), 1);
        // The second tap created players.get(1) for sound 2, and volume 0 gives silence while 99
        // gives full volume, 1.0.
        service.setVolume(2, 0);
        assertEquals(0f, players.get(1).getLeftVolume(), 0);
        service.setVolume(2, 99);
        assertEquals(1f, players.get(1).getLeftVolume(), 1e-6);
        // Destroying the activity unbinds the service and clears the manager's reference, and home
        // is nulled so close skips it.
        home.pause().stop().destroy();
        home = null;
        assertNull(MediaPlayerServiceManager.getService());
        assertFalse(shadowOf(getApplication()).getUnboundServiceConnections().isEmpty());
        service.onUnbind(new Intent()); // as Android does once the last client has gone
        // Unbinding stops every sound and releases its player.
        assertEquals(0, service.getAddedMusicCount());
        assertEquals(END, players.get(1).getState());
    }

    @Test
    public void seekBarMarginStaysInsideTheScreen() {
        // bar 500 px wide, density 2: margin 36 px
        assertEquals(new Point(36, 200), CommonUtils.calcSeekBarMargin(new Point(100, 100), 500, 500, 2));
        // A touch near the left is held at 36, a middle touch gives 150, and a touch past the
        // right gives 464, which is 500 minus 36; y is 200 in every case.
        assertEquals(new Point(150, 200), CommonUtils.calcSeekBarMargin(new Point(400, 100), 500, 500, 2));
        assertEquals(new Point(464, 200), CommonUtils.calcSeekBarMargin(new Point(900, 100), 500, 500, 2));
    }
}
