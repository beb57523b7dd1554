package jp.co.fenvelin.android.gussurin.utils;

import android.app.Activity;
import android.content.Intent;

import jp.co.fenvelin.android.gussurin.R;

public class ShareManager {

    /**
     * Opens the system share sheet with a text that invites to this app's store page.
     */
    public static void invitationMyApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "眠りを誘う音のアプリ「" + activity.getString(R.string.app_name) + "」を一緒に使ってみませんか？\n"
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
