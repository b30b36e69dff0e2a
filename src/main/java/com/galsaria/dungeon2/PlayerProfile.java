/*
 * Keeps one player's settings, records and progress, and moves them to and from libGDX Preferences
 * stores named after the profile. loadSettings and saveSettings use the store named by the profile
 * itself; both add up the same set of values, so the total written on save can be checked on the
 * next load, and the outcome lands in CRCcheckPassed. The saved-game methods use a second store,
 * named profileName plus "svg", or plus "csvg" when a second player is passed. They copy World's
 * static fields and the Player objects' fields. Several arrays are static, so every PlayerProfile
 * instance shares them and loading any profile overwrites them.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerProfile {
	
	/**
	 * Consecutive ids 0 through 25 grouped by theme; nothing in this class reads them.
	 */
	public static final int A_ELFLEVEL5 = 0;
	public static final int A_WARIORLEVEL5 = 1;
	public static final int A_WIZARDLEVEL5 = 2;
	public static final int A_VALKYRIELEVEL5 = 3;
		
	public static final int A_MAGICBOOK = 4;
	public static final int A_REBORN = 5;
	public static final int A_MAZERUNNER = 6;
	public static final int A_DUNGEONCRAWLER = 7;
	public static final int A_DUNGEONLOVER = 8;
	public static final int A_DUNGEONTOURIST = 9;
	public static final int A_DUNGEONDWELLER = 10;
	public static final int A_GLADIATOR = 11;
	public static final int A_COINCOLLECTOR = 12;
	public static final int A_UNDERWORLD = 13;
	public static final int A_TREEHUGGER = 14;
	public static final int A_QUESTMASTER = 15;
	
	public static final int A_INFORMED = 16;
	public static final int A_ENLIGHTENED = 17;
	public static final int A_LIBRARIAN = 18;
	public static final int A_LOOTMASTER = 19;
	public static final int A_KINGLOOT = 20;
	
	public static final int A_EGYPTIAN = 21;
	public static final int A_THECOLD = 22;
	public static final int A_FIREFIST = 23;
	public static final int A_SOULSWORD = 24;
	public static final int A_THUNDERCLAW = 25;
	
	/**
	 * Static, so shared by all instances; loadSettings fills each slot with a default of 1 when no
	 * value is stored.
	 */
	static final int characterStartLevel[] = new int[8];
	/**
	 * Six slots per axis; -999 marks a slot with no stored position, and resetControls fills only
	 * slots 0 to 3.
	 */
	int stickX[] = new int[6];
	int stickY[] = new int[6];
	int touchSense = 1;
	
	/**
	 * Sixteen slots, each read with a default of -1 and added into the settings total on both load
	 * and save.
	 */
	int keyboardSettings[] = new int[16];
	int gamepadDeadzone;
	
	/**
	 * Static and shared; each count is part of the settings total.
	 */
	static final int bestiaryFoundCount[] = new int[64];
	
	public boolean useFullscreen;//desktop - should the game be maximized
	public int storedWindowedModeID;//what windows size was the default
	
	int soundVolume;
	int musicVolume;
	int ambientVolume;

	boolean useMusic;
	boolean useSFX;
	
	boolean animations[] = new boolean[24];//each animation gets its own tracking

	/**
	 * Sized by Globals.QUEST_MAX, so setQuestTypeCompleted throws ArrayIndexOutOfBoundsException
	 * for an id outside 0 to QUEST_MAX - 1.
	 */
	boolean questTypesCompleted[] = new boolean[Globals.QUEST_MAX];//quest ids can be from 0 to 20
	
	/**
	 * Book counts are part of the settings total, while dungeonProgressUnlocked and
	 * characterStartLevel are stored but not summed.
	 */
	static final int magicBookFoundCount[] = new int[8];
	static final boolean dungeonProgressUnlocked[] = new boolean[16];
	
	int bestScore; //best score for normal game
	int bestDungeon; //best dungeon level for normal game
	int bestLoadCount; //best game cycle for normal game
	
	int bestScoreHard;
	int bestDungeonHard;
	int bestLoadCountHard;
	
	int bestScoreSurvive;
	int bestDungeonSurvive;
	
	/**
	 * Twelve entries each, allocated in the constructor to match the twelve-step loops in
	 * loadSettings and saveSettings; -999 means no mapping stored.
	 */
	int[] controller1;//for this user controller 1
	int[] controller2;//for this user Controller 2
	
	boolean fixedStick;
	int brightness;
	
	/**
	 * Set only by loadSettings; it stays false until that method runs.
	 */
	boolean	CRCcheckPassed;
	
	/**
	 * All four XP and average fields feed the settings total.
	 */
	int playerXPLevel;
	int playerXPpoints;
	int playerAverageLevel;
	int playerAverageGames;
	
	/**
	 * Read from and written to the saved-game store as "sglc"; clearGamefile resets the stored
	 * copy to 0.
	 */
	int saveGameLoadCount;
	
	
	public PlayerProfile() {
		// Only slot 0 is marked unset here, using the same -999 that loadSettings uses when no
		// position is stored.
		stickX[0] = -999;
		stickY[0] = -999;
		
		controller1 = new int[12];
		controller2 = new int[12];
		
		//these are overriden
		musicVolume = 4;
		soundVolume = 7;
		ambientVolume = 5;
	}
	
	/**
	 * marks a quest of a specific type as completed
	 * @param id
	 */
	public final void setQuestTypeCompleted(int id) {
		questTypesCompleted[id] = true;
	}
	
	/**
	 * used to detect if the player has completed all quest types
	 * @return true if all quest types are completed
	 */
	public final boolean allQuestTypeCompleted() {
		// Scans every entry without stopping early; a zero-length array leaves the flag true.
		boolean completedAll = true;
		
		for(int i = 0; i < questTypesCompleted.length; i++) {
			if (questTypesCompleted[i] == false) completedAll = false;
		}
		
		return completedAll;
	}
	
	/**
	 * loads the current profile settings
	 * @param profileName
	 */
	public final void loadSettings(String profileName) {
		// Running total of the values covered by the stored check value; it is built in the same
		// way as the total in saveSettings.
		int myCRC = 0;
		Globals.debug("loadsettings()");
		Preferences prefs = Gdx.app.getPreferences(profileName);
		// A missing "usemusic" key is treated as a fresh profile, but this only logs; the real
		// defaults come from the second argument of each getter below.
		if(prefs.contains("usemusic") == false) {
			Globals.debug(".....creating default settings");
		}
		useMusic = prefs.getBoolean("usemusic", true);
		useSFX = prefs.getBoolean("usesfx", true);
		useFullscreen = prefs.getBoolean("useFullscreen", false);
		storedWindowedModeID = prefs.getInteger("storedWindowedModeID", 2);
		musicVolume = prefs.getInteger("musicvolume", 3);
		ambientVolume = prefs.getInteger("ambientvolume", 5);
		// Without a stored value, brightness starts at 0 on desktop and 20 elsewhere; a stored
		// value is clamped to 0..30, so 45 becomes 30 and -3 becomes 0.
		if(prefs.contains("brightness") == false) {
			brightness = 0;
			if (Globals.isDesktop == false) brightness = 20;
		} else {
			brightness = prefs.getInteger("brightness", 0);
			if (brightness > 30) brightness = 30;
			if (brightness < 0) brightness = 0;
		}
		soundVolume = prefs.getInteger("soundvolume", 7);
		
		// Best score and dungeon default to 1, load counts to 0, for each of the three modes.
		bestScore = prefs.getInteger("bestScoreb", 1);
		bestDungeon = prefs.getInteger("bestDungeonb", 1);
		bestLoadCount = prefs.getInteger("bestLoadCountb", 0);
		
		bestScoreHard = prefs.getInteger("bestScoreHardb", 1);
		bestDungeonHard = prefs.getInteger("bestDungeonHardb", 1);
		bestLoadCountHard = prefs.getInteger("bestLoadCountHardb", 0);
		
		bestScoreSurvive = prefs.getInteger("bestScoreSurviveb", 1);
		bestDungeonSurvive = prefs.getInteger("bestDungeonSurviveb", 1);
		
		playerXPLevel = prefs.getInteger("plxpc", 1);
		playerXPpoints = prefs.getInteger("plxpptsc", 0);
		playerAverageLevel = prefs.getInteger("plavgd", 0);
		playerAverageGames = prefs.getInteger("plavgcd", 0);
		Globals.debug("averagelevel:" + playerAverageLevel + "  games:" + playerAverageGames);
		Globals.debug("XPlevel: " + playerXPLevel + "    XP points:" + playerXPpoints);
		
		myCRC += playerXPLevel;
		myCRC += playerXPpoints;
		
		myCRC += playerAverageLevel;
		myCRC += playerAverageGames;
		
		int i = 12;
		// Pre-decrement walks the indexes 11 down to 0.
		while (--i >= 0) {//for controller mapping
			controller1[i] = prefs.getInteger("controller1" + i, -999);
			
			// When controller 1 has a stored mapping, controller 2 falls back to that same value;
			// otherwise it falls back to -999.
			if (controller1[i] != -999) {
				controller2[i] = prefs.getInteger("controller2" + i, controller1[i]);
				
			} else {
				controller2[i] = prefs.getInteger("controller2" + i, -999);
			}
		}
		
		gamepadDeadzone = prefs.getInteger("deadzone", 4);
		
		i = 6;
		while (--i >= 0) {//for the touch control stick 
			stickX[i] = prefs.getInteger("stickx" + i, -999);
			stickY[i] = prefs.getInteger("sticky" + i, -999);
		}
		
		touchSense = prefs.getInteger("touchSense", 1);
		fixedStick = prefs.getBoolean("fixedStick", true);
		
		// An empty store gives -1 for each of the sixteen keys, adding -16 to the total.
		i = 16;
		while (--i >= 0) {//for keyboard mapping
			keyboardSettings[i] = prefs.getInteger("kbSettings" + i, -1);
			myCRC += keyboardSettings[i];
		}
		
		for (i = 0; i < bestiaryFoundCount.length; i++) {
			bestiaryFoundCount[i] = prefs.getInteger("bestiaryFoundCount" + i, 0);
			myCRC += bestiaryFoundCount[i];
		}
		for (i = 0; i < magicBookFoundCount.length; i++) {
			magicBookFoundCount[i] = prefs.getInteger("magicBookFoundCount" + i, 0);
			myCRC += magicBookFoundCount[i];
		}
		for (i = 0; i < dungeonProgressUnlocked.length; i++) {
			dungeonProgressUnlocked[i] = prefs.getBoolean("dungeonProgressUnlocked" + i, false);
		}
		for (i = 0; i < characterStartLevel.length; i++) {
			characterStartLevel[i] = prefs.getInteger("characterStartLevel" + i, 1);
		}
		for (i = 0; i < animations.length; i++) {
			animations[i] = prefs.getBoolean("animations" + i, false);
		}
		
		for (i = 0; i < questTypesCompleted.length; i++) {
			questTypesCompleted[i] = prefs.getBoolean("qtc" + i, false);
		}
		
		
		
		// A missing check value reads as -1, and any value of 0 or less passes without comparison;
		// only a positive stored value must equal the total. Example: XP level 3, points 120,
		// averages 0 and 0, all keys -1, all counts 0 gives 3 + 120 - 16 = 107, so a stored 107
		// passes. Int overflow wraps the same way on save and load, so the totals still match.
		int CRCcheck = prefs.getInteger("LastMinuteEvent", -1);
		CRCcheckPassed = false;
		if (CRCcheck > 0) {
			if (CRCcheck == myCRC) {
				CRCcheckPassed = true;
			} else {
				CRCcheckPassed = false;
			}
		} else {
			CRCcheckPassed = true;
		}
		
		if  (CRCcheckPassed == true) {
			Globals.debug(".....PlayerProfile:load() CRC valid");
		} else {
			Globals.debug(".....PlayerProfile:load() CRC not valid");
		}
	}
	
	/**
	 * saves the profile settings
	 * @param profileName
	 */
	public final void saveSettings(String profileName) {
		// Same total as loadSettings: the four XP fields, the keyboard keys, bestiary counts and
		// magic book counts.
		int i;
		int myCRC = 0;
		
		Globals.debug("savesettings()");
		Preferences prefsEditor = Gdx.app.getPreferences(profileName);
		
		prefsEditor.putBoolean("usemusic", useMusic);
		prefsEditor.putBoolean("usesfx", useSFX);
		
		prefsEditor.putBoolean("useFullscreen", useFullscreen);
		prefsEditor.putInteger("storedWindowedModeID", storedWindowedModeID);
		
		prefsEditor.putInteger("musicvolume", musicVolume);
		prefsEditor.putInteger("ambientvolume", ambientVolume);
		prefsEditor.putInteger("brightness", brightness);
		prefsEditor.putInteger("soundvolume", soundVolume);
		
		prefsEditor.putInteger("bestScoreb", bestScore);
		prefsEditor.putInteger("bestDungeonb", bestDungeon);
		prefsEditor.putInteger("bestLoadCountb", bestLoadCount);
		
		prefsEditor.putInteger("bestScoreHardb", bestScoreHard);
		prefsEditor.putInteger("bestDungeonHardb", bestDungeonHard);
		prefsEditor.putInteger("bestLoadCountHardb", bestLoadCountHard);
		
		prefsEditor.putInteger("bestScoreSurviveb", bestScoreSurvive);
		prefsEditor.putInteger("bestDungeonSurviveb", bestDungeonSurvive);
		
		prefsEditor.putInteger("plxpc", playerXPLevel);
		prefsEditor.putInteger("plxpptsc", playerXPpoints);
		
		prefsEditor.putInteger("plavgd", playerAverageLevel);
		prefsEditor.putInteger("plavgcd", playerAverageGames);
		
		// The loops below run in a different order than in loadSettings, but the total is a plain
		// sum, so the order does not change it.
		myCRC += playerXPLevel;
		myCRC += playerXPpoints;
		
		myCRC += playerAverageLevel;
		myCRC += playerAverageGames;
		
		
		i = 6;
		while (--i >= 0) {//for touch control stick
			prefsEditor.putInteger("stickx" + i, stickX[i]);
			prefsEditor.putInteger("sticky" + i, stickY[i]);
		}
		
		prefsEditor.putInteger("touchSense", touchSense);
		prefsEditor.putBoolean("fixedStick", fixedStick);
		
		i = 16;
		while (--i >= 0) {//for keyboard mapping
			prefsEditor.putInteger("kbSettings" + i, keyboardSettings[i]);
			myCRC += keyboardSettings[i];
		}
		
		i = 12;
		while (--i >= 0) {//for controller mapping
			prefsEditor.putInteger("controller1" + i, controller1[i]);
			prefsEditor.putInteger("controller2" + i, controller2[i]);
		}
		prefsEditor.putInteger("deadzone", gamepadDeadzone);
		
		for (i = 0; i < bestiaryFoundCount.length; i++) {
			prefsEditor.putInteger("bestiaryFoundCount" + i, bestiaryFoundCount[i]);
			myCRC += bestiaryFoundCount[i];
		}
		for (i = 0; i < magicBookFoundCount.length; i++) {
			prefsEditor.putInteger("magicBookFoundCount" + i, magicBookFoundCount[i]);
			myCRC += magicBookFoundCount[i];
		}
		for (i = 0; i < dungeonProgressUnlocked.length; i++) {
			prefsEditor.putBoolean("dungeonProgressUnlocked" + i, dungeonProgressUnlocked[i]);
		}
		for (i = 0; i < characterStartLevel.length; i++) {
			prefsEditor.putInteger("characterStartLevel" + i, characterStartLevel[i]);
		}
		for (i = 0; i < questTypesCompleted.length; i++) {
			prefsEditor.putBoolean("qtc" + i, questTypesCompleted[i]);
		}
		for (i = 0; i < animations.length; i++) {
			prefsEditor.putBoolean("animations" + i, animations[i]);
		}
		
		// The total is written under "LastMinuteEvent", the key loadSettings compares against.
		prefsEditor.putInteger("LastMinuteEvent", myCRC);
		
		// libGDX Preferences keep puts in memory until flush, so without this call nothing reaches
		// storage.
		prefsEditor.flush();
		Globals.debug(".....PlayerProfile:saved()");
	}

	/**
	 * resets the control mapping for touch screen devices
	 * @param displayW
	 * @param displayH
	 */
	public final void resetControls(int displayW, int displayH){
		// Places the first four stick slots around a 48-pixel square near the bottom-left corner.
		// For displayH 480: tx becomes 24, ty 408 and ts/4 is 12, giving slot 0 at (12, 420), slot
		// 1 at (60, 420), slot 2 at (36, 396) and slot 3 at (36, 444).
		int tx = 48;
		int ty = displayH - tx;
		int ts = tx;
		
		tx -= ts / 2;
		ty -= ts / 2;
		
		stickX[0] = tx - (ts / 4);
		stickY[0] = ty + (ts / 4);
		
		stickX[1] = tx + (ts / 4) * 3;
		stickY[1] = ty + (ts / 4);

		stickX[2] = tx + (ts / 4);
		stickY[2] = ty - (ts / 4);

		stickX[3] = tx + (ts / 4);
		stickY[3] = ty + (ts / 4) * 3;
	}
	
	/**
	 * checks whether a saved game exists for this profile
	 */
	public final boolean hasSavedGamefile(String profileName, boolean isCOOP) {
		Preferences prefs;
		// Uses the same store names as loadGamefile and saveGamefile: "csvg" for co-op and "svg"
		// otherwise.
		if (isCOOP == true) {
			prefs = Gdx.app.getPreferences(profileName + "csvg");
		} else {
			prefs = Gdx.app.getPreferences(profileName + "svg");
		}
		// Requires both that the key exists and that it holds true, so a store flagged false by
		// clearGamefile reports no save.
		if (prefs.contains("savegame") == true && prefs.getBoolean("savegame", false)	== true) {
			return true;
		}
		
		return false;
		
		
	}
	
	/**
	 * Loads a game file 
	 * @param myWorld
	 * @param myPlayer
	 * @param profileName
	 */
	public final void loadGamefile(World myWorld, Player myPlayer, String profileName) {
		// A null second player selects the single-player store.
		loadGamefile(myWorld, myPlayer, profileName, null);
	}
	
	/**
	 * Loads a game file
	 * @param myWorld
	 * @param myPlayer
	 * @param profileName
	 * @param myPlayer2
	 */
	public final void loadGamefile(World myWorld, Player myPlayer, String profileName, Player myPlayer2) {
		Globals.debug("loadGamefile()");
		Preferences prefs;
		// Passing a second player is what switches to the co-op store.
		if (myPlayer2 != null) {
			prefs = Gdx.app.getPreferences(profileName + "csvg");
		} else {
			prefs = Gdx.app.getPreferences(profileName + "svg");
		}
		
		
		// Only the presence of "savegame" is tested here, not its value, so a store flagged false
		// by clearGamefile still loads.
		if (prefs.contains("savegame") == true) {
			int i;
			
			saveGameLoadCount = prefs.getInteger("sglc", 0);
			Globals.debug("\t\t saveGameloadcount:" + saveGameLoadCount);
			
			// These are static World fields, so the myWorld argument is not read; visualLevel
			// defaults to the level just loaded.
			World.gameType = prefs.getInteger("gt", 0);
			World.level = prefs.getInteger("l", 1);
			World.loadGameCount = prefs.getInteger("lgc", 1);
			World.visualLevel = prefs.getInteger("vl", World.level);
			
			World.seedX = prefs.getInteger("sx", 1);
			World.seedY = prefs.getInteger("sy", 1);
			World.seedZ = prefs.getInteger("sz", 1);
			
			World.SpriteSet = prefs.getInteger("sps", 0);
			
			World.score = prefs.getInteger("s", 0);
			World.coins = prefs.getInteger("c", 0);
			World.purpleGems = prefs.getInteger("p", 0);
			World.blueGems = prefs.getInteger("b", 0);
			World.lootGrabbed = prefs.getInteger("lg", 0);
			World.monsterSlayed  = prefs.getInteger("ms", 0);
			
			Globals.debug("\t seeds:" + World.seedX + "," + World.seedY + "," + World.seedZ + "  spriteset:"+World.SpriteSet);
			
			// Fixed at 64 entries, matching the save loop.
			for (i = 0; i < 64; i++) {
				World.slayedMonsterTypes[i] = prefs.getInteger("slm" + i, 0);
			}
			// Keeps the larger of the stored and current counts: current 2 and stored 1 stays 2,
			// while current 0 and stored 3 becomes 3.
			for (i = 0; i < World.foundMagicBooks.length; i++) {
				int storedCount = prefs.getInteger("fmb" + i, 0);
				if (storedCount > World.foundMagicBooks[i]) World.foundMagicBooks[i] = storedCount;
			}
			
			// The party is read before setBaseLife and setAvatar, and maxLife and life are read
			// after those calls, so the stored values are the ones left in place.
			myPlayer.characterParty[0] = prefs.getInteger("cp0", 0);
			myPlayer.characterParty[1] = prefs.getInteger("cp1", 1);
			
			myPlayer.setBaseLife();
			myPlayer.setAvatar();
			
			myPlayer.maxLife = prefs.getInteger("ml", 320);
			// Life defaults to the maxLife just read, so a missing "lf" key means full health.
			myPlayer.life = prefs.getInteger("lf", myPlayer.maxLife);
			myPlayer.continueStep = prefs.getInteger("cc", 0);
			myPlayer.continueCount = prefs.getInteger("cct", 0);
			
			for (i = 0; i < 2; i++) {
				myPlayer.characterLevel[i] = prefs.getInteger("chl" + i, 0);
				myPlayer.characterExperienceLevel[i] = prefs.getInteger("chel" + i, 0);
				myPlayer.characterexperienceLevelUp[i] = prefs.getInteger("chelu" + i, 0);
				
				
				// Both character rows are sized by row 0's length.
				for (int j = 0; j < myPlayer.characterItems[0].length; j++) {
					myPlayer.characterItems[i][j] = prefs.getInteger("chi" + i + "." + j, 0);
					myPlayer.characterItemsLife[i][j] = prefs.getInteger("chil" + i + "." + j, 0);
					myPlayer.characterItemsLifeMax[i][j] = prefs.getInteger("chilm" + i + "." + j, 0);
					
				}
				
				myPlayer.isCarrying[i] = prefs.getBoolean("icar" + i, false);
			}

			
			if (myPlayer2 != null) {
				// Player 2's party defaults to its current values rather than fixed ids.
				myPlayer2.characterParty[0] = prefs.getInteger("pl2cp0", myPlayer2.characterParty[0]);
				myPlayer2.characterParty[1] = prefs.getInteger("pl2cp1", myPlayer2.characterParty[1]);
				myPlayer2.setBaseLife();
				myPlayer2.setAvatar();
				
				myPlayer2.maxLife = prefs.getInteger("pl2ml", 320);
				myPlayer2.life = prefs.getInteger("pl2lf", myPlayer2.maxLife);
				myPlayer2.continueStep = prefs.getInteger("pl2cc", 0);
				myPlayer2.continueCount = prefs.getInteger("pl2cct", 0);
				
				for (i = 0; i < 2; i++) {
					myPlayer2.characterLevel[i] = prefs.getInteger("pl2chl" + i, 0);
					myPlayer2.characterExperienceLevel[i] = prefs.getInteger("pl2chel" + i, 0);
					myPlayer2.characterexperienceLevelUp[i] = prefs.getInteger("pl2chelu" + i, 0);
					
					
					for (int j = 0; j < myPlayer2.characterItems[0].length; j++) {
						myPlayer2.characterItems[i][j] = prefs.getInteger("pl2chi" + i + "." + j, 0);
						myPlayer2.characterItemsLife[i][j] = prefs.getInteger("pl2chil" + i + "." + j, 0);
						myPlayer2.characterItemsLifeMax[i][j] = prefs.getInteger("pl2chilm" + i + "." + j, 0);
						
					}
					
					myPlayer2.isCarrying[i] = prefs.getBoolean("pl2icar" + i, false);
				}
			}
		} else {
			Globals.debug("\t\tno load file found");
		}
	}
	
	/**
	 * Writes a false flag and a zero load count, then flushes; all other saved keys stay in the
	 * store.
	 */
	public final void clearGamefile(String profileName, boolean isCOOP) {
		Globals.debug("clearGamefile()");
		Preferences prefs;
		if (isCOOP == true) {
			prefs = Gdx.app.getPreferences(profileName + "csvg");
		} else {
			prefs = Gdx.app.getPreferences(profileName + "svg");
		}
		
		prefs.putBoolean("savegame", false);
		prefs.putInteger("sglc", 0);
		
		
		prefs.flush();
	}

	public final void saveGamefile(World myWorld, Player myPlayer, String profileName) {
		saveGamefile(myWorld, myPlayer, profileName, null);
	}
	
	/**
	 * Writes the same keys that loadGamefile reads, into the "csvg" store when a second player is
	 * given and the "svg" store otherwise.
	 */
	public final void saveGamefile(World myWorld, Player myPlayer, String profileName, Player myPlayer2) {
		Globals.debug("saveGamefile()");
		Preferences prefs;
		if (myPlayer2 != null) {
			prefs = Gdx.app.getPreferences(profileName + "csvg");
		} else {
			prefs = Gdx.app.getPreferences(profileName + "svg");
		}
		
		int i;
		
		// Sets the flag that hasSavedGamefile checks and whose presence loadGamefile requires.
		prefs.putBoolean("savegame", true);
		prefs.putInteger("sglc", saveGameLoadCount);
		
		//dungeons
		prefs.putInteger("gt", World.gameType);
		prefs.putInteger("l", World.level);
		prefs.putInteger("lgc", World.loadGameCount);
		prefs.putInteger("vl", World.visualLevel);
		
		prefs.putInteger("sx", World.seedX);
		prefs.putInteger("sy", World.seedY);
		prefs.putInteger("sz", World.seedZ);
		
		prefs.putInteger("sps", World.SpriteSet);
		
		prefs.putInteger("s", World.score);
		prefs.putInteger("c", World.coins);
		prefs.putInteger("p", World.purpleGems);
		prefs.putInteger("b", World.blueGems);
		prefs.putInteger("lg", World.lootGrabbed);
		prefs.putInteger("ms", World.monsterSlayed);
		
		Globals.debug("\t seeds:" + World.seedX + "," + World.seedY + "," + World.seedZ);
		
		for (i = 0; i < 64; i++) {
			prefs.putInteger("slm" + i, World.slayedMonsterTypes[i]);
		}
		for (i = 0; i < World.foundMagicBooks.length; i++) {
			prefs.putInteger("fmb" + i, World.foundMagicBooks[i]);
		}

		prefs.putInteger("ml", myPlayer.maxLife);
		prefs.putInteger("lf", myPlayer.life);
		prefs.putInteger("cc", myPlayer.continueStep);
		prefs.putInteger("cct", myPlayer.continueCount);
		
		prefs.putInteger("cp0", myPlayer.characterParty[0]);
		prefs.putInteger("cp1", myPlayer.characterParty[1]);
		
		for (i = 0; i < 2; i++) {
			prefs.putInteger("chl" + i, myPlayer.characterLevel[i]);
			prefs.putInteger("chel" + i, myPlayer.characterExperienceLevel[i]);
			prefs.putInteger("chelu" + i, myPlayer.characterexperienceLevelUp[i]);
			
			
			// Item arrays are written row by row using row 0's length, the same bound the load
			// loop uses.
			for (int j = 0; j < myPlayer.characterItems[0].length; j++) {
				prefs.putInteger("chi" + i + "." + j, myPlayer.characterItems[i][j]);
				prefs.putInteger("chil" + i + "." + j, myPlayer.characterItemsLife[i][j]);
				prefs.putInteger("chilm" + i + "." + j, myPlayer.characterItemsLifeMax[i][j]);
				
			}
			
			prefs.putBoolean("icar" + i, myPlayer.isCarrying[i]);
		}
		
		
		// Player 2's keys carry a "pl2" prefix and are written only to the co-op store.
		if (myPlayer2 != null) {
			prefs.putInteger("pl2ml", myPlayer2.maxLife);
			prefs.putInteger("pl2lf", myPlayer2.life);
			prefs.putInteger("pl2cc", myPlayer2.continueStep);
			prefs.putInteger("pl2cct", myPlayer2.continueCount);
			
			prefs.putInteger("pl2cp0", myPlayer2.characterParty[0]);
			prefs.putInteger("pl2cp1", myPlayer2.characterParty[1]);
			
			for (i = 0; i < 2; i++) {
				prefs.putInteger("pl2chl" + i, myPlayer2.characterLevel[i]);
				prefs.putInteger("pl2chel" + i, myPlayer2.characterExperienceLevel[i]);
				prefs.putInteger("pl2chelu" + i, myPlayer2.characterexperienceLevelUp[i]);
				
				
				for (int j = 0; j < myPlayer2.characterItems[0].length; j++) {
					prefs.putInteger("pl2chi" + i + "." + j, myPlayer2.characterItems[i][j]);
					prefs.putInteger("pl2chil" + i + "." + j, myPlayer2.characterItemsLife[i][j]);
					prefs.putInteger("pl2chilm" + i + "." + j, myPlayer2.characterItemsLifeMax[i][j]);
					
				}
				
				prefs.putBoolean("pl2icar" + i, myPlayer2.isCarrying[i]);
			}
		}
		
		// Flush persists the whole set of puts at once.
		prefs.flush();
	}

}
