/*
 * Drives the app's screens under Robolectric against a local test server and checks what the user
 * sees. album fills an album with coloured pictures, and open starts AlbumDetailActivity on one
 * album and waits for its grid. The other helpers read file names and pixel colours, or send taps,
 * key presses and swipes. NATIVE graphics mode gives decoded bitmaps real pixels, which colorOf
 * reads to tell the pictures apart. The tests cover the start flow, the album drop-down, grid
 * thumbnails, load more, the full view, favourites, the idea book, and share and set-as.
 */
package com.draretia.interiordesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.task.FetchImagesTask;
import com.draretia.hennadesign.R;
import com.draretia.interiordesign.db.DBHelper;
import com.draretia.interiordesign.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumScreenTest extends GalleryTestBase {
	/**
	 * Picture i gets COLORS[i % 3]: p000 is red, p001 green, p002 blue, and p003 red again.
	 */
	private static final int[] COLORS = { 0xFF0000, 0x00FF00, 0x0000FF };

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/**
	 * An album of count pictures p000.png, p001.png ..., coloured in turn from COLORS.
	 * FetchImagesTask.countMap outlives a test, so only the load-more test opens album 2471.
	 */
	private void album(int albumId, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Zero padding keeps name order equal to index order past ten (p009 sorts before
			// p010), which expectedNames relies on. A created value of 1000 + i makes each later
			// picture newer.
			picture(albumId + "/" + String.format("p%03d.png", i), COLORS[i % 3], 1000 + i);
		}
	}

	/** Opens the album as the album list does, and waits for its grid. */
	private AlbumDetailActivity open(int albumId, int pictures) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumid", albumId);
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		// Waits for exactly that many entries, so a partly loaded grid doesn't pass.
		waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() == pictures);
		// Runs the UI work posted in the meantime, so the views are laid out before the test
		// touches them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static GridView grid(AlbumDetailActivity activity) {
		return activity.mAlbumDetailFragment.gv_album;
	}

	private static View view(AlbumDetailActivity activity, int id) {
		return activity.mAlbumDetailFragment.getView().findViewById(id);
	}

	private static String fileNames(ListAdapter adapter) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(((Picture) adapter.getItem(i)).getFileName()).append(' ');
		}
		// The names are joined with spaces and the trailing space is trimmed, e.g. "p000.png
		// p001.png".
		return names.toString().trim();
	}

	private static String expectedNames(int count) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			names.append(String.format("p%03d.png", i)).append(' ');
		}
		return names.toString().trim();
	}

	/** The colour of a picture the view shows, or -1 while it shows none. */
	private static int colorOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		// getPixel(1, 1) needs a bitmap at least two pixels wide, so a missing bitmap or one
		// narrower than that counts as no picture.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| ((BitmapDrawable) drawable).getBitmap().getWidth() < 2) {
			return -1;
		}
		// The mask drops alpha, so an opaque 0xFFFF0000 compares equal to 0xFF0000. A masked value
		// is never negative, so it can't clash with -1.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) & 0xFFFFFF;
	}

	/** The colour the full view shows, once the picture has arrived. */
	private static int shownColor(AlbumDetailActivity activity) {
		// The full picture arrives asynchronously, so this waits before reading its colour.
		waitFor(() -> colorOf(activity.mAlbumDetailFragment.tiv_fullView) != -1);
		return colorOf(activity.mAlbumDetailFragment.tiv_fullView);
	}

	private static void tapCell(AlbumDetailActivity activity, int position) {
		GridView grid = grid(activity);
		// Child indexes count from the first visible cell, so position 5 with first visible
		// position 3 is child 2.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pressBack(AlbumDetailActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// The finger moves 200 px in x but only 5 in y. TouchImageViewEx counts that as a swipe
		// when 200 exceeds four touch slops. Going from 250 to 50 shows the next picture, and from
		// 50 to 250 the previous one.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 105, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int resourceOf(View imageView) {
		// Robolectric's record of the resource the drawable came from, which tells heart apart
		// from heart_unsel.
		return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void appStartLeadsThroughTheAlbumListToTheAlbumsGrid() throws Exception {
		album(2470, 3);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// Lets the splash screen's timed work run, so that it has started its next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// The fourth tile must open 2470, the only album filled here, for the grid to reach three
		// pictures.
		list.findViewById(R.id.iv_itemFour).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, open).setup().get();
		waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() == 3);
		assertEquals(expectedNames(3), fileNames(grid(activity).getAdapter()));
	}

	@Test
	public void dropDownListsTheAlbumsOpensTheTappedOneAndSendsItsEvent() throws Exception {
		album(2468, 2);
		ShadowLog.clear();
		AlbumDetailActivity activity = open(2468, 2);
		ActionBar actionBar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
		// The drop-down is expected to hold six albums, with 2468 at index 1 selected and its
		// usage event logged.
		assertEquals(6, actionBar.getNavigationItemCount());
		assertEquals(1, actionBar.getSelectedNavigationIndex());
		assertEquals(2468, activity.mAlbumDetailFragment.mAlbumId);
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.equals("sendEvent Usage/Design Selection/party/0")));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));

		// Choosing index 3 switches to album 2470. A single child in the container shows the old
		// fragment was replaced rather than stacked.
		actionBar.setSelectedNavigationItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2470, activity.mAlbumDetailFragment.mAlbumId);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.image_detail_container)).getChildCount());
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(log -> log.msg.equals("sendEvent Usage/Design Selection/traditional/0")));
	}

	@Test
	public void gridShowsEachPictureOnceWithItsThumbnail() throws Exception {
		album(2467, 4);
		AlbumDetailActivity activity = open(2467, 4);
		GridView grid = grid(activity);
		assertEquals(expectedNames(4), fileNames(grid.getAdapter()));
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				// Each cell is a FrameLayout with its thumbnail as the first child. Every cell
				// must show its picture's colour, and all four cells must be laid out.
				if (colorOf((ImageView) ((FrameLayout) grid.getChildAt(i)).getChildAt(0)) != COLORS[i % 3]) {
					return false;
				}
			}
			return grid.getChildCount() == 4;
		});
		// The cell width is the screen width split evenly over the columns, and the test expects
		// DBManager to have stored that value.
		int width = activity.getResources().getDisplayMetrics().widthPixels / grid.getNumColumns();
		assertEquals(width, DBManager.getWidth(activity));
	}

	@Test
	public void loadMoreAtTheBottomBringsTheNextPicturesOnce() throws Exception {
		album(2471, 105);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity.class).putExtra("albumid", 2471);
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		// Robolectric's spinner reports the first selection twice, so two fragments raise the
		// running total before the first fetch; the grid shows the total that was asked for.
		int firstPage = FetchImagesTask.countMap.get(2471);
		GridView grid = grid(activity);
		waitFor(() -> grid.getAdapter().getCount() == firstPage);
		View loadMore = view(activity, R.id.bn_load_more);
		assertEquals(expectedNames(firstPage), fileNames(grid.getAdapter()));
		assertEquals(View.GONE, loadMore.getVisibility());

		// Scrolling to the last cell makes EGridView report the bottom, which shows load more.
		// Tapping it hides the button at once and fetches the rest, up to 105.
		grid.setSelection(firstPage - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, loadMore.getVisibility());
		loadMore.performClick();
		assertEquals(View.GONE, loadMore.getVisibility());
		waitFor(() -> grid.getAdapter().getCount() == 105);
		assertEquals(expectedNames(105), fileNames(grid.getAdapter()));

		// open waits for all 105 entries, so reopening the album must load the full total rather
		// than only the first page.
		AlbumDetailActivity again = open(2471, 105);
		assertEquals(expectedNames(105), fileNames(grid(again).getAdapter()));
	}

	@Test
	public void fullViewSwipesAndReturnsToTheGrid() throws Exception {
		album(2469, 3);
		AlbumDetailActivity activity = open(2469, 3);
		tapCell(activity, 1);
		// Cell 1 is green. The full view hides the action bar and the grid, and the heart is
		// unselected because nothing is a favourite yet.
		assertEquals(COLORS[1], shownColor(activity));
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(View.GONE, view(activity, R.id.ly_grid).getVisibility());
		assertEquals(R.drawable.heart_unsel, resourceOf(view(activity, R.id.iv_fav)));

		View fullView = activity.mAlbumDetailFragment.tiv_fullView;
		// A left swipe moves from p001 to p002; a second one at the last picture leaves p002
		// shown.
		swipe(fullView, 250, 50);
		waitFor(() -> shownColor(activity) == COLORS[2]);
		swipe(fullView, 250, 50);
		assertEquals("p002.png", activity.mAlbumDetailFragment.getCurrentItem());
		// Two right swipes return to p000, and a third at the first picture stays there.
		swipe(fullView, 50, 250);
		swipe(fullView, 50, 250);
		waitFor(() -> shownColor(activity) == COLORS[0]);
		swipe(fullView, 50, 250);
		assertEquals("p000.png", activity.mAlbumDetailFragment.getCurrentItem());

		// The first back press closes the full view and restores the grid and the action bar; only
		// the second one finishes the activity.
		pressBack(activity);
		assertTrue(activity.getActionBar().isShowing());
		assertEquals(View.VISIBLE, view(activity, R.id.ly_grid).getVisibility());
		assertEquals(View.GONE, fullView.getVisibility());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void heartAddsAndRemovesTheFavourite() throws Exception {
		album(2470, 2);
		AlbumDetailActivity activity = open(2470, 2);
		tapCell(activity, 1);
		// The id is read from the adapter, so the database check uses the picture's own id.
		long id = ((Picture) grid(activity).getAdapter().getItem(1)).getId();
		DBHelper db = new DBHelper(activity);
		// Each tap on the heart toggles the favourite in the database and switches its icon.
		view(activity, R.id.iv_fav).performClick();
		assertTrue(db.isFaved(id));
		assertEquals(R.drawable.heart, resourceOf(view(activity, R.id.iv_fav)));
		view(activity, R.id.iv_fav).performClick();
		assertFalse(db.isFaved(id));
		assertEquals(R.drawable.heart_unsel, resourceOf(view(activity, R.id.iv_fav)));
	}

	@Test
	public void myIdeaBookShowsTheFavouritesAndDropsARemovedOne() throws Exception {
		album(2468, 3);
		AlbumDetailActivity activity = open(2468, 3);
		tapCell(activity, 0);
		// Marks p000 as a favourite, then p002 after two swipes; p001 is skipped.
		view(activity, R.id.iv_fav).performClick();
		swipe(activity.mAlbumDetailFragment.tiv_fullView, 250, 50);
		swipe(activity.mAlbumDetailFragment.tiv_fullView, 250, 50);
		view(activity, R.id.iv_fav).performClick();
		waitFor(() -> shownColor(activity) == COLORS[2]);
		// Removes the pictures saved while viewing, so the book has to load its cells without
		// them.
		for (File saved : new File(Environment.getExternalStorageDirectory(), "draretia").listFiles()) {
			saved.delete();
		}

		// Album id -1 opens the idea book, which is expected to hold the two favourites in order.
		AlbumDetailActivity book = open(-1, 2);
		GridView grid = grid(book);
		assertEquals("p000.png p002.png", fileNames(grid.getAdapter()));
		// Lets delayed work run before waiting for the second cell's blue thumbnail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> colorOf((ImageView) ((FrameLayout) grid.getChildAt(1)).getChildAt(0)) == COLORS[2]);

		tapCell(book, 1);
		assertEquals(COLORS[2], shownColor(book));
		assertEquals(R.drawable.heart, resourceOf(view(book, R.id.iv_fav)));
		// Removing the favourite in the book and going back to the grid leaves only p000.
		view(book, R.id.iv_fav).performClick();
		pressBack(book);
		assertEquals("p000.png", fileNames(grid(book).getAdapter()));
	}

	@Test
	public void shareAndSetAsOfferTheSavedPicture() throws Exception {
		album(2469, 1);
		AlbumDetailActivity activity = open(2469, 1);
		tapCell(activity, 0);
		shownColor(activity);
		// Showing the picture saves it under external storage in draretia, where share and set-as
		// look for it.
		File saved = new File(Environment.getExternalStorageDirectory(), "draretia/p000.png");
		assertTrue(saved.exists());

		view(activity, R.id.iv_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("send", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share opens a chooser titled send that wraps ACTION_SEND with a stream extra.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		view(activity, R.id.iv_wallpaper).performClick();
		chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.setas), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/png", attach.getType());
		// Set-as wraps ACTION_ATTACH_DATA typed image/png and points at the saved file's path.
		assertEquals(saved.getAbsolutePath(), attach.getData().getPath());
	}
}
