// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): services are
// always reported available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, unlike Play services, which checks the device's installed services.
		return ConnectionResult.SUCCESS;
	}
}
