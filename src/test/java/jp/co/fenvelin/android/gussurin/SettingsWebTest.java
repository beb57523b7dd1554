/*
 * Drives the settings list, the help screen and the web screens, both as fragments inside
 * HomeActivity and as the standalone MyWebActivity. openHome seeds music, a favorite group and
 * share conditions, builds HomeActivity and taps a tab, and clickRow then taps rows of the
 * settings list. After each of these steps the main looper is idled, so fragment transactions and
 * posted work finish before the assertions run. chooseFile opens the page's file chooser through
 * the chrome client and returns a picked Uri as an activity result. The shared home controller is
 * torn down after every test.
 */
package jp.co.fenvelin.android.gussurin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.fenvelin.library.view.PRWebView;

import jp.co.fenvelin.android.gussurin.activities.HomeActivity;
import jp.co.fenvelin.android.gussurin.activities.MyWebActivity;
import jp.co.fenvelin.android.gussurin.fragments.HelpFragment;
import jp.co.fenvelin.android.gussurin.utils.BackgroundMusicFactory;
import jp.co.fenvelin.android.gussurin.utils.SharedConditionFactory;
import jp.co.fenvelin.android.gussurin.utils.SharedPreferenceWrapper;

/** Jobs 11 (settings), 12 (help) and 16 (web screens). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsWebTest.ShadowFileChooserParams.class)
public class SettingsWebTest {
    /** Host part, not the real one: a device's WebView provider reads the chooser's result; Robolectric has none. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK wraps the intent's data Uri in a one-element array; any other code, such
            // as RESULT_CANCELED, gives null.
            return resultCode == Activity.RESULT_OK ? new Uri[] {data.getData()} : null;
        }
    }

    /**
     * Set only by openHome, so it stays null in the MyWebActivity tests and tearDown then skips
     * it.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void tearDown() {
        // Takes the activity through its remaining lifecycle so that nothing built by one test
        // lingers into the next.
        if (home != null) home.pause().stop().destroy();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as fragment commits and posted
        // callbacks, so their effects can be asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentManager openHome(int tab) throws Exception {
        // Start.host is called before the activity is built, and its return value is not used in
        // this file.
        Start.host();
        BackgroundMusicFactory.createMusicList();
        BackgroundMusicFactory.createDefaultFavoriteMusicGroup();
        SharedConditionFactory.createCondition();
        // setup carries the activity through create, start and resume, so its views exist before
        // the tab click.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        // The tab is a view id in the tab bar, and clicking it swaps the content fragment, which
        // the idle below then commits.
        home.get().findViewById(tab).performClick();
        idle();
        return home.get().getSupportFragmentManager();
    }

    private void clickRow(int position) {
        ListView list = home.get().findViewById(R.id.setting_list);
        // getChildAt(position) only works while the row is laid out on screen; rows 0 to 3 are
        // help, terms, privacy and contact, as the tests below show.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static PRWebView web(Fragment fragment) {
        // Requires the fragment's view to exist, so callers look it up only after an idle.
        return fragment.getView().findViewById(R.id.webview);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page opens the file chooser, which picks uri; returns what the page got. */
    private static Uri[] chooseFile(WebView web, Activity activity, Uri uri) {
        // A one-slot array lets the lambda callback store the value it receives.
        Uri[][] received = new Uri[1][];
        // Of the anonymous params, createIntent is the part that matters: it gives the intent the
        // client starts, and the other getters return plain defaults.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> received[0] = value,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return null; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
                });
        // receiveResult accepts only an intent started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        // The result has to be delivered on the looper before the callback fills received[0],
        // which stays null if the callback never runs.
        idle();
        return received[0];
    }

    @Test
    public void settingsRows() throws Exception {
        FragmentManager fm = openHome(R.id.tab_setting);
        clickRow(0);
        // Row 0 adds HelpFragment under the tag setting_help; rows 1 and 2 add web fragments whose
        // loaded URL is then checked.
        assertTrue(fm.findFragmentByTag("setting_help") instanceof HelpFragment);
        clickRow(1);
        assertEquals("https://corp.app-maker.example/terms",
                shadowOf(web(fm.findFragmentByTag("setting_eula"))).getLastLoadedUrl());
        clickRow(2);
        assertEquals("https://corp.app-maker.example/privacy-policy",
                shadowOf(web(fm.findFragmentByTag("setting_policy"))).getLastLoadedUrl());
        clickRow(3);
        // The contact row starts MyWebActivity with title, theme and url extras; the url's query
        // embeds the app name, support address and a device-info block that uses the running Build
        // model and SDK level.
        Intent contact = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("お問い合わせ", contact.getStringExtra("title"));
        // The default of 0 makes a missing theme extra fail the check.
        assertEquals(R.style.MyWebActivity, contact.getIntExtra("theme", 0));
        assertEquals("https://app-maker.example/lp/app_qa?appName=gussurin&address=support%40app-maker.example"
                + "&deviceInfo=%0A%0AAppName%3A+%E3%81%90%E3%81%A3%E3%81%99%E3%82%8A%E3%82%93%0AAppVersion%3A+1"
                + "%0ADevice%3A+" + Build.MODEL + "%0AOSVersion%3A+" + Build.VERSION.SDK_INT + "%0A",
                contact.getStringExtra("url"));
    }

    @Test
    public void helpResetAndBack() throws Exception {
        FragmentManager fm = openHome(R.id.tab_setting);
        clickRow(0);
        Activity a = home.get();
        // Both flags are set to false first, so true afterwards can only come from the reset
        // writing them, since getBoolean's default here is false.
        SharedPreferenceWrapper.saveBoolean(a, "key_show_music_tutorial", false);
        SharedPreferenceWrapper.saveBoolean(a, "key_show_favorite_tutorial", false);
        View help = fm.findFragmentByTag("setting_help").getView();
        help.findViewById(R.id.reset_button).performClick();
        idle();
        assertTrue(SharedPreferenceWrapper.getBoolean(a, "key_show_music_tutorial", false));
        assertTrue(SharedPreferenceWrapper.getBoolean(a, "key_show_favorite_tutorial", false));
        // The reset also shows a dialog, which must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        help.findViewById(R.id.back_button).performClick();
        idle();
        // The back button removes the help fragment, so its tag no longer resolves.
        assertNull(fm.findFragmentByTag("setting_help"));
    }

    @Test
    public void webTabPageFilesAndRedirects() throws Exception {
        FragmentManager fm = openHome(R.id.tab_square);
        PRWebView web = web(fm.findFragmentByTag("tab_square"));
        // Opening the square tab loads its category page straight away.
        assertEquals("https://hiroba.example/category/1006", shadowOf(web).getLastLoadedUrl());
        // The chooser's result comes back to the fragment, which hands it to the page.
        Uri picked = Uri.parse("content://media/external/images/1");
        assertArrayEquals(new Uri[] {picked}, chooseFile(web, home.get(), picked));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // With history available, a market: link is consumed, which returns true, and the view
        // goes back once instead of loading it.
        shadowOf(web).setCanGoBack(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Without history the redirect pops the back stack instead.
        fm.beginTransaction().addToBackStack(null).commit();
        idle();
        shadowOf(web).setCanGoBack(false);
        client.shouldOverrideUrlLoading(web, "market://details?id=x");
        // The pop is queued, so the looper must run before the count is checked.
        idle();
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void noHeaderWebRedirects() throws Exception {
        FragmentManager fm = openHome(R.id.tab_setting);
        clickRow(1);
        PRWebView web = web(fm.findFragmentByTag("setting_eula"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).setCanGoBack(true);
        // A mailto: link is handled like the market: link: it goes back when there is history, and
        // otherwise the fragment is removed.
        client.shouldOverrideUrlLoading(web, "mailto:x@y");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        client.shouldOverrideUrlLoading(web, "mailto:x@y");
        idle();
        assertNull(fm.findFragmentByTag("setting_eula"));
    }

    private static MyWebActivity openWeb() {
        // MyWebActivity reads the page to load from the url extra and the header text from the
        // title extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebActivity.class)
                .putExtra("url", "https://app-maker.example/page").putExtra("title", "ページ");
        return Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
    }

    private static void pressBack(Activity a) {
        // Sends a full press, down then up, as a hardware key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void webActivityTitleProgressAndBack() {
        MyWebActivity a = openWeb();
        PRWebView web = a.findViewById(R.id.pr_web);
        assertEquals("https://app-maker.example/page", shadowOf(web).getLastLoadedUrl());
        // Mixed content is blocked, so insecure resources are not loaded on a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("ページ", text(a, R.id.pr_title));
        // Child 1 of the content root is taken to be the progress panel, which ties this lookup to
        // the layout's child order.
        View panel = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1);

        // Calling onPageStarted directly puts the loading title and the spinner on the panel.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://app-maker.example/page", null);
        assertEquals("読み込み中…", text(a, R.id.progress_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_progress).getVisibility());
        // After the simulated load finishes and a second URL is loaded and idled, the panel shows
        // the completed title and icon.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://app-maker.example/next");
        idle();
        assertEquals("読み込み完了", text(a, R.id.progress_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_complete).getVisibility());

        // Back hides the panel first, then walks the history; the left button closes at once.
        a.complete(true);
        shadowOf(web).setCanGoBack(true);
        pressBack(a);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // The first press only hid the panel and did not touch the history.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        pressBack(a);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The left header button finishes the activity even though history remains.
        a.findViewById(R.id.pr_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webActivityRedirectsAndFiles() {
        Activity a = openWeb();
        PRWebView web = a.findViewById(R.id.pr_web);
        Uri picked = Uri.parse("content://media/external/images/2");
        assertArrayEquals(new Uri[] {picked}, chooseFile(web, a, picked));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link within the web returns false, so the view loads it itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app-maker.example/next"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A redirect out of the web opens it outside; webMode is true and no history is left, so it closes.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        // The market: link is started as an ACTION_VIEW intent carrying the same URI, and the
        // activity then finishes.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());
        assertTrue(a.isFinishing());
    }
}
