/*
 * Stand-in for the analytics service's Tracker: sendEvent sends no data anywhere and only writes
 * the event to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "sendEvent " + category + "/" + action + "/" + label + "/" + value);
	}
}
