package com.talrebex.bugsense;

/**
 * Global constants for the application package
 * 
 */

public class Constants {
	
	/**
	 * Passed to BugSenseHandler.initAndStartSession when a session starts.
	 */
	public static final String UID = "YOUR_BUGSENSE_API_KEY";
}
