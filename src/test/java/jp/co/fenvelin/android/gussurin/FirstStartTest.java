/*
 * Runs SplashActivity under Robolectric against a local SoundServer: a first boot that downloads
 * and unpacks the sounds and seeds the database, a download or unzip that fails and shows dialogs,
 * and a later boot that skips the download. That later boot copies favourites from the old
 * "gussurin.db" and unlocks a condition. startSplash points the sound and analytics URLs at the
 * server before the activity is set up. Each test waits on Start.runUntil and checks files, rows
 * and the next activity.
 */
package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.fenvelin.android.gussurin.activities.HomeActivity;
import jp.co.fenvelin.android.gussurin.activities.SplashActivity;
import jp.co.fenvelin.android.gussurin.lib.KNFirebaseUtil;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;
import jp.co.fenvelin.android.gussurin.utils.SharedConditionFactory;
import jp.co.fenvelin.android.gussurin.utils.SharedPreferenceWrapper;
import stubs.SoundServer;

/** Jobs 1 to 3: first start with the download, a failed download, a later start (upgrade). */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoundServer server;
    /**
     * A wildcard, because it later holds whatever activity Start.startNextActivity opens.
     */
    private ActivityController<?> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The properties are set before setup, so the splash screen downloads from the local server
     * from its first request.
     */
    private ActivityController<SplashActivity> startSplash() throws Exception {
        Start.host();
        server = SoundServer.start(0, new File("stubs/sounds"));
        System.setProperty("gussurin.server_url", server.soundUrl());
        System.setProperty("pranalytics.collect_url", server.collectUrl());
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private int mp3Count() {
        // Counts only .mp3 files in the app's files folder.
        return app.getFilesDir().list((dir, name) -> name.endsWith(".mp3")).length;
    }

    @Test
    public void firstStartSeedsDownloadsAndOpensTheSoundTab() throws Exception {
        ActivityController<SplashActivity> splash = startSplash();
        // the user goes home while the download runs and comes back: the download is not stopped
        Start.runUntil(() -> splash.get().findViewById(R.id.donut_progress).getVisibility() == View.VISIBLE, 60000);
        splash.pause().stop();
        assertNull(shadowOf(app).getNextStoppedService());
        splash.restart().resume();
        Start.runUntil(() -> splash.get().isFinishing(), 60000);

        // 43 background musics and 43 mp3 files. The zip is deleted once it is unpacked.
        assertEquals(43, BackgroundMusic.getBackgroundMusicList().size());
        FavoriteMusicGroup relax = FavoriteMusicGroup.getFavoriteMusicGroup(1);
        assertEquals("リラックス", relax.getName());
        List<FavoriteMusic> relaxMusics = FavoriteMusic.getFavoriteMusics(1L);
        // Seeds group 1 with sounds 14 and 15 in this order.
        assertEquals(14, relaxMusics.get(0).getMusicId());
        assertEquals(15, relaxMusics.get(1).getMusicId());
        for (int color = 1; color <= 5; color++) {
            assertNotNull(SharedCondition.getConditionById(color));
        }
        assertEquals(43, mp3Count());
        assertFalse(new File(app.getFilesDir(), "gussurin_musics_01.zip").exists());
        // The ring ends at 100.
        assertEquals(100, ((DonutProgress) splash.get().findViewById(R.id.donut_progress)).getProgress());

        splash.pause().stop().destroy();
        home = Start.startNextActivity();
        assertTrue(home.get() instanceof HomeActivity);
        assertNotNull(((FragmentActivity) home.get()).getSupportFragmentManager().findFragmentByTag("tab_sound"));
        // The key arrives asynchronously, so the test waits up to a minute for it.
        Start.runUntil(() -> KNFirebaseUtil.getMamabKey(app) != null, 60000);
        assertFalse(KNFirebaseUtil.getMamabKey(app).isEmpty());
    }

    @Test
    public void failedDownloadOffersRetryAndCancel() throws Exception {
        ActivityController<SplashActivity> splash = startSplash();
        // The server is stopped right after setup, so the download fails and a dialog appears with
        // no sound unpacked.
        server.stop();
        Start.runUntil(() -> ShadowDialog.getLatestDialog() != null, 60000);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(0, mp3Count());

        ((AlertDialog) first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.runUntil(() -> ShadowDialog.getLatestDialog() != first, 60000);
        assertFalse(splash.get().isFinishing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel finishes the splash after one looper step.
        Start.step();
        assertTrue(splash.get().isFinishing());
        // Already stopped, so tearDown must not stop it again.
        server = null;
    }

    @Test
    public void failedUnzipOffersRetry() throws Exception {
        // a folder where a sound file is to be written makes unzipping fail
        assertTrue(new File(app.getFilesDir(), new File("stubs/sounds").list()[0]).mkdirs());
        startSplash();
        Start.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        assertEquals(app.getString(R.string.transmission_error_dialog_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void laterStartSkipsTheDownloadCopiesOldFavouritesAndUnlocks() throws Exception {
        // No first boot and the sounds already in place, so the splash skips the download.
        SharedPreferenceWrapper.saveBoolean(app, SharedPreferenceWrapper.KEY_FIRST_BOOT, false);
        for (File mp3 : new File("stubs/sounds").listFiles()) {
            Files.copy(mp3.toPath(), new File(app.getFilesDir(), mp3.getName()).toPath());
        }
        SharedConditionFactory.createCondition();
        SharedCondition locked = SharedCondition.getConditionById(3);
        locked.setInstalled(false);
        locked.save();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("gussurin.db"), null);
        // The old tables use _id and their own column order, as OldDatabase reads them.
        old.execSQL("create table favorite_mucis_groups (_id integer primary key, favorite_musics text, name text)");
        old.execSQL("create table favorite_musics (_id integer primary key, group_id integer, music_id integer, volume integer)");
        old.execSQL("insert into favorite_mucis_groups values (?, ?, ?)", new Object[]{7, "3,5", "昔の"});
        old.execSQL("insert into favorite_musics values (?, ?, ?, ?)", new Object[]{1, 7, 3, 40});
        // Belongs to group 99, which does not exist, so it must not be copied.
        old.execSQL("insert into favorite_musics values (?, ?, ?, ?)", new Object[]{2, 99, 4, 10});
        old.execSQL("insert into favorite_musics values (?, ?, ?, ?)", new Object[]{3, 7, 5, 60});
        old.close();

        long begin = System.currentTimeMillis();
        ActivityController<SplashActivity> splash = startSplash();
        Start.runUntil(() -> splash.get().isFinishing(), 60000);

        // Even without a download the splash stays at least one second, with the ring hidden.
        assertTrue(System.currentTimeMillis() - begin >= 1000);
        assertEquals(View.INVISIBLE, splash.get().findViewById(R.id.donut_progress).getVisibility());
        assertEquals(43, BackgroundMusic.getBackgroundMusicList().size());
        List<FavoriteMusicGroup> groups = FavoriteMusicGroup.getFavoriteMusicGroupList();
        assertEquals(1, groups.size());
        assertEquals("昔の", groups.get(0).getName());
        List<FavoriteMusic> musics = FavoriteMusic.getFavoriteMusics(groups.get(0).getId());
        // Only the two musics of group 7 are copied: sound 3 at volume 40, then sound 5.
        assertEquals(2, musics.size());
        assertEquals(40, musics.get(0).getVolume());
        assertEquals(5, musics.get(1).getMusicId());
        assertTrue(SharedCondition.checkAppInstalled(app, 3));
        // The next started activity is HomeActivity.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
