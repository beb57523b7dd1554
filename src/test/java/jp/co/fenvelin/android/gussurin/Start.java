package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.fenvelin.android.gussurin.activities.HomeActivity;
import jp.co.fenvelin.android.gussurin.activities.SplashActivity;
import jp.co.fenvelin.android.gussurin.utils.MusicDownloadService;
import stubs.SoundServer;

/**
 * Starts the app in Robolectric, Android's host here: {@code mvn -B -ntp test -Dtest=Start}. The stand-in sound server
 * runs on 127.0.0.1 and the app is pointed at it; Robolectric creates MyApplication, then SplashActivity and what it
 * starts run until HomeActivity shows the sound tab. Screenshots go to target/screens/. The static methods are the
 * host's part, which the tests use too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static SoundServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SoundServer.start(0, new File("stubs/sounds"));
        System.setProperty("gussurin.server_url", server.soundUrl());
        System.setProperty("pranalytics.collect_url", server.collectUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        host();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> splash.get().isFinishing(), 30000);
        System.out.println("screenshot: " + screenshot(splash.get(), "splash"));
        splash.pause().stop().destroy();
        FragmentActivity home = (FragmentActivity) startNextActivity().get();
        assertTrue(home instanceof HomeActivity);
        runUntil(() -> {
            View sound = home.findViewById(R.id.music_gridview);
            return sound != null && ((GridView) sound).getChildCount() > 0;
        }, 10000);
        System.out.println("screenshot: " + screenshot(home, "home_sound"));
    }

    /**
     * Prepares the host: MediaPlayer gets the media information a device reads from a file, and binding
     * MediaPlayerService hands over the binder of a created service.
     */
    public static MediaPlayerService host() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Android installs the app's content providers (Firebase's init provider among them) as it starts the app.
        FirebaseApp.clearInstancesForTest();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Intent intent = new Intent(app, MediaPlayerService.class);
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
        return service;
    }

    /**
     * One host step: 10 ms pass on the main looper, and the services that the app started run. (Robolectric hands
     * a ResultReceiver's results over on the sending thread, so the service runs on the main thread, where a device
     * would deliver them.)
     */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MusicDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(MusicDownloadService.class, started).create().handleIntent().destroy();
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** Creates, starts and resumes the activity that the app asked for last. */
    public static ActivityController<? extends Activity> startNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
