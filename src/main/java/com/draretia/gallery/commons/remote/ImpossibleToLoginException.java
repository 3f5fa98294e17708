package com.draretia.gallery.commons.remote;

/**
 * The gallery refused the request key, or could not be reached to check it.
 */
public class ImpossibleToLoginException extends GalleryConnectionException {

	public ImpossibleToLoginException(String message, Throwable cause) {
		super(message, cause);
	}
}
