/*
 * Exercises the app's static helpers against the Robolectric test Application: stored key
 * accessors, package and version checks, recursive directory deletion, keyboard hiding,
 * dp-to-pixel conversion, seeded music file paths, share-condition unlocking and the legacy
 * database reader. Each test gets a fresh application, so the null checks in keys rely on nothing
 * having been written before.
 */
package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import jp.co.fenvelin.android.gussurin.lib.KNFirebaseUtil;
import jp.co.fenvelin.android.gussurin.migratedb.OldDatabase;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;
import jp.co.fenvelin.android.gussurin.utils.BackgroundMusicFactory;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keys() {
        // A fresh application holds none of the three keys, so each getter gives null rather than
        // an empty string.
        assertNull(KNFirebaseUtil.getMamabKey(app));
        assertNull(KNFirebaseUtil.getUserKey(app));
        assertNull(KNFirebaseUtil.getUuid(app));
        KNFirebaseUtil.setMamabKey(app, "m");
        KNFirebaseUtil.setUserKey(app, "u");
        KNFirebaseUtil.setUuid(app, "id");
        assertEquals("m", KNFirebaseUtil.getMamabKey(app));
        assertEquals("u", KNFirebaseUtil.getUserKey(app));
        assertEquals("id", KNFirebaseUtil.getUuid(app));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void commonUtils() throws Exception {
        // The test app's own package counts as installed, while an unknown package name gives
        // false.
        assertTrue(CommonUtils.checkAppInstall(app, app.getPackageName()));
        assertFalse(CommonUtils.checkAppInstall(app, "no.such.app"));
        assertEquals(1, CommonUtils.getVersionCode(app));
        // Builds a/b/c/d.txt so deleteDir has to recurse through two nested directories and a file
        // before it can remove the top one.
        File dir = new File(app.getFilesDir(), "a");
        new File(dir, "b/c").mkdirs();
        assertTrue(new File(dir, "b/c/d.txt").createNewFile());
        CommonUtils.deleteDir(dir);
        assertFalse(dir.exists());
        // The only requirement here is that hiding the keyboard does not throw on a newly set up
        // activity.
        CommonUtils.hideKeyboard(Robolectric.buildActivity(Activity.class).setup().get());
        // The xhdpi qualifier gives density 2, so 18 dp becomes 36 px, and the zero delta demands
        // that exact value.
        assertEquals(36f, CommonUtils.convertDp2Px(18, app), 0f);
    }

    @Test
    public void musicPathsAndConditions() {
        BackgroundMusicFactory.createMusicList();
        // The records seeded just above yield 43 paths in seeded order, each naming a file
        // directly under the app's files directory.
        List<String> paths = new BackgroundMusic().getMusicPathList(app);
        assertEquals(43, paths.size());
        assertEquals(new File(app.getFilesDir(), "gouu.mp3"), new File(paths.get(0)));
        assertEquals(new File(app.getFilesDir(), "kyouhuu.mp3"), new File(paths.get(42)));

        // A Blue condition is saved as not installed, so it reads false until shareMyApp marks it;
        // Orange, which is never saved here, reads true.
        new SharedCondition(SharedCondition.Blue, 3, "p", "n", false).save();
        assertFalse(SharedCondition.checkAppInstalled(app, SharedCondition.Blue));
        SharedCondition.shareMyApp(SharedCondition.Blue);
        assertTrue(SharedCondition.checkAppInstalled(app, SharedCondition.Blue));
        assertTrue(SharedCondition.checkAppInstalled(app, SharedCondition.Orange));
    }

    @Test
    public void oldDatabaseWithoutTablesGivesNull() {
        OldDatabase old = new OldDatabase(app);
        // With no old tables in the fresh database, both getters return null instead of empty
        // lists.
        assertNull(old.getFavoriteGroupList());
        assertNull(old.getFavoriteList());
    }
}
