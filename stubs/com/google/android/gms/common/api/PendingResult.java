// Stand-in for Google Play services' PendingResult (play-services-base): the result is already
// there and is handed to the callback as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		// Calls back at once on the calling thread; Play services delivers the result later on the
		// main thread.
		callback.onResult(mResult);
	}
}
