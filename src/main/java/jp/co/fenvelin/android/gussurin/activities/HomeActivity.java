/*
 * Hosts the app's tabbed home screen. It binds the music service on creation and closes it on
 * destruction, and swaps the tab_content area between a sound page, two web pages and a settings
 * page. Each tab tap builds a new fragment and replaces whatever is shown, tagging it with the
 * tab's name, while selectTab keeps one tab view marked selected. The web tabs log an analytics
 * screen and pass their page address to WebViewFragment under CommonUtils.ARGS_URL.
 */
package jp.co.fenvelin.android.gussurin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvelin.library.core.PRAnalytics;

import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.fragments.SettingFragment;
import jp.co.fenvelin.android.gussurin.fragments.SoundFragment;
import jp.co.fenvelin.android.gussurin.fragments.WebViewFragment;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Binding comes after setContentView so that the @OnClick methods find the tab views.
        ButterKnife.bind(this);

        // サービスを開始
        MediaPlayerServiceManager.start(this);

        // This runs only on a first launch, because after recreation the fragment manager restores
        // the fragment that was shown.
        if (savedInstanceState == null) {
            Fragment fragment = new SoundFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tab_content, fragment, "tab_sound")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit();
            selectTab(findViewById(R.id.tab_sound));
        }
    }

    /**
     * Builds a new SoundFragment even when the sound tab is already showing.
     */
    @OnClick(R.id.tab_sound)
    public void clickSound(View view) {
        selectTab(view);
        Fragment fragment = new SoundFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment, "tab_sound")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @OnClick(R.id.tab_square)
    public void clickSquare(View view) {
        selectTab(view);
        PRAnalytics.getInstance().googleAnalytics(getString(R.string.analytics_screen_square));
        Bundle b = new Bundle();
        b.putString(CommonUtils.ARGS_URL, "https://hiroba.example/category/1006");

        Fragment fragment = new WebViewFragment();
        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment, "tab_square")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @OnClick(R.id.tab_knowledge)
    public void clickKnowledge(View view) {
        selectTab(view);
        PRAnalytics.getInstance().googleAnalytics(getString(R.string.analytics_screen_knowledge));

        Bundle b = new Bundle();
        b.putString(CommonUtils.ARGS_URL, "https://notes.example/sleepdisorders/2047");

        Fragment fragment = new WebViewFragment();
        fragment.setArguments(b);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment, "tab_knowledge")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @OnClick(R.id.tab_setting)
    public void clickSetting(View view) {
        selectTab(view);
        Fragment fragment = new SettingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment, "tab_setting")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close unbinds and stops the service, and the service's onUnbind then releases every
        // player, so music ends with this activity.
        MediaPlayerServiceManager.close();
    }

    /**
     * Clears the selected state on every child of tab_container, then sets it on view, leaving one
     * tab marked. Every caller here passes one of those tab views.
     */
    private void selectTab(View view) {
        LinearLayout tabContainer = findViewById(R.id.tab_container);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(false);
        }
        view.setSelected(true);
    }
}
