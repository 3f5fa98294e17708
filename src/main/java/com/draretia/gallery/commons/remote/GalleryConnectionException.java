package com.draretia.gallery.commons.remote;

/**
 * The gallery could not be reached, or it refused or could not answer a request.
 */
public class GalleryConnectionException extends Exception {

	public GalleryConnectionException(String message) {
		super(message);
	}

	public GalleryConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
