/*
 * Turns the gallery's HTTP answers into the app's models. Every public method goes through
 * request, which builds the address with url, reads the whole answer and parses it as one JSON
 * object; toItem and toPicture then map the entries to Item or Picture. url reads the base address
 * through sContext, so setContext must run before any call. The album, count and latest-picture
 * lookups each fetch an album entry or its photo list for each id, and
 * getAlbumAndSubAlbumsAndPictures recurses into every sub-album id.
 */
package com.draretia.gallery.interior.remote;

import android.content.Context;
import android.net.Uri;

import com.draretia.gallery.client.model.Item;
import com.draretia.gallery.client.model.ItemContent;
import com.draretia.gallery.commons.model.Album;
import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.commons.remote.GalleryConnectionException;
import com.draretia.gallery.commons.remote.ImpossibleToLoginException;
import com.draretia.hennadesign.R;
import com.draretia.interiordesign.data.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The connection to the remote gallery. Every request goes over HTTP to the address in the
 * gallery_url setting and carries Constants.API_KEY as the gallery's request key.
 */
public class RemoteGalleryConnectionFactory {

	/**
	 * Needed only to read the gallery_url string; it is static so that the static url helper can
	 * reach it.
	 */
	private static Context sContext;
	private static RemoteGalleryConnectionFactory sInstance;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static RemoteGalleryConnectionFactory getInstance() {
		if (sInstance == null) {
			sInstance = new RemoteGalleryConnectionFactory();
		}
		return sInstance;
	}

	/**
	 * Checks the request key with the gallery.
	 */
	public void loginToGallery() throws ImpossibleToLoginException {
		try {
			// Any 200 answer whose body is a JSON object passes; request throws for any other
			// status or for a body it can't read.
			request("/login", "");
		} catch (GalleryConnectionException e) {
			// The inner message is kept after this prefix, so a refusal still carries its HTTP
			// code, such as 403.
			throw new ImpossibleToLoginException("Impossible to log in to the gallery: " + e.getMessage(), e);
		}
	}

	/**
	 * At most count pictures of the album from position offset, in the gallery's order. A null item
	 * is fetched, and handed back in the result.
	 */
	public ItemContent getPicturesFromAlbum(int albumId, Item item, int offset, int count) throws GalleryConnectionException {
		ItemContent content = new ItemContent();
		// A supplied item saves one request; getAlbumAndSubAlbumsAndPictures passes the entry it
		// already holds.
		content.item = item != null ? item : toItem(request("/items/" + albumId, ""));
		content.pictures = new ArrayList<Picture>();
		try {
			// For example, offset 20 and count 10 on album 5 query /items/5/photos?key=<encoded
			// key>&offset=20&count=10. toPicture reads id, parent, file_name and path with get*,
			// so one entry that lacks any of them fails the whole page through the catch below.
			JSONArray photos = request("/items/" + albumId + "/photos", "&offset=" + offset + "&count=" + count).getJSONArray("photos");
			for (int i = 0; i < photos.length(); i++) {
				content.pictures.add(toPicture(photos.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new GalleryConnectionException("The gallery's answer can't be read", e);
		}
		return content;
	}

	public Album getAlbumAndSubAlbumsAndPictures(int albumId) throws GalleryConnectionException {
		JSONObject entry = request("/items/" + albumId, "");
		Album album = new Album();
		album.id = albumId;
		album.title = entry.optString("title");
		// Asks for photo_count pictures from offset 0, so a single page covers the whole album; a
		// missing photo_count reads as 0.
		album.pictures = getPicturesFromAlbum(albumId, toItem(entry), 0, entry.optInt("photo_count")).pictures;
		JSONArray subAlbums = entry.optJSONArray("albums");
		// A missing albums array adds nothing. Each sub-album id is fetched recursively, so every
		// level of nesting adds its own requests.
		for (int i = 0; subAlbums != null && i < subAlbums.length(); i++) {
			album.albums.add(getAlbumAndSubAlbumsAndPictures(subAlbums.optInt(i)));
		}
		return album;
	}

	/**
	 * The number of pictures in each album, in the order of the ids.
	 */
	public ArrayList<Integer> getAlbumIdeaCount(int[] albumIds) throws GalleryConnectionException {
		ArrayList<Integer> counts = new ArrayList<Integer>();
		for (int albumId : albumIds) {
			// One request per id. A missing photo_count counts as 0, and the first request that
			// fails aborts the whole list.
			counts.add(request("/items/" + albumId, "").optInt("photo_count"));
		}
		return counts;
	}

	/**
	 * For each album, its newest picture by the server's created time; an empty album adds none.
	 */
	public ArrayList<Item> getLatestItemsForWhatsNew(int[] albumIds) throws GalleryConnectionException {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int albumId : albumIds) {
			JSONArray photos = request("/items/" + albumId + "/photos", "").optJSONArray("photos");
			Item latest = null;
			for (int i = 0; photos != null && i < photos.length(); i++) {
				Item photo = toItem(photos.optJSONObject(i));
				// The comparison is strict, so when two created times are equal the earlier entry
				// in the list is kept.
				if (latest == null || photo.created > latest.created) {
					latest = photo;
				}
			}
			if (latest != null) {
				items.add(latest);
			}
		}
		return items;
	}

	private static Item toItem(JSONObject entry) {
		Item item = new Item();
		item.id = entry.optInt("id");
		item.type = entry.optString("type");
		item.title = entry.optString("title");
		item.parent = entry.optInt("parent");
		item.created = entry.optLong("created");
		// Defaults to null rather than an empty string, so an entry without file_name can be told
		// apart.
		item.fileName = entry.optString("file_name", null);
		return item;
	}

	private static Picture toPicture(JSONObject entry) throws JSONException {
		Picture picture = new Picture();
		picture.setId(entry.getInt("id"));
		picture.setTitle(entry.optString("title"));
		picture.setParent_id(entry.getInt("parent"));
		picture.setFileName(entry.getString("file_name"));
		// Encodes every character except '/', so a nested path such as 2482/inner/two.png keeps
		// its segments while spaces and similar characters are percent-encoded.
		String path = Uri.encode(entry.getString("path"), "/");
		picture.setFileUrl(url("/files/" + path, ""));
		picture.setThumbUrl(url("/thumbs/" + path, ""));
		picture.setResizedUrl(url("/resized/" + path, ""));
		return picture;
	}

	private static String url(String path, String query) {
		// query must start with '&' because the key opens the query string. For example, path
		// /items/7 with query &count=5 gives <gallery_url>/items/7?key=<encoded key>&count=5.
		return sContext.getString(R.string.gallery_url) + path + "?key=" + Uri.encode(Constants.API_KEY) + query;
	}

	private static JSONObject request(String path, String query) throws GalleryConnectionException {
		String url = url(path, query);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int code = connection.getResponseCode();
			// Statuses of 400 and above put their body in the error stream, which may be null;
			// that case reads as an empty body.
			InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			// The \A delimiter makes next() return the whole stream as one token.
			Scanner scanner = new Scanner(in == null ? new ByteArrayInputStream(new byte[0]) : in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			if (code != HttpURLConnection.HTTP_OK) {
				// The body is kept in the message so the server's reason reaches the caller's
				// Result.
				throw new GalleryConnectionException("The gallery refused " + path + ": HTTP " + code + " " + body);
			}
			// Only a JSON object is accepted; an array or an empty body throws JSONException and
			// is reported as unreadable.
			return new JSONObject(body);
		} catch (IOException e) {
			throw new GalleryConnectionException("The gallery can't be reached: " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new GalleryConnectionException("The gallery's answer to " + path + " can't be read", e);
		}
	}
}
