/*
 * Shows one page of background tracks in a grid and lets each cell switch its track on or off in
 * the playback service. A tap on an unselected cell adds the track and opens a PopupSeekBar over
 * that cell, and the popup's slider sets that track's volume. A tap on a selected cell removes the
 * track and closes the popup, and so does the popup's finished callback. mCurrentMusicId is the
 * state these paths share: each tap sets it, and the slider and stopMusic act on it. The track
 * list comes in through the arguments Bundle that createNewInstance builds.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerService;
import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.adapter.MusicListAdapter;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;
import jp.co.fenvelin.android.gussurin.utils.TutorialManager;
import jp.co.fenvelin.android.gussurin.views.PopupSeekBar;

public class MusicsPageFragment extends Fragment implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, PopupSeekBar.OnSeekBarListener {

    /**
     * Bundle key: createNewInstance stores the track list under it and onCreateView reads the list
     * back with it.
     */
    private static final String ARGS_MUSIC_LIST = "args_music_list";
    @BindView(R.id.music_gridview)
    GridView mGridView;
    @BindView(R.id.music_page_root)
    FrameLayout mPageBase;
    /**
     * Taken from MediaPlayerServiceManager when the view is created and may still be null then, so
     * onItemClick fetches it again before using it.
     */
    private MediaPlayerService mBoundService;
    /**
     * The popup currently attached to mPageBase, or null before the first add; each add replaces
     * it.
     */
    private PopupSeekBar mSeekBar;
    /**
     * Id of the most recently tapped track; slider changes and stopMusic act on this id.
     */
    private int mCurrentMusicId;
    private List<BackgroundMusic> mMusicList;
    private TypedArray mMusicRowList;
    /**
     * Anchor view for the music tutorial, taken from the grid's first child.
     */
    private View mView;
    private static final String TAG = MusicsPageFragment.class.getSimpleName();

    public MusicsPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills mGridView and mPageBase from this view, so it has to run before
        // the adapter and listener are set on the grid.
        View view = inflater.inflate(R.layout.page_fragment_music, null);
        ButterKnife.bind(this, view);
        // Needs the arguments set by createNewInstance; without them getArguments() returns null
        // and this line throws.
        mMusicList = (List<BackgroundMusic>) getArguments().getSerializable(ARGS_MUSIC_LIST);
        MusicListAdapter adapter = new MusicListAdapter(getActivity(), R.layout.item_grid_music, mMusicList);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        setTutorialHandler();
        mBoundService = MediaPlayerServiceManager.getService();
        return view;
    }

    //チュートリアル
    private void setTutorialHandler() {
        // Runs one second later, which gives the grid time to create its first child before the
        // tutorial anchors to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                BackgroundMusic w = (BackgroundMusic) mGridView.getAdapter().getItem(0);
                // The tutorial shows only on the page whose first track has id 1, and it points at
                // that page's first cell.
                if (w.getMusicId() == 1) {
                    // The fragment may have been detached during the delay, and the tutorial needs
                    // an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    mView = mGridView.getChildAt(0);
                    TutorialManager.showMusicTutorial(getActivity(), mView);
                }
            }
        }, 1000);
    }

    public static MusicsPageFragment createNewInstance(List<BackgroundMusic> listMusics) {
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the given List implementation is not Serializable.
        bundle.putSerializable(ARGS_MUSIC_LIST, (Serializable) listMusics);

        MusicsPageFragment fragment = new MusicsPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mBoundService == null) {
            mBoundService = MediaPlayerServiceManager.getService();
        }
        // Taps before the service is bound have nothing to play.
        if (mBoundService == null) {
            return;
        }

        // Any tap closes the music tutorial if it is showing.
        if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_MUSIC)) {
            TutorialManager.hideShowCase();
        }
        // The position indexes mMusicList, which is the same list the adapter was built on.
        BackgroundMusic music = mMusicList.get(position);
        mCurrentMusicId = music.getMusicId();

        // The cell's selected state decides the direction of the toggle: selected means remove,
        // unselected means add.
        if (view.findViewById(R.id.grid_image).isSelected() == true) {
            view.findViewById(R.id.grid_image).setSelected(false);
            ((BackgroundMusic) parent.getAdapter().getItem(position)).setSelect(false);
            stopMusic();
        } else {
            // Counts tracks added across the whole service, not just this page. With 5 tracks
            // already added, a sixth tap shows the toast and leaves the cell unselected.
            if (MediaPlayerServiceManager.getService().getAddedMusicCount() >= 5) {
                Toast.makeText(getActivity(), getString(R.string.music_add_limit_text), Toast.LENGTH_LONG).show();
                return;
            }
            view.findViewById(R.id.grid_image).setSelected(true);
            ((BackgroundMusic) parent.getAdapter().getItem(position)).setSelect(true);

            // Full path is the music directory followed by the track's relative resource path.
            String musicPath = new CommonUtils(getActivity()).getMusicDir() + music.getMusicResourcePath();
            // A track that cannot be loaded turns its cell off again and opens no popup; the
            // other failures are only logged.
            try {
                mBoundService.addMusic(music.getMusicId(), musicPath);
            } catch (IOException e) {
                e.printStackTrace();
                view.findViewById(R.id.grid_image).setSelected(false);
                ((BackgroundMusic) parent.getAdapter().getItem(position)).setSelect(false);
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Keeps at most one popup on the page: the previous popup is detached before a new one
            // is placed over the tapped cell.
            if (mSeekBar != null) {
                if (mSeekBar.getParent() != null) {
                    mPageBase.removeView(mSeekBar);
                }
            }
            mSeekBar = new PopupSeekBar(getActivity(), this);
            mSeekBar.setPosition(view);
            // Slider moves go to onProgressChanged, while the popup reports its close through
            // finished() on the listener passed to its constructor.
            mSeekBar.getSeekBar().setOnSeekBarChangeListener(this);
            mPageBase.addView(mSeekBar);
        }
    }

    /**
     * mCurrentMusicId holds the tapped track's id, set just before this call or when its popup
     * was opened.
     */
    private void stopMusic() {
        mBoundService.removeMusic(mCurrentMusicId);
        mPageBase.removeView(mSeekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(TAG, progress + "");
        // The slider progress is passed straight through as the volume of the current track.
        mBoundService.setVolume(mCurrentMusicId, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "Start");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "Stop");
    }

    @Override
    public void finished() {
        // Closing the popup removes the current track from the service and removes the popup from
        // the page.
        stopMusic();
    }


}
