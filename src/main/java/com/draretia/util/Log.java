/*
 * Wraps Android logging with a shared tag. Setting ENABLE_LOG to false silences both methods.
 */
package com.draretia.util;

public class Log {
	public static boolean ENABLE_LOG = true;
	public static String TAG = "interior";
	public static void d(String msg){
		if(ENABLE_LOG)
			android.util.Log.d(TAG, msg);
	}
	
	public static void e(String msg){
		if(ENABLE_LOG)
			android.util.Log.e(TAG, msg);
	}
}
