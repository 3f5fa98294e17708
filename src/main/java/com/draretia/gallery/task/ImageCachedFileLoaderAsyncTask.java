/*
 * Loads a drawable from a cached image file on a background thread and hands it, with the view it
 * belongs to, to a Handler. The file path comes as the first execute argument, and the file is
 * touched before decoding. Handler, view and drawable are held through SoftReferences, so the task
 * does not keep them alive and any of them may be gone by the time of delivery.
 */
package com.draretia.gallery.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draretia.util.FileSystemUtils;
import com.draretia.util.ImageCachedDrawableHolder;

import java.lang.ref.SoftReference;

public class ImageCachedFileLoaderAsyncTask extends AsyncTask<Object, Void, Boolean> {

	private SoftReference<Drawable> mDrawable;
	private SoftReference<Handler> mCallbackHandler;
	private Context mContext;
	private int mWhat;
	private SoftReference<View> mContainerView;

    public ImageCachedFileLoaderAsyncTask(Context context, Handler handler, int what, View obj) 
    {
    	mCallbackHandler = new SoftReference<Handler>(handler);
        mContext = context;
        mWhat = what;
        mContainerView = new SoftReference<View>(obj);
    }
    
    @Override
    protected Boolean doInBackground(Object... params) 
    {
        boolean downloadSuccess = false;

        try 
        {
        	String absoluteFilePath = (String) params[0];
        	
        	FileSystemUtils.touchFile(absoluteFilePath);

            mDrawable = new SoftReference<Drawable>(Drawable.createFromPath(absoluteFilePath));
            
            downloadSuccess = true;
        } 
        catch (Exception e) 
        {
            // loading the cached file failed, downloadSuccess stays false
        	e.printStackTrace();
        }

        return downloadSuccess;    
    }
    
    @Override
    protected void onPostExecute(Boolean downloadSuccess)
    {
    	// Nothing is sent on failure or when the handler has been garbage collected; the message
    	// carries mWhat so one handler can tell request kinds apart.
    	if (downloadSuccess) 
    	{
	        Handler handler = mCallbackHandler.get();
	        
	        if (handler != null)
	        {    
	            Message m = new Message();
	            
	            m.what = mWhat;
	            
	            ImageCachedDrawableHolder holder = new ImageCachedDrawableHolder();
	            
	            // The holder gets the soft references themselves, so the receiver must check get()
	            // for null.
	            holder.drawable = mDrawable;
	            holder.view = mContainerView;
	            
	            m.obj = holder;
	            
	            handler.sendMessage(m);
	        }
    	}
        
        super.onPostExecute(downloadSuccess);
    }
    
    
    

}
