/*
 * App-wide settings: an API key string and a frame-display flag.
 */
package com.draretia.interiordesign.data;

public class Constants {
	public final static String API_KEY = "YOUR_API_KEY";
	public static final boolean SHOW_FRAME = false;
}
