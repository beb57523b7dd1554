/*
 * Keeps a set of looping MediaPlayer instances keyed by a music id, so several tracks play at
 * once, with a parallel map of each track's 0–100 volume. Clients reach the instance through
 * MediaPlayerServiceBinder and add, remove, pause, resume or re-volume tracks by id. addMusic and
 * removeMusic tell the single registered OnMusicStatusChangeListener when playback begins or the
 * set empties. A favorite group starts its tracks one at a time through addHandler, and a separate
 * timerHandler pauses everything after a chosen delay. All maps are created in onBind, so the
 * methods that read them depend on a client having bound first.
 */
package jp.co.fenvelin.android.gussurin;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

public class MediaPlayerService extends Service {

    private static final String TAG = MediaPlayerService.class.getSimpleName();

    /**
     * Owns the players: entries removed by removeMusic or removeAllMusics, or replaced in
     * addMusicOneByOne, have their player stopped and released.
     */
    private HashMap<Integer, MediaPlayer> mediaPlayerHashMap;

    /**
     * Holds the volume last set for each id on the 0–100 scale, which getPlayingMusics reads back;
     * addMusic records 100 here without changing the player's own volume.
     */
    private HashMap<Integer, Integer> volumeHashMap;

    private HashMap<Integer, Runnable> runnableHashMap;

    private Runnable runnable;
    private Handler timerHandler;

    /**
     * Holds the seconds last passed to setTimer, or 0 after resetTimer; it is not a countdown and
     * does not fall as time passes.
     */
    private int timerSec = 0;

    /**
     * onBind hands this out so a bound client in the same process can call this instance's methods
     * directly.
     */
    public class MediaPlayerServiceBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Only one listener is held, and registering another replaces it.
     */
    private OnMusicStatusChangeListener mListener;

    public interface OnMusicStatusChangeListener {
        void start();
        void stop();
    }

