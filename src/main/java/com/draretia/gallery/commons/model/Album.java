package com.draretia.gallery.commons.model;

import java.util.ArrayList;

/**
 * An album of the gallery with its sub-albums and its pictures.
 */
public class Album {
	public int id;
	public String title;
	public ArrayList<Album> albums = new ArrayList<Album>();
	public ArrayList<Picture> pictures = new ArrayList<Picture>();
}
