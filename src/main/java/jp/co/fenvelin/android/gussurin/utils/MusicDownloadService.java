/*
 * Background worker that downloads one zip of sound files into the app's files directory and then
 * extracts its mp3 entries there. Progress goes to the ResultReceiver passed in the intent extra
 * "receiver", and a final message carrying FINISH_DOWNLOAD reports completion. If either stage
 * throws an IOException, no finish message is sent; a broadcast with ACTION_MUSIC_DOWNLOAD_FINISH
 * goes out instead.
 */
package jp.co.fenvelin.android.gussurin.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.views.MusicDownloadReceiver;
import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipFile;

public class MusicDownloadService extends IntentService {

    public MusicDownloadService() {
        super("MusicDownloadService");
    }

    public MusicDownloadService(String name) {
        super(name);
    }

    public static final String SERVER_URL = "https://cdn.sound-assets.example/gussurin/gussurin_musics_02.zip";
    public static final String ZIP_FILE_NAME01 = "gussurin_musics_01.zip";
    public static final String ZIP_PASSWORD = "YOUR_ZIP_PASSWORD";

    /**
     * Result code for every receiver message; the "progress" value tells step updates apart from
     * FINISH_DOWNLOAD.
     */
    public static final int PROGRESS = 1001;
    public static final int FINISH_DOWNLOAD = -1;

    /**
     * 音ファイルのzipをダウンロードして解凍する。
     * 進捗は0〜50をダウンロード、50〜100を解凍として通知する。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The caller must supply this receiver, because every progress message is sent through it.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String destPath = new CommonUtils(getApplicationContext()).getMusicDir();

        // 保存先フォルダ取得
        File dir = new File(destPath);

        // フォルダの存在チェック
        if(!dir.exists()) {
            // フォルダがなければ作成
            dir.mkdirs();
        }

        try {
            System.out.println("ダウンロード開始");
            // A system property named gussurin.server_url, when set, replaces SERVER_URL as the
            // download source.
            URL url = new URL(System.getProperty("gussurin.server_url", SERVER_URL));
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            // getContentLength returns -1 when the length is unknown. The computed progress is
            // then negative, and no intermediate updates are sent.
            int lengthOfFile = urlConnection.getContentLength();

            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            OutputStream outputStream = new FileOutputStream(dir + File.separator + ZIP_FILE_NAME01);

            byte[] data = new byte[1024];
            long total = 0;
            int count;
            int lastProgress = 0;

            int downloadProgress;
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // ダウンロード分は全体の50%として計算する
                downloadProgress = (int)(total * 50 / lengthOfFile);
                // Sends at most one message per whole percent gained, instead of one per 1 KB
                // buffer.
                if(downloadProgress - lastProgress >= 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress", downloadProgress);
                    receiver.send(PROGRESS, bundle);
                    lastProgress = downloadProgress;
                }
                outputStream.write(data, 0, count);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();

            // Reports exactly 50 at the end of the download stage, even when the last increment
            // was too small to report or the length was unknown.
            Bundle bundle = new Bundle();
            bundle.putInt("progress", 50);
            receiver.send(PROGRESS, bundle);

            // Extraction runs on the same worker thread, so its rethrown IOException also lands in
            // the catch below.
            unzip(getApplicationContext(), receiver);

        } catch (IOException e) {
            e.printStackTrace();

            // Download failures reach here, and unzip failures once unzip has removed the folder.
            Intent errorIntent = new Intent();
            errorIntent.setAction(MusicDownloadReceiver.ACTION_MUSIC_DOWNLOAD_FINISH);
            errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
            sendBroadcast(errorIntent);
        }
    }

    /**
     * ダウンロードしてきた音ファイルを解凍
     * @param context
     */
    private static void unzip(Context context, ResultReceiver receiver) throws IOException {
        // The number of BackgroundMusic rows is the denominator for extraction progress. With 43
        // rows, the 43rd mp3 gives 43*50/43+50 = 100.
        int count = BackgroundMusic.getBackgroundMusicList().size();
        String sourcePath = new CommonUtils(context).getMusicDir() + ZIP_FILE_NAME01;
        String destPath = new CommonUtils(context).getMusicDir();

        // フォルダの存在チェック
        File dir = new File(destPath);
        if(!dir.exists()) {
            // フォルダがなければ作成
            dir.mkdirs();
        }

        try {
            InputStream is = null;
            OutputStream os = null;

            // Opens the downloaded zip with UTF-8 entry names and CRC checking enabled.
            ZipFile zipFile = new ZipFile(new File(sourcePath), "UTF-8");
            zipFile.setCheckCrc(true);
            //Iteratorの作成
            Iterator<ZipEntry> files = zipFile.getEntriesIterator();

            int progressCount = 0;
            while(files.hasNext()){
                ZipEntry entry = files.next();
                is = zipFile.getInputStream(entry);

                // 保存先ファイル
                File destFile = new File(dir + File.separator + getFileName(entry.getName()));

                // Entries that are not mp3 files are closed and skipped, and they do not advance
                // progress.
                if(destFile.getPath().endsWith(".mp3") == false){
                    is.close();
                    continue;
                }

                System.out.println("音ファイル:"+ destFile.getPath());
                // On API level 15 and below the file is written through openFileOutput with
                // MODE_WORLD_READABLE, which writes by name into the same files directory. Later
                // versions write to destFile directly.
                if(Build.VERSION.SDK_INT <= 15)
                {
                    os = new BufferedOutputStream(context.openFileOutput(getFileName(entry.getName()), Context.MODE_WORLD_READABLE));
                }
                else{
                    os = new BufferedOutputStream(new FileOutputStream(destFile));
                }

                byte buf[] = new byte[1024];
                int len;

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }

                is.close();
                os.close();

                progressCount++;

                Bundle bundle = new Bundle();
                // With 43 rows, the 10th file gives 10*50/43+50 = 61 by integer division.
                bundle.putInt("progress", progressCount * 50 / count + 50);
                receiver.send(PROGRESS, bundle);
            }

            zipFile.close();

            // The zip is removed only after every entry has been written.
            File deleteFile = new File(sourcePath);
            if(deleteFile.exists()) {
                // 圧縮ファイルを削除
                deleteFile.delete();
            }

            // A progress value of FINISH_DOWNLOAD (-1) tells the receiver that both stages are
            // done.
            Bundle bundle = new Bundle();
            bundle.putInt("progress", FINISH_DOWNLOAD);
            receiver.send(PROGRESS, bundle);
        }
        catch (IOException e){
            e.printStackTrace();
            // フォルダを削除
            CommonUtils.deleteDir(dir);
            throw e;
        }
    }

    /**
     * zipエントリのファイルパスをファイル名だけに変換する
     * @param entry zipエントリのファイルパス
     * @return ファイル名
     */
    private static String getFileName(String entry)
    {
        // Splits on the platform separator, '/' on Android: "sounds/ame.mp3" yields "ame.mp3", and
        // a name with no separator is returned unchanged.
        String[] endEntry = entry.split(File.separator);
        if(endEntry.length <= 1){
            return entry;
        }
        return endEntry[endEntry.length - 1];
    }

}
