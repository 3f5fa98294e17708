/*
 * Drives the app's launch path under Robolectric: the splash screen's timed hand-off to the album
 * list, what back and a missing network do to it, the album list's six entries and their taps, the
 * list's back-key rating prompt, and the empty image detail window. Delays are passed by idling
 * the main looper, so no test waits in real time.
 */
package com.draretia.interiordesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draretia.hennadesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// AlbumListActivity times its prompt with System.currentTimeMillis(), which follows Robolectric's
// clock only in instrumented classes.
@Config(instrumentedPackages = "com.draretia.interiordesign")
public class AppStartTest {

	@Test
	public void splashOpensAlbumListAfterFourSecondsOnline() {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// At 3900 ms nothing has started; the next 100 ms reaches 4000 ms, so the hand-off must
		// fall in that last step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AlbumListActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself, so back from the album list does not return to it.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		splash.get().onBackPressed();
		// The activity is destroyed before time advances, so a start still pending after back
		// would show up below.
		splash.pause().stop().destroy();
		// Five seconds passes the four-second hand-off, so any start left queued has run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void splashOfflineShowsNotConnectedAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app learns it is offline; it must be set before the
		// splash is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(splash.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Idling past the hand-off time shows that the offline path left no delayed start behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void albumListShowsSixAlbumsAndOpensTheTappedOne() {
		AlbumListActivity list = Robolectric.setupActivity(AlbumListActivity.class);
		int[] names = { R.id.itemOne, R.id.itemTwo, R.id.itemThree, R.id.itemFour, R.id.itemFive, R.id.myideabook };
		int[] thumbs = { R.id.iv_itemOne, R.id.iv_itemTwo, R.id.iv_itemThree, R.id.iv_itemFour, R.id.iv_itemFive, R.id.iv_myideabook };
		String[] expected = { "Bridal", "Party", "Simple", "Traditional", "Latest", "My Idea Book" };
		// names, thumbs and expected are parallel arrays, so index i checks one album's label and
		// its loaded thumbnail together.
		for (int i = 0; i < 6; i++) {
			assertEquals(expected[i], ((TextView) list.findViewById(names[i])).getText().toString());
			assertTrue(((ImageView) list.findViewById(thumbs[i])).getDrawable() instanceof BitmapDrawable);
		}
		assertTrue(list.findViewById(R.id.adView) != null);

		list.findViewById(R.id.iv_itemThree).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
		// Default 0 in getIntExtra tells a missing extra apart from the id 2469 the third album
		// carries.
		assertEquals(2469, open.getIntExtra("albumid", 0));
		list.findViewById(R.id.iv_myideabook).performClick();
		// The idea book opens the same activity with albumid -1.
		assertEquals(-1, shadowOf(list).getNextStartedActivity().getIntExtra("albumid", 0));
	}

	private static void pressBack(AlbumListActivity activity) {
		// A full down and up pair goes through dispatchKeyEvent, as a hardware back key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAfterTenSecondsAsksForRatingOnceThenLeaves() {
		AlbumListActivity list = Robolectric.setupActivity(AlbumListActivity.class);
		// Eleven seconds on the list passes the ten-second mark that turns on the rating prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		pressBack(list);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first back only shows the dialog; the second one leaves.
		assertFalse(list.isFinishing());
		pressBack(list);
		assertTrue(list.isFinishing());
	}

	@Test
	public void backWithinTenSecondsLeavesWithoutRating() {
		AlbumListActivity list = Robolectric.setupActivity(AlbumListActivity.class);
		// Nine seconds is under the mark; with the previous test this places it between 9 and 11
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		pressBack(list);
		assertTrue(list.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void imageDetailActivityOpensAnEmptyWindow() {
		ImageDetailActivity detail = Robolectric.setupActivity(ImageDetailActivity.class);
		ViewGroup content = detail.findViewById(android.R.id.content);
		// No child under the content frame means the activity sets no layout.
		assertEquals(0, content.getChildCount());
	}
}
