/*
 * Checks the util helpers and the two database classes under Robolectric with native graphics, so
 * bitmaps are really encoded and decoded: scaling from a path and from a Uri, the file-name
 * helpers, saving and measuring files, the cell-width setting and the favourites table. The
 * scaling checks also count open file descriptors on the decoded file to show the helpers close
 * what they open.
 */
package com.draretia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.draretia.gallery.commons.model.Picture;
import com.draretia.interiordesign.db.DBHelper;
import com.draretia.interiordesign.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** How many of this process's file descriptors are open on the file. */
	private static long descriptorsOpenOn(File file) throws Exception {
		// toRealPath resolves links in the path, so it matches what the descriptor links point to;
		// a descriptor closed between listing and reading throws and counts as not open.
		Path target = file.toPath().toRealPath();
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
			return descriptors.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (Exception closedMeanwhile) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void scaledBitmapFitsInsideTheTargetKeepingItsAspect() throws Exception {
		File source = new File(mApp.getCacheDir(), "wide.png");
		FileSystemUtils.saveBitmapToFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), source.getPath());
		// A 400 by 300 bitmap in a 100 by 100 box scales by the smaller ratio, 100/400 = 0.25,
		// giving 100 by 75.
		Bitmap scaled = BitmapUtils.getInstance().getScaledBitmap(source.getPath(), 100, 100);
		assertEquals(100, scaled.getWidth());
		assertEquals(75, scaled.getHeight());
		assertEquals(0, descriptorsOpenOn(source));
		// The Uri overload must give the same 75 and also leave no descriptor open.
		assertEquals(75, BitmapUtils.getInstance().getScaledBitmap(mApp, Uri.fromFile(source), 100, 100).getHeight());
		assertEquals(0, descriptorsOpenOn(source));
		// A missing file yields null rather than an exception, for both lookups.
		assertNull(BitmapUtils.getInstance().getScaledBitmap(new File(mApp.getCacheDir(), "none.png").getPath(), 100, 100));
		assertNull(BitmapUtils.getInstance().getBitmapAtFilename(mApp, "/none.png"));
	}

	@Test
	public void fileSystemUtilsNamesTouchesMeasuresAndSaves() throws Exception {
		// Only the last path segment is kept and the query is dropped; a trailing slash leaves an
		// empty name, while text that is not a URL, or null, gives null.
		assertEquals("a.jpg", FileSystemUtils.filenameFromURL("http://host/x/a.jpg?key=1"));
		assertEquals("", FileSystemUtils.filenameFromURL("http://host/x/"));
		assertNull(FileSystemUtils.filenameFromURL("not a url"));
		assertNull(FileSystemUtils.filenameFromURL(null));
		View view = new View(mApp);
		view.layout(0, 0, 30, 20);
		// The view's laid-out size is appended as _width_height, so 30 by 20 gives a.jpg_30_20.
		assertEquals("a.jpg_30_20", FileSystemUtils.filenameWithDimensions("a.jpg", view));
		assertEquals("a.jpg_30_20", FileSystemUtils.filenameFromURLAndView("http://host/x/a.jpg", view));

		File dir = new File(mApp.getCacheDir(), "sizes");
		new File(dir, "inner").mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		FileSystemUtils.saveBitmapToFile(bitmap, new File(dir, "p.jpg").getPath());
		FileSystemUtils.saveBitmapToFile(bitmap, new File(dir, "inner/p.png").getPath());
		// The format follows the extension: 0xFF opens a JPEG stream and 0x89 opens the PNG
		// signature.
		assertEquals(0xFF, new FileInputStream(new File(dir, "p.jpg")).read());
		assertEquals(0x89, new FileInputStream(new File(dir, "inner/p.png")).read());
		// The size adds files in subfolders too; a plain file rather than a folder gives 0.
		assertEquals(new File(dir, "p.jpg").length() + new File(dir, "inner/p.png").length(), FileSystemUtils.getFolderSize(dir));
		assertEquals(0, FileSystemUtils.getFolderSize(new File(dir, "p.jpg")));

		// The name is taken relative to the cache dir.
		assertTrue(FileSystemUtils.isFileInCacheDir(mApp, "sizes/p.jpg"));
		assertFalse(FileSystemUtils.isFileInCacheDir(mApp, "sizes/q.jpg"));
		assertTrue(FileSystemUtils.touchFile(new File(dir, "p.jpg").getPath()));
		// touchFile reports false for a file that does not exist.
		assertFalse(FileSystemUtils.touchFile(new File(dir, "q.jpg").getPath()));
	}

	@Test
	public void dbManagerKeepsTheCellWidth() {
		// 100 is the width before anything was stored.
		assertEquals(100, DBManager.getWidth(mApp));
		DBManager.setWidth(mApp, 240);
		assertEquals(240, DBManager.getWidth(mApp));
	}

	@Test
	public void dbHelperStoresFavouritesByParent() {
		DBHelper db = new DBHelper(mApp);
		// An empty table gives null, not an empty array.
		assertNull(db.getUniqueParents());
		db.addFavImage("one", 11, 2467, "http://f/1", "http://t/1", "one.png");
		// Adding the same picture twice still leaves 2467 listed once among the parents below.
		db.addFavImage("one", 11, 2467, "http://f/1", "http://t/1", "one.png");
		db.addFavImage("two", 12, 2468, "http://f/2", "http://t/2", "two.png");
		// The parents come back distinct and in this order.
		assertArrayEquals(new long[] { 2467, 2468 }, db.getUniqueParents());
		ArrayList<Picture> rows = db.fetchAllRows(2468);
		assertEquals(1, rows.size());
		Picture two = rows.get(0);
		assertEquals(12, two.getId());
		assertEquals("two", two.getTitle());
		assertEquals(2468, two.getParent_id());
		assertEquals("http://f/2", two.getFileUrl());
		assertEquals("http://t/2", two.getThumbUrl());
		assertEquals("two.png", two.getFileName());

		// Deletion is by picture id, not by parent.
		db.deleteFavImage(11);
		assertFalse(db.isFaved(11));
		assertTrue(db.isFaved(12));
		db.deleteDatabase();
		assertFalse(db.isFaved(12));
		// After deleteDatabase the empty-table result is null again.
		assertNull(db.getUniqueParents());
	}
}
