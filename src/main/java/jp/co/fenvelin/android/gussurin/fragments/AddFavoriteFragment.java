/*
 * Screen for saving the currently playing sounds as a named favorite group. On creation it takes
 * the playing list from the media player service, sorts it and shows it in a grid. clickSave
 * checks the name, writes a FavoriteMusicGroup and then each FavoriteMusic linked to the new group
 * id, and logs analytics. It then hands the id back to the target fragment through
 * onActivityResult and leaves the screen. mList is the state shared between the grid and the save
 * step.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvelin.library.core.PRAbstractFragment;
import com.fenvelin.library.core.PRAnalytics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.adapter.FavoriteMusicGridAdapter;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

public class AddFavoriteFragment extends PRAbstractFragment {

    @BindView(R.id.music_grid_view) GridView mGridView;

    @BindView(R.id.favorite_group_title) EditText mGroupNameEditText;

    /**
     * The same list object is shown in the grid and later saved; setMusics assigns it, and
     * clickSave depends on that having happened.
     */
    List<FavoriteMusic> mList;

    @Override
    protected int getScreenId() {
        return 0;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.analytics_screen_favorite_add);
    }

    @Nullable
    @Override
    public View onCreateViewLogic(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_favorite, null);
        ButterKnife.bind(this, rootView);

        setMusics();
        return rootView;
    }

    private void setMusics() {
        mList = MediaPlayerServiceManager.getService().getPlayingMusics();
        // Sorts in place by name length, longest first: comparing "Rain" (4) with "Waves" (5)
        // returns 5 - 4 = 1, so "Waves" is placed first. Collections.sort is stable, so names of
        // equal length keep their original order.
        Collections.sort(mList, new Comparator<FavoriteMusic>() {
            @Override
            public int compare(FavoriteMusic left, FavoriteMusic right) {
                return right.getName().length() - left.getName().length();
            }
        });
        FavoriteMusicGridAdapter adapter = new FavoriteMusicGridAdapter(getActivity(), R.layout.item_grid_music, mList);
        mGridView.setAdapter(adapter);
    }

    @OnClick(R.id.back_button)
    public void clickBack(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.save_button)
    public void clickSave(View view) {
        // 名前が未入力な場合引っかからないようにする
        if (mGroupNameEditText.getText().length() == 0) {
            // The OK listener does nothing but close the alert, and the return below means nothing
            // is saved.
            new AlertDialog.Builder(getActivity()).setMessage(R.string.favorite_dialog_empty_title_text).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            }).show();
            return;
        }

        FavoriteMusicGroup group = new FavoriteMusicGroup();
        group.setName(mGroupNameEditText.getText().toString());
        group.setFavoriteMusics(getMusicIdsString(mList));
        // The group is saved first because the id it returns is what each music row stores as its
        // group id below.
        long groupId = group.save();
        String list = "";
        for (FavoriteMusic favoriteMusics : mList) {
            favoriteMusics.setGroupId(groupId);
            favoriteMusics.save();
            PRAnalytics.getInstance().log(getString(R.string.category_favorite), getString(R.string.action_save), favoriteMusics.getName());
            list += favoriteMusics.getName() + "_";
        }

        // Drops the trailing underscore; for example, "Rain_Waves_" becomes "Rain_Waves".
        list = list.substring(0, list.length() - 1);
        PRAnalytics.getInstance().log(getString(R.string.category_favorite), getString(R.string.action_save), list);
        // The third event logs the number of saved sounds as text.
        PRAnalytics.getInstance().log(getString(R.string.category_favorite), getString(R.string.action_save), "" + mList.size());

        // 呼び出し元FragmentにgroupIdを返しておく
        Fragment fragment = getTargetFragment();
        // onActivityResult is called directly on the target fragment with RESULT_OK, so the caller
        // receives the new group id before this screen is popped.
        if (fragment != null) {
            Intent intent = new Intent();
            intent.putExtra(CommonUtils.PARAM_GROUP_ID, groupId);
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        // Popping the back stack returns to the fragment that added this one, and the keyboard
        // opened for the name field is hidden afterwards.
        getActivity().getSupportFragmentManager().popBackStack();
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * Joins the music ids with commas and leaves no trailing comma; for example, ids 3, 7 and 9
     * give "3,7,9", and an empty list gives an empty string.
     */
    private String getMusicIdsString(List<FavoriteMusic> list) {
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getMusicId());
            // 最後以外はカンマ区切り
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }

        return new String(builder);
    }

}
