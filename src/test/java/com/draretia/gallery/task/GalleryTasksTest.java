/*
 * Runs the gallery tasks and file downloads against a local test server under Robolectric. Each
 * task reports through mHandler on the main looper. awaitResult waits for that Result and then
 * clears it, so a test can run several tasks one after another. setUp hands the application to
 * RemoteGalleryConnectionFactory, whose requests need it to build their addresses. The tests check
 * successes with resultCode 0, and failures with code 1 and the cause in the message.
 */
package com.draretia.gallery.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draretia.gallery.client.model.Item;
import com.draretia.gallery.client.model.ItemContent;
import com.draretia.gallery.client.utils.FileHandlingException;
import com.draretia.gallery.client.utils.FileUtils;
import com.draretia.gallery.commons.model.Album;
import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.interiordesign.GalleryTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTasksTest extends GalleryTestBase {
	private Application mApp;
	private Result mResult;
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only the latest Result is kept, so awaitResult has to collect it before the next
			// task reports.
			mResult = (Result) msg.obj;
		}
	};

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		RemoteGalleryConnectionFactory.setContext(mApp);
	}

	private Result awaitResult() {
		waitFor(() -> mResult != null);
		Result result = mResult;
		// Clearing the field makes the next call wait for a fresh result instead of returning this
		// one again.
		mResult = null;
		return result;
	}

	@Test
	public void loginSucceedsWithTheKeyAndReportsEachFailure() throws Exception {
		// No server is running yet, so the request can't connect and the failure comes back with
		// loginToGallery's prefix.
		new LoginTask(mHandler).execute();
		Result unreachable = awaitResult();
		assertEquals(1, unreachable.resultCode);
		assertTrue(unreachable.message, unreachable.message.startsWith("Impossible to log in"));

		// The test expects a server started with another key to refuse with 403. The code reaches
		// the message through request's text, which loginToGallery keeps.
		startServer("another key");
		new LoginTask(mHandler).execute();
		Result refused = awaitResult();
		assertEquals(1, refused.resultCode);
		assertTrue(refused.message, refused.message.contains("403"));
	}

	@Test
	public void loginWithTheRightKey() throws Exception {
		startServer();
		new LoginTask(mHandler).execute();
		assertEquals(0, awaitResult().resultCode);
	}

	@Test
	public void fetchImagesReturnsTheAlbumsPicturesInOrderWithUrls() throws Exception {
		startServer();
		// The pictures are added out of name order, with created times that don't follow the names
		// either, yet the expected order is a, b, c by file name.
		picture("2480/c.png", 0x0000FF, 100);
		picture("2480/a.png", 0xFF0000, 300);
		picture("2480/b.png", 0x00FF00, 200);
		new FetchImagesTask(mHandler, null, 2480).execute();
		Result result = awaitResult();
		assertEquals(0, result.resultCode);
		ItemContent content = (ItemContent) result.resultObj;
		assertEquals(2480, content.item.id);
		assertEquals(3, content.pictures.size());
		String[] names = { "a.png", "b.png", "c.png" };
		for (int i = 0; i < 3; i++) {
			Picture picture = content.pictures.get(i);
			assertEquals(names[i], picture.getFileName());
			assertEquals(2480, picture.getParent_id());
			assertTrue(picture.getFileUrl().contains("/files/2480/" + names[i]));
			assertTrue(picture.getThumbUrl().contains("/thumbs/2480/" + names[i]));
			assertTrue(picture.getResizedUrl().contains("/resized/2480/" + names[i]));
			// Opening the thumbnail URL must yield at least one byte, so the built address, key
			// included, is actually served.
			assertTrue(new URL(picture.getThumbUrl()).openStream().read() >= 0);
		}

		// No picture was added under 2481, and the task is expected to report failure.
		new FetchImagesTask(mHandler, null, 2481).execute();
		assertEquals(1, awaitResult().resultCode);
	}

	@Test
	public void albumTasksReturnTheAlbumWithSubAlbumsAndPictures() throws Exception {
		startServer();
		picture("2482/one.png", 0xFF0000, 100);
		// A picture in a subfolder gives 2482 one sub-album, whose title the test expects to be
		// the folder name, inner.
		picture("2482/inner/two.png", 0x00FF00, 100);
		new FetchAlbumTask(mHandler).execute(2482);
		Album album = (Album) awaitResult().resultObj;
		assertEquals(2482, album.id);
		assertEquals("one.png", album.pictures.get(0).getFileName());
		assertEquals(1, album.albums.size());
		assertEquals("inner", album.albums.get(0).title);
		assertEquals("two.png", album.albums.get(0).pictures.get(0).getFileName());

		new FetchAlbumAndSubAlbumsAndPicturesTask(mHandler).execute(2482);
		assertEquals(1, ((Album) awaitResult().resultObj).albums.size());

		// An unknown album fails inside request, with the HTTP status in the message.
		new FetchAlbumTask(mHandler).execute(2483);
		Result missing = awaitResult();
		assertEquals(1, missing.resultCode);
		assertTrue(missing.message, missing.message.contains("404"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fetchAlbumElementCountsEachAlbumsPictures() throws Exception {
		startServer();
		picture("2484/a.png", 0xFF0000, 100);
		picture("2484/b.png", 0xFF0000, 100);
		picture("2485/a.png", 0xFF0000, 100);
		// The ids are given out of numeric order, and the counts come back in that same order: 1
		// for 2485, then 2 for 2484.
		new FetchAlbumElementTask(mHandler, new int[] { 2485, 2484 }).execute();
		assertEquals(Arrays.asList(1, 2), awaitResult().resultObj);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fetchFeaturedItemsGivesEachAlbumsNewestPicture() throws Exception {
		startServer();
		// The newest picture in 2486 is a.png at 300 and in 2487 b.png at 500. The last assertion
		// shows that picture's third argument becomes the created value.
		picture("2486/a.png", 0xFF0000, 300);
		picture("2486/b.png", 0xFF0000, 100);
		picture("2487/a.png", 0xFF0000, 100);
		picture("2487/b.png", 0xFF0000, 500);
		new FetchFeaturedItemsFromAlbumTask(mHandler, new int[] { 2486, 2487 }).execute();
		ArrayList<Item> items = (ArrayList<Item>) awaitResult().resultObj;
		assertEquals(2, items.size());
		assertEquals("a.png", items.get(0).fileName);
		assertEquals(2486, items.get(0).parent);
		assertEquals("b.png", items.get(1).fileName);
		assertEquals(500, items.get(1).created);
	}

	@Test
	public void getFileFromGallerySavesOnceWhereShareLooks() throws Exception {
		startServer();
		picture("2488/room.png", 0xFF0000, 100);
		ItemContent content = RemoteGalleryConnectionFactory.getInstance().getPicturesFromAlbum(2488, null, 0, 10);
		Picture picture = content.pictures.get(0);
		FileUtils files = FileUtils.getInstance();

		// isTemporary is true, yet the file lands under external storage in draretia, which is
		// where share looks.
		File full = files.getFileFromGallery(mApp, "room.png", null, picture.getResizedUrl(), true, 2488, false);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "draretia/room.png"), full);
		File thumb = files.getFileFromGallery(mApp, "room.png", null, picture.getThumbUrl(), true, 2488, true);
		// Same name and album, but the thumbnail goes to the cache dir, so it can't replace the
		// full file.
		assertFalse(thumb.equals(full));
		assertTrue(thumb.length() > 0 && full.length() > 0);

		// With the served copy removed, the next call must still succeed, because a file already
		// on disk is returned before any request.
		new File(root, "2488/room.png").delete();
		assertEquals(full, files.getFileFromGallery(mApp, "room.png", null, picture.getResizedUrl(), true, 2488, false));
		try {
			// gone.png is not on disk, so the call downloads the removed room.png's URL, which no
			// longer answers 200.
			files.getFileFromGallery(mApp, "gone.png", null, picture.getResizedUrl(), true, 2488, false);
			fail();
		} catch (GalleryConnectionException expected) {
		}
		// Restores the picture so that the last call fails while saving, not while downloading.
		picture("2488/room.png", 0xFF0000, 100);
		// A plain file named thumbs/2489 stands where album 2489's thumbnail directory would go.
		// mkdirs fails, and the save throws FileHandlingException.
		new File(mApp.getCacheDir(), "thumbs/2489").getParentFile().mkdirs();
		new File(mApp.getCacheDir(), "thumbs/2489").createNewFile();
		try {
			files.getFileFromGallery(mApp, "room.png", null, picture.getThumbUrl(), true, 2489, true);
			fail();
		} catch (FileHandlingException expected) {
		}
	}
}
