/*
 * Downloads an image URL into the app cache directory and notifies a Handler once the file is
 * written. The file name is derived from the URL. When the optional object is a View that already
 * has a size, a second copy scaled to that size is saved under a name that includes the
 * dimensions. Scaling errors are only logged and do not change the reported result. On success the
 * handler gets mWhat and the object, if it is still reachable.
 */
package com.draretia.gallery.task;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ImageDownloaderTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "ImageDownloaderAsyncTask";
	private SoftReference<Handler> mCallbackHandler;
	private Context mContext;
	private int mWhat;
	/**
	 * Stays null when the constructor gets a null object, which skips the scaled copy and leaves
	 * the message object unset.
	 */
	private SoftReference<Object> mObject;

    public ImageDownloaderTask(Context context, Handler handler, int what, Object obj) 
    {
    	mCallbackHandler = new SoftReference<Handler>(handler);
        mContext = context;
        mWhat = what;
        
        if (obj != null)
        {
        	mObject = new SoftReference<Object>(obj);
        }
    }
    
    @Override
    protected Boolean doInBackground(String... urlStr) 
    {
        boolean downloadSuccess = false;

        try 
        {
            // Only the first URL passed to execute is used.
            URL url = new URL(urlStr[0]);

            InputStream is = (InputStream) url.getContent();

            String filename = FileSystemUtils.filenameFromURL(url.toString());

            String filenamePath = new File(mContext.getCacheDir(), filename).getAbsolutePath();
            
            FileOutputStream imageFileOS;
            try
            {
                imageFileOS = new FileOutputStream(new File(mContext.getCacheDir(), filename));
            }
            catch (IOException e)
            {
                // Closes the network stream before passing the open failure to the outer catch,
                // which logs it and returns false.
                is.close();
                throw e;
            }

            try {

                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                byte[] imageBuffer = new byte[2048];
                int readBufferSize = 0;

                while ((readBufferSize = is.read(imageBuffer)) != -1) {
                    imageFileOS.write(imageBuffer, 0, readBufferSize);
                }
                
                // Set only after the full copy, so a read or write error leaves it false even
                // though finally still closes both streams.
                downloadSuccess = true;

            } 
            catch (IOException e) 
            {
            	e.printStackTrace();
            }
            finally 
            {
                is.close();
                imageFileOS.flush();
                imageFileOS.close();
            }
            
            try
            {
	            if (mObject != null) 
	            {
	            	if (mObject.get() instanceof View)
	            	{
		            	View view = (View)mObject.get();
		            	
		            	// A view not yet laid out reports zero width or height, so no scaled copy
		            	// is made then.
		            	if (view.getWidth() != 0 && view.getHeight() != 0)
		            	{
			    	
				            String filenameWithDim = FileSystemUtils.filenameWithDimensions(filename, view);
				            
				            String filenameWithDimPath = new File(mContext.getCacheDir(), filenameWithDim).getAbsolutePath();
			    	
			                Bitmap bitmap = BitmapUtils.getInstance().getScaledBitmap(filenamePath, view.getWidth(), view.getHeight());
			               
			                FileSystemUtils.saveBitmapToFile(bitmap, filenameWithDimPath);
	            		}
	            	}
	            }
            }
            catch (Exception e)
            {
            	Log.e(e.getMessage());
            }
            
        } 
        catch (IOException e) 
        {
            // network or file error, downloadSuccess keeps its current value
        	Log.e(e.getMessage());
        }

        return downloadSuccess;    
    }
    
    @Override
    protected void onPostExecute(Boolean downloadSuccess)
    {
    	Log.d("download status=" + downloadSuccess);
    	
    	// Failure sends nothing; if the soft reference to the object was cleared, the message goes
    	// out with a null obj.
    	if (mCallbackHandler != null && downloadSuccess) 
    	{
	        Handler handler = mCallbackHandler.get();
	        
	        if (handler != null)
	        {    
	            Message m = new Message();
	            
	            m.what = mWhat;
	            
	            if (mObject != null)
	            	m.obj = mObject.get();
	            
	            handler.sendMessage(m);
	        }
    	}
        
        super.onPostExecute(downloadSuccess);
    }
    
}
