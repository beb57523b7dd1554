/*
 * Shows the dialog that explains how to unlock a group of background sounds, and acts on the
 * user's choice. createNewInstance stores a condition id; onCreateView looks up the
 * SharedCondition, keeps it in mCondition and uses it to pick the picture, the explanation text
 * and the button label. onClick reads mCondition again: the Green condition starts the app-sharing
 * flow, any other condition opens the store page of the app to download, and either path then
 * dismisses the dialog.
 */
package jp.co.fenvelin.android.gussurin.dialogs;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;
import jp.co.fenvelin.android.gussurin.utils.ShareManager;

public class ReleaseDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String CONDITION_ID = "condition_id";

    /**
     * Set in onCreateView and read by onClick, so the click handler relies on the view having been
     * created first.
     */
    private SharedCondition mCondition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final int conditionId = getArguments().getInt(CONDITION_ID);
        mCondition = SharedCondition.getConditionById(conditionId);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_release_condition, null);

        ImageView mainImage = rootView.findViewById(R.id.main_image);
        // The condition's resource index selects an entry in release_dialog_image_array, and
        // getResourceId falls back to 0 when that entry is not a resource. The TypedArray is
        // recycled as soon as reading is done, as its API requires.
        TypedArray images = getResources().obtainTypedArray(R.array.release_dialog_image_array);
        mainImage.setImageResource(images.getResourceId(mCondition.getResourceIndex(), 0));
        images.recycle();

        TextView condition = rootView.findViewById(R.id.condition_text);
        setReleaseConditionText(condition, mCondition);

        TextView btn = rootView.findViewById(R.id.button);
        // The label uses the same Green test as onClick, so the button text and the action it
        // triggers stay in step.
        btn.setText(mCondition.getColorId() == SharedCondition.Green ? R.string.release_dialog_button_share :  R.string.release_dialog_button_download);
        btn.setOnClickListener(this);

        ImageView closeBtn = rootView.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (mCondition.getColorId() == SharedCondition.Green) {
            ShareManager.invitationMyApp(getActivity());
        } else {
            Uri uri = Uri.parse( "market://details?id=" + mCondition.getPackageName() );
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            startActivity( intent );
        }
        dismiss();
    }

    /**
     * Writes an intro line that depends on the condition (share this app, or download the named
     * free app), then the quoted song names styled with ReleaseMusicText, then a line with the
     * number of songs.
     */
    private void setReleaseConditionText(TextView condition, SharedCondition c) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TextAppearanceSpan span = new TextAppearanceSpan(getActivity(), R.style.ReleaseMusicText);

        if (c.getColorId() == SharedCondition.Green) {
            builder.append("このアプリをシェアすると\n");
        } else {
            builder.append("無料アプリ「" + c.getAppName() + "」をダウンロードすると\n");
        }

        // start marks where the intro ends, so the span covers only the song names; the count line
        // appended later falls outside it because the span is exclusive at its end.
        int start = builder.length();
        List<BackgroundMusic> list = BackgroundMusic.getBackgroundMusicByLockType(c.getColorId());
        String music = "";
        for (BackgroundMusic b : list) {
            music += "「" + b.getName() + "」";
        }
        builder.append(music);

        builder.setSpan(span, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("\nの" + list.size() + "つの音が聴けるようになります！");

        condition.setText(builder);
    }

    public static ReleaseDialogFragment createNewInstance(int conditionId) {
        Bundle args = new Bundle();
        args.putInt(CONDITION_ID, conditionId);
        ReleaseDialogFragment fragment = new ReleaseDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
