/*
 * Loads an album, with its sub-albums and pictures, for the id passed as the first execute
 * argument and delivers it to a Handler as a Result. Code 0 carries the album and code 1 carries
 * the connection error message captured in doInBackground. Errors are kept only in
 * exceptionMessage and are not logged.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.commons.model.Album;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;

public class FetchAlbumTask extends AsyncTask<Object, Void, Album> {

	private Handler mCallBackHandler;

	String exceptionMessage = null;
	
	public FetchAlbumTask(Handler callback) {
		mCallBackHandler = callback;
	}

	@Override
	protected Album doInBackground(Object... parameters) {

		// The id must arrive boxed as an Integer in parameters[0].
		int albumId = (Integer) parameters[0];

		Album album = null;

		try {

			album = RemoteGalleryConnectionFactory.getInstance()
					.getAlbumAndSubAlbumsAndPictures(albumId);

		} catch (GalleryConnectionException e) {
			exceptionMessage = e.getMessage();
		}

		return album;
	}

	@Override
	protected void onPostExecute(Album album) {

		Message callBackMessage = new Message();

		Result result = new Result();
		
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
