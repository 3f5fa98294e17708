/*
 * Shows one album's pictures under an action-bar drop-down of rooms, so the user can switch albums
 * in place. The "albumid" extra is turned into a drop-down index, and each selection builds a new
 * AlbumDetailFragment for the id at that index and logs an analytics event. The fragment asks for
 * a wait dialog through showDialog, and this activity keeps it in pDialog for the fragment to
 * dismiss. The back key is handed to the fragment so full view closes to the grid, and
 * crash-reporting and analytics sessions follow the activity's start and stop.
 */
package com.draretia.interiordesign;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.google.analytics.tracking.android.EasyTracker;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.hennadesign.R;
import com.talrebex.bugsense.BugSenseUtil;

import java.util.ArrayList;

public class AlbumDetailActivity extends FragmentActivity implements ActionBar.OnNavigationListener {
    AlbumDetailFragment mAlbumDetailFragment;
    SpinnerAdapter mSpinnerAdapter;
    /**
     * Album ids from list_room_id, in the same order as the drop-down labels in list_room:
     * position i opens album album_id_list[i], so both arrays must stay aligned.
     */
    int[] album_id_list;
    /**
     * Public because AlbumDetailFragment's result handler dismisses it once pictures arrive;
     * onPostResume also dismisses it and resets it to null.
     */
    public ProgressDialog pDialog;

    int mAlbumId;

    public static boolean isFullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseUtil.bugsenseSession(this, true);

        // Set by AlbumListFragment from the tag of the touched thumbnail; a missing key reads as
        // 0.
        mAlbumId = getIntent().getExtras().getInt("albumid");
        setContentView(R.layout.activity_album_detail);

        RemoteGalleryConnectionFactory.setContext(getApplicationContext());

        album_id_list = getResources().getIntArray(R.array.list_room_id);

        mSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.list_room, R.layout.simple_spinner_dropdown_item);
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
        // The fragment is only created in onNavigationItemSelected, so the album appears through
        // this selection; getNavigationIndex gives -1 for an id not in list_room_id.
        actionBar.setSelectedNavigationItem(getNavigationIndex(mAlbumId));
        actionBar.setDisplayShowTitleEnabled(false);

        Intent mShareIntent = new Intent();
        mShareIntent.setAction(Intent.ACTION_SEND);
        mShareIntent.setType("image/jpeg");
        mShareIntent.putExtra(Intent.EXTRA_TEXT, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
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

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        Bundle arguments = new Bundle();
        // The id travels as a string because AlbumDetailFragment parses ARG_ITEM_ID back with
        // Integer.parseInt.
        arguments.putString(AlbumDetailFragment.ARG_ITEM_ID, String.valueOf(album_id_list[itemPosition]));
        mAlbumDetailFragment = new AlbumDetailFragment();
        mAlbumDetailFragment.setArguments(arguments);
        // The new fragment replaces the one shown, or those restored after a rotation, so
        // mAlbumDetailFragment is the only one. The back key and onPostResume act on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.image_detail_container, mAlbumDetailFragment).commit();

        /*
         * Google Analytics event
         */
        String eventName = "mybook"; // default
        // The four listed ids get their own event label; any other id, such as -1 for the
        // favourites, is logged as "mybook".
        if (album_id_list[itemPosition] == 2468) { // party
            eventName = "party";
        } else if (album_id_list[itemPosition] == 2470) { // traditional
            eventName = "traditional";
        } else if (album_id_list[itemPosition] == 2469) { // simple
            eventName = "simple";
        } else if (album_id_list[itemPosition] == 2467) { // bridal
            eventName = "bridal";
        }
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("Usage", "Design Selection", eventName, 0L);
        return false;
    }

    /*
     * If full view mode is on, then when user presses back button, should go back to grid.
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while the fragment is in full view leaves full view and returns false without
        // calling super, so the default back action is skipped; any other key, or back before a
        // fragment exists, gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mAlbumDetailFragment != null) {
            if (mAlbumDetailFragment.isFillMode()) {
                mAlbumDetailFragment.setFillMode(false);
                mAlbumDetailFragment.showGridMode();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Once a fragment exists, a dialog still open on resume is closed and forgotten, so the
        // fragment's handler, which checks pDialog for null, does not touch it again.
        if (mAlbumDetailFragment != null && pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Every id gets the same dialog; the fragment asks with id 1 when it holds no pictures yet. It
     * is cancelable, so back closes the spinner while the fetch carries on.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.wait));
        pDialog.setIndeterminate(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(true);
        pDialog.show();

        return pDialog;
    }

    /**
     * Returns the position of the album id in list_room_id, or -1 when absent; for example ids {5,
     * 7, 9} and id 7 give 1.
     */
    private int getNavigationIndex(int selectedAlbumId) {
        int[] idList = getResources().getIntArray(R.array.list_room_id);

        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < idList.length; i++) {
            list.add(Integer.valueOf(idList[i]));
        }

        return list.indexOf(selectedAlbumId);
    }
}
