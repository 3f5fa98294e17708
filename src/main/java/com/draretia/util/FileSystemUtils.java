/*
 * Helpers for the on-disk image cache: saving bitmaps, deriving cache file names from URLs and
 * view sizes, checking the app cache directory, updating modification times and summing folder
 * sizes. The image view helper uses the names built here as cache keys.
 */
package com.draretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class FileSystemUtils {
	
	private static final String TAG = "FileSystemUtils";
	private static final int MAX_CACHE_DIR_SIZE = 5 * 1024 * 1024; //5 mbs
	
	/**
	 * Uses JPEG when the path contains "jpg" or "JPG" anywhere, and PNG otherwise, both at quality
	 * 100. A ".jpeg" path therefore gets PNG. Returns false when the write failed, and then leaves
	 * no partial file behind.
	 */
	public static boolean saveBitmapToFile(Bitmap bmp, String fullPathWithFileName){
		boolean saved = false;
		FileOutputStream out = null;
		try {

			out = new FileOutputStream(fullPathWithFileName);
			
			if(fullPathWithFileName.contains("jpg") || fullPathWithFileName.contains("JPG")){			
				saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
			out.close();

		} catch (Exception e) {			
			saved = false;
			android.util.Log.e(TAG, e.getMessage(), e);			
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception closeFailed) {
			}
		}
		if (!saved) {
			new File(fullPathWithFileName).delete();
		}
		return saved;
	}
	
	public static String filenameFromURLAndView(String urlStr, View v){
			String fileName = null;		
		
		if (urlStr != null) {
			URL url;			
			try {
				url = new URL(urlStr);
				String path = url.getPath();
				// Keeps only the last path segment and appends the view size: path "/img/a.png" in
				// a 100x50 view gives "a.png_100_50". A malformed URL is logged and returns null,
				// and a path ending in "/" yields just "_100_50".
				fileName = path.substring(path.lastIndexOf('/') + 1);				
				fileName = fileName+"_"+v.getWidth()+"_"+v.getHeight();
			} catch (Exception e) {
				android.util.Log.e("Kidfolio", e.toString());
			}		
		}
		return fileName;
	}
	
	public static String filenameFromURL(String urlStr){
			String fileName = null;		
		
		if (urlStr != null) {
			URL url;			
			try {
				url = new URL(urlStr);
				String path = url.getPath();
				// Returns the last path segment, such as "a.png" for path "/img/a.png", or null
				// when the URL cannot be parsed.
				fileName = path.substring(path.lastIndexOf('/') + 1);												
			} catch (Exception e) {
				android.util.Log.e("pennapp", e.toString());
			}		
		}
		return fileName;
	}	
	
	public static String filenameWithDimensions(String urlStr, View v){
		return urlStr+"_"+v.getWidth()+"_"+v.getHeight();
	}
	
	/**
	 * itemName is resolved against the app's cache directory, so it must be a bare name or a
	 * relative path.
	 */
	public static boolean isFileInCacheDir(Context context, String itemName) {
		File file = new File(context.getCacheDir(), itemName);
		return file.exists();
	}
	
	public static boolean touchFile(String filePath){
		File file = new File(filePath);
		// Returns false when the time could not be set, for example when the file does not exist.
		return file.setLastModified(System.currentTimeMillis());
	}
	
	/**
	 * Adds up file lengths recursively through subfolders. A path that is not a directory gives 0.
	 */
	public static long getFolderSize(File dir) {
	      long size = 0;
	      if (dir.isDirectory()) {
	          File[] flist = dir.listFiles();
	          int flistLength = flist.length;
	          for (int i = 0; i < flistLength; i++) {
	              if (flist[i].isDirectory()) {
	                  size = size + getFolderSize(flist[i]);
	              } else {
	                  size = size + flist[i].length();
	              }
	          }
	          return size;
	      } else {
	          return size;
	      }
	  }
	  
	
}
