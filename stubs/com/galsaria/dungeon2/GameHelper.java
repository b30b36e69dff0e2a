// Stand-in for GameHelper, the sign-in helper from Google's Play games samples (BaseGameUtils).
// Sign-in succeeds when the player asks for it; nothing else is done.
package com.galsaria.dungeon2;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private GameHelperListener mListener;
	private boolean mSignedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public boolean isSignedIn() {
		return mSignedIn;
	}

	/**
	 * Reports success at once, whereas the library's helper first connects its API client. Without
	 * setup, mListener is null.
	 */
	public void beginUserInitiatedSignIn() {
		mSignedIn = true;
		mListener.onSignInSucceeded();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}
}
