/*
 * Connects the game's Social interface to Google Play Games for sign-in, achievement unlocks,
 * score submission and downloading a leaderboard's top scores. A GameHelper built in the
 * constructor holds the sign-in state and the API client that every call uses. Public methods
 * check that Play services are available and the user is signed in before doing any work.
 * Screen-opening and sign-in work is posted to the UI thread as Runnables. getScores fills shared
 * name and score arrays from an asynchronous callback, and callers poll doneDownloadingScores
 * before reading them through the getters.
 */
package com.galsaria.dungeon2;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.galsaria.plugins.Social;

import java.util.Iterator;

public class GooglePlay implements GameHelper.GameHelperListener,Social {

	/**
	 * Built once in the constructor from the requested client mask; sign-in checks and every API
	 * client passed to Games calls come from it.
	 */
	public GameHelper mHelper;
	private Activity	myParentActivity;
	protected boolean mRelogin = false;
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_ALL = 15;

	/**
	 * uploadAchievement picks an entry by index, so valid indices are 0 to 25; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static  final String[] Achievements =
		{
			"CgkIyrHMhsIYEAIQAQ",
			"CgkIyrHMhsIYEAIQAg",
			"CgkIyrHMhsIYEAIQAw",
			"CgkIyrHMhsIYEAIQBA",
			"CgkIyrHMhsIYEAIQBQ",
			"CgkIyrHMhsIYEAIQBg",
			"CgkIyrHMhsIYEAIQBw",
			"CgkIyrHMhsIYEAIQCA",
			"CgkIyrHMhsIYEAIQCQ",
			"CgkIyrHMhsIYEAIQCg",
			"CgkIyrHMhsIYEAIQCw",
			"CgkIyrHMhsIYEAIQDA",
			"CgkIyrHMhsIYEAIQDQ",
			"CgkIyrHMhsIYEAIQDg",
			"CgkIyrHMhsIYEAIQDw",
		
			"CgkIyrHMhsIYEAIQEA",
			"CgkIyrHMhsIYEAIQEQ",
			"CgkIyrHMhsIYEAIQEg",
			"CgkIyrHMhsIYEAIQEw",

			"CgkIyrHMhsIYEAIQFA",
			"CgkIyrHMhsIYEAIQFg",
			"CgkIyrHMhsIYEAIQFw",

			
			"CgkIyrHMhsIYEAIQGA",
			"CgkIyrHMhsIYEAIQHA",
			"CgkIyrHMhsIYEAIQHQ",

			"CgkIyrHMhsIYEAIQHg",
		};
	
	/**
	 * uploadScore and getScores pick an ID by leaderBoard index, so only 0, 1 and 2 are valid.
	 */
	String[] LeaderBoardIDS =
		{
			"CgkIyrHMhsIYEAIQAA",
			"CgkIyrHMhsIYEAIQFQ",
			"CgkIyrHMhsIYEAIQGQ",
		};

	/**
	 * CLIENT_GAMES | CLIENT_APPSTATE is 1 | 4 = 5, which is passed to GameHelper, so CLIENT_PLUS
	 * is not requested.
	 */
	protected int mRequestedClients = CLIENT_GAMES | CLIENT_APPSTATE;
	/**
	 * These are fixed 50-slot buffers that the getScores callback fills; maxHighScores counts how
	 * many slots are filled.
	 */
	public String[] newHighScoreNames = new String[50];
	public int[] newHighScores = new int[50];
	public int maxHighScores = 0;
	/**
	 * Declared volatile so that a thread polling doneDownloadingScores sees the write made in the
	 * result callback.
	 */
	private volatile boolean downloadedScores = false;
	/**
	 * Set by the first score submission and never reset in this class.
	 */
	private boolean uploadedScore = false;




	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	/**
	 * setup(this) registers this object as the helper's listener, so sign-in results reach
	 * onSignInSucceeded and onSignInFailed.
	 */
	public GooglePlay(Activity myActivity) {
		myParentActivity = myActivity;
		mHelper = new GameHelper(myParentActivity, mRequestedClients);
		mHelper.enableDebugLog(false);
		mHelper.setup(this);
	}
	
