package com.draretia.gallery.client.utils;

/**
 * A downloaded file could not be written to the device.
 */
public class FileHandlingException extends Exception {

	public FileHandlingException(String message, Throwable cause) {
		super(message, cause);
	}
}
