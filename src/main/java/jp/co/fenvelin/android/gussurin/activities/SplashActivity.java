/*
 * Shows a splash screen that prepares the music data and then opens HomeActivity. onCreate
 * registers a receiver for download-finish broadcasts and calls load(). After an update, load()
 * reads favorites from the old database on the main thread. A background task then builds or
 * repairs the music list, favorite groups and unlock conditions. If the number of .mp3 files
 * matches the music list, it waits a second and moves on; otherwise MusicDownloadService is
 * started and its progress drives the donut until the finish value arrives. toNext() stores the
 * Mamab key once and leaves, while failed() lets the user rerun load().
 */
package jp.co.fenvelin.android.gussurin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.fenvelin.library.core.PRAnalytics;

import java.io.File;
import java.util.List;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.lib.KNFirebaseUtil;
import jp.co.fenvelin.android.gussurin.migratedb.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.migratedb.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.migratedb.OldDatabase;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;
import jp.co.fenvelin.android.gussurin.utils.BackgroundMusicFactory;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;
import jp.co.fenvelin.android.gussurin.utils.MusicDownloadService;
import jp.co.fenvelin.android.gussurin.utils.SharedConditionFactory;
import jp.co.fenvelin.android.gussurin.utils.SharedPreferenceWrapper;
import jp.co.fenvelin.android.gussurin.views.MusicDownloadReceiver;

public class SplashActivity extends AppCompatActivity implements MusicDownloadReceiver.OnDownloadFinishListener {
    @BindView(R.id.donut_progress) DonutProgress mProgress;

    /**
     * Gets this activity as its listener, so a download failure reaches failed(); it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private MusicDownloadReceiver mReceiver;
    /**
     * Favorites from the old database, filled by load() on the main thread and read by the
     * background task; they stay null on a first boot, and the task migrates them only when both
     * are non-null.
     */
    private List<FavoriteMusicGroup> favoriteMusicGroupList;
    private List<FavoriteMusic> favoriteMusicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The receiver is registered before load() starts the download service, so a broadcast
        // sent during that download can already be received.
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(MusicDownloadReceiver.ACTION_MUSIC_DOWNLOAD_FINISH);
        mReceiver = new MusicDownloadReceiver(this);
        registerReceiver(mReceiver, filter);

