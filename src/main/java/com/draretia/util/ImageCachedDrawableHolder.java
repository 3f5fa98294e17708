/*
 * Pairs a drawable with a view through soft references the collector may clear.
 */
package com.draretia.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.SoftReference;

public class ImageCachedDrawableHolder{
	public SoftReference<Drawable> drawable;
	public SoftReference<View> view;
}
