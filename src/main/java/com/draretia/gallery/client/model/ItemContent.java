package com.draretia.gallery.client.model;

import com.draretia.gallery.commons.model.Picture;

import java.util.ArrayList;

/**
 * An album's entry with one page of its pictures.
 */
public class ItemContent {
	public Item item;
	public ArrayList<Picture> pictures;
}
