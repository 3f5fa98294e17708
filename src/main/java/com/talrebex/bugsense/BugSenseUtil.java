/*
 * Starts or closes a BugSenseHandler session depending on the start flag, using the key in
 * Constants.UID.
 */
package com.talrebex.bugsense;

import android.content.Context;

import com.bugsense.trace.BugSenseHandler;

public class BugSenseUtil {
	

	public static void bugsenseSession(Context context, boolean start) {
		if (start) {
			BugSenseHandler.initAndStartSession(context, Constants.UID);
			BugSenseHandler.setLogging(400,"ActivityManager:I PennApp:D *:S");
		} else {
			BugSenseHandler.closeSession(context);
		}
	}
}
