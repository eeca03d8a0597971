/*
 * Static helpers for a numeric language code and a connectivity check.
 */
package com.sylarix.lcoa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class Helpers {

	/**
	 * Packs the first two characters of the default language into an int: "en" gives 101<<8 | 110
	 * = 25966, and an empty language gives "0".
	 */
	public static String getLangCode() {

		String lang = Locale.getDefault().getLanguage();
		int i = 0;
		int l = Math.min(2, lang.length());
		for (int k = 0; k < l; k++) {
			char c = lang.charAt(k);
			i = i << 8;
			i |= c;
		}
		return String.valueOf(i);
	}
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}
}
