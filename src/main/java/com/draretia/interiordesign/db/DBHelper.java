/*
 * Stores favourite pictures in a private SQLite database with one table, fav, keyed by an
 * autoincrement _id and holding item and parent ids, title, URLs and file name. Each public method
 * opens the database by name, runs one statement or query and closes it in a finally block. No
 * connection stays open between calls, and the db field only holds the latest handle. SQLException
 * is logged at debug level and swallowed, and callers get whatever the method had built, which
 * starts as an empty list, null or false.
 */
package com.draretia.interiordesign.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draretia.gallery.commons.model.Picture;

import java.util.ArrayList;

public class DBHelper {
	private static final String DATABASE_NAME = "interior_db";
	private static final String TABLE_FAV = "fav";
	private static String TAG = DBHelper.class.getSimpleName();

	/**
	 * "if not exists" leaves an existing table and its rows untouched, so this can run from every
	 * constructor and after a drop.
	 */
	private static final String FAV_CREATE = "create table if not exists  fav (_id integer primary key autoincrement, parent_id integer, item_id integer, title text, full_url text, thumb_url text, file_name text);";
	private static final String FAV_DROP = "drop table " + TABLE_FAV + ";";
	Context myCtx;
	private SQLiteDatabase db;

	/**
	 * Creates the table if needed at construction, so later calls can assume it exists. The handle
	 * is closed again before returning.
	 */
	public DBHelper(Context ctx) {
		myCtx = ctx;
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			CreateDatabase(db);
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
	}

	private void CreateDatabase(SQLiteDatabase db) {
		try {
			db.execSQL(FAV_CREATE);
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Empties all favourites by dropping the table and creating it again in the same open session.
	 */
	public void deleteDatabase() {
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			db.execSQL(FAV_DROP);
			db.execSQL(FAV_CREATE);
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
	}

	public void close() {
		try {
			db.close();
		} catch (SQLException e) {
			Log.d(TAG, "close exception: " + e.getLocalizedMessage());
		}
	}

	public void addFavImage(String title, long item_id, long parent, String full_url, String thumb_url, String file_name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", title);
		// item_id has no unique constraint, so adding the same picture twice stores two rows.
		initialValues.put("item_id", item_id);
		initialValues.put("parent_id", parent);
		initialValues.put("full_url", full_url);
		initialValues.put("thumb_url", thumb_url);
		initialValues.put("file_name", file_name);
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			db.insert(TABLE_FAV, null, initialValues);
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
	}

	public void deleteFavImage(long item_id) {
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// Removes every row whose item_id matches, including duplicates. An id that is not
			// stored deletes nothing.
			db.delete(TABLE_FAV, "item_id=" + item_id, null);
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}

	}

	public ArrayList<Picture> fetchAllRows(long parent_id) {
		ArrayList<Picture> ret = new ArrayList<Picture>();
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// Selects only one parent's favourites. The column order here fixes the indexes 0 to 5
			// read below.
			Cursor c = db.query(TABLE_FAV, new String[] { "item_id", "title", "parent_id", "full_url", "thumb_url", "file_name" }, "parent_id=" + parent_id, null, null, null, null);
			int numRows = c.getCount();
			c.moveToFirst();
			// Walks exactly getCount rows from the first. With zero rows the loop is skipped and
			// the list comes back empty.
			for (int i = 0; i < numRows; ++i) {
				Picture row = new Picture();
				// Column 0 is item_id, so the Picture id is the item id, not the table's _id.
				row.setId(c.getLong(0));
				row.setTitle(c.getString(1));
				row.setParent_id(c.getLong(2));
				row.setFileUrl(c.getString(3));
				row.setThumbUrl(c.getString(4));
				row.setFileName(c.getString(5));
				ret.add(row);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
		return ret;
	}

	public long[] getUniqueParents() {
		// Stays null when there are no favourites, so callers get null rather than an empty array.
		long[] parents = null;
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// The distinct query lists each parent id once, however many favourites it has.
			Cursor c = db.query(true, TABLE_FAV, new String[] { "parent_id" }, null, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				parents = new long[c.getCount()];
				int index = 0;
				do {
					parents[index] = c.getLong(0);
					index++;
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
		return parents;
	}

	public boolean isFaved(long item_id) {
		boolean isFaved = false;
		try {
			db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			// A picture counts as favourited when any row has this item_id. The returned column
			// itself is never read.
			Cursor c = db.query(true, TABLE_FAV, new String[] { "parent_id" }, "item_id=" + item_id, null, null, null, null, null);
			if (c.getCount() > 0) {
				isFaved = true;
			} else {
				isFaved = false;
			}
			c.close();
		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			db.close();
		}
		return isFaved;
	}
}
