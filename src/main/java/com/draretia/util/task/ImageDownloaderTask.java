/*
 * Downloads an image from a URL into the app cache directory on a background thread, optionally
 * saves a copy scaled to a view's current size, then reports success to a handler on the main
 * thread. The handler and the extra object are held in soft references, so the task does not keep
 * them alive. The extra object serves both as the scaling target when it is a View and as the
 * message obj sent back.
 */
package com.draretia.util.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draretia.util.BitmapUtils;
import com.draretia.util.FileSystemUtils;
import com.draretia.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * Asynchronous task used to asynchronously download images from url 
 * and give a call back to a handler
 * 
 */

public class ImageDownloaderTask extends AsyncTask<String, Void, Boolean> {
	
	private static final String TAG = "ImageDownloaderAsyncTask" ;
		
	private Context mContext;
	private SoftReference<Handler> mCallbackHandler;
	private int mWhat;
	private SoftReference<Object> mObject;
	
	/**
	 * Constructor class
	 * @param context
	 * @param callbackHandler handler used to inform when finished
	 * @param what used to identify message
	 * @param obj {@link View} to check for proper scaling
	 */
	public ImageDownloaderTask(Context context,Handler callbackHandler, int what, Object obj) {
		mCallbackHandler = new SoftReference<Handler>(callbackHandler);
		mContext = context;
		mWhat = what;
		if (obj != null) {
			// A null obj leaves mObject null, so no scaled copy is made and the message obj stays
			// null.
			mObject = new SoftReference<Object>(obj);
		}
	}
	
	protected Boolean doInBackground(String ...urlStr) {
		boolean downloadSuccess = false;
		try {
			URL url = new URL(urlStr[0]);
			InputStream inputStream = (InputStream)url.getContent();
    		String filename = FileSystemUtils.filenameFromURL(url.toString());
    		// The cache file name comes from the URL, so downloading the same URL again writes to
    		// the same file.
    		String filenamePath = new File(mContext.getCacheDir(), filename).getAbsolutePath();
    		FileOutputStream imageFileOS;
    		try {
    			imageFileOS = new FileOutputStream(new File(mContext.getCacheDir(), filename));
    		} catch (IOException e) {
    			// Close the input here before rethrowing, because the outer catch has no handle to
    			// it.
    			inputStream.close();
    			throw e;
    		}
    		int readBufferSize; 
    		try {
	            byte[] imageBuffer = new byte[2048];
	            // Copy in 2048-byte chunks until read returns -1 at end of stream.
	            while ((readBufferSize = inputStream.read(imageBuffer)) != -1) {
	            	imageFileOS.write(imageBuffer, 0, readBufferSize);
	            }
	            // Set only after the whole stream is copied; a read or write failure leaves it
	            // false.
	            downloadSuccess = true;
           } catch (IOException e) {
            	e.printStackTrace();
           }  finally {
       		inputStream.close();
       		imageFileOS.flush();
       		imageFileOS.close();
       	  }
     		try {
            	// Scaling runs only when the object is a View still reachable through the soft
            	// reference.
            	if (mObject!=null && mObject.get() instanceof View) {
            		View view = (View)mObject.get();
					// A view that reports a zero width or height is skipped, so no scaled copy is
					// written.
					if (view.getWidth()!=0 && view.getHeight()!=0) {
	            		String filenameWithDim = FileSystemUtils.filenameWithDimensions(filename, view);
	            		String filenameWithDimPath = new File(mContext.getCacheDir(), filenameWithDim).getAbsolutePath();
	            		FileSystemUtils.saveBitmapToFile(BitmapUtils.getInstance().getScaledBitmap(filenamePath, view.getWidth(), view.getHeight()), filenameWithDimPath);
            		}
            	}
     		}catch (Exception e) {
     			// Scaling failures are only logged and do not change downloadSuccess.
     			Log.e(e.getMessage());
     		}
		} catch (IOException e) {
			// URL, connection or file errors end here and the task returns false.
			Log.e(e.getMessage());
		} 
         return downloadSuccess;
	}

	protected void onPostExecute(Boolean downloadSuccess) {
		Log.d("download status="+downloadSuccess);
		
		// Fire CallBack
		if (mCallbackHandler != null && downloadSuccess) {			
			Handler callbackHandler = mCallbackHandler.get();
			if (callbackHandler != null) {
				Message callbackMsg = new Message();
				callbackMsg.what=mWhat;
				if (mObject!=null) {
					// Sends whatever the soft reference still holds, which may be null if it was
					// collected.
					callbackMsg.obj = mObject.get();
				}
				callbackHandler.sendMessage(callbackMsg);
			}
		}
		super.onPostExecute(downloadSuccess);
	}
}
