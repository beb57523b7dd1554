/*
 * Draws a horizontal row of page-indicator dots, one per page, centered in the view, with the
 * current page's dot in the selected color. setNumOfViews sets the dot count and the density
 * scale. setPosition moves the highlight, and both setters trigger a redraw.
 */
package jp.co.fenvelin.android.gussurin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.fenvelin.android.gussurin.R;

public class IndicatorView extends View {

    private Paint mPaint = new Paint();
    private float mScale = 1;
    private int mNumOfPages;
    private int mPosition;

    /**
     * Radius and spacing are in dp and are multiplied by mScale at draw time.
     */
    private final float RADIUS = 2.5f;
    private final float DISTANCE = 15.0f;
    private final int LINE_WEIGHT = 1;
    private final int LINE_COLOR_SELECTED = getResources().getColor(R.color.indicator_selected);
    private int LINE_COLOR_NOSELECT = getResources().getColor(R.color.indicator_normal);

    public IndicatorView (Context context) {
        super(context);
    }

    public IndicatorView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int position) {
        // Positions at or above the page count are ignored. A negative position is stored, and
        // then no dot matches it.
        if (position < mNumOfPages) {
            this.mPosition = position;
            invalidate();
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public int getNumOfViews() {
        return mNumOfPages;
    }

    public void setNumOfViews(int numOfViews) {
        this.mNumOfPages = numOfViews;
        this.invalidate();
        System.out.println("Total:" + numOfViews);
        // Resets the scale to the screen density, replacing any earlier setScale value.
        mScale = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setStrokeWidth(LINE_WEIGHT);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        for (int i = 0; i < mNumOfPages; i++) {
            // Centers the row by splitting the leftover width. For example, with width 300, 5
            // pages and density 2, the spacing is 30 and the span is 120. The first dot is at
            // (300-120)/2 = 90, and the dots sit at 90, 120, 150, 180 and 210.
            float positionX = getWidth() - (mNumOfPages - 1) * DISTANCE * mScale;
            positionX = positionX/2 + i * DISTANCE * mScale;
            float positionY = getHeight() / 2.0f;

            if (mPosition == i) {
                mPaint.setColor(LINE_COLOR_SELECTED);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                mPaint.setColor(LINE_COLOR_NOSELECT);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
            canvas.drawCircle(positionX, positionY, RADIUS * mScale, mPaint);
        }
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}
