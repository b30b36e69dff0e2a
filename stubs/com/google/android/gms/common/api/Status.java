// Stand-in for Google Play services' Status (play-services-base): a status code.
package com.google.android.gms.common.api;

public class Status {

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
