package com.draretia.gallery.client.utils;

import android.content.Context;
import android.os.Environment;

import com.draretia.gallery.commons.remote.GalleryConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pictures from the gallery to the device, once each.
 */
public class FileUtils {

	private static FileUtils instance;

	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * A full picture is kept as <external storage>/draretia/<fileName>, where share and set-as look
	 * for it; a thumbnail goes to the cache dir under thumbs/<albumId>, so it never overwrites
	 * that file. A file already on disk is returned without a download. Both kinds are kept,
	 * whatever isTemporary says.
	 */
	public File getFileFromGallery(Context context, String fileName, String forceExtension, String url, boolean isTemporary, int albumId, boolean isThumb)
			throws GalleryConnectionException, FileHandlingException {
		if (forceExtension != null && !fileName.endsWith("." + forceExtension)) {
			fileName = fileName + "." + forceExtension;
		}
		File dir = isThumb ? new File(context.getCacheDir(), "thumbs/" + albumId) : new File(Environment.getExternalStorageDirectory(), "draretia");
		File file = new File(dir, fileName);
		if (file.exists()) {
			return file;
		}

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new GalleryConnectionException("Download of " + url + " failed: HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			in.close();
		} catch (IOException e) {
			throw new GalleryConnectionException("Download of " + url + " failed", e);
		}

		// Written beside the file and renamed, so a failed write never leaves a partial picture.
		File part = new File(dir, fileName + ".part");
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create " + dir);
			}
			FileOutputStream out = new FileOutputStream(part);
			data.writeTo(out);
			out.close();
			if (!part.renameTo(file)) {
				throw new IOException("Cannot rename " + part + " to " + file);
			}
		} catch (IOException e) {
			part.delete();
			throw new FileHandlingException("Cannot save " + file, e);
		}
		return file;
	}
}
