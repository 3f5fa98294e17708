package com.draretia.interiordesign;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.EasyTracker;
import com.draretia.hennadesign.R;
import com.talrebex.bugsense.BugSenseUtil;
import com.sbstrm.appirater.Appirater;

/**
 * An activity showing the list of albums. Touching an album leads to an
 * {@link AlbumDetailActivity}.
 */
public class AlbumListActivity extends FragmentActivity {

    long mLaunchTime;
    boolean pressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);

        BugSenseUtil.bugsenseSession(this, true);
        mLaunchTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        Appirater.appLaunched(this);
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
        EasyTracker.getInstance().activityStop(this);
    }

    /*
     * When finishing App, if it has been open for at least 10 seconds
     * then ask for ratings once.
     * Once this has been done, wont ask for it anymore
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Whole seconds since onCreate, for example 9999 ms gives 9.
        long timeElapsed = (System.currentTimeMillis() - mLaunchTime) / 1000;
        // Any key in the first 10 seconds sets pressed, which cancels the rating prompt for this
        // activity instance.
        if (timeElapsed < 10) {
            pressed = true;
        }

        boolean result = false;
        // The first back press after that shows the rating prompt instead of closing. super is not
        // called, so the activity stays, and the next back press leaves.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !pressed) {
            Appirater.showLove(this);
            pressed = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