        load();
    }

    private void load() {

        // The flag defaults to true when it was never saved, so a fresh install counts as a first
        // boot; only the background task below saves it as false.
        boolean firstBoot = SharedPreferenceWrapper.getBoolean(getApplicationContext(), SharedPreferenceWrapper.KEY_FIRST_BOOT, true);
        if(!firstBoot) {
            // 旧バージョンからアップデートした場合

            OldDatabase oldDatabase = new OldDatabase(this);

            // お気に入り情報取得
            favoriteMusicGroupList = oldDatabase.getFavoriteGroupList();
            // Both lists are null-checked before use; these loops only print each entry and change
            // nothing.
            if (favoriteMusicGroupList != null) {
                System.out.println("favorite count=" + favoriteMusicGroupList.size());
                for (int i = 0; i < favoriteMusicGroupList.size(); i++) {
                    System.out.println("favorite groupid=" + favoriteMusicGroupList.get(i).getId());
                    System.out.println("favorite name=" + favoriteMusicGroupList.get(i).getName());
                    System.out.println("favorite musics=" + favoriteMusicGroupList.get(i).getFavoriteMusics());
                }
            }

            // お気に入り情報取得
            favoriteMusicList = oldDatabase.getFavoriteList();
            if (favoriteMusicList != null) {
                System.out.println("favorite music count=" + favoriteMusicList.size());
                for (int i = 0; i < favoriteMusicList.size(); i++) {
                    System.out.println("favorite music groupid=" + favoriteMusicList.get(i).getGroupId());
                    System.out.println("favorite music musicid=" + favoriteMusicList.get(i).getMusicId());
                    System.out.println("favorite music volume=" + favoriteMusicList.get(i).getVolume());
                }
            }
        }

        // Data setup and the file count run off the main thread; onPostExecute then either moves
        // on at once or starts the download.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean result =false;
                // ローカルのmusicディレクトリより音楽ファイル一覧を取得し分類する
                boolean firstBoot = SharedPreferenceWrapper.getBoolean(getApplicationContext(), SharedPreferenceWrapper.KEY_FIRST_BOOT, true);
                // First boot builds the music list, the default favorite group and the unlock
                // conditions, then saves false so every later start takes the else branch.
                if(firstBoot) {
                    BackgroundMusicFactory.createMusicList();
                    BackgroundMusicFactory.createDefaultFavoriteMusicGroup();
                    SharedConditionFactory.createCondition();
                    SharedPreferenceWrapper.saveBoolean(getApplicationContext(), SharedPreferenceWrapper.KEY_FIRST_BOOT, false);
                } else {
                    // An empty music list after an update is rebuilt, and favorite groups are
                    // migrated from the old-database lists only when the current store has none,
                    // so a store that already holds groups is left as it is.
                    if(BackgroundMusic.getBackgroundMusicList().size() == 0) {
                        System.out.println("MusicList 再作成");
                        BackgroundMusicFactory.createMusicList();

                        // This is the models FavoriteMusicGroup, the current store, not the
                        // migratedb type that the fields hold.
                        if (jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup.getFavoriteMusicGroupList().size() == 0) {
                            if (favoriteMusicGroupList != null && favoriteMusicList != null) {
                                BackgroundMusicFactory.loadFavoriteMusicGroup(favoriteMusicGroupList, favoriteMusicList);
                            }
                        }
                    }

                    // 解放済み有効化処理（解除するが通知しない）
                    SharedCondition.updateAppInstalled(SplashActivity.this, SharedCondition.Green);
                    SharedCondition.updateAppInstalled(SplashActivity.this, SharedCondition.Pink);
                    SharedCondition.updateAppInstalled(SplashActivity.this, SharedCondition.Yellow);
                    SharedCondition.updateAppInstalled(SplashActivity.this, SharedCondition.Blue);
                    SharedCondition.updateAppInstalled(SplashActivity.this, SharedCondition.Orange);
                }

                // Runs after either branch; when all files are in place the one-second pause keeps
                // the splash on screen, and when any are missing false is returned at once.
                result = checkAllFilesMoved();
                if (result) {
                    // 1秒待つ
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    toNext();

                } else {
                    // Download path: the donut becomes visible with a range of 0 to 100 for the
                    // percent values the service reports.
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setMax(100);

                    //ダウンロードを始める
                    Intent intent = new Intent(SplashActivity.this, MusicDownloadService.class);
                    // The Handler is created here on the main thread, so onReceiveResult runs
                    // there and may touch the view; each result holds an int under "progress",
                    // where the FINISH_DOWNLOAD value ends the splash through toNext() and any
                    // other value is shown as the current percent.
                    intent.putExtra("receiver", new ResultReceiver(new Handler()) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultData.getInt("progress") == MusicDownloadService.FINISH_DOWNLOAD) {
                                toNext();
                            } else {
                                mProgress.setProgress(resultData.getInt("progress"));
                                System.out.println("現在" + resultData.getInt("progress") + "%です");
                            }
                        }
                    });
                    startService(intent);
                }
            }
        }.execute();
    }

    // 音楽ディレクトリ内のmp3ファイル数が音楽リストの件数と一致するかどうか
    private boolean checkAllFilesMoved() {
        // Example: 30 list entries and 30 .mp3 files give true, while 28 files give false and
        // start the download; if the directory is missing the count stays 0, so the result is true
        // only for an empty list, and only entries whose path ends in .mp3 are counted.
        int bmSize = BackgroundMusic.getBackgroundMusicList().size();
        int fileSize = 0;
        File musicDir = new File(new CommonUtils(this).getMusicDir());
        if (musicDir.exists() && musicDir.isDirectory()) {
            // mp3ファイル数をカウント
            File[] files = musicDir.listFiles();
            for (File file : files) {
                if (file.getPath().endsWith(".mp3")) {
                    fileSize++;
                }
            }
        }
        return bmSize == fileSize;
    }

    /**
     * onStart and onStop only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen for good, even mid-download, stops the download service; a
        // stop on the way to the background leaves it running.
        Intent stopIntent = new Intent(this, MusicDownloadService.class);
        stopService(stopIntent);
        // Paired with registerReceiver in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(mReceiver);

        super.onDestroy();
    }

    /**
     * Reached through the receiver when the download fails; Retry reruns load() from the start, so
     * setup, file count and the download decision are all done again, and Cancel finishes the
     * activity, whose onDestroy then stops the service.
     */
    @Override
    public void failed() {
        // アラートを出してダウンロードをリトライさせる
        new AlertDialog.Builder(this)
                .setMessage(R.string.transmission_error_dialog_text)
                .setPositiveButton("リトライ", new DialogInterface.OnClickListener() {
                            // リトライする
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                load();
                            }
                        }
                )
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            // アプリ終了
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }
                )
                .show();
    }

    /**
     * The key fetch is asynchronous, so showHome() finishes this activity without waiting for it;
     * the listener uses only the application context, which outlives the activity.
     */
    private void toNext() {
        // Mamabキー取得
        getMamabKey();

        // ホーム画面遷移
        showHome();
    }

    private void getMamabKey() {
        // A stored key skips the request entirely; only a null asks Firebase Installations for its
        // ID, which then becomes the stored key and the analytics user property.
        String key = KNFirebaseUtil.getMamabKey(this);
        if (key == null) {
            FirebaseInstallations.getInstance().getId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed fetch stores nothing, so the next start asks again.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            String instanceId = task.getResult();

                            // Store in local stored.
                            KNFirebaseUtil.setMamabKey(getApplicationContext(), instanceId);

                            // Set User properties to Analytics.
                            setAnalyticsUserProperty(instanceId);
                        }
                    });
        }
    }

    /**
     * Hands the key to PRAnalytics as the user property, using the application context.
     */
    private void setAnalyticsUserProperty(String key) {
        PRAnalytics analytics = PRAnalytics.getInstance();
        analytics.setUserProperty(getApplicationContext(), key);
    }

    /**
     * finish() drops the splash from the back stack, so Back from home does not return here, and
     * it leads to onDestroy stopping the service and unregistering the receiver.
     */
    private void showHome() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
