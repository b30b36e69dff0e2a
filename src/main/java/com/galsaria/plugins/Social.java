/*
 * Declares the online-services contract the game talks to: sign-in, leaderboards with high-score
 * lookup by index, achievements, cloud save and load of a PlayerProfile, and publishing,
 * uploading, listing and deleting files by uid. ArcadeCanvas calls processInfo at the end of every
 * render when an implementation is set, and disposeSocial from dispose.
 */
package com.galsaria.plugins;

import com.galsaria.dungeon2.PlayerProfile;

public interface Social {
    
    public void initSocial();
    public boolean isConnected();
    public void loginSocial();
    public boolean isLoggedIn();
    public void showLeaderboards();
    public void showAchievements();
    public void disposeSocial();

	public void publishFile(String uid, String title, String description, String tags, String androidPreviewPath);
	
    public boolean completedPublish();

    public void cloudSave(PlayerProfile me);
    public void cloudLoad(PlayerProfile me);
    
    public void fetchFiles();
    public void uploadScore(int score, int scoreType, boolean forceAdd);
    public void uploadDaily(int score, int streak);
    public void downloadFile(String uid);
    public boolean doneDownloadingScores();
 
    /**************************************
	 * Achievements
	 ***************************************/
	void uploadAchievement(int achievementID);
	/**
	 * Reports progress as a step count out of a total instead of a finished achievement.
	 */
	void uploadPartialAchievement(int achievementID, int currentSteps, int totalSteps);

    //user related
    public String getUserName();

    void getScores(int scoreType);

    void processInfo();

    void uploadFile(String uid, byte[] data);

    boolean doneUploadingScore();

    public String getPublishFileID();

    String getHighScoreName(int index);

    int getHighScores(int index);

    boolean noLeaderboardFound();

    String[] fetchFileList(String folder);

    void deleteFile(String uid);

    int getMaxHighscoreCount();
}
