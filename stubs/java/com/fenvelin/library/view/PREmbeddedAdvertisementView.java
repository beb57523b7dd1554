// Stand-in for the maker's embedded ad view (its ad network is not available here). Not the real
// view: it shows no ad, loads nothing and only keeps what PRWebActivity gives it.
package com.fenvelin.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PREmbeddedAdvertisementView extends FrameLayout {

	public interface AdClickListener {
		void clickAd();
	}

	public interface AdLoadListener {
		void complete(boolean is_close);

		void close();

		void showQuestion();

		void showStore();
	}

	private AdClickListener adClickListener;
	private AdLoadListener adLoadListener;

	public PREmbeddedAdvertisementView(Context context) {
		super(context);
	}

	public PREmbeddedAdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdClickListener(AdClickListener listener) {
		adClickListener = listener;
	}

	public void setAdLoadListener(AdLoadListener listener) {
		adLoadListener = listener;
	}

	/** Loads nothing: there is no ad to show. */
	public void showWithParamter(String app, int days, String eventId) {
	}

	public boolean isShowing() {
		return false;
	}

	public void remove() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
}
