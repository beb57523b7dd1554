/*
 * A full-parent overlay that holds a vertical stack of a triangle image above a seek bar, forming
 * a speech-bubble popup. The seek bar is half the screen width, ranges from 0 to 100 and starts at
 * 100. setPosition places the stack below an anchor view and aligns the triangle with the anchor's
 * center using CommonUtils helpers. onClick reports completion through OnSeekBarListener.finished.
 */
package jp.co.fenvelin.android.gussurin.views;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.utils.CommonUtils;

/**
 * シークバー表示用レイアウト
 *
 */
public class PopupSeekBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout mSeekBarBase;

    private ImageView mTriangle;

    private SeekBar mSeekBar;

    private Context mContext;

    private OnSeekBarListener mListener;

    public PopupSeekBar(Context context, OnSeekBarListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        int width = getScreenSize(mContext).x;

        // Fills the parent so the bubble can be placed anywhere by the margins set in setPosition.
        this.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mSeekBarBase = new LinearLayout(mContext);
        mSeekBarBase.setOrientation(LinearLayout.VERTICAL);

        mTriangle = new ImageView(mContext);
        mTriangle.setImageResource(R.mipmap.triangle);

        mSeekBar = new SeekBar(mContext);
        // The width is half the screen width in pixels, for example 540 on a 1080-pixel-wide
        // display.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 2, FrameLayout.LayoutParams.WRAP_CONTENT);

        mSeekBar.setLayoutParams(params);
        mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.drawable_seekbar));
        mSeekBar.setThumb(getResources().getDrawable(R.mipmap.thumb));
        mSeekBar.setBackgroundResource(R.drawable.popup_seekbar_bg);
        mSeekBar.setMax(100);
        // The bar starts full, at 100 of 100.
        mSeekBar.setProgress(100);

        mSeekBarBase.addView(mTriangle);
        mSeekBarBase.addView(mSeekBar);

        this.addView(mSeekBarBase);
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * The anchor's getLeft, getTop, getRight and getBottom are relative to its own parent, so the
     * placement lines up only when that parent and this popup share an origin.
     */
    public void setPosition(View v) {
        // ボタンの中心座標を算出
        Point center = CommonUtils.calcCenterPosition(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        // 画面幅の半分を算出
        int width = getScreenSize(mContext).x / 2;
        float density = getResources().getDisplayMetrics().density;

        // margin.x is used as the stack's left offset and margin.y as its top offset. The helper
        // receives the anchor center, half the screen width, the anchor bottom and the density.
        Point margin = CommonUtils.calcSeekBarMargin(center, width, v.getBottom(), density);

        // 吹き出し部品のマージンを設定
        LinearLayout.LayoutParams triangleParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The triangle's margin is measured from the stack's left edge, so this puts the
        // triangle's left edge at the anchor's center x. For example, center.x 400 and margin.x
        // 250 give a margin of 150.
        triangleParam.setMargins(center.x - margin.x, 0, 0, 0);
        triangleParam.gravity = Gravity.LEFT;
        mTriangle.setLayoutParams(triangleParam);

        //シークバーのマージンを設定
        FrameLayout.LayoutParams seekBarBaseParam = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        seekBarBaseParam.setMargins(margin.x, margin.y, 0, 0);
        mSeekBarBase.setLayoutParams(seekBarBaseParam);
    }

    /**
     * スクリーンサイズを取得
     *
     * @param context
     * @return
     */
    public static Point getScreenSize(Context context) {
        // Display.getSize reports the size in pixels and can leave out areas taken by system
        // decorations.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowManager.getDefaultDisplay();
        Point size = new Point();

        disp.getSize(size);

        return size;
    }

    @Override
    public void onClick(View view) {
        // The listener is required and is called without a null check. The constructor does not
        // register this view as a click listener, so callers must do that.
        mListener.finished();
    }

    public interface OnSeekBarListener {

        /**
         * 終了時に呼び出すメソッド
         */
        void finished();
    }

}
