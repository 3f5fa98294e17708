/*
 * Loads the pictures of one album into an ItemContent in the background and posts a Result to a
 * Handler. Each new task for the same album raises a shared per-album total by 50, and that total
 * is the count requested, so repeated tasks ask for ever larger batches. The task logs in before
 * fetching. It reports code 1 with no message when nothing came back or the content has no
 * pictures.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.client.model.Item;
import com.draretia.gallery.client.model.ItemContent;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.util.Log;

import java.util.HashMap;

public class FetchImagesTask extends AsyncTask<Object, Void, ItemContent>{

	private Handler mCallBackHandler;

	private int mAlbumId;
	
	private int mOffset;
	
	private int mCount;
	
	private Item mItem;
	/**
	 * Static and shared by all tasks, keyed by album id: the first task for album 7 stores 50, the
	 * second 100, the third 150.
	 */
	public static HashMap<Integer, Integer> countMap = new HashMap<Integer, Integer>();
	
	public FetchImagesTask(Handler callback, Item item,int albumId) {
		mCallBackHandler = callback;
		mItem = item;
		mAlbumId = albumId;
		
		if (countMap.containsKey(albumId)) {
			int countValue = countMap.get(albumId).intValue();
			countMap.put(albumId, countValue+50);
		}else {
			countMap.put(albumId, 50);
		}
	}
	
	@Override 
	protected ItemContent doInBackground(Object... parameters) {
		
		ItemContent result = null;

		try {
			
			int totalCount= countMap.get(mAlbumId).intValue();

			RemoteGalleryConnectionFactory.getInstance().loginToGallery();
			
			 result = RemoteGalleryConnectionFactory.getInstance().getPicturesFromAlbum(mAlbumId, mItem, mOffset, totalCount);
			
			// Keeps the item from the response when the caller passed none.
			if (mItem == null) {
				mItem = result.item;
			}
			Log.d("RAMES");
			
		} catch (GalleryConnectionException e) {
			e.printStackTrace();
		} 

		return result;
	}
	
    @Override
    protected void onProgressUpdate(Void... values) {
    	super.onProgressUpdate(values);
    }
	
	@Override
	protected void onPostExecute(ItemContent itemContent) {
		
		Result result = new Result();
		
		Message message = new Message();

		if (itemContent != null && itemContent.pictures != null) {
			result.resultCode = 0;
			result.resultObj = itemContent;
		} else {
			result.resultCode = 1;
		}
		
		message.obj = result;
		
		mCallBackHandler.sendMessage(message);
	}
}
