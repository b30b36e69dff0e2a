// Stand-in for Play games services' LeaderboardScore (play-services-games): a holder's name and
// raw score.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

	private final String mHolderName;
	private final long mRawScore;

	LeaderboardScore(String holderName, long rawScore) {
		mHolderName = holderName;
		mRawScore = rawScore;
	}

	public String getScoreHolderDisplayName() {
		return mHolderName;
	}

	public long getRawScore() {
		return mRawScore;
	}
}