    private final IBinder mBinder = new MediaPlayerServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // New maps on each bind drop anything left from an earlier binding.
        mediaPlayerHashMap = new HashMap<>();
        volumeHashMap = new HashMap<>();
        runnableHashMap = new HashMap<>();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // Unlike onBind, existing maps are kept here and only a null one is created.
        if (mediaPlayerHashMap == null) {
            mediaPlayerHashMap = new HashMap<>();
        }
        if (volumeHashMap == null) {
            volumeHashMap = new HashMap<>();
        }
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind rather than onBind when a client binds
        // again later.
        removeAllMusics();
        return true;
    }

    /**
     * Plays the file at path on a loop under localId. If MediaPlayer cannot open the path,
     * IOException is raised and nothing is stored or announced.
     */
    public void addMusic(int localId, String path)
            throws IOException, ClassNotFoundException,
            InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
        // create gives null when the file is missing or cannot be decoded.
        if (mediaPlayer == null) {
            throw new IOException("cannot play " + path);
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        mediaPlayerHashMap.put(localId, mediaPlayer);
        volumeHashMap.put(localId, 100);

        // The listener hears start on every successful add, not only the first.
        if (mListener != null) {
            mListener.start();
        }
    }

    /**
     * Searches linearly for the entry holding this exact player and returns its id, or 0 when no
     * entry holds it.
     */
    private int getMediaPlayerKey(MediaPlayer mediaPlayer) {
        for (int key : mediaPlayerHashMap.keySet()) {
            MediaPlayer value = mediaPlayerHashMap.get(key);
            if (value != null && value.equals(mediaPlayer)) {
                return key;
            }
        }
        return 0;
    }

    public void removeMusic(int key) {
        MediaPlayer mediaPlayer = mediaPlayerHashMap.get(key);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayerHashMap.remove(key);
            volumeHashMap.remove(key);
        };

        // The listener is told stop whenever the map is empty afterward, even when key held
        // nothing.
        if (mediaPlayerHashMap.size() == 0 && mListener != null) {
            mListener.stop();
        }
    }

    public int getAddedMusicCount() {
        return mediaPlayerHashMap.size();
    }

    public boolean isPlayingMusic(int key) {
        MediaPlayer mediaPlayer = mediaPlayerHashMap.get(key);
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * A player must already be stored under key, since the lookup result is used without a null
     * check.
     */
    public void setVolume(int key, int volume) {
        MediaPlayer mediaPlayer = mediaPlayerHashMap.get(key);

        // mixVolume = 1 − ln(100 − volume)/ln(100), which stays low over most of the range and
        // climbs near the top. Volume 0 gives 1 − 1 = 0, volume 90 gives 1 − ln 10/ln 100 = 0.5,
        // and volume 99 gives 1 − 0 = 1.
        float log = (float) (Math.log(100 - volume) / Math.log(100));
        float mixVolume = 1 - log;

        mediaPlayer.setVolume(mixVolume, mixVolume);
        volumeHashMap.put(key, volume);
    }

    /**
     * Pauses rather than stops, so the players stay in the map and startAllMusics can resume each
     * track where it was.
     */
    public void stopAllMusics() {
        for (MediaPlayer mediaPlayer : mediaPlayerHashMap.values()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts every stored player, whether it was paused or already playing.
     */
    public void startAllMusics() {
        for (MediaPlayer mediaPlayer : mediaPlayerHashMap.values()) {
            mediaPlayer.start();
        }
    }

    /**
     * Runs from onUnbind, so every player is stopped and released when the last client leaves. A
     * favorite group still starting step by step stops there too.
     */
    public void removeAllMusics() {
        if (addHandler != null) {
            addHandler.removeCallbacksAndMessages(null);
        }
        for (MediaPlayer mediaPlayer : mediaPlayerHashMap.values()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayerHashMap.clear();
    }

    /**
     * Reports whether the id has a player at all, paused or not, unlike isPlayingMusic, which also
     * requires the player to be playing.
     */
    public boolean playingMusic(int localId) {
        Log.d(TAG, localId + ":" + mediaPlayerHashMap.size());
        return mediaPlayerHashMap.containsKey(localId);
    }

    /**
     * Rebuilds a FavoriteMusic for each stored id from the two maps, then fills in name and image
     * by scanning the BackgroundMusic list for the same id. An id missing from that list gets no
     * name or image. The order follows HashMap iteration, not the order in which tracks were
     * added.
     */
    public List<FavoriteMusic> getPlayingMusics() {
        List<FavoriteMusic> musicList= new ArrayList<>();
        for (Map.Entry<Integer, MediaPlayer> entry : mediaPlayerHashMap.entrySet()) {
            FavoriteMusic music = new FavoriteMusic();
            music.setMusicId(entry.getKey());
            music.setVolume(volumeHashMap.get(entry.getKey()));

            List<BackgroundMusic> backgroundMusicList = BackgroundMusic.getBackgroundMusicList();
            for (BackgroundMusic backgroundMusic : backgroundMusicList) {
                if (music.getMusicId() == backgroundMusic.getMusicId()) {
                    music.setName(backgroundMusic.getName());
                    music.setMusicImageId(backgroundMusic.getImageResourceId());
                }
            }
            musicList.add(music);
        }
        return musicList;
    }

    private Handler addHandler;
    /**
     * Each call makes a new addHandler, which removeAllMusics later uses to cancel the pending
     * steps of the chain.
     */
    public void startFavoriteMusicGroup(List<FavoriteMusic> musicList) {
        addHandler = new Handler();
        addMusicOneByOne(musicList.iterator());
    }

    /**
     * Starts the iterator's next track, then posts the following step 100 ms later on addHandler,
     * so three playable tracks start at about 0, 100 and 200 ms. Once the iterator is exhausted it
     * does nothing.
     */
    private void addMusicOneByOne(final Iterator<FavoriteMusic> musicIterator) {
        if (musicIterator.hasNext()) {
            final FavoriteMusic favoriteMusic = musicIterator.next();
            final String path = new CommonUtils(getApplicationContext()).getMusicDir() + favoriteMusic.getMusicResourcePath();
            MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
            // A track that cannot be loaded is skipped, and the next one starts at once.
            if (mediaPlayer == null) {
                addMusicOneByOne(musicIterator);
                return;
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A dialog needs an activity's window, so it is built on the bound activity.
                    new AlertDialog.Builder(MediaPlayerServiceManager.getContext())
                            .setMessage(R.string.music_add_limit_text)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OKが押された場合何もしない
                                }
                            })
                            .show();
                    return false;
                }
            });
            // Started straight after create, since create returns a player that is already
            // prepared.
            mediaPlayer.start();
            // A player already under this id is stopped and released, so none plays on unseen.
            MediaPlayer oldPlayer = mediaPlayerHashMap.put(favoriteMusic.getMusicId(), mediaPlayer);
            if (oldPlayer != null) {
                oldPlayer.stop();
                oldPlayer.release();
            }
            // Applies the stored 0–100 volume through the same logarithmic curve and records it in
            // volumeHashMap.
            setVolume(favoriteMusic.getMusicId(), favoriteMusic.getVolume());

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The check here only avoids an empty call, because addMusicOneByOne tests
                    // hasNext again itself.
                    if (musicIterator.hasNext()) {
                        addMusicOneByOne(musicIterator);
                    }
                }
            };
            addHandler.postDelayed(runnable, 100);
        }
    }

    /**
     * Any pending timer is cancelled first, so only the latest call counts: setTimer(1800) pauses
     * all tracks 1,800,000 ms later.
     */
    public void setTimer(int sec) {
        timerSec = sec;
        if (timerHandler != null && runnable != null) {
            timerHandler.removeCallbacks(runnable);
        }
        timerHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Pauses, so the tracks stay loaded and startAllMusics can resume them.
                stopAllMusics();
            }
        };
        timerHandler.postDelayed(runnable, sec * 1000);
    }

    /**
     * Cancels the pending pause and keeps timerHandler for the next setTimer.
     */
    public void resetTimer() {
        timerSec = 0;
        if (timerHandler != null && runnable != null) {
            timerHandler.removeCallbacks(runnable);
        }
    }

    public int getTimer() {
        return timerSec;
    }

    public void addMusicStatusChangeListener(OnMusicStatusChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Drops listener only while it is still the registered one, so a newer listener stays.
     */
    public void removeMusicStatusChangeListener(OnMusicStatusChangeListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }
}
