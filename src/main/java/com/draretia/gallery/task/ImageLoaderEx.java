/*
 * Loads picture bitmaps into image views on a background thread, looking first in an in-memory map
 * keyed by URL, then in a disk folder, then fetching the file from the gallery through FileUtils.
 * displayImage shows a mapped bitmap at once or hands the request to queueImage, which drops older
 * requests for the same view, pushes the new one onto a shared LinkedList, wakes the worker and
 * starts it on first use. The worker takes requests, decodes them, stores the result and posts it
 * to the view's activity only if the view still waits for that URL. stopThread interrupts the
 * worker.
 */
package com.draretia.gallery.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draretia.gallery.client.utils.FileHandlingException;
import com.draretia.gallery.client.utils.FileUtils;
import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.commons.remote.GalleryConnectionException;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class ImageLoaderEx {
	private final static String	TAG	= ImageLoaderEx.class.getSimpleName();

	private InputStream			m_is			= null;
	private OutputStream	m_os			= null;

	/**
	 * Disk folder checked by getBitmap before any download.
	 */
	private File				m_cacheDir;
	private String				m_imagePath;
	private Bitmap				m_bitmap		= null;
	private Context mContext;
	private int mAlbumId;

	/**
	 * Keyed by URL; a hit in displayImage skips the queue entirely.
	 */
	private WeakHashMap<String, Bitmap>	m_cache	= new WeakHashMap<String, Bitmap>();

	ImagesQueue				m_imagesQueue	= new ImagesQueue();
	ImagesLoader			m_imageLoaderThread	= new ImagesLoader();

	/**
	 * Uses the app folder on external storage when it is mounted, otherwise a private app
	 * directory; the folder is created if absent.
	 */
	public ImageLoaderEx(Context p_context, int albumId) {
		m_imageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			m_imagePath = android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + p_context.getPackageName();
			m_cacheDir = new File(m_imagePath);
		} else
			m_cacheDir = new File(p_context.getDir("Cache", Context.MODE_PRIVATE), "Cache");

		if (!m_cacheDir.exists())
			m_cacheDir.mkdirs();
		this.mContext = p_context;
		this.mAlbumId = albumId;
	}

	public void displayImage(String p_url, ImageView p_imageView, Picture picture) throws CustomException {
		if (m_cache.containsKey(p_url))
		{
			p_imageView.setVisibility(View.VISIBLE);
			p_imageView.setImageBitmap(m_cache.get(p_url));
		} else
		{
			queueImage(p_url, p_imageView, picture);
		}
	}

	/**
	 * Removing older entries for this view first means a reused view gets only its latest URL
	 * loaded.
	 */
	private void queueImage(String p_url, ImageView p_imageView, Picture picture) throws CustomException {
		try {
			m_imagesQueue.Clean(p_imageView);
			ImageToLoad m_photoObj = new ImageToLoad(p_url, p_imageView, picture);

			synchronized (m_imagesQueue.m_imagesToLoad) {
				// push adds to the front and the worker's remove takes from the front, so the
				// newest request is served first.
				m_imagesQueue.m_imagesToLoad.push(m_photoObj);
				m_imagesQueue.m_imagesToLoad.notifyAll();
			}

			// The worker is started lazily by the first queued request.
			if (m_imageLoaderThread.getState() == Thread.State.NEW) m_imageLoaderThread.start();
		} catch (CustomException c) {
			throw c;

		} catch (Throwable t) {
			throw new CustomException(TAG + " Error in queueImage(String p_url, ImageView p_imageView, ProgressBar p_prgBar) of ImageLoader", t);
		}
	}

	class ImagesQueue {
		private LinkedList<ImageToLoad>	m_imagesToLoad	= new LinkedList<ImageToLoad>();

		public void Clean(ImageView p_ivImage) throws CustomException {
			try {
				// The index advances only when nothing is removed, so adjacent entries for the
				// same view are all dropped.
				for (int m_i = 0; m_i < m_imagesToLoad.size();) {
					if (m_imagesToLoad.get(m_i).m_imageView == p_ivImage)
						m_imagesToLoad.remove(m_i);
					else
						++m_i;
				}
			} catch (Throwable t) {
				throw new CustomException(TAG + " Error in Clean(ImageView p_image) of ImageLoader", t);
			}
		}
	}

	private class ImageToLoad {
		public String	m_url;
		public ImageView	m_imageView;
		public ProgressBar	m_prgBar;
		public Picture mPicture;

		public ImageToLoad(String p_str, ImageView p_img, Picture picture) {
			m_url = p_str;
			m_imageView = p_img;
			// The tag records which URL the view last asked for; the worker compares it before
			// drawing, so a view reused for another picture does not show a stale bitmap.
			m_imageView.setTag(p_str);
			this.mPicture = picture;
		}
	}

	class ImagesLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// Sleeps until queueImage pushes a request and calls notifyAll.
					if (m_imagesQueue.m_imagesToLoad.size() == 0) synchronized (m_imagesQueue.m_imagesToLoad) {
						m_imagesQueue.m_imagesToLoad.wait();
					}
					if (m_imagesQueue.m_imagesToLoad.size() != 0) {
						ImageToLoad m_imageToLoadObj;

						synchronized (m_imagesQueue.m_imagesToLoad) {
							m_imageToLoadObj = m_imagesQueue.m_imagesToLoad.remove();
						}

						// The request counts as a thumbnail when its URL equals the picture's
						// thumb URL, which makes getBitmap fetch the thumb rather than the full
						// file.
						Bitmap m_bmp = getBitmap(m_imageToLoadObj.m_url, m_imageToLoadObj.mPicture, m_imageToLoadObj.mPicture.getThumbUrl()
								.equals(m_imageToLoadObj.m_url));
						m_cache.put(m_imageToLoadObj.m_url, m_bmp);

						if ( ( (String) m_imageToLoadObj.m_imageView.getTag()).equals(m_imageToLoadObj.m_url))
						{
							BitmapDisplayer m_bmpdisplayer = new BitmapDisplayer(m_bmp, m_imageToLoadObj.m_imageView);
							// The view's context must be an Activity so the bitmap can be set on
							// the UI thread.
							Activity m_activity = (Activity) m_imageToLoadObj.m_imageView.getContext();
							m_activity.runOnUiThread(m_bmpdisplayer);
						}
					}
					// The loop ends on interrupt; any other error also ends the thread without a
					// report.
					if (Thread.interrupted()) break;
				}
			} catch (InterruptedException e) {
			} catch (Throwable e) {
			}
		}
	}

	private Bitmap getBitmap(String p_url, Picture picture, boolean isThumb) throws CustomException {

		System.gc();
		// The disk entry name is the decimal text of the URL's hash code.
		String m_fileName = String.valueOf(p_url.hashCode());
		File m_file = new File(m_cacheDir, m_fileName);
		m_bitmap = decodeFile(m_file);

		// decodeFile gives null for a missing file, so only a decoded hit returns here.
		if (m_bitmap != null) return m_bitmap;
		try {
			File imageFile = FileUtils.getInstance().getFileFromGallery(mContext, picture.getFileName(), 
					picture.getForceExtension(), isThumb ? picture.getThumbUrl() : picture.getFileUrl(), true, mAlbumId, isThumb);
			return decodeFile(imageFile);
		} catch (GalleryConnectionException e) {
			e.printStackTrace();
		} catch (FileHandlingException e) {
			e.printStackTrace();
		}
		// Reached when the gallery fetch fails; callers then store and post a null bitmap.
		return null;
		
	}

	private Bitmap decodeFile(File p_file) throws CustomException {
		try {

			int m_scale = 1;
			Bitmap m_retBmp = null;

			System.gc();
			// Pick a larger sample size for bigger files
			if (p_file.length() > 400000)
				m_scale = 4;
			else if (p_file.length() > 100000 && p_file.length() < 400000)
				m_scale = 3;

			if (p_file.exists())
			{

				BitmapFactory.Options m_o2 = new BitmapFactory.Options();
				// Above 400000 bytes every fourth pixel per side is kept; from 100001 to 399999
				// bytes every third; smaller files decode at full size.
				m_o2.inSampleSize = m_scale;
				m_retBmp = BitmapFactory.decodeFile(p_file.getPath(), m_o2);

			}
			return m_retBmp;
		} catch (Throwable t) {
			throw new CustomException(TAG + " Error in decodeFile(File p_file) of ImageLoader", t);
		}
	}

	class BitmapDisplayer implements Runnable {
		Bitmap		m_bmp;
		ImageView	m_imageView;

		public BitmapDisplayer(Bitmap p_bmp, ImageView p_imgview) {
			m_bmp = p_bmp;
			m_imageView = p_imgview;
		}

		@Override
		public void run() {
			// A null bitmap from a failed load leaves the view as it was.
			if (m_bmp != null)
			{
				m_imageView.setImageBitmap(m_bmp);
				m_imageView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void stopThread() {
		m_imageLoaderThread.interrupt();
	}

}
