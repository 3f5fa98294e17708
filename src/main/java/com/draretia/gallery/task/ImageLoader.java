/*
 * Shows gallery pictures in ImageViews and loads them on one background thread. displayImage uses
 * an in-memory bitmap from a WeakHashMap keyed by URL when one is present. Otherwise queueImage
 * hides the view, shows its progress bar, queues a request and starts the thread on first use. The
 * thread takes requests, decodes a file named after the URL's hash code from the cache directory
 * or fetches the image through FileUtils, caches the bitmap, and posts it to the UI thread only if
 * the view's tag still equals that URL. stopThread interrupts the loop, and the thread is started
 * only from state NEW, so it does not run again afterwards.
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
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;

public class ImageLoader
{
    /**
     * Keys are weakly held, so an entry can vanish once its URL string is no longer referenced
     * elsewhere.
     */
    private WeakHashMap<String, Bitmap> m_cache = new WeakHashMap<String, Bitmap>();
    ImagesQueue m_imagesQueue = new ImagesQueue();
    ImagesLoader m_imageLoaderThread = new ImagesLoader();
    private File m_cacheDir;
    private String m_imagePath;
    private Bitmap m_bitmap = null;
    private static final String TAG = ImageLoader.class.getSimpleName();
    private Context mContext;
	private int mAlbumId;

    public ImageLoader(Context p_context, int albumId)
    {
    	m_imageLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		
    	// With external storage mounted, files go under Android/data/<package> on it; otherwise
    	// they go into a "Cache" folder inside the app's private "Cache" directory.
    	if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			m_imagePath = android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + p_context.getPackageName();
			
			m_cacheDir = new File(m_imagePath);
		}
		else
		{
			m_cacheDir = new File(p_context.getDir("Cache", Context.MODE_PRIVATE), "Cache");
		}

        if (!m_cacheDir.exists()) 
        {
            m_cacheDir.mkdirs();
        }
        
        mContext = p_context;
        mAlbumId = albumId;
    }

    public void displayImage(String p_url, ImageView p_imageView, ProgressBar p_progressBar, Picture picture) throws CustomException
    {
        // A cache hit shows the bitmap at once without touching the progress bar.
        if (m_cache.containsKey(p_url))
        {
            p_imageView.setImageBitmap(m_cache.get(p_url));
        }
        else
        {
            queueImage(p_url, p_imageView, p_progressBar, picture);
        }
    }

    private void queueImage(String p_url, ImageView p_imageView, ProgressBar p_progressBar, Picture picture) throws CustomException
    {
        try
        {
        	m_imagesQueue.Clean(p_imageView);
            
        	// The view stays hidden behind its progress bar until BitmapDisplayer receives a
        	// non-null bitmap.
        	p_imageView.setVisibility(View.INVISIBLE);
        	p_progressBar.setVisibility(View.VISIBLE);
        	
            ImageToLoad m_photoObj = new ImageToLoad(p_url, p_imageView, p_progressBar, picture);
            
            synchronized(m_imagesQueue.m_imagesToLoad)
            {
                // offer does not block: when 300 requests are already pending, the new one is
                // dropped and the view keeps showing progress.
                m_imagesQueue.m_imagesToLoad.offer(m_photoObj);
            }
            
            if (m_imageLoaderThread.getState() == Thread.State.NEW)
            {
                m_imageLoaderThread.start();
            }
        }
        catch (CustomException c) 
        {
            // CustomException passes through unchanged; any other Throwable is wrapped with the
            // method name.
            throw c;
        }
        catch (Throwable t)
        {
            throw new CustomException(TAG + " Error in queueImage(String p_url, ImageView p_imageView, ProgressBar p_prgBar) of ImageLoader", t);
        }
    }

    /**
     * Tries the local cache file first, then fetches the thumbnail or resized image through
     * FileUtils; fetch errors are printed and yield null.
     */
    private Bitmap getBitmap(String p_url, Picture picture, boolean isThumb) throws CustomException
    {
    	System.gc();
        // The file name is the URL's hash code as decimal text, so a hash of -1234 gives the file
        // "-1234".
        String m_fileName = String.valueOf(p_url.hashCode());
        
        File m_file = new File(m_cacheDir, m_fileName);        
        
        m_bitmap = decodeFile(m_file);
        
        if(m_bitmap != null)
        {
            return m_bitmap;
        }
        else
        {
            try 
            {
            	File imageFile = FileUtils.getInstance().getFileFromGallery(
            			mContext, 
            			picture.getFileName(), 
            			picture.getForceExtension(), 
            			isThumb ? picture.getThumbUrl() : picture.getResizedUrl(), 
            			true,
            			mAlbumId,
            			isThumb);
				return decodeFile(imageFile);
			}
            catch (GalleryConnectionException e) 
			{
				e.printStackTrace();
			} 
            catch (FileHandlingException e) 
			{
				e.printStackTrace();
			}
        }

        return null;
    }

    private Bitmap decodeFile(File p_file) throws CustomException
    {
        try
        {
        	Bitmap m_retBmp = null;
        	System.gc();
            // Sample size depends on file length: above 400000 bytes it is 4, between 100000 and
            // 400000 exclusive it is 3, and otherwise 1. A 250000-byte file decodes with
            // inSampleSize 3, and a file of exactly 400000 bytes with 1.
            int m_scale = 1;
            if(p_file.length() > 400000)
            {
                m_scale = 4;
            }
            else if((p_file.length() > 100000) && (p_file.length() < 400000))
            {
                m_scale = 3;
            }

            // Decode with inSampleSize
            if (p_file.exists())
            {
                // Reached only for an existing file; a missing one returns null, which sends
                // getBitmap on to the remote fetch.
                BitmapFactory.Options m_o2 = new BitmapFactory.Options();
                m_o2.inSampleSize = m_scale;

                m_retBmp = BitmapFactory.decodeFile(p_file.getPath(), m_o2);
            }
            
            return m_retBmp;
        }
        catch (Throwable t)
        {
            throw new CustomException(TAG + " Error in decodeFile(File p_file) of ImageLoader", t);
        }
    }

    private class ImageToLoad
    {
        public String m_url;
        public ImageView m_imageView;
        public ProgressBar m_prgBar;
		public Picture mPicture;

        public ImageToLoad(String url, ImageView imageView, ProgressBar p_progressBar, Picture picture)
        {
            m_url = url;
            m_imageView = imageView;
            // Tagging the view with its latest URL lets the loader thread skip views that have
            // since been reused for another picture.
            m_imageView.setTag(url);
            mPicture = picture;
            m_prgBar = p_progressBar;
        }
    }

    class ImagesQueue
    {
        private ArrayBlockingQueue<ImageToLoad> m_imagesToLoad = new ArrayBlockingQueue<ImageToLoad>(300);

        public void Clean(ImageView p_ivImage) throws CustomException 
        {
            try
            {
                for (int m_i = 0; m_i < m_imagesToLoad.size();)
                {
                    if (m_imagesToLoad.contains(p_ivImage))
                    {
                    	m_imagesToLoad.remove(Integer.valueOf(m_i));
                    }
                    else
                        ++m_i;
                }
            }
            catch (Throwable t)
            {
                throw new CustomException(TAG + " Error in Clean(ImageView p_image) of ImageLoader", t);
            }
        }
    }

    class ImagesLoader extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                ImageToLoad m_imageToLoadObj;
                while(true)
                {
                	// Polls the size on each pass and checks the interrupt flag after every pass,
                	// so stopThread ends the loop even while the queue is empty.
                	if (m_imagesQueue.m_imagesToLoad.size() != 0)
                	{
                		synchronized(m_imagesQueue.m_imagesToLoad)
                        {
                            m_imageToLoadObj = m_imagesQueue.m_imagesToLoad.take();
                        }
                		
                        // A request counts as a thumbnail when its URL equals the picture's thumb
                        // URL; otherwise the resized URL is fetched.
                        Bitmap m_bmp = getBitmap(m_imageToLoadObj.m_url, m_imageToLoadObj.mPicture, m_imageToLoadObj.mPicture.getThumbUrl().equals(m_imageToLoadObj.m_url));

                        // The bitmap is cached even when it is null or the view has moved on to
                        // another URL.
                        m_cache.put(m_imageToLoadObj.m_url, m_bmp);

                        if(((String) m_imageToLoadObj.m_imageView.getTag()).equals(m_imageToLoadObj.m_url))
                        {
                            BitmapDisplayer m_bmpdisplayer = new BitmapDisplayer(m_bmp, m_imageToLoadObj.m_imageView, m_imageToLoadObj.m_prgBar);

                            // The view's context must be an Activity; otherwise the cast throws
                            // and, through the outer catch, ends the thread.
                            Activity m_activity = (Activity) m_imageToLoadObj.m_imageView.getContext();
                            m_activity.runOnUiThread(m_bmpdisplayer); 
                        }
                	}
                	
                	if(Thread.interrupted()) {
                        break;
                    }
                }
            }
            catch (Throwable t)
            {
                // Any Throwable, including one from getBitmap, stops the loader for good.
                t.printStackTrace();
            }
        }
    }

    class BitmapDisplayer implements Runnable
    {
        Bitmap m_bmp;
        ImageView m_imageView;
        ProgressBar m_prgBar;

        public BitmapDisplayer(Bitmap p_bmp, ImageView p_imgview, ProgressBar p_progressBar)
        {
            m_bmp = p_bmp;
            m_imageView = p_imgview;
            m_prgBar = p_progressBar;
        }

        @Override
        public void run()
        {
            // A null bitmap leaves the view hidden and the progress bar showing.
            if(m_bmp != null)
            {
            	m_imageView.setImageBitmap(m_bmp);
            	m_imageView.setVisibility(View.VISIBLE);
            	m_prgBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void stopThread()
    {
        // Sets the interrupt flag that run checks at the end of each pass.
        m_imageLoaderThread.interrupt();
    }
}
