package com.draretia.interiordesign;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.draretia.hennadesign.R;
import com.draretia.interiordesign.data.Constants;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import gallery.GalleryServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/**
 * Starts the stand-in gallery server on the app's gallery_url setting, serving pictures that a
 * test makes, and waits for the app's background work.
 */
public abstract class GalleryTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File root;
	private GalleryServer server;

	static {
		// Android's URL.getContent() hands back the response stream for a picture, as the app's
		// downloader tasks expect; the JVM's would make an AWT image source of it.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	protected void startServer(String key) throws IOException {
		root = folder.newFolder("gallery");
		int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.gallery_url)).getPort();
		server = GalleryServer.start(root, port, key);
	}

	protected void startServer() throws IOException {
		startServer(Constants.API_KEY);
	}

	/** Writes a solid PNG picture under the served folder, created at the given second. */
	protected File picture(String path, int rgb, long createdSeconds) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(image, "png", file);
		file.setLastModified(createdSeconds * 1000);
		return file;
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@After
	public void stopServerAndLoaders() {
		if (server != null) {
			server.stop();
		}
		// The app's image loader threads never stop by themselves.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("ImagesLoader")) {
				thread.interrupt();
			}
		}
	}
}
