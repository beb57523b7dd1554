/*
 * Main sound screen: a ViewPager of track pages with a dot indicator, a slider tied to the
 * device's music stream volume, and buttons for play/stop, clear, favorites, sleep timer and
 * share. The slider and a volume-change receiver keep the stream volume and the slider in step in
 * both directions. The play button and isPlaying follow the playback service through its start and
 * stop callbacks. If the service is not bound by onActivityCreated, the fragment registers with
 * MediaPlayerServiceManager and attaches its listener in connected(). Selection flags on the
 * BackgroundMusic list decide how pages draw; clear and addedFavoriteMusics rewrite them.
 */
package jp.co.fenvelin.android.gussurin.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvelin.library.core.PRAbstractFragment;

import java.util.List;

import jp.co.fenvelin.android.gussurin.MediaPlayerService;
import jp.co.fenvelin.android.gussurin.MediaPlayerServiceManager;
import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.adapter.MusicPagerAdapter;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;
import jp.co.fenvelin.android.gussurin.utils.ShareManager;
import jp.co.fenvelin.android.gussurin.utils.TutorialManager;
import jp.co.fenvelin.android.gussurin.views.IndicatorView;

public class SoundFragment extends PRAbstractFragment implements SeekBar.OnSeekBarChangeListener, ViewPager.OnPageChangeListener,
        MediaPlayerService.OnMusicStatusChangeListener, MediaPlayerServiceManager.OnServiceListener {


    /**
     * Starts true and is set by play(), start() and stop(); it decides whether the next play tap
     * stops or starts all tracks.
     */
    private boolean isPlaying = true;
    @BindView(R.id.music_play_stop_button)
    CheckBox mPlayStopButton;
    @BindView(R.id.hardware_volume)
    SeekBar mHardwareSeekbar;
    @BindView(R.id.indicator)
    IndicatorView mIndicator;
    private List<BackgroundMusic> mMusicList;
    private MusicPagerAdapter mMusicAdapter;
    private static final String TAG = SoundFragment.class.getSimpleName();
    private AudioManager mAudioManager;
    /**
     * Copies the stream level into the slider on every system volume change, including hardware
     * key presses. setProgress calls onProgressChanged when the value differs, which sets the
     * stream to the level it already has.
     */
    private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAudioManager != null) {
                mHardwareSeekbar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    public SoundFragment() {
        super();
    }

    @Override
    protected String getScreenName() {
        return this.getString(R.string.analytics_screen_sound);
    }

    @Override
    public View onCreateViewLogic(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound, null);
        ButterKnife.bind(this, view);
        mMusicList = BackgroundMusic.getBackgroundMusicList();
        ViewPager pager = view.findViewById(R.id.music_pager);
        pager.setOnPageChangeListener(this);
        mMusicAdapter = new MusicPagerAdapter(getFragmentManager(), mMusicList);
        pager.setAdapter(mMusicAdapter);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The slider runs from 0 to the stream's maximum, so each progress step is one volume
        // step.
        mHardwareSeekbar.setMax(maxVolume);
        mHardwareSeekbar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mHardwareSeekbar.setOnSeekBarChangeListener(this);
        // The indicator gets one dot per pager page, and the first dot is marked.
        mIndicator.setNumOfViews(mMusicAdapter.getCount());
        mIndicator.setPosition(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getActivity().registerReceiver(mVolumeReceiver, filter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the listener now, or defers until the manager calls connected().
        if (MediaPlayerServiceManager.getService() != null) {
            MediaPlayerServiceManager.getService().addMusicStatusChangeListener(this);
        } else {
            MediaPlayerServiceManager.setListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d(TAG, progress + "");
        // Flags 0 shows no system volume UI. fromUser is not checked, so updates that come from
        // the receiver are also written back.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //チュートリアル
        if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_SEEKBAR)) {
            TutorialManager.hideShowCase();
        }
    }

    @OnClick(R.id.clear_button)
    public void clickClear(View view) {
        //チュートリアル
        if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_CLEAR)) {
            TutorialManager.hideShowCase();
        }
        // Clears the selection flags so the pages redraw unselected. The service is cleared even
        // when the list or adapter is null, once it is bound.
        if (mMusicList != null && mMusicAdapter != null) {
            for (BackgroundMusic music : mMusicList) {
                if (music.isSelect()) {
                    music.setSelect(false);
                }
            }
            mMusicAdapter.notifyDataSetChanged();
        }
        if (MediaPlayerServiceManager.getService() != null) {
            MediaPlayerServiceManager.getService().removeAllMusics();
        }
    }

    @OnClick(R.id.music_play_stop_button)
    public void play(View view) {
        //チュートリアル
        if (TutorialManager.isShowingTutorial(TutorialManager.SHOWCASE_START_STOP)) {
            TutorialManager.hideShowCase();
        }
        MediaPlayerService service = MediaPlayerServiceManager.getService();
        // Before the service is bound there is nothing to play or stop.
        if (service == null) {
            return;
        }
        // For example, if isPlaying is true the tap stops all tracks and the flip below makes it
        // false.
        if (isPlaying) {
            service.stopAllMusics();
        } else {
            service.startAllMusics();
        }

        isPlaying ^= true;
    }

    @OnClick(R.id.favorite_button)
    public void clickFavorite(View view){
        FavoriteListFragment favoriteListFragment = new FavoriteListFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, favoriteListFragment, "favorite_list").addToBackStack("favorite_list")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @OnClick(R.id.timer_button)
    public void clickTimer(View view) {
        // The timer lives in the service, so it waits for the binding.
        if (MediaPlayerServiceManager.getService() == null) {
            return;
        }
        // The item order in R.array.timer_list must match cases 0 to 3 in the click handler below.
        final String[] timerItems = getResources().getStringArray(R.array.timer_list);
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (10 * scale);
        title.setPadding(0, padding, 0, 0);
        title.setTextColor(Color.GRAY);
        title.setTextSize(14);

        // The timer is in seconds and the title shows whole minutes by integer division, so 5400
        // shows 90 and 0 shows the not-set text.
        int currentTime = MediaPlayerServiceManager.getService().getTimer();
        if (currentTime == 0) {
            title.setText(R.string.timer_no_set_text);
        } else {
            title.setText(getString(R.string.timer_set_pre_text) + currentTime / 60 + getString(R.string.timer_set_post_text));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(title);
        builder.setItems(timerItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // タイマーは秒単位
                switch (which) {
                    case 0:
                        MediaPlayerServiceManager.getService().resetTimer();
                        break;
                    case 1:
                        MediaPlayerServiceManager.getService().setTimer(1800);
                        break;
                    case 2:
                        MediaPlayerServiceManager.getService().setTimer(3600);
                        break;
                    case 3:
                        MediaPlayerServiceManager.getService().setTimer(5400);
                        break;
                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.share_button)
    public void clickShare(View view) {
        ShareManager.invitationMyApp(getActivity());
    }

    public void addedFavoriteMusics(List<FavoriteMusic> newList) {
        // Each track ends up selected only if its id appears in newList; every track is first
        // reset to unselected. The favorite's volume is only printed here, not applied.
        for (BackgroundMusic music : mMusicList) {
            music.setSelect(false);
            for (FavoriteMusic favorite : newList) {
                if (music.getMusicId() == favorite.getMusicId()) {
                    music.setSelect(true);
                    System.out.println("true:" + favorite.getVolume());
                }
            }
        }
        mMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator dot in step with the page shown.
        mIndicator.setPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            SharedCondition.updateAppInstalled(getActivity(), SharedCondition.Green);
            System.out.println("更新");
        }
    }

    @Override
    public void start() {
        // The checked state means stopped: start() unchecks the button and stop() checks it,
        // keeping isPlaying in step.
        mPlayStopButton.setChecked(false);
        isPlaying = true;
    }

    @Override
    public void stop() {
        mPlayStopButton.setChecked(true);
        isPlaying = false;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mVolumeReceiver);
        // The service no longer calls back into this destroyed fragment.
        if (MediaPlayerServiceManager.getService() != null) {
            // Skipped when the service is unbound, since no listener could have been added to it
            // then.
            MediaPlayerServiceManager.getService().removeMusicStatusChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void connected() {
        // Called once the service is bound, and it completes the listener registration that
        // onActivityCreated put off.
        MediaPlayerServiceManager.getService().addMusicStatusChangeListener(this);
    }

    @Override
    protected int getScreenId() {
        return 0;
    }

}
