package com.fenvelin.library.util;

import android.content.Context;
import android.util.TypedValue;

public class Util {

	/** The resource id that the context's theme gives the attribute attr. */
	public static int getResourseIdFromTheme(Context context, int attr) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(attr, value, true);
		return value.resourceId;
	}
}
