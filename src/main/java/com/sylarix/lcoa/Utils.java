/*
 * Both overloads write debug-level log lines under the tag "GameEngine" while DEBUG is true; the
 * second builds its text with String.format.
 */
package com.sylarix.lcoa;

import android.util.Log;

public class Utils {
	private final static String TAG = "GameEngine";	
	private final static boolean DEBUG = true;
	
	public static void log(String message) {
		if (DEBUG) {
			Log.d(TAG, message);
		}
	}
	
	public static void log(String format, Object... params) {
		if (DEBUG) {
			Log.d(TAG, String.format(format, params));
		}
		
	}
	
}
