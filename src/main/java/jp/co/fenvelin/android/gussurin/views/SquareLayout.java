/*
 * A frame layout that passes its width measure spec as both width and height, so its height
 * follows the width constraint and the layout measures square.
 */
package jp.co.fenvelin.android.gussurin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 正方形にしたいときに利用するレイアウト
 */
public class SquareLayout extends FrameLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
