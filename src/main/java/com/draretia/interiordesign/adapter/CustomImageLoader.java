package com.draretia.interiordesign.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The Volley image loader of the album grid: a request queue of the activity and an in-memory
 * bitmap cache.
 */
public class CustomImageLoader extends ImageLoader {
	private static final int CACHE_BYTES = 4 * 1024 * 1024;

	public CustomImageLoader(FragmentActivity activity) {
		super(Volley.newRequestQueue(activity), new BitmapCache());
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageCache {

		BitmapCache() {
			super(CACHE_BYTES);
		}

		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
