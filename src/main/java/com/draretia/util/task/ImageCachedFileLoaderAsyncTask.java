package com.draretia.util.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draretia.util.FileSystemUtils;
import com.draretia.util.ImageCachedDrawableHolder;

import java.lang.ref.SoftReference;

/**
 * Asynchronous task used to asynchronously create from path  {@link Drawable} from a local file
 * and give a call back to a handler
 *
 */

public class ImageCachedFileLoaderAsyncTask extends AsyncTask<Object, Void, Boolean> {
		
		private Context mContext;
		/**
		 * Held softly so a pending task does not keep the handler alive; if it has been collected
		 * by completion, no message is sent.
		 */
		private SoftReference<Handler> mCallbackHandler;
		private int mWhat;
		private SoftReference<View> mContainerView;
		private SoftReference<Drawable> mDrawable;
		
		/**
		 * Constructor class
		 * 
		 * @param context
		 * @param callbackHandler handler used to inform when finished ({@link ImageCachedDrawableHolder} is sent as obj 
		 * @param what used to identify message
		 * @param obj {@link View} to check for proper scaling
		 */
		public ImageCachedFileLoaderAsyncTask(Context context, Handler callbackHandler, int what, View obj) {
			mCallbackHandler = new SoftReference<Handler>(callbackHandler);
			mContext = context;
			mWhat = what;
			mContainerView = new SoftReference<View>(obj);
		}
		
		protected Boolean doInBackground(Object ...params) {
			boolean downloadSuccess = false;
			try {
					// params[0] must be a String path; any other type is caught below and the task
					// reports failure.
					String absoluteFilePath = (String)params[0];
					FileSystemUtils.touchFile(absoluteFilePath);
					mDrawable = new SoftReference<Drawable>(Drawable.createFromPath(absoluteFilePath));
					downloadSuccess = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return downloadSuccess;
		}
		
		protected void onPostExecute(Boolean downloadSuccess) {
			// Fire CallBack
			if (downloadSuccess) {			
				// Runs on the UI thread after doInBackground; a false result sends nothing.
				Handler callbackHandler = mCallbackHandler.get();
				if (callbackHandler != null) {
					Message callbackMsg = new Message();
					callbackMsg.what = mWhat;
					ImageCachedDrawableHolder holder = new ImageCachedDrawableHolder();
					// The holder gets the soft references themselves, so the receiver must call
					// get() and handle null.
					holder.drawable=mDrawable;
					holder.view=mContainerView;
					callbackMsg.obj=holder;
					callbackHandler.sendMessage(callbackMsg);
				}
			}
			super.onPostExecute(downloadSuccess);
		}

}
