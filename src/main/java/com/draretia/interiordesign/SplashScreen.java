/*
 * Shows a full-screen splash for four seconds, then opens AlbumListActivity and finishes so that
 * Back from the album list does not return here. Before that, it starts a crash-reporting session
 * and hands the application context to RemoteGalleryConnectionFactory. With no active network it
 * shows a toast and closes at once without scheduling anything. A delayed message on the timeout
 * handler carries the hand-off, and onDestroy removes it.
 */
package com.draretia.interiordesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.hennadesign.R;
import com.talrebex.bugsense.BugSenseUtil;

public class SplashScreen extends Activity {
	/**
	 * The handler is built during construction on the main thread, so it runs there. Its only
	 * message, what 0, moves the user to the album list.
	 */
	private Handler timeout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(new Intent(SplashScreen.this, AlbumListActivity.class));
			finish();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseUtil.bugsenseSession(this, true);
		RemoteGalleryConnectionFactory.setContext(getApplicationContext());
		// requestWindowFeature has to come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		if (!isOnline()) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Waits 4000 ms. The message value 0 is the same one that onDestroy removes.
		timeout.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Returns true when an active network is connected or connecting. A null NetworkInfo, meaning
	 * there is no default network, gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop ended the crash-reporting session that onCreate started.
		BugSenseUtil.bugsenseSession(this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BugSenseUtil.bugsenseSession(this, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left by Back or a rotation, this splash opens nothing; a recreated one waits anew.
		timeout.removeMessages(0);
	}
}
