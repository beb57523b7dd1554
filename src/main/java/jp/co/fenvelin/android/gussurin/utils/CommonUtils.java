/*
 * Static helpers for layout math, package queries, the soft keyboard, file removal and dp
 * conversion, plus one instance method that uses the stored Context to resolve the app's private
 * files directory. The download service uses getMusicDir as the target for both the download and
 * the extraction, and uses deleteDir to remove that folder when extraction fails.
 */
package jp.co.fenvelin.android.gussurin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class CommonUtils {
    /**
     * Margin in dp; calcSeekBarMargin multiplies it by screen density to get pixels.
     */
    public final static int HORIZONTAL_MARGIN = 18;

    private Context mContext;

    public final static String ARGS_URL = "args_url";
    public final static String PARAM_GROUP_ID = "param_group_id";

    public CommonUtils(Context context) {
        mContext = context;
    }

    /**
     * Ends with the separator so callers can append a file name directly.
     */
    public String getMusicDir() {
        return mContext.getFilesDir() + File.separator;
    }

    /**
     * 引数のx, y座標から中間点を算出。
     */
    public static Point calcCenterPosition(int x, int y, int width, int height) {
        // Treats width and height as far coordinates, not sizes: x=10 and width=30 give center.x =
        // 10 + 20/2 = 20, the midpoint of 10 and 30.
        Point center = new Point();
        center.x = x + (width - x)/2;
        center.y = y + (height - y)/2;
        return center;
    }

    /**
     * シークバーの位置を調整
     * シークバー左上のx,y座標をPoint型で返す。
     */
    public static Point calcSeekBarMargin(Point p, int seekWidth, int seekHeight, float density) {

        // With density 2.0 the margin is 36 px.
        int margin = (int) (density * HORIZONTAL_MARGIN);
        Point newPoint = new Point();

        // Centers the bar horizontally on p and moves it a quarter of the way from p.y toward
        // seekHeight: p.y=100 and seekHeight=300 give y=150.
        newPoint.x = p.x - (seekWidth / 2);
        newPoint.y = p.y + (seekHeight - p.y) / 4;

        // Clamps the left edge to the margin. The right-hand check compares against seekWidth
        // itself, so with seekWidth 200 and a margin of 36, any x above 100 becomes 164.
        if ( newPoint.x < margin ) {
            newPoint.x = margin;
        }
        if ( (newPoint.x + (seekWidth / 2)) > seekWidth ) {
            newPoint.x = seekWidth - margin ;
        }

        return newPoint;
    }

    /**
     * シークバーの吹き出しポイント
     * 画像の原点座標の位置　＝　x, yをそのまま中心に位置させるため、0, 0が返る
     */
    public static Point calcTrianglePosition(Point p) {
        // Returns (0,0) on every call; p is not read.
        Point trianglePoint = new Point();

        return trianglePoint;
    }

    /**
     * 指定パッケージのアプリがインストールされているかをチェック
     * @param context 参照しているアクティビティまたはアプリケーションコンテキスト
     * @param packageName 参照するアプリのパッケージ名
     * @return true - インストールされている false -されていない
     */
    public static boolean checkAppInstall(Context context, String packageName) {

        // パッケージマネージャの取得
        PackageManager packageManager = context.getPackageManager();
        try {
            // 引数のパッケージ名でパッケージ情報の取得を試みる
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Reaching this line means the lookup succeeded, so the package is installed.
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            // パッケージが存在しない時は取得失敗する
            return false;
        }
    }

    /**
     * context must be an Activity, because it is cast to one to find the focused view.
     */
    public static void hideKeyboard(Context context)
    {
        // InputMethodManager
        // ソフトキーボードに関する操作を司るクラス。
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity)context).getCurrentFocus();
        // フォーカスがあたっていない場合
        if (view == null) {
            return;
        }

        // フォーカスがあたっているビューを指定して，キーボードを閉じます
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // VersionCodeの取得
    public static int getVersionCode(Context context) {
        // Stays 0 if the app's own package info cannot be found.
        int versionCode = 0;

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Works recursively. A file is deleted directly. A directory has its children deleted first,
     * since File.delete cannot remove a non-empty directory, and is then deleted itself.
     */
    public static void deleteDir(File dir) {
        // 引数のファイルが存在しなければそのまま終了(ステップ1、ベース条件)
        if (!dir.exists()) return;

        // 引数のファイルがファイルならば消すだけ(ベース条件)
        if (dir.isFile() && dir.exists()) {
            dir.delete();
        }

        // 引数のファイルがディレクトリの場合の処理
        if (dir.isDirectory()) {
            // ステップ2：ファイル一覧を取得する。
            File[] files = dir.listFiles();
            // ステップ3：ファイルの数だけ、deleteDir()を呼ぶ
            for (int i = 0; i < files.length; i++) {
                // ステップ1へ
                deleteDir(files[i]);
            }
            // ステップ4：このファイルを消す
            dir.delete();
        }
    }

    /**
     * Scales by display density: 18 dp at density 3.0 gives 54 px.
     */
    public static float convertDp2Px(float dp, Context context){
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }
}
