/*
 * Help screen with a back button and a reset button. Reset sets the stored flags for both the
 * music tutorial and the favorite tutorial back to true, then confirms with an alert. Back pops
 * this fragment off the activity's back stack.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvelin.library.core.PRAbstractFragment;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.utils.SharedPreferenceWrapper;

public class HelpFragment extends PRAbstractFragment {

    @Override
    protected int getScreenId() {
        return 0;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.analytics_screen_help);
    }

    @Nullable
    @Override
    public View onCreateViewLogic(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help,null);
        // Binding routes the clicks of back_button and reset_button to clickBack and clickReset
        // below.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.back_button)
    public void clickBack(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    // resetボタンを押すとチュートリアルを再表示する
    @OnClick(R.id.reset_button)
    public void clickReset(View view) {
        // チュートリアル再表示設定
        SharedPreferenceWrapper.saveBoolean(getActivity(), SharedPreferenceWrapper.KEY_SHOW_MUSIC_TUTORIAL, true);
        // Both keys are set in the same handler, so the music and favorite tutorials are always
        // reset together.
        SharedPreferenceWrapper.saveBoolean(getActivity(), SharedPreferenceWrapper.KEY_SHOW_FAVORITE_TUTORIAL, true);
        // The OK listener is empty, so the button only closes the alert.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.tutorial_reset_text).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }

}
