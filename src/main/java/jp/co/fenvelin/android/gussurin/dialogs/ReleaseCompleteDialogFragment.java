/*
 * Shows a borderless dialog that tells the user which background sounds a color has just unlocked.
 * createNewInstance stores the color id in the fragment arguments, and onCreateView reads it back,
 * inflates the layout, binds the two buttons through ButterKnife and fills the message via
 * setText. Both buttons only dismiss the dialog.
 */
package jp.co.fenvelin.android.gussurin.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;

public class ReleaseCompleteDialogFragment extends DialogFragment {
    /**
     * Argument key shared by createNewInstance and onCreateView; a fragment built without
     * createNewInstance has no arguments, so getArguments() returns null there.
     */
    private static final String COLOR_ID = "color_id";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the shape drawn by the layout itself
        // is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Window features must be requested before content is added, which is why this runs before
        // the view is returned to the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final int colorId = getArguments().getInt(COLOR_ID);
        View rootView = inflater.inflate(R.layout.dialog_fragment_release_complete, null);
        ButterKnife.bind(this, rootView);
        setText(rootView, colorId);
        return rootView;
    }

    /**
     * Builds the quoted names of all songs locked behind colorId, styles only that part with
     * ReleaseMusicText, then appends a line with the song count; for example, two songs give
     * 「A」「B」 followed by a sentence containing 2.
     */
    public void setText(View rootView, int colorId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        TextAppearanceSpan span = new TextAppearanceSpan(getActivity(), R.style.ReleaseMusicText);

        List<BackgroundMusic> list = BackgroundMusic.getBackgroundMusicByLockType(colorId);
        String music = "";
        for (BackgroundMusic song : list) {
            music += "「" + song.getName() + "」";
        }
        builder.append(music);
        // The span ends at the current length, before the count line is appended, and
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from extending it, so the count sentence
        // keeps the default style.
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\nの" + list.size() + "つの音が聴けるようになりました！");

        TextView text = rootView.findViewById(R.id.complete_text);
        text.setText(builder);
    }

    public static ReleaseCompleteDialogFragment createNewInstance(int colorId) {
        Bundle args = new Bundle();
        args.putInt(COLOR_ID, colorId);
        ReleaseCompleteDialogFragment fragment = new ReleaseCompleteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.close_button)
    public void clickClose(View view) {
        dismiss();
    }

    @OnClick(R.id.ok_button)
    public void clickOK(View view) {
        dismiss();
    }

}
