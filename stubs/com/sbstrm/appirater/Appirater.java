/*
 * Small working replacement for the rating-prompt library, which no registry serves. It counts
 * launches and shows the rate dialog until the user has rated or declined.
 */
package com.sbstrm.appirater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.draretia.hennadesign.R;

public class Appirater {
	private static final String PREFS = "appirater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW = "dont_show_again";

	public static void appLaunched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1).commit();
	}

	public static void showLove(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW, false)) {
			return;
		}
		String appTitle = activity.getString(R.string.appirator_app_title);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.rate_title, appTitle))
				.setMessage(activity.getString(R.string.rate_message, appTitle))
				.setPositiveButton(activity.getString(R.string.rate, appTitle), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW, true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.appirator_market_url))));
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW, true).commit();
					}
				})
				.show();
	}
}
