/*
 * Lists the saved favorite groups and starts the flow that adds a new one. onViewCreated sets the
 * empty-state text and a header, loads every group into mFavoriteMusicGroupList behind a
 * FavoriteMusicGroupAdapter, and posts the favorite tutorial. clickAddFavorite opens
 * AddFavoriteFragment with this fragment as its target. When that screen saves, onActivityResult
 * receives the new group id, appends the group to the same list and refreshes the adapter.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvelin.library.core.PRAnalytics;

import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.adapter.FavoriteMusicGroupAdapter;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;
import jp.co.fenvelin.android.gussurin.utils.TutorialManager;

public class FavoriteListFragment extends ListFragment {

    private final static String TAG = FavoriteListFragment.class.getSimpleName();

    /**
     * Request code passed to setTargetFragment and checked in onActivityResult; results that carry
     * any other code are ignored there.
     */
    private static final int REQUEST_FAVORITE_ADD = 10001;

    /**
     * List handed to the adapter in onViewCreated and appended to in onActivityResult.
     */
    List<FavoriteMusicGroup> mFavoriteMusicGroupList;

    @BindView(R.id.empty_view)
    TextView mEmptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_list, null);
        ButterKnife.bind(this, rootView);

        PRAnalytics.getInstance().googleAnalytics(getString(R.string.analytics_screen_favorite));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getListView() != null) {
            // Empty Viewの設定
            getListView().setEmptyView(mEmptyText);

            // The header is added before setListAdapter below, since older ListView versions
            // reject headers added after an adapter is set. It takes list position 0, which shifts
            // every item position by one.
            TextView header = new TextView(getActivity());
            header.setText(getString(R.string.favorite_header_text));
            header.setTextColor(Color.WHITE);
            header.setBackgroundColor(getResources().getColor(R.color.green));
            getListView().addHeaderView(header);
        }

        mFavoriteMusicGroupList = FavoriteMusicGroup.getFavoriteMusicGroupList();
        setListAdapter(new FavoriteMusicGroupAdapter(getActivity(), R.layout.item_favorite_music_group, mFavoriteMusicGroupList));

        // Posting delays the tutorial until the list has been laid out; by then the fragment may
        // have left its activity, hence the null checks.
        getListView().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getView() != null) {
                    TutorialManager.showFavoritePlayTutorial(getActivity(), getView());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FAVORITE_ADD) {
            // The result is used only when the add screen reported RESULT_OK with data and an
            // adapter exists.
            if (resultCode == Activity.RESULT_OK && data != null && getListAdapter() != null) {
                // If the extra is missing, the id defaults to 0.
                long groupId = data.getLongExtra(CommonUtils.PARAM_GROUP_ID, 0);
                mFavoriteMusicGroupList.add(FavoriteMusicGroup.getFavoriteMusicGroup(groupId));
                ((FavoriteMusicGroupAdapter)getListAdapter()).notifyDataSetChanged();
                Toast.makeText(getActivity(), getString(R.string.favorite_add_finished), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.close_button)
    public void clickClose(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.add_favorite_button)
    public void clickAddFavorite(View view) {
        // A showcase currently displayed for the add button is hidden before the tap is handled.
        if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_FAVORITE_ADD)) {
            TutorialManager.hideShowCase();
        }
        // With nothing playing there is nothing to save, so only an alert is shown and no screen
        // opens.
        if (MediaPlayerServiceManager.getService().getPlayingMusics().size() == 0) {
            new AlertDialog.Builder(getActivity()).setMessage("曲を選択してください").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
            return;
        }
        AddFavoriteFragment fragment = new AddFavoriteFragment();
        // フェイバリット追加完了時に呼び出し元に帰るようにする
        fragment.setTargetFragment(this, REQUEST_FAVORITE_ADD);
        // AddFavoriteFragment is added on top of the whole activity content instead of replacing
        // this fragment. The back-stack entry is what its clickBack and clickSave pop to return
        // here.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "favorite_add")
                .addToBackStack("favorite_add")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

}
