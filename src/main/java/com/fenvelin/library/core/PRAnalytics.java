/*
 * Sends analytics over three channels: a Google Analytics Tracker, Firebase Analytics, and raw
 * Measurement Protocol POSTs made on new threads. A single static instance is built by
 * createInstance and fetched with getInstance. On every hit, week, referrer and weekFromBirthday
 * become custom dimensions; when week is -1, a non-empty value read from PRSystemDatabase fills
 * dimension 1 instead. The POST path stays silent until setUserProperty stores a key, which is
 * then sent as the client id.
 */
package com.fenvelin.library.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvelin.library.util.PRLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PRAnalytics {
	private static PRAnalytics instance;
	private Tracker mCommonTracker = null;
	private String mamabKey = null;
	private FirebaseAnalytics firebaseAnalytics = null;
	private int week;
	private String referrer;
	private int weekFromBirthday;

	/**
	 * Static, so it applies to whichever instance is current and can be set before createInstance.
	 */
	private static boolean isDebug = false;

	public PRAnalytics(Context context, int id, int week, String referrer, int weekFromBirthday) {
		mCommonTracker = GoogleAnalytics.getInstance(context).newTracker(id);
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);

		this.week = week;
		this.referrer = referrer;
		this.weekFromBirthday = weekFromBirthday;
	}

	/**
	 * Replaces any earlier instance; getInstance returns null until this has run.
	 */
	public static void createInstance(Context context, int id, int week, String referrer, int weekFromBirthday) {
		instance = new PRAnalytics(context, id, week, referrer, weekFromBirthday);
	}

	public static void setDebugMode(boolean value) {
		isDebug = value;
	}

	public static PRAnalytics getInstance() {
		return instance;
	}

	public void setUserProperty(Context context, String mamab_key) {
		this.mamabKey = mamab_key;
		try {
			// The first install time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
			// A missing package only prints the stack trace, and the key below is still handled.
			long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			firebaseAnalytics.setUserProperty("install_timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(installTime)));
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		// Null or empty keys are not given to Firebase, but mamabKey is already assigned above,
		// and only a null key stops the POST hits.
		if (mamab_key != null && !mamab_key.equals("")) {
			firebaseAnalytics.setUserProperty("mamab_key", mamab_key);
		}
	}

	public void send(String category, String action, String label, long value) {
		HitBuilders.EventBuilder builder1 = new HitBuilders.EventBuilder();

		builder1.setCategory(category);
		builder1.setAction(action);
		builder1.setLabel(label);
		builder1.setValue(value);
		// Metric 1 and dimensions 1 to 3 carry the constructor values. With week -1, only
		// dimension 1 is set, from the database value, and only when that value is non-empty.
		if (week != -1) {
			builder1.setCustomMetric(1, week);

			builder1.setCustomDimension(1, String.valueOf(week));
			builder1.setCustomDimension(2, referrer);
			builder1.setCustomDimension(3, String.valueOf(weekFromBirthday));
		} else if (!PRSystemDatabase.getInstance().selectSystem(8L).equals("")) {
			builder1.setCustomDimension(1, PRSystemDatabase.getInstance().selectSystem(8L));
		}

		mCommonTracker.send(builder1.build());

		if (isDebug) {
			PRLog.d(getClass().getSimpleName(), "send to Google Analytics: Event is (" + category + "," + action + "," + label + "," + value + ")");
		}
	}

	public void sendUserEvent(String category, String action) {
		HitBuilders.EventBuilder builder1 = new HitBuilders.EventBuilder();

		builder1.setCategory(category);
		builder1.setAction(action);
		if (week != -1) {
			builder1.setCustomMetric(1, week);

			builder1.setCustomDimension(1, String.valueOf(week));
			builder1.setCustomDimension(2, referrer);
			builder1.setCustomDimension(3, String.valueOf(weekFromBirthday));
		} else if (!PRSystemDatabase.getInstance().selectSystem(8L).equals("")) {
			builder1.setCustomDimension(1, PRSystemDatabase.getInstance().selectSystem(8L));
		}

		mCommonTracker.send(builder1.build());

		if (isDebug) {
			PRLog.d(getClass().getSimpleName(), "send to Google Analytics: Event is (" + category + "," + action + ")");
		}
	}

	public void sendScreen(String name) {
		// The screen name is set on the tracker itself before building the hit, so this hit
		// carries it.
		mCommonTracker.setScreenName(name);

		HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
		if (week != -1) {
			builder.setCustomMetric(1, week);

			builder.setCustomDimension(1, String.valueOf(week));
			builder.setCustomDimension(2, referrer);
			builder.setCustomDimension(3, String.valueOf(weekFromBirthday));
		} else if (!PRSystemDatabase.getInstance().selectSystem(8L).equals("")) {
			builder.setCustomDimension(1, PRSystemDatabase.getInstance().selectSystem(8L));
		}

		mCommonTracker.send(builder.build());

		if (isDebug) {
			PRLog.d(getClass().getSimpleName(), "send to Google Analytics: Screen name is " + name);
		}
	}

	public void log(String name, String action, String label) {
		Bundle bundle = new Bundle();

		setBundleFA(bundle, "action", action);

		// An empty label is left out of the Firebase bundle but is still sent, as an empty el
		// field, in the POST hit below.
		if (!label.isEmpty()) {
			setBundleFA(bundle, "label", label);
		}
		if (week != -1) {
			setBundleFA(bundle, "cd1", String.valueOf(week));
			setBundleFA(bundle, "cd2", String.valueOf(referrer));
			setBundleFA(bundle, "cd3", String.valueOf(weekFromBirthday));
		} else if (!PRSystemDatabase.getInstance().selectSystem(8L).equals("")) {
			setBundleFA(bundle, "cd1", PRSystemDatabase.getInstance().selectSystem(8L));
		}

		this.firebaseAnalytics.logEvent(name, bundle);
		// The Firebase event name becomes the event category of the POST hit.
		this.googleAnalytics(name, action, label);
	}

	// Values of 100 characters or more are split into 100-character parts under key_0, key_1, ...;
	// the last part holds the rest.
	private void setBundleFA(Bundle res, String key, String value) {
		if (value == null || value.isEmpty()) return;

		// value.length() / 100 is integer division, so floor is 0 exactly when the length is under
		// 100. Example: 250 characters give key_0 (0-99), key_1 (100-199) and key_2 (200-249),
		// while exactly 100 characters give only key_0 and no plain key.
		double floor = Math.floor(value.length() / 100);
		if (floor == 0) {
			res.putString(key, value);
			return;
		}

		for (int i = 0; 100 * i < value.length(); i++) {
			res.putString(key + "_" + i, value.substring(100 * i, Math.min(100 * (i + 1), value.length())));
		}
	}

	public void googleAnalytics(String action) {
		if (mamabKey == null) return;
		try {
			// Page and referrer are URL-encoded, while cid and the numeric cd1 and cd3 are not. A
			// null referrer is sent as the text "null" through String.valueOf.
			String body = "v=1&t=pageview"
					+ "&tid=UA-00000000-0"
					+ "&dp=" + URLEncoder.encode(action, "UTF-8") + "&cid=" + mamabKey;
			body += "&cd1=" + week + "&cd2=" + URLEncoder.encode(String.valueOf(referrer), "UTF-8") + "&cd3=" + weekFromBirthday;

			if (isDebug) {
				Log.d(getClass().getSimpleName(), "send page to Google Analytics: body is " + body);
			}
			sendGoogleAnalytics(body);
		} catch (UnsupportedEncodingException ignored) {
		}
	}

	private void googleAnalytics(String category, String action, String label) {
		try {
			if (mamabKey == null) return;
			String body = "v=1&t=event"
					+ "&tid=UA-00000000-0"
					+ "&ec=" + URLEncoder.encode(category, "UTF-8") + "&ea=" + URLEncoder.encode(action, "UTF-8") + "&el=" + URLEncoder.encode(label, "UTF-8")
					+ "&cid=" + mamabKey;
			body += "&cd1=" + week + "&cd2=" + URLEncoder.encode(String.valueOf(referrer), "UTF-8") + "&cd3=" + weekFromBirthday;

			if (isDebug) {
				Log.d(getClass().getSimpleName(), "send event to Google Analytics: body is " + body);
			}

			sendGoogleAnalytics(body);
		} catch (UnsupportedEncodingException ignored) {
		}
	}

	private void sendGoogleAnalytics(final String body) {
		// Each hit opens its own thread, so the POST never blocks the caller, and hits may
		// complete in any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The pranalytics.collect_url system property overrides the endpoint;
					// otherwise the standard collect endpoint is used.
					URL url = new URL(System.getProperty("pranalytics.collect_url", "https://www.google-analytics.com/collect"));
					HttpURLConnection con = (HttpURLConnection) url.openConnection();

					con.setRequestMethod("POST");

					con.setDoOutput(true);
					con.setDoInput(true);
					con.connect();

					PrintWriter pw = new PrintWriter(con.getOutputStream());
					pw.print(body);
					pw.close();

					// The response is read from the input or the error stream, depending on the
					// status, and then discarded. Errors only print stack traces, so a failed hit
					// is not retried.
					BufferedReader br = new BufferedReader(new InputStreamReader(con.getResponseCode() == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream()));
					StringBuilder sb = new StringBuilder();
					String inputLine;
					while ((inputLine = br.readLine()) != null) {
						sb.append(inputLine);
					}
					br.close();

					con.disconnect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
