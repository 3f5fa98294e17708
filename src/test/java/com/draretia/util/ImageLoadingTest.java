/*
 * Runs the app's image loaders and download tasks against the gallery server from GalleryTestBase,
 * serving a red and a blue picture in album 2467. Each test starts a load, then uses waitFor,
 * which idles the main looper until a view shows the expected colour or the handler has caught a
 * message. Colours are read from one pixel, so each check knows which picture landed in which
 * view.
 */
package com.draretia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.interior.remote.RemoteGalleryConnectionFactory;
import com.draretia.gallery.task.ImageLoaderEx;
import com.draretia.hennadesign.R;
import com.draretia.interiordesign.GalleryTestBase;
import com.draretia.interiordesign.adapter.AlbumContentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest extends GalleryTestBase {
	private Activity mActivity;
	private ArrayList<Picture> mPictures;
	private Message mMessage;
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept for the
			// test thread to read.
			mMessage = Message.obtain(msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		startServer();
		// Both pictures share second 100; the tests rely on the listing order the server gives,
		// index 0 blue and index 1 red.
		picture("2467/red.png", 0xFF0000, 100);
		picture("2467/blue.png", 0x0000FF, 100);
		mActivity = Robolectric.setupActivity(Activity.class);
		// The factory gets its context before the first getInstance call.
		RemoteGalleryConnectionFactory.setContext(mActivity.getApplicationContext());
		mPictures = RemoteGalleryConnectionFactory.getInstance().getPicturesFromAlbum(2467, null, 0, 10).pictures;
	}

	private static int colorOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return -1;
		}
		// Masking drops alpha, so the result lies in 0 to 0xFFFFFF and the -1 for no bitmap never
		// matches a colour.
		return ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) & 0xFFFFFF;
	}

	private Message awaitMessage() {
		waitFor(() -> mMessage != null);
		Message message = mMessage;
		// Clearing the field makes the next wait see only a newer message.
		mMessage = null;
		return message;
	}

	@Test
	public void imageLoaderExAndAlbumContentAdapterShowGalleryPictures() throws Exception {
		ImageView full = new ImageView(mActivity);
		// Picture 1 is red, loaded for album 2467 into a detached view.
		new ImageLoaderEx(mActivity, 2467).displayImage(mPictures.get(1).getFileUrl(), full, mPictures.get(1));
		waitFor(() -> colorOf(full) == 0xFF0000);

		AlbumContentAdapter adapter = new AlbumContentAdapter(mActivity, mPictures, 2467, 40);
		assertEquals(2, adapter.getCount());
		FrameLayout cell = (FrameLayout) adapter.getView(0, null, new FrameLayout(mActivity));
		ImageView thumb = (ImageView) cell.getChildAt(0);
		waitFor(() -> colorOf(thumb) == 0x0000FF);
		// The cell's second child is hidden once the thumbnail has loaded.
		assertEquals(View.INVISIBLE, cell.getChildAt(1).getVisibility());
	}

	@Test
	public void setViewImageDownloadsOnceAndKeepsACopyScaledToTheView() throws Exception {
		ImageView view = new ImageView(mActivity);
		view.layout(0, 0, 20, 15);
		String url = mPictures.get(1).getFileUrl();
		ImageViewUtils.setViewImage(mActivity, view, url);
		waitFor(() -> colorOf(view) == 0xFF0000);
		// The cached copy is named after the view's laid-out size, 20 by 15, as
		// filenameWithDimensions builds it.
		File scaled = new File(mActivity.getCacheDir(), "red.png_20_15");
		assertTrue(scaled.exists());
		assertEquals(20, BitmapUtils.getInstance().getBitmapAtFilename(mActivity, scaled.getPath()).getWidth());

		new File(mActivity.getCacheDir(), "red.png").delete();
		new File(root, "2467/red.png").delete();
		ImageView again = new ImageView(mActivity);
		again.layout(0, 0, 20, 15);
		ImageViewUtils.setViewImage(mActivity, again, url);
		// With the download and the served file both gone, the same-size view still gets red at
		// once, with no waiting, so it is read from the scaled copy.
		assertEquals(0xFF0000, colorOf(again));

		ImageView backed = new ImageView(mActivity);
		ImageViewUtils.setViewImage(mActivity, backed, mPictures.get(0).getFileUrl(), R.drawable.trans, true, null);
		// With R.drawable.trans and true, the picture ends up as the view's background; 0xFF0000FF
		// is opaque blue with its alpha byte.
		waitFor(() -> backed.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) backed.getBackground()).getBitmap().getPixel(0, 0) == 0xFF0000FF);
	}

	@Test
	public void downloaderAndCachedFileTasksOfBothPackagesReportToTheirHandler() throws Exception {
		View target = new View(mActivity);
		String url = mPictures.get(0).getThumbUrl();
		File cached = new File(mActivity.getCacheDir(), "blue.png");

		new com.draretia.util.task.ImageDownloaderTask(mActivity, mHandler, 7, target).execute(url);
		Message downloaded = awaitMessage();
		assertEquals(7, downloaded.what);
		// The util task reports with the given what and hands back the target view as obj.
		assertEquals(target, downloaded.obj);
		// Deleting the cached blue file forces the gallery task to download it again.
		assertTrue(cached.delete());
		new com.draretia.gallery.task.ImageDownloaderTask(mActivity, mHandler, 8, null).execute(url);
		assertEquals(8, awaitMessage().what);
		assertTrue(cached.exists());

		new com.draretia.util.task.ImageCachedFileLoaderAsyncTask(mActivity, mHandler, 9, target).execute(cached.getPath());
		ImageCachedDrawableHolder holder = (ImageCachedDrawableHolder) awaitMessage().obj;
		// The holder keeps both the target view and the decoded drawable.
		assertEquals(target, holder.view.get());
		Bitmap bitmap = ((BitmapDrawable) holder.drawable.get()).getBitmap();
		assertEquals(0x0000FF, bitmap.getPixel(1, 1) & 0xFFFFFF);
		new com.draretia.gallery.task.ImageCachedFileLoaderAsyncTask(mActivity, mHandler, 10, target).execute(cached.getPath());
		assertEquals(10, awaitMessage().what);

		// get blocks for the task's result, false for a file the server does not have.
		assertFalse(new com.draretia.util.task.ImageDownloaderTask(mActivity, mHandler, 11, null).execute(url.replace("blue", "gone")).get());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, no message was posted for the failed download.
		assertNull(mMessage);
	}
}
