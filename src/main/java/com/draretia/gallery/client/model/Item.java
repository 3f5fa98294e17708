package com.draretia.gallery.client.model;

/**
 * An entry of the gallery: an album or a photo. created is the server's time in seconds.
 */
public class Item {
	public int id;
	public String type;
	public String title;
	public int parent;
	public long created;
	public String fileName;
}
