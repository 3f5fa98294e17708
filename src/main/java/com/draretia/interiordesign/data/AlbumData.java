/*
 * Plain holder for an album's parent id, item id and title.
 */
package com.draretia.interiordesign.data;

public class AlbumData {
	public int parent_id;
	public int item_id;
	public String title;
}