	@Override
	public boolean isLoggedIn() {
		return mHelper.isSignedIn();
	}
	
	@Override
	public boolean isConnected() {
		// Unlike isLoggedIn, this returns false instead of dereferencing a null helper.
		if (mHelper != null) return mHelper.isSignedIn();
		return false;
	}

	@Override
	public void initSocial() {
		// Posted to the UI thread, where the runnable checks services again before calling
		// onStart.
		myParentActivity.runOnUiThread(googlePlusStart);
	}

	@Override
	public void loginSocial() {
		// Returns early when the user is already signed in, so repeated calls do not start a
		// second sign-in flow.
		if (!servicesOk() || mHelper.isSignedIn()) {
			return;
		}
		myParentActivity.runOnUiThread(googlePlusLogin);
	}

	@Override
	public void disposeSocial() {
		mHelper.onStop();
	}

	/**
	 * The public methods post these runnables with runOnUiThread; each one checks servicesOk again
	 * on the UI thread before it touches the helper.
	 */
	final Runnable googlePlusStart = new Runnable() {
		public void run() {
			if (servicesOk()) {
				mHelper.onStart(myParentActivity);
			}
		}
	};
	
	final Runnable googlePlusLogin = new Runnable() {
		public void run() {
			if (servicesOk()) {
				mHelper.beginUserInitiatedSignIn();
			}
		}
	};

