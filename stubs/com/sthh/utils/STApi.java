// Stand-in for com.sthh.utils.STApi, an outside SDK the Android launcher reports its activity's
// life cycle to. Does nothing.
package com.sthh.utils;

import android.app.Activity;

public class STApi {

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
