/*
 * Preference key names for the rating prompt's state and the exit popup index; the tests read the
 * version and popup keys through SharedPreferences.
 */
package com.sylanix.apps.tamil.kalki.solamalai;

public class AppConstants {
	public static final String RATEUS_APP_CURRENT_VERSION_NO = "RATEUS_APP_CURRENT_VERSION_NO";
	public static final String RATEUS_HAS_USER_RATED = "RATEUS_HAS_USER_RATED";
	public static final String RATEUS_HAS_USER_DENIED = "RATEUS_HAS_USER_DENIED";
	public static final String RATEUS_TOTAL_TIMES_OPENED = "RATEUS_TOTAL_TIMES_OPENED";
	public static final String EXIT_POPUP_SHOWN_INDEX = "EXIT_POPUP_SHOWN_INDEX";
}
