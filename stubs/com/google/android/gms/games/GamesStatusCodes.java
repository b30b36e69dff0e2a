// Stand-in for Play games services' GamesStatusCodes (play-services-games): only STATUS_OK.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
}
