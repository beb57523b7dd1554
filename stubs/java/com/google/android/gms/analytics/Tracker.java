// Stand-in for Google Analytics' Tracker (play-services-analytics). Not the real client: it sends
// nothing and writes each hit to the log (tag GAv4).
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(Context context, int configResId) {
		trackingId = readTrackingId(context, configResId);
	}

	/**
	 * Reads only the ga_trackingId entry. The real tracker configuration also honours other keys,
	 * such as ga_sampleFrequency and ga_autoActivityTracking, and those are ignored here.
	 */
	private static String readTrackingId(Context context, int configResId) {
		try (XmlResourceParser xml = context.getResources().getXml(configResId)) {
			for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				if (e == XmlPullParser.START_TAG && "string".equals(xml.getName())
						&& "ga_trackingId".equals(xml.getAttributeValue(null, "name"))) {
					return xml.nextText().trim();
				}
			}
		} catch (XmlPullParserException | IOException e) {
			Log.w("GAv4", "no tracking id in resource " + configResId, e);
		}
		return null;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) hit.put("&cd", screenName);
		Log.i("GAv4", "hit " + hit);
	}
}
