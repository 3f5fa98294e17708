/*
 * Asks the remote gallery for a list of integers covering the album ids given at construction, off
 * the UI thread, and posts a Result to the caller's Handler. Execute arguments are ignored because
 * the ids come from the constructor. A connection failure records its message in exceptionMessage,
 * which onPostExecute copies into the Result when the list is null.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;

import java.util.ArrayList;

public class FetchAlbumElementTask  extends
AsyncTask<Object, Void, ArrayList<Integer>> {

	private Handler mCallBackHandler;
	private int[] mAlbumIds;
	
	
	String exceptionMessage = null;

	public FetchAlbumElementTask(Handler callback,  int[] albumIds) {
		mCallBackHandler = callback;
		mAlbumIds = albumIds;
	}

	@Override
	protected ArrayList<Integer> doInBackground(Object... parameters) {

		// Replaced by the remote list when the call returns.
		ArrayList<Integer> count = new ArrayList<Integer>() ;
		
		try {
			
			count = RemoteGalleryConnectionFactory.getInstance().getAlbumIdeaCount(mAlbumIds);
			
		} catch (GalleryConnectionException e) {
			exceptionMessage = e.getMessage();
		}

		return count;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Integer> count) {

		Message callBackMessage = new Message();

		Result result = new Result();
		
		if (count != null) {
			result.resultCode = 0;
			result.resultObj = count;
		} else {
			result.resultCode = 1;
			result.message = exceptionMessage;
		}
		
		callBackMessage.obj = result;
		mCallBackHandler.sendMessage(callBackMessage);
	}
	
}
