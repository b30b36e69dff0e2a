// Stand-in for Play games services' Achievements API (play-services-games): unlocked achievement
// ids are remembered; the achievements screen is a plain Intent the activity can start.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;

public class Achievements {

	final HashSet<String> unlocked = new HashSet<String>();

	public Intent getAchievementsIntent(GoogleApiClient apiClient) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient apiClient, String id) {
		// Kept only in memory here; Play services sends the unlock to its server.
		unlocked.add(id);
	}
}