	final Runnable googlePlusLeaderboard = new Runnable() {
		public void run() {
			if (servicesOk()) {
				// 5001 is the request code the activity gets back in onActivityResult; the
				// leaderboard and achievement screens both use it.
				myParentActivity
						.startActivityForResult(
								Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()),
								5001);
			}
		}
	};

	final Runnable googlePlusAchievements = new Runnable() {
		public void run() {
			if (servicesOk()) {
				myParentActivity
						.startActivityForResult(
								Games.Achievements.getAchievementsIntent(mHelper
										.getApiClient()), 5001);
			}
		}
	};
	
	@Override
	public void showAchievements() {
		if (!servicesOk() || !mHelper.isSignedIn()) {
			return;
		}
		myParentActivity.runOnUiThread(googlePlusAchievements);
	}

	@Override
	public void showLeaderboards() {
		if (!servicesOk() || !mHelper.isSignedIn()) {
			return;
		}
		myParentActivity.runOnUiThread(googlePlusLeaderboard);
	}

	
	@Override
	public void uploadScore(int leaderBoard, int score, boolean keepBest) {
		if (!servicesOk() || !mHelper.isSignedIn()) {
			return;
		}

		// The returned PendingResult is not awaited, so uploadedScore records only that a submit
		// was issued, not that it succeeded.
		Games.Leaderboards.submitScore(mHelper.getApiClient(),LeaderBoardIDS[leaderBoard], score);
		uploadedScore = true;
	}

	
	@Override
	public void uploadDaily(int leaderBoard, int score) {

	}

	@Override
	public void uploadAchievement(int achievementID) {
		if (!servicesOk() || !mHelper.isSignedIn()) {
			return;
		}
		// The unlock is requested without waiting for its result.
		Games.Achievements.unlock(mHelper.getApiClient(), Achievements[achievementID]);
	}

	@Override
	public void uploadPartialAchievement(int achievementID, int currentStep,int maxStep) {

	}

	@Override
	public String getUserName() {
		return null;
	}

	@Override
	public void cloudSave(PlayerProfile myProfile) {

	}

	@Override
	public void cloudLoad(PlayerProfile myProfile) {

	}

	@Override
	public void processInfo() {

	}

	@Override
	public void uploadFile(String fileName, byte[] myBytes) {

	}

	@Override
	public void downloadFile(String fileName) {

	}

	@Override
	public void deleteFile(String fileName) {

	}

	@Override
	public void publishFile(String pubID, String fileName,
			String screenshotName, String title, String description) {

	}

	@Override
	public String[] fetchFileList(String extension) {
		return null;
	}

	@Override
	public void fetchFiles() {

	}

	@Override
	public boolean completedPublish() {
		return false;
	}

	@Override
	public String getPublishFileID() {
		return null;
	}

	private boolean servicesOk() {
		int isAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(myParentActivity
						.getApplicationContext());

		// Any status other than SUCCESS, such as services missing or needing an update, makes
		// every public action return early.
		if (isAvailable == ConnectionResult.SUCCESS) {
			return true;
		}
		return false;
	}

	@Override
	public void getScores(int leaderBoard) {
		if (!servicesOk() || !mHelper.isSignedIn()) {
			return;
		}

		// Cleared before the request so that pollers wait for this load and not an earlier one.
		downloadedScores = false;

		// all-time span, public collection, top 15
		 PendingResult<Leaderboards.LoadScoresResult> scores =
                 Games.Leaderboards.loadTopScores(mHelper.getApiClient(),LeaderBoardIDS[leaderBoard],
                         2,
                         0,
                         15);

		// This runs right away, before the callback, so readers see empty names and zero scores
		// until results arrive, while maxHighScores keeps its old value until a STATUS_OK result
		// resets it.
		clearHighscores();
		
        scores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(final Leaderboards.LoadScoresResult scoreResults) {
            	
                // Check the result status
            	Globals.debug("onResultScores");
                
                // For any status other than STATUS_OK, the arrays stay cleared and
                // downloadedScores stays false.
                if (scoreResults != null) {
                	Globals.debug("onResultScores statuscode:" + scoreResults.getStatus().getStatusCode());
                    switch (scoreResults.getStatus().getStatusCode())
                    {
                        case GamesStatusCodes.STATUS_OK:
                        	maxHighScores = 0;
                            // Get all the scores
                        	Iterator<LeaderboardScore> it = scoreResults.getScores().iterator();
                        	maxHighScores = 0;
                            while (it.hasNext())
                            {
                            	LeaderboardScore entry = it.next();
                            	newHighScoreNames[maxHighScores] = entry.getScoreHolderDisplayName();
                            	// getRawScore returns a long; the int cast keeps only its low 32
                            	// bits.
                            	newHighScores[maxHighScores] = (int)entry.getRawScore();
                            
                            	// A 25-character name is cut to its first 20 characters; shorter
                            	// names are kept unchanged.
                            	if (newHighScoreNames[maxHighScores].length()>20) {                            	
                            		newHighScoreNames[maxHighScores] = newHighScoreNames[maxHighScores].substring(0, 20);
                            	}             

                            	maxHighScores++;
                            } 
                            downloadedScores = true;
                            break;
                    }
                    // the names and scores are copied: free the result's buffer
                    scoreResults.release();
                }
            }
        });		        
	}

	@Override
	public int getMaxHighscoreCount() {
		return maxHighScores;
	}

	@Override
	public int getHighScores(int idx) {
		// idx should be below getMaxHighscoreCount; slots past that hold the cleared values, and
		// an idx of 50 or more throws.
		return newHighScores[idx];
	}

	@Override
	public String getHighScoreName(int idx) {
		return newHighScoreNames[idx];
	}

	@Override
	public boolean doneDownloadingScores() {
		return downloadedScores;
	}
	
	public final void clearHighscores() {
		// Resets all 50 slots but leaves maxHighScores unchanged.
		for (int ii = 0; ii < 50; ii++) {
			newHighScoreNames[ii] = "";
			newHighScores[ii] = 0;
		}
	}

	@Override
	public boolean doneUploadingScore() {
		return uploadedScore;
	}

	@Override
	public boolean noLeaderboardFound() {
		return false;
	}
	
}
