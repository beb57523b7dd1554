/*
 * Shows web pages through PRWebActivity's webView. Where the platform allows it, it blocks mixed
 * content, and it restyles the pr_left button with 8 dp side padding and 16 dp text.
 */
package jp.co.fenvelin.android.gussurin.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fenvelin.library.activity.PRWebActivity;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

public class MyWebActivity extends PRWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setMixedContentMode exists only from API 21, so older devices skip it. A secure page
        // loads no plain-HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        TextView leftBtn = findViewById(R.id.pr_left);
        // setPadding takes pixels, so 8 dp is converted first.
        int dp8 = (int) CommonUtils.convertDp2Px(8, this);
        leftBtn.setPadding(dp8, 0, dp8, 0);
        // Dip units follow screen density but not the user's font size setting.
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }
}
