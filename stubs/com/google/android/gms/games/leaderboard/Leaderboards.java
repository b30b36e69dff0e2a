// Stand-in for Play games services' Leaderboards API (play-services-games): submitted scores are
// kept per leaderboard id and loadTopScores hands them back, best first, with STATUS_OK; the
// leaderboards screen is a plain Intent the activity can start.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Leaderboards {

	// the only player on this device
	static final String PLAYER_NAME = "Player";

	final HashMap<String, ArrayList<LeaderboardScore>> scores = new HashMap<String, ArrayList<LeaderboardScore>>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
		if (!scores.containsKey(leaderboardId)) scores.put(leaderboardId, new ArrayList<LeaderboardScore>());
		// Every score is appended, lower ones too; Play services keeps only the player's best per
		// time span.
		scores.get(leaderboardId).add(new LeaderboardScore(PLAYER_NAME, score));
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
		ArrayList<LeaderboardScore> top = new ArrayList<LeaderboardScore>();
		if (scores.containsKey(leaderboardId)) top.addAll(scores.get(leaderboardId));
		// span and leaderboardCollection are ignored here; Play services filters the scores by
		// them.
		top.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(top.subList(0, Math.min(maxResults, top.size()))));
	}

	public static class LoadScoresResult {

		private final List<LeaderboardScore> mScores;

		LoadScoresResult(List<LeaderboardScore> scores) {
			mScores = scores;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public List<LeaderboardScore> getScores() {
			return mScores;
		}

		// the scores are plain objects here: nothing native to free
		public void release() {
		}
	}
}
