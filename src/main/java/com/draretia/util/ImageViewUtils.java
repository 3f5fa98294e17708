/*
 * Shows a remote image in an ImageView through a file cache kept in the app cache directory. Each
 * URL maps to a cached file name, and once the view has a size, a copy scaled to that size is
 * saved and preferred on later calls. A cached file is decoded and shown at once, while a missing
 * one starts a download task whose handler calls the same method again. The shorter overloads pass
 * no default drawable, foreground mode and no default bitmap.
 */
package com.draretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.draretia.util.task.ImageCachedFileLoaderAsyncTask;
import com.draretia.util.task.ImageDownloaderTask;

import java.io.File;

public class ImageViewUtils {

	private static final String TAG = "ImageViewUtils";

	/**
	 * When false, cached files are decoded on the calling thread. When true, an
	 * ImageCachedFileLoaderAsyncTask loads them instead.
	 */
	private static boolean asyncFileLoading = false;

	public static void setViewImage(final Context context, final ImageView view, final String urlStr) {
		setViewImage(context, view, urlStr, 0, false, null);
	}

	public static void setViewImage(final Context context, final ImageView view, final String urlStr, int default_drawable) {
		setViewImage(context, view, urlStr, default_drawable, false,
				null);
	}
	
	
	public static void setViewImage(final Context context, final ImageView view, final String urlStr, int default_drawable, final Bitmap defaultBitmap) {
		setViewImage(context, view, urlStr, default_drawable, false,
				defaultBitmap);
	}

	/**
	 * A default_drawable of 0 means no placeholder resource, and asBackground sets the background
	 * instead of the image content. Any throwable is caught and logged, so this method never
	 * throws to its caller.
	 */
	public static void setViewImage(final Context context, final ImageView view, final String urlStr, final int default_drawable,
			 final boolean asBackground, final Bitmap defaultBitmap) {

		try {

			if (view != null) {
				if (urlStr != null) {

					// While the image loads, the placeholder is set as the background only when no
					// default bitmap is given.
					if (default_drawable != 0 && defaultBitmap==null) {
						view.setBackgroundResource(default_drawable);
					}					

					final File cacheDir = context.getCacheDir();
					
					String fn = FileSystemUtils.filenameFromURL(urlStr);							
					
					String fn_with_dim = null;
					
					// A URL that cannot be parsed gives a null name, and the method then does
					// nothing more, leaving any placeholder set above.
					if(fn!=null){
						fn_with_dim = FileSystemUtils.filenameWithDimensions(fn, view);
						
						String fullLocalPath = cacheDir.getAbsolutePath()+File.separator+fn;
						String fullLocalPath_with_dim = FileSystemUtils.filenameWithDimensions(fullLocalPath, view);

						boolean isFilePresent = false;
						
						// A view that has not been laid out reports 0x0, so in that case only the
						// unsized file is looked up.
						if(view.getWidth()!=0 && view.getHeight()!=0 && FileSystemUtils.isFileInCacheDir(context, fn_with_dim)){
							isFilePresent = true;
							//init fullLocalPath with dim
							fullLocalPath = fullLocalPath_with_dim;
						} else {									
							isFilePresent = FileSystemUtils.isFileInCacheDir(context, fn);
							
							//need to see if we can convert to bitmap first and resize to save space
							if(isFilePresent && view.getWidth()!=0 && view.getHeight()!=0){
								// Example: an original "b.jpg" in a 120x80 view is scaled and
								// saved as "b.jpg_120_80", so later calls find the smaller file
								// directly. If scaling or saving fails, the original path is kept.
								try{									
									Bitmap resizedBitmap = BitmapUtils.getInstance().getScaledBitmap(fullLocalPath, view.getWidth(), view.getHeight());
									
									if(resizedBitmap!=null && FileSystemUtils.saveBitmapToFile(resizedBitmap, fullLocalPath_with_dim)){
										fullLocalPath = fullLocalPath_with_dim;
									}
									
								} catch (Exception e) {
									android.util.Log.e(TAG, e.getMessage(), e);									
								}																								
							}
						}

						// At this point fullLocalPath names the sized copy when one existed or was
						// just written, and the original file otherwise.
						if(isFilePresent){						
							if (asyncFileLoading) {
								
								ImageCachedFileLoaderAsyncTask task = new ImageCachedFileLoaderAsyncTask(
										context, new Handler() {
											@Override
											public void handleMessage(Message message) {
												super.handleMessage(message);
											}

										}, 1, view);
								task.execute(fullLocalPath);
							} else {
								
								// createFromPath returns null when the file cannot be decoded,
								// which leads to the defaults below.
								Drawable d = Drawable.createFromPath(fullLocalPath);

								// When d is null and no default drawable was given, the else
								// branch sets a null drawable and the view ends up empty.
								if (d == null && default_drawable != 0) {
									if (asBackground) {
										if (defaultBitmap != null) {
											view.setBackgroundDrawable(new BitmapDrawable(
													defaultBitmap));
										} else {
											view.setBackgroundResource(default_drawable);
										}
									} else {
										if (defaultBitmap != null) {
											view.setBackgroundDrawable(new BitmapDrawable(
													defaultBitmap));																							
										} else {																			
											view.setImageResource(default_drawable);
										}
									}

								} else {
									if (asBackground) {
										view.setBackgroundDrawable(d);								
									} else {
										view.setImageDrawable(d);									
									}								
								}							
															
							}							
						} else {

							// While the download runs, the view shows the placeholder or is
							// cleared.
							if (default_drawable != 0) {
								if (defaultBitmap != null) {									
									view.setBackgroundDrawable(new BitmapDrawable(defaultBitmap));																
								} else {
									view.setImageResource(default_drawable);
								}
							} else {
								if (asBackground) {
									if (defaultBitmap != null) {
										view.setBackgroundDrawable(new BitmapDrawable(
												defaultBitmap));
									} else {
										view.setBackgroundDrawable(null);
									}
								} else {
									view.setImageDrawable(null);
								}
							}

							// The handler reloads with the same default drawable, background mode
							// and default bitmap. Once the file is cached, that call takes the
							// isFilePresent path.
							ImageDownloaderTask task = new ImageDownloaderTask(
									context, new Handler() {
										@Override
										public void handleMessage(Message message) {
											super.handleMessage(message);

											// reload from the cache once the download is done
											setViewImage(context, view, urlStr, default_drawable, asBackground, defaultBitmap);
										}

									}, 1, view);
							task.execute(urlStr);
						}
					}
				} else {
					// A null URL shows only the defaults and starts no download.
					if (default_drawable != 0) {
						if (defaultBitmap != null) {
							view.setBackgroundDrawable(new BitmapDrawable(
									defaultBitmap));
						} else {
							view.setImageResource(default_drawable);
						}
					} else {
						if (asBackground) {
							view.setBackgroundDrawable(null);
						} else {
							view.setImageDrawable(null);
						}
					}
				}

			}

		} catch (Throwable e) {
			// Because Throwable is caught, even errors such as running out of memory while
			// decoding are only logged.
			android.util.Log.e("CommonLib.setPhotoImage", e.toString());
		}

	}

}
