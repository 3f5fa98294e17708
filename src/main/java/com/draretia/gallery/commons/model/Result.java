package com.draretia.gallery.commons.model;

/**
 * What a gallery task hands to its callback: resultCode 0 with resultObj, or 1 with a message.
 */
public class Result {
	public int resultCode;
	public Object resultObj;
	public String message;
}
