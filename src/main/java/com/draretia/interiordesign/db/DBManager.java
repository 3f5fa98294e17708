/*
 * Saves and reads an image width in the default SharedPreferences under the key "width". getWidth
 * returns 100 until setWidth has stored a value.
 */
package com.draretia.interiordesign.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DBManager {
	public static void setWidth(Context context, int width) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putInt("width", width);
		// commit writes synchronously, finishing before the method returns.
		ed.commit();
	}

	public static int getWidth(Context context) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPref.getInt("width", 100);
	}

}
