/*
 * Decodes images from a content Uri, an asset or a file path into bitmaps that fit inside a
 * requested width and height, keeping the aspect ratio. Each scaling method reads the source
 * twice: a bounds-only pass gets the size, then a subsampled decode is scaled to fit. Failures of
 * any kind are logged and become a null result. Callers reach the methods through one lazily
 * created shared instance.
 */
package com.draretia.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	static int counter;
	public static void recycle(){
	}
	
	private static BitmapUtils instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BitmapUtils getInstance(){
		if(instance==null){
			instance = new BitmapUtils();
		}
		return instance;
	}
	
	private static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/*
	 * Do it aspect sensitive
	 */
	public Bitmap getScaledBitmap(Context context, Uri uri, int w, int h) {

		Bitmap bmp = null;

		try {

			InputStream in = context.getContentResolver().openInputStream(uri);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// This is integer division, so a w or h of 0 throws here and the method returns null.
			// Example: a 4000x3000 image with a 400x400 target gives wr 10 and hr 7.
			int wr = o.outWidth / w;
			int hr = o.outHeight / h;

			int sampleSize;

			// Taking the smaller ratio keeps the subsampled image at least as large as the target
			// in both dimensions. Ratios of 0 or 1 decode at full size.
			if (wr < hr) {
				sampleSize = wr;
			} else {
				sampleSize = hr;
			}

			o.inSampleSize = sampleSize;

			o.inJustDecodeBounds = false;

			// the first stream was consumed by the bounds pass, so open it again
			in = context.getContentResolver().openInputStream(uri);
			// The decoder rounds the example's ratio of 7 down to 4, so it decodes at 1000x750. If
			// the stream cannot be decoded, b is null and the next line throws, which also gives a
			// null result.
			Bitmap b = BitmapFactory.decodeStream(in, null, o);
			in.close();

			float sampleWidth = b.getWidth();
			float sampleHeight = b.getHeight();

			float wRatio = w / sampleWidth;
			float hRatio = h / sampleHeight;

			// use the smaller ratio so the result fits inside w x h
			if (!(wRatio < hRatio)) {
				wRatio = hRatio;
			}

			// In the example, wRatio 0.4 is smaller than hRatio 0.53, so the result is 400x300.
			// The int casts drop any fraction.
			bmp = Bitmap.createScaledBitmap(b, (int) (sampleWidth * wRatio), (int) (sampleHeight * wRatio), true);

		} catch (Exception e) {
			android.util.Log.e(this.getClass().getName(),"Unable to create scaled bitmap", e);
			bmp = null;
		}
		return bmp;
	}

	public Bitmap getScaledBitmapFromAsset(AssetManager am, String filename, int w, int h) {

		Bitmap bmp = null;

		try {

			InputStream in = am.open(filename);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Uses the same sampling and fit rule as the Uri version. A missing asset makes open
			// throw, which yields null.
			int wr = o.outWidth / w;
			int hr = o.outHeight / h;

			int sampleSize;

			if (wr < hr) {
				sampleSize = wr;
			} else {
				sampleSize = hr;
			}

			o.inSampleSize = sampleSize;

			o.inJustDecodeBounds = false;

			in = am.open(filename);
			Bitmap b = BitmapFactory.decodeStream(in, null, o);
			in.close();

			float sampleWidth = b.getWidth();
			float sampleHeight = b.getHeight();

			float wRatio = w / sampleWidth;
			float hRatio = h / sampleHeight;

			if (!(wRatio < hRatio)) {
				wRatio = hRatio;
			}

			bmp = Bitmap.createScaledBitmap(b, (int) (sampleWidth * wRatio), (int) (sampleHeight * wRatio), true);

		} catch (Exception e) {
			android.util.Log.e(this.getClass().getName(),"Unable to create scaled bitmap", e);
			bmp = null;
		}
		return bmp;
	}
	
	public Bitmap getScaledBitmap(String filename, int w, int h) {

		Bitmap bmp = null;

		try {

			InputStream in = new FileInputStream(filename);

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// Repeats the same steps for a plain file path. The image view helper uses this
			// variant to shrink cached files to a view's size.
			int wr = o.outWidth / w;
			int hr = o.outHeight / h;

			int sampleSize;

			if (wr < hr) {
				sampleSize = wr;
			} else {
				sampleSize = hr;
			}

			o.inSampleSize = sampleSize;

			o.inJustDecodeBounds = false;

			in = new FileInputStream(filename);
			Bitmap b = BitmapFactory.decodeStream(in, null, o);
			in.close();

			float sampleWidth = b.getWidth();
			float sampleHeight = b.getHeight();

			float wRatio = w / sampleWidth;
			float hRatio = h / sampleHeight;

			if (!(wRatio < hRatio)) {
				wRatio = hRatio;
			}

			bmp = Bitmap.createScaledBitmap(b, (int) (sampleWidth * wRatio), (int) (sampleHeight * wRatio), true);

		} catch (Exception e) {
			android.util.Log.e(this.getClass().getName(),"Unable to create scaled bitmap", e);
			bmp = null;
		}
		return bmp;
	}
	
	public Bitmap getBitmapAtFilename(Context context, String filename) {
	       
        Bitmap bmp = null;

        try {
            
            // Decodes at full size with no sampling, so large files give large bitmaps. A missing
            // or undecodable file gives null.
            InputStream in = new FileInputStream(filename);
                        
            bmp = BitmapFactory.decodeStream(in);
            in.close();
                                    
        } catch (Exception e) {
        	android.util.Log.e(this.getClass().getName(),"Unable to create bitmap", e);
        	bmp = null;
        }        
        
        return bmp;
	}
}
