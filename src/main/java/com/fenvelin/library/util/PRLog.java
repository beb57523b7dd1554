/*
 * Passes debug messages unchanged to Log.d under the given tag.
 */
package com.fenvelin.library.util;

import android.util.Log;

public class PRLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
