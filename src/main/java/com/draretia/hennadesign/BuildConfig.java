package com.draretia.hennadesign;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
