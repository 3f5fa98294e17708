/*
 * Stand-in for the analytics service's EasyTracker: it sends no data anywhere and only writes
 * what it is given to the log.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	static final String TAG = "EasyTracker";
	private static EasyTracker sInstance;
	private static Tracker sTracker = new Tracker();

	public static EasyTracker getInstance() {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public static Tracker getTracker() {
		return sTracker;
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	public void setContext(Context context) {
		Log.i(TAG, "setContext " + context.getClass().getSimpleName());
	}
}
