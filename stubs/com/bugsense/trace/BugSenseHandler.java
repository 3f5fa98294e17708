/*
 * Stand-in for the crash-report service's BugSenseHandler: it reports nothing and only logs the
 * session's start and end.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	private static final String TAG = "BugSenseHandler";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started");
	}

	public static void setLogging(int lines, String filter) {
	}

	public static void closeSession(Context context) {
		Log.i(TAG, "session closed");
	}
}
