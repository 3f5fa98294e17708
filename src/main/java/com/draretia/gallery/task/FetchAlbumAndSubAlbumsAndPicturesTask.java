/*
 * Fetches one album, with its sub-albums and pictures, on a background thread and reports the
 * outcome to a Handler. The caller passes the album id as the first execute argument.
 * doInBackground keeps any connection error message. onPostExecute runs on the UI thread and wraps
 * either the album or that message in a Result, which it sends as the message object.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.commons.model.Album;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.util.Log;

public class FetchAlbumAndSubAlbumsAndPicturesTask extends
		AsyncTask<Object, Void, Album> {

	private Handler mCallBackHandler;
	
	String exceptionMessage = null;

	public FetchAlbumAndSubAlbumsAndPicturesTask(Handler callback) {
		mCallBackHandler = callback;
	}

	@Override
	protected Album doInBackground(Object... parameters) {

		int albumId = (Integer) parameters[0];

		Album album = null;

		try {

			album = RemoteGalleryConnectionFactory.getInstance()
					.getAlbumAndSubAlbumsAndPictures(albumId);

		} catch (GalleryConnectionException e) {
			exceptionMessage = e.getMessage();
			Log.e(exceptionMessage);
		}

		return album;
	}

	@Override
	protected void onPostExecute(Album album) {

		Message callBackMessage = new Message();

		Result result = new Result();
		
		// A null album means the remote call failed, so code 1 and the saved message go out
		// instead of code 0 and the album.
		if (album != null) {
			result.resultCode = 0;
			result.resultObj = album;
		} else {
			result.resultCode = 1;
			result.message = exceptionMessage;
		}
		callBackMessage.obj = result;
		mCallBackHandler.sendMessage(callBackMessage);
	}
}
