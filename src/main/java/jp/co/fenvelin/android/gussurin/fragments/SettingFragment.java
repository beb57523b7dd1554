/*
 * Settings screen: a ListView of string-array entries where the tapped position picks an action.
 * Positions 0 to 2 add the help, terms or privacy-policy fragment over android.R.id.content on the
 * back stack with a fade, and positions 1 and 2 also log an analytics screen. Position 3 logs a
 * screen and opens the inquiry page in MyWebActivity. The inquiry URL carries the app name, an
 * encoded address and a device-info block built by getDeviceInfo.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvelin.library.activity.PRWebActivity;
import com.fenvelin.library.core.PRAbstractFragment;
import com.fenvelin.library.core.PRAnalytics;
import com.fenvelin.library.core.PRNoHeaderWebFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.activities.MyWebActivity;

public class SettingFragment extends PRAbstractFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.setting_list)
    ListView mListView;

    public SettingFragment() {
        super();
    }

    @Override
    protected String getScreenName() {
        return this.getString(R.string.analytics_screen_setting);
    }

    @Override
    public View onCreateViewLogic(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        ButterKnife.bind(this, view);
        // The order of entries in R.array.setting_item must match the case numbers in onItemClick.
        String[] list = getActivity().getResources().getStringArray(R.array.setting_item);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 3 fall through the switch and do nothing.
        switch (position) {
            case 0:
                //ヘルプ
                HelpFragment helpFragment = new HelpFragment();
                // add, not replace, keeps this fragment underneath, and the named back-stack entry
                // lets Back pop the help page.
                this.getActivity().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, helpFragment, "setting_help").addToBackStack("setting_help")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            case 1: {
                //利用規約
                PRAnalytics.getInstance().googleAnalytics(
                        getString(R.string.analytics_screen_eula)
                );
                PRNoHeaderWebFragment eulaFragment = PRNoHeaderWebFragment.createNewInstance("https://corp.app-maker.example/terms");
                this.getActivity().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, eulaFragment, "setting_eula").addToBackStack("setting_eula")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case 2: {
                //プライバシーポリシー
                PRAnalytics.getInstance().googleAnalytics(
                        getString(R.string.analytics_screen_policy)
                );
                PRNoHeaderWebFragment policyFragment = PRNoHeaderWebFragment.createNewInstance("https://corp.app-maker.example/privacy-policy");
                this.getActivity().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, policyFragment, "setting_policy").addToBackStack("setting_policy")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                break;
            }
            case 3: {
                //問い合わせ
                PRAnalytics.getInstance().googleAnalytics(
                        getString(R.string.analytics_screen_question)
                );
                Q_AND_A(view);
                break;
            }
        }
    }

    public void Q_AND_A(View view) {
        // Each row is a TextView from simple_list_item_1; its text becomes the title of the web
        // page.
        TextView textView = (TextView) view;
        String url = getQAUrl("gussurin", "support@app-maker.example");
        // url is null only when encoding failed in getQAUrl, and in that case nothing opens.
        if (url != null) {
            Intent intent = new Intent(getActivity(), MyWebActivity.class);
            intent.putExtra(PRWebActivity.INTENT_URL, url);
            intent.putExtra(PRWebActivity.INTENT_TITLE, textView.getText().toString());
            intent.putExtra(PRWebActivity.INTENT_THEME, R.style.MyWebActivity);
            startActivity(intent);
        }
    }

    public String getQAUrl(String appName, String email) {
        String url = null;

        try {
            // Builds base?appName=<appName>&address=<encoded email>&deviceInfo=<encoded info>.
            // appName is inserted without encoding, and URLEncoder turns the info's spaces into
            // '+' and its newlines into %0A.
            url = String.format(
                    "%s&%s&%s",
                    "https://app-maker.example/lp/app_qa" + "?appName=" + appName,
                    "address=" + URLEncoder.encode(email, "UTF-8"),
                    "deviceInfo=" + URLEncoder.encode(getDeviceInfo(), "UTF-8")
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    private String getDeviceInfo() {
        int appVersion = 0;
        PackageManager pm = getActivity().getPackageManager();
        try {
            // If the package lookup fails, appVersion stays 0 and the device info is still built.
            appVersion = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Two blank lines come first, then one labelled line each for app name, version code,
        // device model and SDK level, each ending in a newline.
        return String.format(
                "\n\nAppName: %s\nAppVersion: %d\nDevice: %s\nOSVersion: %d\n",
                getString(R.string.app_name),
                appVersion,
                android.os.Build.MODEL,
                android.os.Build.VERSION.SDK_INT
        );
    }

    @Override
    protected int getScreenId() {
        return 0;
    }
}
