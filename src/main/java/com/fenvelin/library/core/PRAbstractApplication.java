package com.fenvelin.library.core;

import android.app.Application;

/**
 * Base Application of the library's apps: sets up the system database and PRAnalytics before the
 * app's own onCreateLogic runs.
 */
public abstract class PRAbstractApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PRSystemDatabase.createInstance(this);
		PRAnalytics.createInstance(this, getCommonTrackerInfo(), getPregnancyWeek(), getReferrer(), getWeekFromBirthday());
		PRAnalytics.setDebugMode(isDebugMode());
		onCreateLogic();
	}

	public abstract void onCreateLogic();

	/** Resource id of the XML that holds the Google Analytics tracking id. */
	public abstract int getCommonTrackerInfo();

	public abstract int getPregnancyWeek();

	public abstract int getWeekFromBirthday();

	public abstract boolean isDebugMode();

	public abstract String getMtBurnSpotID();

	public abstract String getMtBurnMediaID();

	public abstract String getReferrer();

	public abstract String getAmoadSID();

	public abstract String getAppName();
}
