/*
 * Runs the gallery login on a background thread and reports the outcome to a Handler as a Result
 * message: code 0 on success, code 1 with the error text on failure.
 */
package com.draretia.gallery.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.ImpossibleToLoginException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.util.Log;

public class LoginTask extends AsyncTask<Void, Object, String> {

	private Handler mCallBackHandler;

	public LoginTask(Handler callBack) {
		this.mCallBackHandler = callBack;
	}

	@Override
	protected String doInBackground(Void... parameters) {

		String exceptionMessage = null;

		try {
			RemoteGalleryConnectionFactory.getInstance().loginToGallery();

		} catch (ImpossibleToLoginException e) {
			exceptionMessage = e.getMessage();
			Log.e(exceptionMessage);

		} catch (IllegalArgumentException e) {
			exceptionMessage = e.getMessage();
			Log.e(exceptionMessage);
		}

		return exceptionMessage;
	}

	@Override
	protected void onPostExecute(String exceptionMessage) {

		Message msg = new Message();
		Result result = new Result();
		if (exceptionMessage == null)
			result.resultCode = 0;
		else {
			result.resultCode = 1;
			result.message = exceptionMessage;
		}
		msg.obj = result;

		mCallBackHandler.sendMessage(msg);

	}

}
