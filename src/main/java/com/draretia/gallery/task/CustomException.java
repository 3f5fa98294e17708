/*
 * Checked exception carrying a message and a cause, used to wrap loader failures.
 */
package com.draretia.gallery.task;

public class CustomException extends Exception {

	public CustomException(String exception, Throwable t) 
	{
		super(exception, t);
	}
}
