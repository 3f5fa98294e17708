/*
 * Fetches the latest items for the album ids given at construction, off the UI thread, and hands
 * them to the caller's Handler inside a Result. Execute arguments are not read. A connection
 * failure stores its message, which is sent with code 1 only when the item list ends up null.
 * Otherwise code 0 carries the list.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.client.model.Item;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;

import java.util.ArrayList;

public class FetchFeaturedItemsFromAlbumTask extends
		AsyncTask<Object, Void, ArrayList<Item>> {

	private Handler mCallBackHandler;
	private int[] mAlbumIds;
	
	
	String exceptionMessage = null;

	public FetchFeaturedItemsFromAlbumTask(Handler callback,  int[] albumIds) {
		mCallBackHandler = callback;
		mAlbumIds = albumIds;
	}

	@Override
	protected ArrayList<Item> doInBackground(Object... parameters) {

		ArrayList<Item> items = new ArrayList<Item>() ;
		
		try {
			
			// The remote call's return value, including null, replaces the starting list.
			items = RemoteGalleryConnectionFactory.getInstance().getLatestItemsForWhatsNew(mAlbumIds);
			
		} catch (GalleryConnectionException e) {
			exceptionMessage = e.getMessage();
		}

		return items;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Item> items) {

		Message callBackMessage = new Message();

		Result result = new Result();
		
		if (items != null) {
			result.resultCode = 0;
			result.resultObj = items;
		} else {
			result.resultCode = 1;
			result.message = exceptionMessage;
		}
		
		callBackMessage.obj = result;
		mCallBackHandler.sendMessage(callBackMessage);
	}
}
