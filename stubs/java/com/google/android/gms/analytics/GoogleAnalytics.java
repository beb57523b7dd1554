// Stand-in for Google Analytics' Android client (play-services-analytics), which no served version
// runs beside Firebase here. Not the real client: its trackers only write their hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics(context);
	}

	/** A tracker whose tracking id is the ga_trackingId string of the XML resource configResId. */
	public Tracker newTracker(int configResId) {
		return new Tracker(context, configResId);
	}
}
