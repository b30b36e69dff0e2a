/*
 * Builds and runs a tile-based dungeon level on a 256 by 256 grid, along with the run-wide
 * counters, dialog text and sound flags the rest of the game reads. generateCave fills the map
 * with rock and carves a start room with placenewRoom. It then either lays out a fixed boss, arena
 * or coin room or grows a main path through addnewRoom. addnewRoom recurses into side branches and
 * calls generateQuest, specialRoom and addMonsters to fill each room. During generation, tMARKER
 * cells reserve spots and are wiped with clean before createRenderMap turns collision codes into
 * sprite indices. While playing, update runs once per frame for counters, shake, queued sounds and
 * fog fade, handleCamera eases the view, and spreadLight and destroyWalls edit fog and walls. Most
 * helpers share the scratch fields tx, ty, tx2, ty2, tile and done, so calling one helper from
 * another can overwrite coordinates the caller still needs.
 */
package com.galsaria.dungeon2;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.dungeon2.ai.m_Avatar;
import com.galsaria.dungeon2.ai.m_Scenery;

/**
 * Static fields hold state that lasts for a whole run and is shared by every instance. The grids
 * and the generation scratch fields belong to the instance that generateCave fills.
 */
public class World {

	/**
	 * Flat table of name and description pairs: sign n has its name at index 2n and its
	 * description at 2n+1. The nine pairs cover sign indices 0 to 8, matching signMedusius and
	 * signAfterlife.
	 */
	public static final String[] signNames = new String[] {
		"Medusius","使怪兽短期内停止移动",
		"Attractus", "附近的战利品会朝你飞去",
		"Experiosus","你的经验会迅速提高",
		"Goliath", "武器临时临时变得更强",
		"Invincious","使你临时无敌",
		"Protectus","在你的派对周围投一个保护圈",
		"Randomonius", "给你一个随机魔法符咒",
		"Totalius","短时间内给你所有魔法",
		"Afterlife","死后复活",
	};
	
	/**
	 * First and last sign index. initUnlock treats indices below 8 as magic books counted in
	 * foundMagicBooks.
	 */
	public static final int signMedusius = 0;
	public static final int signAfterlife = 8;
	
	/**
	 * Values for gameType. Survivor always gets an arena start room in generateCave. COOP changes
	 * handleCamera to follow both players and suppresses the type 34 scenery spawns.
	 */
	public static final int gameTypeStandard = 0;
	public static final int gameTypeSurvivor = 1;
	public static final int gameTypeCOOP = 2;
	
	/**
	 * Values for SpriteSet, the level theme. Some names share a number (setrandomizeToHere and
	 * setBONES are both 11, setMAX and setSNOW are both 14), so a test against either name matches
	 * the same theme.
	 */
	public static final int setWOODEN = 6;
	public static final int setSLIMESTONE = 7;
	public static final int setOLDSTONE = 8;
	public static final int setBOARD = 9;
	public static final int setHOT = 10;
	public static final int setrandomizeToHere = 11;
	public static final int setBONES = 11;
	public static final int setWATER = 12;
	public static final int setGRASS = 13;
	public static final int setMAX = 14;
	public static final int setSNOW = 14;
	
	/**
	 * Arena spawn attempts per monster kind. generateCave indexes it with Globals.getRandom(6), so
	 * it needs one entry per kind 0 to 5. For example, kind 4 makes 4 placement attempts.
	 */
	public static final int[] maxCreatures = new int[] {
		20,18,20,20,4,3
	};
	
	/**
	 * Codes for itemMap. lightRoom also writes 999 into visited rooms, and clearItemMap keeps any
	 * value of 999 or more unless asked to clear visited areas too.
	 */
	public static final int itemEMPTY = 0;
	public static final int itemLOCKEDDOOR = 1;
	public static final int itemOPENDOOR = 2;
	public static final int itemQUESTTARGET = 3;


	/**
	 * Size of every per-cell grid. All grids are flat arrays indexed x + y * tileMapW, so cell
	 * (3,2) is element 515.
	 */
	public static final int tileMapW = 256;
	public static final int tileMapH = 256;

	/**
	 * Collision codes stored in tileMap, where order matters. isSolidForMonster blocks codes from
	 * 3 up and isSolid blocks codes from 6 up, so tPLAYER (5) stops monsters but not players, and
	 * tMonster and tMARKER block both.
	 */
	public static final int tEMPTY = 0;
	public static final int tEMPTYPUSHABLE = 1;
	
	public static final int tSOLIDMONSTERS = 3;
	
	
	public static final int tPLAYER = 5;
	public static final int tSOLID = 6;
	public static final int tSOLIDSCENERY = 7;
	public static final int tINTERACT = 8;
	public static final int tINTERACTDOOR = 9;
	public static final int tMonster = 10;
	/**
	 * Temporary reservation placed during generation so later random placements see the cell as
	 * solid. generateCave turns every marker back into tEMPTY with clean(tMARKER).
	 */
	public static final int tMARKER = 11;
	
	public static int slowMoFactor = 1;
	
	/**
	 * Kill count per monster kind, increased by signalKill using the monster's monsterIDX, so that
	 * index must stay below 64.
	 */
	public static int[] slayedMonsterTypes = new int[64];
	/**
	 * Copies found of each of the eight magic books. Four copies unlock the spell
	 * (hasUnlockedSpelled), and spawnMagicUnlock stops offering a book once it passes 11.
	 */
	public static int[] foundMagicBooks = new int[8];
	// progress flags, used to display tutorials
	public static boolean[] dungeonProgressUnlocked = new boolean[16];
	public static boolean doTheEnd;
	/**
	 * Set whenever spreadLight marks a cell. While true, update raises every partly lit fog cell
	 * by one step per frame and keeps the flag set until none is left between 1 and 254.
	 */
	public static boolean recheckLights;
	
	public static int ArenaMonstersAdded;
	// determines how most of the level, and monster, look
	// theme
	public static int SpriteSet;
	public static int activeMiniSkullCount;
	public static int activeRatCount;
	public static int level; // current level
	/**
	 * Level number shown to the player. In a standard game, generateCave builds the final boss
	 * layout when this equals 50.
	 */
	public static int visualLevel;
	public static int warpAmountOfLevels;
	// rooms of the current level
	
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	
	public static boolean inGame = false;
	public static int gameType;
	public static int forceTileset;
	public static boolean isGameOver;
	public static boolean exitLevel;
	public static int playerCount;
	
	public static int playerStartX;
	public static int playerStartY;
	
	/**
	 * One-shot requests read by generateCave and addnewRoom. needTeleporters forces addnewRoom to
	 * try a teleporter pair and is cleared once one is placed. needArenaRoom is cleared as soon as
	 * generateCave uses it.
	 */
	public static boolean needTeleporters;
	public static boolean needArenaRoom;
	/**
	 * Indices into dungeonProgressUnlocked. showTutorial sets the entry for any non-negative
	 * tutorial id it shows, and generateCave checks these entries to decide which tutorial to
	 * place.
	 */
	public final static int dungeonProgressTutorialMovement = 0;
	public final static int dungeonProgressArenaRoom = 1;
	public final static int dungeonProgressTeleporters = 2;
	public final static int dungeonProgressTutorialValkyrie = 3;
	public final static int dungeonProgressTutorialSmashStuff = 4;
	public final static int dungeonProgressTutorialWarpzones = 5;

	public static boolean needDarkness;
	
	/**
	 * Static, yet generateCave assigns them through this, so every instance sees the values chosen
	 * for the latest generated level.
	 */
	public static boolean isArenaRoom;
	public static boolean isCoinRoom;
	
	/**
	 * Dialog state read by the GUI. Each ask, say and show helper sets doDialog, resets the typed
	 * length to 0, sets the text and stores the listener that receives the answer.
	 * doNoticifationOnly is true for notices that need no choice.
	 */
	public static String dialogMessage;
	public static int dialogItem;
	public static boolean doDialog;
	public static int doDialogTextLength;
	public static boolean doNoticifationOnly;
	public static int dialogResultID;
	public static final int dialogSwapItem = 0;
	public static final int dialogBuyItem = 1;
	public static GUIListener dialogListener;
	
	public static int loadGameCount;
	
	/**
	 * Timed message. setMessage arms messageCountdown with 96 frames, and update counts it down
	 * and resets messageID to -1 once it reaches zero.
	 */
	public static int messageID;
	public static String message;
	public static int messageFontID; // if 0, use regular font
	public static int messageCountdown;
	
	/**
	 * Camera top-left in pixels. steadyOffsetX/Y keep the position without shake: update copies
	 * offset into steady and then adds the shake, and handleCamera starts from steady, so shake
	 * never builds up across frames.
	 */
	public static int offsetX;
	public static int offsetY;
	public static int steadyOffsetX;
	public static int steadyOffsetY;
	public static int shakeHorizontal;
	public static int shakeVertical;
	/**
	 * Shake countdown in frames. update picks the shake range from it: above 24 uses the widest
	 * range, 13 to 24 the middle one, and 1 to 12 the smallest.
	 */
	public static int worldShake;
	/**
	 * Frame counter, increased by update and reset to 0 by generateCave.
	 */
	public static int worldAge;
	
	public static boolean shinyFloors;
	
	/**
	 * True for grass and water themes. It raises the main path to 12 rooms, lets branches go 6
	 * deep instead of 3, and skips monsters in rooms smaller than 10 cells.
	 */
	boolean isExplorationLevel;
	boolean isMenuLevel;
	
	/**
	 * Cleared at the start of every update, so they only hold what was written since the last
	 * update.
	 */
	public static int monsterBossEnergy;
	public static int monsterBossEnergyMax;

	/**
	 * Sound requests set during a frame and handled by update. Each one plays at most once per
	 * frame, however many times it was set.
	 */
	public static boolean doSpikeSound;
	public static boolean doFlamerSound;
	public static boolean doSoundPickup;
	public static boolean doArrowSound;
	public static boolean doExplodeSound;
	
	/**
	 * Frames left before another explosion sound may play. update sets it to 32 after playing one,
	 * so explosions within that window stay silent.
	 */
	public static int doExplodeSoundDelay;
	
	/**
	 * Animation state for unlocking and using signs. initUnlock and initUseSign set it, the
	 * constructor uses -1 for "no sign", and update shrinks unlockStatusBarSignSize back toward
	 * 1.0.
	 */
	public static int unlockStep;
	public static int unlockStepSign;
	public static int unlockUseSign;
	public static int unlockShakeX;
	public static int unlockShakeY;
	public static int unlockUseAlpha;
	public static float unlockSize;
	public static float unlockStatusBarSignSize;
	public static int unlockCountDown;
	
	public static int seedX;
	public static int seedY;
	public static int seedZ;
	
	public int lastPlayerAlive = 1;
	
	public static int monsterSlayed;

	/**
	 * Run totals, zeroed by newGame. handlePayment subtracts prices from coins and gems.
	 */
	public static int score;
	public static int coins;	
	public static int purpleGems;
	public static int blueGems;
	public static int lootGrabbed;
	
	/**
	 * Fresh value from Globals.getRandomForcedUnseeded(100), rolled once per update so everything
	 * reading it in a frame sees the same number.
	 */
	public static int worldRandomValue;
	
	boolean isFinalBossLevel;
	/**
	 * Secret corridors placed on this level. addnewRoom turns a depth-1 branch into a secret one
	 * only while this is below 2.
	 */
	int addedSecretAreaCount;
	
	int maxRooms;
	boolean hasTutorial;
	/**
	 * Remaining target count for each quest id. Quest code raises it for every object that must be
	 * dealt with, and a value of -1 in questCurrent means no quest is collecting targets.
	 */
	int[] QuestTarget = new int[64];
	
	
	/**
	 * Quest kind for each quest id, written through setQuestType and read by getQuestType.
	 */
	int[] QuestTypes = new int[100];
	
	
	/**
	 * Quests of each kind placed on this level. generateQuest uses it to allow only one candle,
	 * glyph or altar quest and lowers it again when a placement fails.
	 */
	public int[] questTypesCount = new int[100];
	// to place monsters an rooms
	
	
	/* ---------------- HELPERS : adding new rooms, etc etc etc */
	int tx;
	/**
	 * Scratch coordinates shared by the generation helpers. findMiniBossSpot returns its spot in
	 * tx and ty for generateQuest, and many helpers overwrite them, so a caller must read them
	 * right after the call that set them.
	 */
	int ty;
	
	int tx2;
	int ty2;
	
	/**
	 * Scratch holder for a tile or count value, used by generateCave for start-spot checks and
	 * sprite tests.
	 */
	int tile;
	
	/**
	 * Collision code per cell, using the t constants. generateCave starts every cell as tSOLID,
	 * and rooms and corridors are carved out of that rock.
	 */
	int[] tileMap = new int[tileMapW*tileMapH];
	/**
	 * Sprite index per cell. -1 means not built yet, and createRenderMap only fills negative
	 * entries. Decorated variants are the base index plus 48, which is why litCorners and the
	 * staggering pass test the index modulo 48.
	 */
	int[] renderMap = new int[tileMapW*tileMapH];
	/**
	 * Light level per cell, from 0 (hidden) to 255 (fully shown). Levels start at 255, and secret
	 * rooms and corridors are set to 0. spreadLight sets a hidden cell to 2, and update then adds
	 * 16 per frame until it reaches 255.
	 */
	int[] fogMap = new int[tileMapW*tileMapH];
	/**
	 * Damage per cell, collected between calls to destroyWalls. That method removes walls whose
	 * value is above 2 and then zeroes every cell.
	 */
	int[] damageMap = new int[tileMapW*tileMapH];
	
	/**
	 * Item and visited marks per cell. setItemMap writes it, lightRoom stores 999 over visited
	 * rooms, and clearItemMap resets it.
	 */
	int[] itemMap = new int[tileMapW*tileMapH];
	/**
	 * Pixel shift per cell for certain wall sprites, filled by the staggering pass at the end of
	 * generateCave and zeroed when a level starts.
	 */
	int[] xOffsetMap = new int[tileMapW*tileMapH];
	int[] yOffsetMap = new int[tileMapW*tileMapH];
	
	int[] openMap = new int[tileMapW*tileMapH];
	int[] costMap = new int[tileMapW*tileMapH];
	int[] fMap = new int[tileMapW*tileMapH];
	int[] parentMap = new int[tileMapW*tileMapH];
	
	boolean myRoomsDone;
	/**
	 * Index of the last room stored in roomList. placenewRoom increments it before storing, so
	 * starting at -1 puts the first room at index 0.
	 */
	int prevRoomID;
	/**
	 * Count of rooms in use. lightRoom and the quest placers walk roomList up to it, and arena and
	 * coin levels force it to 8.
	 */
	int myRoomCount;
	/**
	 * Main-path rooms still to add in generateCave. myRoomsLastDirection keeps the next step from
	 * reversing the last one (up against down, left against right).
	 */
	int myRoomsMaxRooms;
	int myRoomsDirection;
	int myRoomsLastDirection = -1;
	/**
	 * Exit door cell, or 0 while none has been chosen. exitNearBy tests a box around it so new
	 * corridors keep clear of the exit.
	 */
	int possibleExitX;
	int possibleExitY;
	/**
	 * Last corridor cell carved by addnewRoom. specialRoom puts the shop door there.
	 */
	int possibleLastDoorX;
	int possibleLastDoorY;
	
	/**
	 * Scripted camera. setCameraTakeOver arms the countdown, update keeps CameraTakeOver true
	 * while it runs, and handleCamera steers toward cameraTargetX/Y while it is set.
	 */
	public boolean CameraTakeOver = false;
	public boolean CameraBackOnPlayers = true;
	public int CameraTakeOverCountdown;
	
	/**
	 * cameraQuest is set by setCameraQuest and reset to -2 by update when no takeover is running.
	 * questID is the next unused quest id. questCurrent is the quest that increaseQuestTarget
	 * calls add to, and -1 makes those setters do nothing.
	 */
	public int cameraQuest;
	public int questID;
	public int questCurrent;
	/**
	 * Reset on every update.
	 */
	public int radarQuest;
	public int radarQuestX;
	public int radarQuestY;
	
	public int cameraTargetX;
	public int cameraTargetY; 

	/**
	 * Whether generateCave managed to place an exit door on this level.
	 */
	public boolean isExitSet;
	
	/**
	 * Result of findExitSpot. It is -1 on both axes when the random side gave no usable wall cell.
	 */
	int possibleSpotX; 
	int possibleSpotY;
	
	/**
	 * Candidate key spot and its room, chosen at the end of addnewRoom when a branch ends in an
	 * ordinary room. generateQuest uses it and resets it, and possibleKey says whether a candidate
	 * is pending.
	 */
	int possibleKeyX;
	int possibleKeyY;
	DungeonRoom possibleKeyRoom;
	boolean possibleKey;
	
	/**
	 * Quest kind chosen last time. generateQuest rejects the same kind twice in a row.
	 */
	int previousQuestGenerated;
	
	int switchID = 0;
	
	/**
	 * Shared flag written by generateCave, addnewRoom, findExitSpot and the hell-room quest. It
	 * only holds a meaningful value right after the code that set it.
	 */
	boolean done;
	/**
	 * Whether addnewRoom may roll the 10 to 12 cell rooms. It is rolled once per level in
	 * generateCave and always true on grass.
	 */
	boolean allowBigRooms;
	/**
	 * Last room created by the most recent addnewRoom call, counting its branches.
	 */
	DungeonRoom lastRoomInDepth;
	
	int addTutorialID;
	/**
	 * Monster index of the most recent quest door, or -1 when addMonster gave none.
	 */
	public int questMainMonsterID;
	public int questType;
	/**
	 * Once-per-level limits for the warp door, the avatar room and the shop, reset by
	 * generateCave.
	 */
	boolean addedWarpDoor;
	boolean addedAvatarRoom;
	boolean addedShop;
	
	public int playersAliveCount;
	
	/**
	 * Level at which each avatar type last appeared. newGame sets every entry to -100, so any type
	 * passes specialRoom's "not within the last 5 levels" test at the start of a run.
	 */
	private int[] avatarTypeSpawnedLast = new int[16];
	
	public int lockScreen = 0;
	public boolean lockVertical = false;
	public int lockVerticalValue = 0;
	public int softLock = 0;
	public boolean autoScroll = false;
	
	/**
	 * -1 in the two unlock fields means no sign animation is active.
	 */
	public World() {
		unlockStepSign = -1;
		unlockUseSign = -1;
		recheckLights = false;
	}
	
	/**
	 * Resets itemMap. Entries of 999 or more are visited-room marks from lightRoom and survive
	 * unless alsoVisitedAreas is true.
	 */
	public final void clearItemMap(boolean alsoVisitedAreas) {
		for(int i=0;i<itemMap.length;i++) {
			if (itemMap[i]<999 || alsoVisitedAreas) {
				itemMap[i] = 0;
			}
		}
	}
	
	/**
	 * Only negative indices are skipped, so callers must keep tx within 0 to 255. An x of 256
	 * would land in the next row.
	 */
	public final void setItemMap(int tx, int ty, int itemType) {
		int idx = tx+(ty*World.tileMapW);
		if (idx>=0) {
			itemMap[idx] = itemType;
		}
	}
	
	
	/**
	 * Resets run-wide counters, flags and quest tables for a new run. Level geometry is left
	 * untouched until generateCave builds level 1.
	 */
	public final void newGame(int myGameType) {
	
		level = 1;
		visualLevel = 1;
		forceTileset = -1;
		cameraQuest = -1;
	    
		loadGameCount = 0;
		gameType = myGameType;
		
		isGameOver = false;
		
		doSpikeSound = false;
		doFlamerSound = false;
		doSoundPickup = false;
		doArrowSound = false;
		doExplodeSound = false;
		doExplodeSoundDelay = 0;
		
		doDialog = false;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		doFoundSecretsound = false;
		doTheEnd = false;
		
		exitLevel = false;
		score = 0;
		coins = 0;
		purpleGems = 0;
		blueGems = 0;
		lootGrabbed = 0;
		monsterSlayed = 0;
		playerCount = 0;
		
		// Empties the quest tables. Here QuestTypes is set to -1, while generateCave resets it to
		// 0 for each new level.
		for(int i=0;i<QuestTarget.length;i++) {
			QuestTarget[i] = 0;
		}
		
		for(int i=0;i<questTypesCount.length;i++) {
			 questTypesCount[i]=0;
			 QuestTypes[i]=-1;
		}
		
		// -100 keeps every avatar type far enough in the past to be chosen right away.
		for (int i=0;i<avatarTypeSpawnedLast.length;i++) {
			avatarTypeSpawnedLast[i] = -100;
		}
	
		unlockStatusBarSignSize = 1.0f;
	
		isFinalBossLevel = false;
	}
	
	/**
	 * Adds to the score and shows the value as a floating effect at the given position.
	 */
	public final void addScore(int value, int myX, int myY) {
		score+=value;
		FX.addFX(FX.fPLUME, myX, myY, value, this);
	}
	
	
	/**
	 * The monster's monsterIDX must be below 64, the size of slayedMonsterTypes.
	 */
	public final static void signalKill(Monster e) {
		slayedMonsterTypes[e.monsterIDX]++;
	}
	
	
	/**
	 * A spell counts as unlocked from its fourth book on. For example, foundMagicBooks[2] = 4
	 * returns true and 3 returns false.
	 */
	public final static boolean hasUnlockedSpelled(int idx) {
		return (foundMagicBooks[idx] >= 4);
	}
	
	/**
	 * Returns a random book index to drop, or -1. Books 6 and 7 are offered only after all of
	 * books 0 to 5 have reached 4 copies. A book already above 11 copies is redrawn, with at most
	 * 8 draws before giving up.
	 */
	public final static int spawnMagicUnlock() {
		int idx;
		int maxBook = 8;
		
		// all the base books have been found?
		for(int i=0;i<6;i++) {
			// Any base book still under four copies limits the draw to indices 0 to 5.
			if (foundMagicBooks[i] < 4) {
				maxBook = 6;
			}
		}
		
		boolean done = false;
		int itterate = 8; // we will iterate 8 times max to find an unlock that has not been spawned 12 times already.
		idx = -1;
		
		// iterate, if we already have 12 of this spell. skip this spelitemID
		while ((itterate>0) && !done) {
			done = true;
			idx = Globals.getRandom(maxBook);
			if (World.foundMagicBooks[idx] > 11) {
				// don't spawn this spell item
				done = false;
				itterate--;
			}
		}
		
		// All 8 draws hit books past 11 copies, so nothing is spawned.
		if (!done) {
			idx=-1;
		}
		
		return idx;
	}
	/**
	 * Starts the unlock animation for a sign. For magic books (sign below 8) it counts the copy
	 * and derives the step from the new count, cycling 0 to 3: the first copy gives step 0 and the
	 * fourth gives 3, which is when the spell unlocks. Other signs use the caller's step.
	 */
	public final void initUnlock(int unlockSign, int unlockMyStep) {
		unlockStepSign = unlockSign;
		
		if (unlockSign < 8) {
			foundMagicBooks[unlockSign]++;
			unlockMyStep = ((foundMagicBooks[unlockSign]-1) % 4);
		}
		
		unlockShakeX = 0;
		unlockShakeY = 0;
		unlockStep = unlockMyStep;
		unlockSize = 3.0f;
		
	}
	
	/**
	 * Sign ids from 8 up are stored without that offset, so sign 8 becomes 0. The sign starts
	 * small at 0.3 and fully opaque, the reverse of initUnlock's 3.0 start.
	 */
	public final void initUseSign(int unlockSign) {
		unlockUseSign = unlockSign-8;
		unlockUseAlpha = 255;
		
		unlockShakeX = 0;
		unlockShakeY = 0;
		
		
		unlockSize = 0.3f;
	
	}
	
	/**
	 * Shows the info text with this id for 96 frames. Id 1 also plays the secret jingle, and id 5
	 * puts itemName in place of "@".
	 */
	public final void setMessage(int myID, String itemName) {
		messageID = myID;
		messageCountdown = 96;
		messageFontID = 0;
		message = Globals.specialInfoEvents[messageID];
		switch (messageID) {
			case 1:
				Audio.playSound(Audio.FX_JINGLESECRET);
				break;
			
			case 5:
				message = message.replace("@", itemName);
				break;
		}
	}
	
	/**
	 * Same as the two-argument form, then picks the font; 0 means the regular font.
	 */
	public final void setMessage(int myID, String itemName, int fontID) {
		setMessage(myID, itemName);
		messageFontID = fontID;
	}
	
	public static String shopMessage;
	public static boolean showShopMessage;
	public static boolean showSpeakMessage;
	/**
	 * Builds the price line for a shop item from template 28: "@" becomes the item name and "$"
	 * the price in myCost.strength. update clears showShopMessage every frame, so this must be
	 * called each frame for the line to stay visible.
	 */
	public final void setCostMessage(Monster myCost) {
		shopMessage = Globals.specialInfoEvents[28];
		shopMessage = shopMessage.replace("@", m_Treasure.ItemNames[m_Treasure.getBaseItemID(myCost.subType)]);
		shopMessage = shopMessage.replace("$", Integer.toString(myCost.strength));
		showShopMessage = true;
	}
	
	/**
	 * Price line for a gem purchase from template 17. "@" becomes "~p" when GemType is 0 and "~b"
	 * otherwise, and "$" becomes the cost. It uses messageID -1 and a countdown of only 8 frames.
	 */
	public static final void setGemCostMessage(int myCost, int GemType) {
		message = Globals.specialInfoEvents[17];
		if (GemType==0) {
			message = message.replace("@", "~p");
		} else {
			message = message.replace("@", "~b");
		}
		message = message.replace("$", Integer.toString(myCost));
		messageFontID = 0;
		messageID = -1;
		messageCountdown = 8;
	}
	
	public static boolean doFoundSecretsound;
	/**
	 * Shows a notice from the dice table with every "@" replaced by the current character's name
	 * between ^5 and ^0.
	 */
	public static final void showDice(int itemID, Player tmpPlayer, GUIListener myResult) {
		doDialog = true;
		doNoticifationOnly = true;
		dialogItem = 15;
		dialogMessage = Globals.diceInfo[itemID];
		doDialogTextLength = 0;
		dialogMessage = dialogMessage.replaceAll("@", "^5"+Globals.characterName[tmpPlayer.avatarid]+"^0");
		dialogListener = myResult;
	}
	
	
	/**
	 * Asks whether to swap the equipped item in slot FrontOrBack of the player's current character
	 * for itemID. dialogItem keeps the equipped item. In template 32, every "1" becomes the old
	 * name and every "2" the new one, and the "1" replacement runs first.
	 */
	public static final void askSwapItems(int itemID, Player tmpPlayer, int FrontOrBack, GUIListener myResult) {
		String newItemName = m_Treasure.ItemNames[m_Treasure.getBaseItemID(itemID)];
		String oldItemName = m_Treasure.ItemNames[tmpPlayer.characterItems[tmpPlayer.characterid][FrontOrBack]];
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		dialogItem = tmpPlayer.characterItems[tmpPlayer.characterid][FrontOrBack];
		dialogMessage = Globals.specialInfoEvents[32];
		
		dialogMessage = dialogMessage.replaceAll("1", "^5"+oldItemName+"^0");
		dialogMessage = dialogMessage.replaceAll("2", "^6"+newItemName+"^0");
		
		dialogListener = myResult;
	}
	
	/**
	 * Asks to buy itemID, with "@" replaced by the item name and "$" by the cost. dialogItem holds
	 * the item id.
	 */
	public static final void askBuyItem(int itemID, Player tmpPlayer, int cost, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		
		dialogItem = itemID;
		
		dialogMessage = Globals.specialInfoEvents[26];
		
		dialogMessage = dialogMessage.replace("@", "^5" +m_Treasure.ItemNames[m_Treasure.getBaseItemID(itemID)]+"^0");
		dialogMessage = dialogMessage.replace("$", "^6" +Integer.toString(cost)+"^0");
		
		dialogListener = myResult;
	}
	
	/**
	 * Asks the info question with this id. Unlike askBuyItem, dialogItem holds the cost rather
	 * than an item, and the UI-appear sound plays.
	 */
	public static final void askQuestion(int idx, Player tmpPlayer, int cost, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		dialogItem = cost;
		doNoticifationOnly = false;
		
		dialogMessage = Globals.specialInfoEvents[idx];
		dialogMessage = dialogMessage.replace("$", "^6" +Integer.toString(cost)+"^0");
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	/**
	 * Same as askQuestion, but as a notice (doNoticifationOnly true), so there is no choice to
	 * make.
	 */
	public static final void sayMessage(int idx, Player tmpPlayer, int cost, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = true;
		dialogItem = cost;
		
		dialogMessage = Globals.specialInfoEvents[idx];
		dialogMessage = dialogMessage.replace("$", "^6" +Integer.toString(cost)+"^0");
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	/**
	 * Notice taken from the avatar text table; no placeholders are replaced.
	 */
	public static final void sayQuestMessage(int idx, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = true;
		
		dialogMessage = Globals.avatarText[idx];
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	
	/**
	 * Shows a tutorial. Ids of 0 or below pick entry -idx from the table for the current input
	 * device, and positive ids pick from the general table. Only ids of 0 or more are marked as
	 * seen, so id 0 both shows the movement input text and marks it done. If no input flag is set,
	 * the previous dialogMessage stays.
	 */
	public static final void showTutorial(int idx, GUIListener myResult) {
		
		doDialog = true;
		doNoticifationOnly = true;
		doDialogTextLength = 0;
		
		
		// zero and negative ids are input-specific tutorials
		if (idx<=0) {
			if (GameInput.isMouse || GameInput.isKeyboard) {
				dialogMessage = Globals.tutorialKeyboard[-idx];
			} else if (GameInput.isGamepad) {
				dialogMessage = Globals.tutorialGamepad[-idx];
			} else if (GameInput.isTouchscreen) {
				dialogMessage = Globals.tutorialTouch[-idx];
			}
		} else {
			dialogMessage = Globals.tutorialGeneral[idx];
		}
		
		if (idx>=0) {
			dungeonProgressUnlocked[idx] = true;
		}
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	/**
	 * Charges a bought item's price (its strength) to the currency chosen by its dangerLevel: 31
	 * coins, 32 purple gems, 33 blue gems. Any other dangerLevel charges nothing.
	 */
	public final static void handlePayment(Monster myItem) {
		switch (myItem.dangerLevel) {
			case 31:
				coins-=myItem.strength;
				break;
			
			case 32:
				purpleGems-=myItem.strength;
				break;
			
			case 33:
				blueGems-=myItem.strength;
				break;
				
		}
	}
	
	/**
	 * Quest id -1 means no quest, so the setters ignore it and the getters return -1.
	 */
	public final void setQuestType(int questID, int value) {
		if (questID!=-1) {
			QuestTypes[questID] = value;
		}

	}
	
	public final int getQuestType(int questID) {
		return (questID!=-1?QuestTypes[questID]:-1);
	}
	
	public final void setQuestTarget(int questID, int value) {
		if (questID!=-1) {
			QuestTarget[questID] = value;
		}
	}
	
	public final void decreaseQuestTarget(int questID) {
		if (questID!=-1) {
			QuestTarget[questID]--;
		}
	}

	public final void increaseQuestTarget(int questID) {
		if (questID!=-1) {
			QuestTarget[questID]++;
		}
	}

	
	public final int getQuestTarget(int questID) {
		return (questID!=-1?QuestTarget[questID]:-1);
	}
	
	/**
	 * Counts solid cells in the 3 by 3 block around the cell, including the cell itself, so the
	 * result runs from 0 to 9. Cells on or past the map edge count as solid. An open floor cell in
	 * the middle of a room gives 0.
	 */
	public final int countSolidSurrounding(int tx, int ty) {
		int solids = 0;
		
		for(int x=tx-1;x<=tx+1;x++) {
			for(int y=ty-1;y<=ty+1;y++) {
				if (isSolid(x, y)) {
					solids++;
				}
			}
		}
		
		return solids;
	}
	
	/**
	 * Only negative indices are dropped, so callers keep x within 0 to 255. An x past the row end
	 * writes into the next row.
	 */
	public final void put(int x , int y, int tile) {
		int idx = x + (y * tileMapW);
		if (idx>=0) {
			tileMap[idx] = tile;
		}
	}
	
	/**
	 * Writes w by h cells starting at (x,y), excluding column x+w and row y+h. There is no bounds
	 * check, so the area must lie inside the map.
	 */
	public final void putarea(int x, int y, int w, int h, int tile) {
		for(int xx=x;xx<x+w;xx++) {
			for(int yy=y;yy<y+h;yy++) {
				tileMap[(yy)*tileMapW+(xx)] = tile;
			}
		}
	}
	
	/**
	 * Covers x to x+w and y to y+h inclusive, so it tests (w+1) by (h+1) cells, and it rejects
	 * boxes touching the map edge. Only tSOLID fails the test; markers and monsters do not.
	 */
	public final boolean isClearForQuest(int x, int y, int w, int h) {
		if ((x <= 0) || (y<=0) || ((x+w)>=tileMapW) || ((y+h)>=tileMapH-1)) {
			return false;
		}
		
		
		for(int xx=x;xx<=x+w;xx++) {
			for(int yy=y;yy<=y+h;yy++) {
				if (tileMap[(yy)*tileMapW+(xx)]==tSOLID) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * True only when every cell of the inclusive box is wall or solid scenery. addnewRoom uses it
	 * so a new room and its corridor are cut only into untouched rock. For example, a room box
	 * grown by 2 on each side spans w+5 columns.
	 */
	public final boolean isStone(int x, int y, int w, int h) {
		if ((x <= 0) || (y<=0) || ((x+w)>=tileMapW) || ((y+h)>=tileMapH-1)) {
			return false;
		}
		
		for(int xx=x;xx<=x+w;xx++) {
			for(int yy=y;yy<=y+h;yy++) {
				if ((tileMap[(yy)*tileMapW+(xx)]!=tSOLID) && (tileMap[(yy)*tileMapW+(xx)]!=tSOLIDSCENERY)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * True only when every cell of the inclusive box is tEMPTY. placenewRoom checks (mx-1, my-1,
	 * rw+3, rh+3), so a block keeps one free column and row on its left and top and three on its
	 * right and bottom.
	 */
	public final boolean isClearOrEmpty(int x, int y, int w, int h) {
		if ((x <= 0) || (y<=0) || ((x+w)>=tileMapW) || ((y+h)>=tileMapH)) {
			return false;
		}
		
		for(int xx=x;xx<=x+w;xx++) {
			for(int yy=y;yy<=y+h;yy++) {
				if (tileMap[(yy)*tileMapW+(xx)]!=tEMPTY) {
					return false;
				}
			}
		}
		
		return true;
	}
	/**
	 * No bounds check; callers pass in-map coordinates.
	 */
	public final void putRendermap(int tx, int ty, int tileType) {
		renderMap[ty*tileMapW + tx] = tileType;
	}

	/**
	 * Coordinates of 0 or below count as solid, so row 0 and column 0 act as a border even though
	 * getTile can read them. In-map cells are solid from tSOLID upward.
	 */
	public final boolean isSolid(int tx, int ty) {
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLID));
	}
	
	/**
	 * Blocks monsters from tSOLIDMONSTERS (3) upward, which includes tPLAYER and tEMPTYPUSHABLE...
	 * no: it includes tPLAYER, while tEMPTY and tEMPTYPUSHABLE stay walkable.
	 */
	public final boolean isSolidForMonster(int tx, int ty) {
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLIDMONSTERS));
	}
	
	/**
	 * True only for exactly tSOLID or the map border. Scenery, interactables, monsters and markers
	 * are not walls, so the render pass gives wall sprites to rock only.
	 */
	public final boolean isWall(int tx, int ty) {
		return (((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]==tSOLID)));
	}
	
	/**
	 * Same test as isSolid.
	 */
	public final boolean isSolidExBullet(int tx, int ty) {
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLID));
	}
	
	/**
	 * Returns -1 outside the map, while row 0 and column 0 are read normally.
	 */
	public final int getTile(int x, int y) {
		if ((x>=0) && (y>=0) && (x<tileMapW) && (y<tileMapH)) {
			return tileMap[y*tileMapW + x];
		}
		
		return -1;
	}
	
	public final int getTileRenderMap(int x, int y) {
		if ((x>=0) && (y>=0) && (x<tileMapW) && (y<tileMapH)) {
			return renderMap[y*tileMapW + x];
		}
		return -1;
	}
	
	/**
	 * Turns every cell holding this code into tEMPTY across the whole map. generateCave uses it to
	 * release tMARKER reservations.
	 */
	public final void clean(int tile) {
		
		int y = tileMapH;
		while (--y >= 0) {
			int x = tileMapW;
			while(--x >= 0) {
				if ((tileMap[y*tileMapW + x]==tile)) {
					tileMap[y*tileMapW + x]=tEMPTY;
				}
			}
		}

	}
	
	/**
	 * Excludes column x+w and row y+h, like putarea, and has no bounds check.
	 */
	public final void cleanArea(int x, int y, int w, int h, int tile) {
		
		for(int xx=x;xx<x+w;xx++) {
			for(int yy=y;yy<y+h;yy++) {
				if (tileMap[(yy)*tileMapW+(xx)] == tile) { 
					tileMap[(yy)*tileMapW+(xx)] = tEMPTY;
				}
			}
		}

	}
	
	/**
	 * Leaves sprite indices 108 to 110 alone. Any other cell becomes floor index 45, then 37 when
	 * there is a wall above with more wall beside or above it (36 if there is also a wall on the
	 * left), or else 44 when a wall on the left has more wall around it.
	 */
	public final void destroyFloorTile(int xi, int yi) {
		if (getTileRenderMap(xi, yi)<108 || getTileRenderMap(xi, yi)>110) {
			putRendermap(xi, yi, 45);
			if (isWall(xi,yi-1) && (isWall(xi-1,yi-1) || isWall(xi+1,yi-1) || isWall(xi,yi-2))) {
				putRendermap(xi, yi, 37);
				if (isWall(xi-1,yi)) {
					putRendermap(xi, yi, 36);
				}	
			} else if (isWall(xi-1,yi) && (isWall(xi-1,yi+1) || isWall(xi-1,yi-1) || isWall(xi-2,yi))) {
				putRendermap(xi, yi, 44);	
			}
		}
		
	}


    /**
     * Builds sprites only for cells still negative (generateCave sets every cell to -1), so
     * sprites placed earlier stay. Neighbour tests read tileMap rather than renderMap, so the scan
     * order does not change which pattern a cell matches.
     */
    public final void createRenderMap() {
        for (int y = tileMapH; --y >= 0; ) {
            for (int x = tileMapW; --x >= 0; ) {
                if (renderMap[(y * tileMapW) + x] < 0) {
                    createRenderMapXY(x, y, true);    // render tile
                }
            }
        }
    }


    /**
     * Chooses one cell's sprite from its neighbours on tileMap. Wall cells match the 8-neighbour
     * patterns first and the 4-neighbour patterns after, and the first match wins. Floor cells get
     * a random base tile and a variant when walls lie above or to the left. decorate=false, as
     * destroyWalls passes, skips the random wall variants.
     */
    public final void createRenderMapXY(int x, int y, boolean decorate) {
        if ((isWall(x, y)) && ((getTile(x, y) != tINTERACT && getTile(x, y) != tINTERACTDOOR) || (getTileRenderMap(x, y) == 60))) {
            renderMap[y * tileMapW + x] = 0;

            // A wall with no orthogonal wall neighbour, or with none in all eight directions, gets
            // 47 unless a later pattern matches.
            if (checkCornersFull(x, y, false, false, false, false, false, false, false, false)
                    || checkCorners(x, y, false, false, false, false)) {
                renderMap[y * tileMapW + x] = 47;    // floaters
            }

            // Argument order is left, top, right, bottom, topLeft, topRight, bottomRight,
            // bottomLeft. This first case is a wall enclosed except for its bottom-right diagonal,
            // which gives 1.
            if (checkCornersFull(x, y, true, true, true, true, true, true, false, true)) {
                renderMap[y * tileMapW + x] = 1;
            } else if (checkCornersFull(x, y, true, true, true, true, true, true, true, false)) {
                renderMap[y * tileMapW + x] = 3;
            } else if (checkCornersFull(x, y, true, true, true, true, true, false, true, true)) {
                renderMap[y * tileMapW + x] = 24;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, true, true)) {
                renderMap[y * tileMapW + x] = 29;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, false, true)) {
                renderMap[y * tileMapW + x] = 32;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, false, true)) {
                renderMap[y * tileMapW + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, true, false)) {
                renderMap[y * tileMapW + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, false, false)) {
                renderMap[y * tileMapW + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, true, true, false, false)) {
                renderMap[y * tileMapW + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, true, false)) {
                renderMap[y * tileMapW + x] = 21;
            } else if (checkCornersFull(x, y, true, true, true, true, true, false, false, true)) {
                renderMap[y * tileMapW + x] = 16;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, true, true)) {
                renderMap[y * tileMapW + x] = 5;

            } else if (checkCorners(x, y, true, true, true, false)) {
                renderMap[y * tileMapW + x] = 2;
            } else if (checkCorners(x, y, true, true, false, false)) {
                renderMap[y * tileMapW + x] = 9;
            } else if (checkCorners(x, y, false, true, true, false)) {
                renderMap[y * tileMapW + x] = 11;
            } else if (checkCorners(x, y, true, true, false, true)) {
                renderMap[y * tileMapW + x] = 16;
            } else if (checkCorners(x, y, false, true, true, true)) {
                renderMap[y * tileMapW + x] = 21;
            } else if (checkCorners(x, y, true, false, false, true)) {
                renderMap[y * tileMapW + x] = 25;
            } else if (checkCorners(x, y, false, false, true, true)) {
                renderMap[y * tileMapW + x] = 27;
            } else if (checkCorners(x, y, true, false, true, true)) {
                renderMap[y * tileMapW + x] = 28;
            } else if (checkCorners(x, y, false, true, false, true)) {
                renderMap[y * tileMapW + x] = 23;
            } else if (checkCorners(x, y, true, false, true, false)) {
                renderMap[y * tileMapW + x] = 6;
            } else if (checkCorners(x, y, true, false, false, false)) {
                renderMap[y * tileMapW + x] = 7;
            } else if (checkCorners(x, y, false, false, true, false)) {
                renderMap[y * tileMapW + x] = 14;
            } else if (checkCorners(x, y, false, false, false, true)) {
                renderMap[y * tileMapW + x] = 15;
            } else if (checkCorners(x, y, false, true, false, false)) {
                renderMap[y * tileMapW + x] = 31;
            }


            // Wall index 2 gets the +48 variant on a fixed grid (x divisible by 3, y even),
            // otherwise becomes 60 on a random roll above 70. Other wall indices can get +48 on
            // the same kind of roll.
            if (renderMap[y * tileMapW + x] == 2) {
                if (x % 3 == 0 && y % 2 == 0 && decorate) {
                    renderMap[y * tileMapW + x] += 48;
                } else if (Globals.getRandomForcedUnseeded(100) > 70 && decorate) {
                    renderMap[y * tileMapW + x] = 60;
                }

            } else if (Globals.getRandomForcedUnseeded(100) > 70 && decorate) {
                renderMap[y * tileMapW + x] += 48;
            }
            // A bare wall (0) that got +48 goes back to 0, so 48 never stays as a wall sprite.
            if (renderMap[y * tileMapW + x] == 48) {
                renderMap[y * tileMapW + x] = 0;
            }

        } else
        {
            // Floor cells: a pushable cell always gets 104, and the rest start from a random base
            // floor tile.
            if (tileMap[y * tileMapW + x] == tEMPTYPUSHABLE)
            {
                renderMap[y * tileMapW + x] = 104;
            } else {
                // Rooms narrower than 3 cells are carved with -1 by placenewRoom; this turns them
                // into plain floor when they are drawn.
                if (tileMap[y * tileMapW + x] == -1) tileMap[y * tileMapW + x] = tEMPTY;
                renderMap[y * tileMapW + x] = 96 + Globals.getRandomForcedUnseeded(4);    // get floor tile
                // Wall directly above plus a wall beside it or two above: one of the top-edge
                // variants is chosen, then narrowed when there is a wall on the left or the
                // upper-left cell is open.
                if (y > 0 && isWall(x, y - 1) && (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2))) {
                    if (renderMap[y * tileMapW + x] == 101) {
                        renderMap[y * tileMapW + x] = 94;
                    } else {
                        if (Globals.getRandomForcedUnseeded(100) > 50) {
                            renderMap[y * tileMapW + x] = 17;
                        } else {
                            renderMap[y * tileMapW + x] = 20;
                        }
                    }

                    if (x > 0 && isWall(x - 1, y)) {
                        if (renderMap[y * tileMapW + x] == 101) {
                            renderMap[y * tileMapW + x] = 93;
                        } else {
                            renderMap[y * tileMapW + x] = 10;
                        }
                    } else if (x > 0 && y > 0 && !isWall(x - 1, y - 1)) {
                        if (renderMap[y * tileMapW + x] == 101) {
                            renderMap[y * tileMapW + x] = 100;    // up LEFT
                        } else {
                            renderMap[y * tileMapW + x] = 19;    // up LEFT
                        }
                    }
                } else if (x > 0 && isWall(x - 1, y) && (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y))) {
                    renderMap[y * tileMapW + x] = 34;
                    if (!isWall(x - 1, y - 1)) {
                        renderMap[y * tileMapW + x] = 26;
                    }
                } else if ((y > 0 && x > 0) && (isWall(x - 1, y - 1) && (isWall(x - 2, y - 1) || isWall(x - 1, y - 2)))) {
                    renderMap[y * tileMapW + x] = 18;    // top left
                }
                // Plain floor indices below 48 get the +48 variant on a random roll above 70.
                if (renderMap[y * tileMapW + x] < 48) {
                    if (Globals.getRandomForcedUnseeded(100) > 70) {
                        renderMap[y * tileMapW + x] += 48;
                    }
                }

                // Floor between walls on the left and right with open cells above and below is a
                // horizontal gap. About one in three such cells get 88: themes 1 and setOLDSTONE
                // use x*y%3, others (x+y)%3. For example, (4,5) gives 9%3 = 0.
                if (x > 1 && isWall(x - 1, y)) {
                    if (x < 254 && isWall(x + 1, y)) {
                        if (!isWall(x, y - 1) && !isWall(x, y + 1)) {
                            if ((SpriteSet == 1 || SpriteSet == setOLDSTONE) ? x * y % 3 == 0 : (x + y) % 3 == 0) {
                                // horizontal passage between two walls
                                renderMap[y * tileMapW + x] = 88;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * True only when each orthogonal neighbour's wall state equals its flag. It stops at the first
     * mismatch.
     */
    private final boolean checkCorners(int x, int y, boolean left, boolean top, boolean right, boolean bottom) {
        if (isWall(x - 1, y) == left) {        // is left neighbour ok?
            if (isWall(x + 1, y) == right) {        // is right neighbour ok?
                if (isWall(x, y - 1) == top)    // is up neighbour ok?
                {
                    return (isWall(x, y + 1) == bottom);
                }
            }
        }
        return false;
    }


    /**
     * Like checkCorners but also compares the four diagonals, so a cell matches only one exact
     * 8-neighbour layout.
     */
    private final boolean checkCornersFull(int x, int y, boolean left, boolean top, boolean right, boolean bottom, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (isWall(x - 1, y) == left) {        // is left neighbour ok?
            if (isWall(x + 1, y) == right) {        // is right neighbour ok?
                if (isWall(x, y - 1) == top)    // is up neighbour ok?
                {
                    if (isWall(x, y + 1) == bottom) {
                        if (isWall(x - 1, y - 1) == topLeft) {
                            if (isWall(x + 1, y - 1) == topRight) {
                                if (isWall(x + 1, y + 1) == bottomRight) {
                                    return (isWall(x - 1, y + 1) == bottomLeft);
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Per-frame step. It clears per-frame values, runs countdowns, rolls the camera shake, plays
     * queued sounds and fades newly lit fog cells. The shake is added to offsetX/Y only after
     * steadyOffsetX/Y have saved the unshaken position.
     */
    public final void update() {
        monsterBossEnergyMax = 0;
        monsterBossEnergy = 0;

        radarQuest = -1;
        radarQuestX = 0;
        radarQuestX = 0;

        worldAge++;
        if (worldShake > 0) worldShake--;
        if (doExplodeSoundDelay > 0) doExplodeSoundDelay--;

        if (messageCountdown > 0) {
            messageCountdown--;
        } else {
            messageID = -1;
        }

        // The sign icon shrinks by 0.4 per frame and is clamped at 1.0. For example, 2.0 goes to
        // 1.6, 1.2, then 1.0.
        if (unlockStatusBarSignSize > 1.0f) {
            unlockStatusBarSignSize -= 0.4f;
            if (unlockStatusBarSignSize <= 1.0f) {
                unlockStatusBarSignSize = 1.0f;
            }
        }

        showShopMessage = false;
        showSpeakMessage = false;

        // While the countdown runs the camera stays taken over. When it ends, control goes back to
        // the players and cameraQuest becomes -2.
        if (CameraTakeOverCountdown > 0) {
            CameraTakeOverCountdown--;
            CameraTakeOver = true;
        } else {
            CameraTakeOver = false;
            CameraBackOnPlayers = false;
            cameraQuest = -2;
        }

        worldRandomValue = Globals.getRandomForcedUnseeded(100);

        shakeVertical = 0;
        shakeHorizontal = 0;
        // Shake range by remaining frames: above 24 uses getRandom(8)-4, 13 to 24 uses
        // getRandom(4)-2, and 1 to 12 uses getRandom(2)-1.
        if (worldShake > 0) {
            if (worldShake > 24) {
                shakeVertical = (Globals.getRandomForcedUnseeded(8)) - 4;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(8)) - 4;
            } else if (worldShake > 12) {
                shakeVertical = (Globals.getRandomForcedUnseeded(4)) - 2;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(4)) - 2;
            } else {
                shakeVertical = (Globals.getRandomForcedUnseeded(2)) - 1;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(2)) - 1;
            }
        }


        // Save the unshaken camera so handleCamera can start from it next frame.
        steadyOffsetX = offsetX;
        steadyOffsetY = offsetY;
        offsetX += shakeHorizontal;
        offsetY += shakeVertical;


        if (doSpikeSound) {
            doSpikeSound = false;
            Audio.playSoundPitched(Audio.FX_SPIKE);
        }

        if (doSoundPickup) {
            doSoundPickup = false;
            Audio.playSound(Audio.FX_CHIMEPICKUP);
        }

        if (doArrowSound) {
            doArrowSound = false;
            Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
        }

        // The explosion sound is limited to one per 32 frames. A request made during the delay is
        // dropped, not postponed.
        if (doExplodeSound) {
            doExplodeSound = false;
            if (doExplodeSoundDelay == 0) {
                Audio.playSoundPitched(Audio.FX_EXPLODE1);
                doExplodeSoundDelay = 32;
            }
        }

        // The flame loop keeps playing only while some code sets doFlamerSound every frame. It
        // stops on the first frame without a request.
        if (doFlamerSound) {
            Audio.playFlaming();
        } else {
            Audio.stopFlaming();
        }
        doFlamerSound = false;

        // Each partly lit cell (1 to 254) gains 16 per frame, capped at 255. A cell set to 2 by
        // spreadLight needs 16 frames (2 + 16 * 16 = 258, clamped to 255). The flag stays true
        // while any cell was raised.
        if (recheckLights) {
            recheckLights = false;
            for (int xx = 0; xx < tileMapW; xx++) {
                for (int yy = 0; yy < tileMapH; yy++) {
                    if (fogMap[(yy * tileMapW) + xx] > 0 && fogMap[(yy * tileMapW) + xx] < 255) {
                        fogMap[(yy * tileMapW) + xx] += 16;
                        recheckLights = true;
                        if (fogMap[(yy * tileMapW) + xx] > 255) {
                            fogMap[(yy * tileMapW) + xx] = 255;
                        }
                    }
                }
            }
        }
    }


    /**
     * Target is a pixel position that handleCamera centres on screen. duration is in frames,
     * counted down by update.
     */
    public final void setCameraTakeOver(int myx, int myy, int duration) {
        CameraTakeOverCountdown = duration;
        cameraTargetX = myx;
        cameraTargetY = myy;
    }


    public final void setCameraQuest(int myQuest) {
        cameraQuest = myQuest;

    }


    /**
     * Moves the camera a fraction of the way toward its target each call: one eighth of the
     * distance for a takeover or a single player, one quarter in co-op. For example, a target
     * offset 800 pixels away moves the camera 100 pixels on the first call. It first undoes last
     * frame's shake by starting from the steady offset.
     */
    public final void handleCamera(Player tmpPlayer1, Player tmpPlayer2) {
        int tx, ty;
        offsetX = steadyOffsetX;
        offsetY = steadyOffsetY;
        if (CameraTakeOver) {
            CameraBackOnPlayers = false;

            int xSpeed = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 3;
            int ySpeed = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 3;
            offsetX += xSpeed;
            offsetY += ySpeed;
        } else if (gameType != gameTypeCOOP) {
            // One player: aim at the sprite's point offset by (8,10) from its position.
            tx = tmpPlayer1.x + 8;
            ty = tmpPlayer1.y + 10;
            int xSpeed = (tx - (Render.width >> 1) - offsetX) >> 3;
            int ySpeed = (ty - (Render.height >> 1) - offsetY) >> 3;
            offsetX += xSpeed;
            offsetY += ySpeed;
        } else {
            // Co-op: follow the survivor when one player has died, otherwise the midpoint of both
            // players' positions offset by 9.
            if (tmpPlayer2.died) {
                tx = tmpPlayer1.x;
                ty = tmpPlayer1.y;
            } else if (tmpPlayer1.died) {
                tx = tmpPlayer2.x;
                ty = tmpPlayer2.y;
            } else {
                int pl1x = tmpPlayer1.x + 9;
                int pl1y = tmpPlayer1.y + 9;
                int pl2x = tmpPlayer2.x + 9;
                int pl2y = tmpPlayer2.y + 9;

                if (pl2x > pl1x) {
                    tx = pl1x + ((pl2x - pl1x) >> 1);
                } else {
                    tx = pl2x + ((pl1x - pl2x) >> 1);
                }

                if (pl2y > pl1y) {
                    ty = pl1y + ((pl2y - pl1y) >> 1);
                } else {
                    ty = pl2y + ((pl1y - pl2y) >> 1);
                }
            }

            int xSpeed = (tx - (Render.width >> 1) - offsetX) >> 2;
            int ySpeed = (ty - (Render.height >> 1) - offsetY) >> 2;
            offsetX += xSpeed;
            offsetY += ySpeed;
            // Both steps under 8 pixels count as having arrived back on the players.
            if (xSpeed < 8 && ySpeed < 8) {
                CameraBackOnPlayers = true;
            }
        }
    }


    /**
     * Writes outside 0 to 255 on either axis are ignored.
     */
    public final void setFog(int myX, int myY, int fogValue) {
        if (myX >= 0 && myY >= 0 && myX <= 255 && myY <= 255) {

            fogMap[(myY * tileMapW) + myX] = fogValue;
        }

    }


    /**
     * Cells outside the map read as 0, the hidden value.
     */
    public final int getFog(int myX, int myY) {
        if (myX >= 0 && myY >= 0 && myX <= 255 && myY <= 255) {
            return fogMap[(myY * tileMapW) + myX];
        }
        return 0;
    }

    /**
     * Shows the whole map at once by setting every fog cell to 255.
     */
    public final void removeAllFog() {
        for (int xx = 0; xx < tileMapW; xx++) {
            for (int yy = 0; yy < tileMapH; yy++) {
                fogMap[(yy * tileMapW) + xx] = 255;
            }
        }
    }

    /**
     * Flood-fills light over the 8 neighbours, starting only from cells below 2, so lit cells stop
     * the spread. Each reached cell is set to 2, and update fades it up. Doors and interactables
     * are lit but pass no light on. Walls are lit, light their corner sprites through litCorners
     * and stop the spread.
     */
    public final void spreadLight(int myX, int myY) {
        if (myX < 0 || myY < 0 || myX > 255 || myY > 255) {
            return;
        }

        if (fogMap[(myY * tileMapW) + myX] < 2) {
            fogMap[(myY * tileMapW) + myX] = 2;
            recheckLights = true;

            if (tileMap[(myY * tileMapW) + myX] == tINTERACTDOOR || tileMap[(myY * tileMapW) + myX] == tINTERACT) {
                return;
            }
            if (tileMap[(myY * tileMapW) + myX] == tSOLID) {
                litCorners(myX, myY);
            } else {
                spreadLight(myX, myY - 1);
                spreadLight(myX + 1, myY);
                spreadLight(myX, myY + 1);
                spreadLight(myX - 1, myY);
                spreadLight(myX + 1, myY - 1);
                spreadLight(myX - 1, myY - 1);
                spreadLight(myX + 1, myY + 1);
                spreadLight(myX - 1, myY + 1);
            }
        }
    }

    /**
     * Marks every unvisited room containing the point as visited and stamps 999 into itemMap over
     * the room, including its far row and column. clearItemMap(false) keeps those marks.
     */
    public final void lightRoom(int myX, int myY) {
        for (int i = 0; i <= myRoomCount; i++)
        {
            if (roomList[i] != null) {
                if (!roomList[i].isVisitedByPlayer) {
                    if (myX >= roomList[i].x && myX < roomList[i].x + roomList[i].w) {
                        if (myY >= roomList[i].y && myY < roomList[i].y + roomList[i].h) {
                            roomList[i].isVisitedByPlayer = true;    // set as visited

                            for (int x = roomList[i].x; x <= roomList[i].x + roomList[i].w; x++) {
                                for (int y = roomList[i].y; y <= roomList[i].y + roomList[i].h; y++) {
                                    setItemMap(x, y, 999);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lights neighbouring wall sprites 1, 3, 24 and 29, also in their +48 variants.
     * createRenderMapXY gives these numbers to walls closed on all four sides with exactly one
     * diagonal open, so inner corners next to a lit wall show up too.
     */
    private final void litCorners(int myX, int myY) {
        for (int x = myX - 1; x <= myX + 1; x++) {
            for (int y = myY - 1; y <= myY + 1; y++) {
                if (x >= 0 && y >= 0 && x < tileMapW && y < tileMapH) {
                    if ((renderMap[(y * tileMapW) + x] % 48 == 1) || (renderMap[(y * tileMapW) + x] % 48 == 3) || (renderMap[(y * tileMapW) + x] % 48 == 24) || (renderMap[(y * tileMapW) + x] % 48 == 29)) {
                        fogMap[(y * tileMapW) + x] = 2;
                    }
                }
            }
        }
    }

    /**
     * No bounds check; the cell must be inside the map.
     */
    public void setDamageMap(int xi, int yi, int value) {
        damageMap[(yi * tileMapW) + xi] = value;
    }

    public int getDamageMap(int xi, int yi) {
        return damageMap[(yi * tileMapW) + xi];
    }


    /**
     * Turns every wall cell with more than 2 damage into floor 45 and rebuilds the sprites of its
     * neighbours. A door tile with sprite 60 counts as a wall, and the outer two rows and columns
     * are never removed. Every cell's damage is then zeroed, so damage does not build up across
     * calls. One debris sound plays if anything broke.
     */
    public void destroyWalls() {
        boolean done = false;
        for (int yi = 0; yi < tileMapH; yi++) {

            for (int xi = 0; xi < tileMapW; xi++) {
                if (getDamageMap(xi, yi) > 2) {
                    if (getTile(xi, yi) == tSOLID || (getTile(xi, yi) == tINTERACTDOOR && getTileRenderMap(xi, yi) == 60)) {
                        if (xi > 1 && yi > 1 && xi < 254 && yi < 254) {

                            // Sprite 48 is never set by the render pass, so this test passes for
                            // every wall it builds.
                            if (getTileRenderMap(xi, yi) != 48) {
                                put(xi, yi, tEMPTY);
                                putRendermap(xi, yi, 45);
                                done = true;

                                // Four pairs of dust effects at the broken cell's pixel position
                                // (tile times 16).
                                for (int i = 4; --i >= 0; ) {
                                    FX.addFX(xi << 4, yi << 4, 2, 3, this);
                                    FX.addFX(xi << 4, yi << 4, 2, 0, this);
                                }

                                for (int xi2 = xi - 1; xi2 < xi + 2; xi2++) {
                                    for (int yi2 = yi - 1; yi2 < yi + 2; yi2++) {
                                        // Rebuilds the surrounding sprites without decoration,
                                        // skipping cells that already have a rubble or shadow
                                        // sprite or 60, so earlier breaks keep their look.
                                        if (getTileRenderMap(xi2, yi2) != 45 && getTileRenderMap(xi2, yi2) != 37 && getTileRenderMap(xi2, yi2) != 44 && getTileRenderMap(xi2, yi2) != 36 && getTileRenderMap(xi2, yi2) != 60) {
                                            createRenderMapXY(xi2, yi2, false);
                                        }
                                    }
                                }

                                // Same shadow choice as destroyFloorTile, so a wall broken next to
                                // other walls gets the matching edge sprite.
                                if (isWall(xi, yi - 1) && (isWall(xi - 1, yi - 1) || isWall(xi + 1, yi - 1) || isWall(xi, yi - 2))) {
                                    putRendermap(xi, yi, 37);

                                    if (isWall(xi - 1, yi)) {
                                        putRendermap(xi, yi, 36);
                                    }
                                } else if (isWall(xi - 1, yi) && (isWall(xi - 1, yi + 1) || isWall(xi - 1, yi - 1) || isWall(xi - 2, yi))) {
                                    putRendermap(xi, yi, 44);
                                }
                                spreadLight(xi, yi);
                            }
                        }
                    }
                }

                setDamageMap(xi, yi, 0);
            }
        }

        if (done) {
            Audio.playSoundPitched(Audio.FX_DIRTDEBRI);
        }
    }
	
		/**
		 * Builds a whole level. It resets state, chooses the level kind, carves the start room and
		 * places the player start. It then lays out the boss, arena, coin room or room chain,
		 * spreads extra loot and scenery, builds sprites and offsets, and finally sets inGame.
		 * Monsters are added through Monster.addMonster during generation, so the monster list
		 * must be ready before this runs.
		 */
		public final void generateCave( boolean IsMenuLevel ) {
			Globals.debug(" |");
			Globals.debug("World:generateCave()");
			int x, y, i, xx;
			World.worldAge=0;
			this.isArenaRoom=false;
			this.isCoinRoom=false;
			this.isExplorationLevel=false;
			this.isFinalBossLevel=false;
			this.isMenuLevel = IsMenuLevel;
			this.addedSecretAreaCount=0;
			myRoomsLastDirection=-1;
			
			previousQuestGenerated=-1;
			
			// Survivor games always use the arena layout. In a standard game, visual level 50
			// becomes the final boss level.
			if (World.gameType==gameTypeSurvivor) {
				this.isArenaRoom = true;
			} else {
				if(World.gameType==gameTypeStandard) {
					if (World.visualLevel == 50) {
						this.isFinalBossLevel = true;
					}
				}
			}
			

			if (World.SpriteSet==setGRASS || World.SpriteSet==setWATER) {
				this.isExplorationLevel=true;
			}
			
			if (needArenaRoom) {
				this.isArenaRoom = true;
				this.needArenaRoom=false;
			}
			
			// On every third level, if no teleporter is pending, it is not the boss level and the
			// theme is not water or grass: a roll above 45 makes an arena, and otherwise a roll
			// above 80 makes a coin room.
			if (!needTeleporters && !isFinalBossLevel && World.SpriteSet!=setWATER && World.SpriteSet!=setGRASS) {
				if (level%3==0) {
					if (Globals.getRandom(100)>45) {
						this.isArenaRoom = true;
						this.ArenaMonstersAdded=0;
					} else {
						if (Globals.getRandom(100)>80) {
							this.isCoinRoom = true;
						}
					}
				}
			}
			// Quest ids start at 0 for each level, and all per-level quest tables are emptied.
			switchID = 0;
			questID = 0;
			questCurrent = -1;
			inGame = false;

			for (i=0;i<questTypesCount.length;i++) {
				questTypesCount[i]=0;
				QuestTypes[i]=0;
			}
			for (i=0;i<QuestTarget.length;i++) {
				QuestTarget[i]=0;
			}

            exitLevel = false;
			addedShop = false;
			addedAvatarRoom=false;
			addedWarpDoor = false;
			
			possibleExitX=0; possibleExitY=0; possibleKey=false;
			
			// Big 10 to 12 cell rooms are allowed when the roll is above 85, and always on grass.
			if (Globals.getRandom(100)>85) {
				allowBigRooms=true;
			} else {
				allowBigRooms=false;
			}
			if (World.SpriteSet==setGRASS) { allowBigRooms=true; }
			
			// The whole map starts as rock, with unbuilt sprites (-1), fully shown fog and no
			// offsets. Rooms and corridors are then carved out of it.
			for (y=0;y<tileMapH;y++) {
				for (x=0;x<tileMapW;x++) {
					tileMap[(y*tileMapW)+x] = tSOLID;
					renderMap[(y*tileMapW)+x] = -1;
					fogMap[(y*tileMapW)+x] = 255;
					xOffsetMap[(y*tileMapW)+x]=0;
					yOffsetMap[(y*tileMapW)+x]=0;
				}
			}
			

			for (i=0;i<roomList.length;i++) {
				roomList[i]=null;
			}
			
			// -1 so the start room placed below is stored at roomList index 0.
			prevRoomID=-1;
			myRoomCount=0;
			DungeonRoom myNewRoom = new DungeonRoom();
			myNewRoom.hasTeleporter=false;
            this.hasTutorial = false;


			// At most one tutorial per level, chosen in this order: movement (first level, not
			// arena or menu), then the Valkyrie tutorial if that character plays, then the
			// smashing tutorial.
			if (dungeonProgressUnlocked[dungeonProgressTutorialMovement]==false && level==1 && isArenaRoom==false && isMenuLevel==false) {
				hasTutorial=true;
				addTutorialID=dungeonProgressTutorialMovement;
			} else {
				if (dungeonProgressUnlocked[dungeonProgressTutorialValkyrie]==false && Player.hasCharacterInGame(Globals.CHAR_VALKYRIE)) {
					hasTutorial=true;
					addTutorialID=dungeonProgressTutorialValkyrie;
				} else {
					if (dungeonProgressUnlocked[dungeonProgressTutorialSmashStuff]==false) {
						hasTutorial=true;
						addTutorialID=dungeonProgressTutorialSmashStuff;
					}
				}
			}
			// Start room sizes. The boss room is fixed at 10 by 6 at (24,24), survivor 8 by 8 at
			// (24,24), arena and coin rooms 12 by 9 at (28,28). Tutorial and normal rooms are
			// small and placed at random at least 4 cells from the top-left edge.
			if (this.isFinalBossLevel==true) {
				myNewRoom.w = 10;
				myNewRoom.h = 6;
				myNewRoom.x = 24;
				myNewRoom.y = 24;

			} else {
				// starting room
				if (hasTutorial && this.isArenaRoom == false && this.isMenuLevel == false) {
					// is a tutorial room!
					myNewRoom.w = Globals.getRandom(1) + 7;
					// The x and y ranges shrink by the room size plus 10, keeping room and
					// corridors away from the far edges.
					myNewRoom.h = Globals.getRandom(1) + 7;
					myNewRoom.x = (4 + (Globals.getRandom(tileMapW - (myNewRoom.w + 10))));
					myNewRoom.y = (4 + (Globals.getRandom(tileMapH - (myNewRoom.h + 10))));
				} else {
					if (World.gameType == gameTypeSurvivor) {
						myNewRoom.w = 8;
						myNewRoom.h = 8;
						myNewRoom.x = 24;
						myNewRoom.y = 24;
						myNewRoom.isSpecial = true;
					} else {
						if (this.isArenaRoom == false && this.isCoinRoom == false) {
							myNewRoom.w = Globals.getRandom(2) + 5;
							myNewRoom.h = Globals.getRandom(2) + 5;
							myNewRoom.x = (4 + (Globals.getRandom(tileMapW - (myNewRoom.w + 10))));
							myNewRoom.y = (4 + (Globals.getRandom(tileMapH - (myNewRoom.h + 10))));
						} else {
							myNewRoom.w = 12;
							myNewRoom.h = 9;
							myNewRoom.x = 28;
							myNewRoom.y = 28;
							myNewRoom.isSpecial = true;
						}
					}
				}
			}
			done=false;
			// Depth 0: the start room belongs to the main path.
			placenewRoom(myNewRoom, 0);

			
			// Up to 8 random start spots inside the room. A spot is accepted when at least 2 of
			// the 2 by 2 cells ending at it are open. The boss level tries its fixed spot on the
			// first pass only.
			int itterateCount=8;
			while (done==false && itterateCount>0) {
				done=true;
				if (this.isFinalBossLevel==true && itterateCount==8) {
					playerStartX = (myNewRoom.x+(myNewRoom.w>>1));
					playerStartY = (myNewRoom.y+((myNewRoom.h) - 2));
				} else {
					playerStartX = (myNewRoom.x+1+Globals.getRandom(myNewRoom.w - 2));
					playerStartY = (myNewRoom.y+1+Globals.getRandom(myNewRoom.h - 2));
				}
				
				tile=0;
				for (x = playerStartX-1; x < playerStartX + 1; x++) {
					for (y = playerStartY-1; y < playerStartY + 1; y++) {
						if (isSolid(x, y)==false) {
							tile++;
						}
					}
				}
				if (tile<2) {
					done=false;
					itterateCount--;
				}
			}
			// All 8 tries failed: use the room centre and clear the 2 by 2 block around it so the
			// players fit.
			if (itterateCount==0) {
				playerStartX = (myNewRoom.x+(myNewRoom.w>>1));
				playerStartY = (myNewRoom.y+(myNewRoom.h>>1));
				for (x = playerStartX-1; x < playerStartX + 1; x++) {
					for (y = playerStartY-1; y < playerStartY + 1; y++) {
						put(x, y, tEMPTY);
					}
				}
			}
			

			// Reserves the start cell and the one to its right so later random placements avoid
			// them.
			put(playerStartX, playerStartY, tMARKER);
			put(playerStartX+1, playerStartY, tMARKER);

			if (hasTutorial) {
				placeTutorialAvatar(addTutorialID, myNewRoom);
			}
			

			// Dungeon themes, except on the boss level, get one scenery 17 (up to 16 tries) and a
			// few random props in the start room.
			if (World.SpriteSet!=setGRASS && World.SpriteSet!=setWATER && World.SpriteSet!=setSNOW && this.isFinalBossLevel==false) {
				itterateCount=0;
				while (itterateCount<16) {
					tx = (myNewRoom.x + 1 + Globals.getRandom(myNewRoom.w - 2));
					ty = (myNewRoom.y + 1 + Globals.getRandom(myNewRoom.h - 2));
					if (isSolid(tx, ty)==false) {

						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 17, null, this);
						put(tx, ty, tMARKER);
						itterateCount = 16;
					}
					itterateCount++;
				}
				addRandomScenery(myNewRoom);
			}

			// Camera centred on the start cell. Tiles are 16 pixels, so a start of (30,40) on a
			// 320-pixel-wide screen gives offsetX = 480 - 160 = 320.
			offsetX = (playerStartX<<4)-(Render.width>>1);
			offsetY = (playerStartY<<4)-(Render.height>>1);
	
			steadyOffsetX = offsetX;
            steadyOffsetY = offsetY;
	
			// Boss level. The boss goes near the top middle as the quest's only target, with
			// treasure scattered around. A corridor 8 cells long is dug down from the room,
			// leading into a 6 by 10 room below where the players actually start.
			if (this.isFinalBossLevel==true) {
				this.isExitSet=true;
				this.myRoomCount=1;

				questCurrent=questID;
				tx = (myNewRoom.x+(myNewRoom.w>>1));
				ty = (myNewRoom.y+3);

				Monster.addMonster(Monster.mKingloot, (tx << 4)-40, ty << 4, 0, myNewRoom, this);
				increaseQuestTarget(questCurrent);
				questCurrent=-1;

				putarea(tx-1, ty-1, 3,3, tMARKER);
				putarea(tx-1, ty-1, 2,1, tMonster);
						
				Monster.addMonster(Monster.mSCENERY, -(tx - 2), -(ty + 2), 17, null, this);
				Monster.addMonster(Monster.mSCENERY, -(myNewRoom.x+myNewRoom.w-1), -(myNewRoom.y + myNewRoom.h - 2), 17, null, this);
				
				// Treasure gets half the room area as attempts. Cells that are walls are skipped,
				// not retried.
				itterateCount=(myNewRoom.w*myNewRoom.h)>>1;
				while(itterateCount>0) {
					tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
					ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
					if (isWall(tx, ty)==false) {
						Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, -1, myNewRoom, this);
						put(tx, ty, tMARKER);
					}
					itterateCount--;
				}
				
				tx = (myNewRoom.x+(myNewRoom.w>>1));
				ty = (myNewRoom.y+myNewRoom.h-2);

				// Clears 8 cells straight down from the room's lower rows, leaving ty on the first
				// row of the room below.
				for (i=0; i<8; i++) {
					put(tx, ty, tEMPTY);
					ty++;
				}
				
				DungeonRoom myLastRoom = new DungeonRoom();
				myLastRoom.w = 6;
				myLastRoom.h = 10;
				myLastRoom.x = tx-3;
				myLastRoom.y = ty;
				placenewRoom(myLastRoom, 0);
				
				tx=myLastRoom.x;
				ty=myLastRoom.y;
				Monster.addMonster(Monster.mSCENERY, -tx, -ty, 30, myLastRoom, this);
				tx=myLastRoom.x+myLastRoom.w-1;
				ty=myLastRoom.y;
				Monster.addMonster(Monster.mSCENERY, -tx, -ty, 30, myLastRoom, this);
				
				// The players start near the bottom of the lower room, so they walk up the
				// corridor to reach the boss.
				playerStartX = (myLastRoom.x+(myLastRoom.w>>1));
				playerStartY = (myLastRoom.y+(myLastRoom.h-2));
				
				tx=myLastRoom.x+myLastRoom.w-2;
				ty=myLastRoom.y+(myLastRoom.h>>1);
				put(tx, ty, tEMPTY);
				Monster.addMonster(Monster.mSCENERY, -tx, -ty, 17, null, this);
				
			} else {
				// Arena. The exit door goes at the top. The loop first skips down past any wall
				// below the room's top row, then clears 4 cells upward. For example, with room.y
				// 28 and no walls, cells 28 to 25 are cleared and the door sits at 24.
				if (this.isArenaRoom == true) {

					this.isExitSet = true;
					this.myRoomCount=8;

					// place exit
					tx = (myNewRoom.x + (myNewRoom.w >> 1));
					ty = myNewRoom.y;
					while (isWall(tx, ty + 1)) {
						ty++;
					}
					// dig out corridor
					for (i=0;i<4;i++) {
						put(tx, ty, tEMPTY);
						ty--;
					}

					possibleExitX=tx;
					possibleExitY=ty;

					Monster.addMonster(Monster.mDOOR, -tx, -ty, 21, myNewRoom, this);
					put(tx, ty, tMARKER);

					// Survivor games place floor item 16 at the centre as the quest target plus
					// one treasure (3 tries). Other arenas get a door monster aimed at the key
					// spot.
					questCurrent=questID;
					if (World.gameType ==gameTypeSurvivor) {
						myNewRoom.corridorExit=tx;
						myNewRoom.directionExit=0;

						tx = (myNewRoom.x + (myNewRoom.w>>1));
						ty = (myNewRoom.y + (myNewRoom.h>>1));

						Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 16, myNewRoom, this);
						increaseQuestTarget(questCurrent);
						questCurrent=-1;
					
						// The loop ends by setting the counter to 0 on success, so at most one
						// treasure is placed.
						itterateCount=3;
						while(itterateCount>0) {
							tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
							ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
							if (isSolid(tx, ty)==false) {
								Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, Globals.getRandom(7) + 20, myNewRoom, this);
								put(tx, ty, tMARKER);
								itterateCount=0;
							}
							itterateCount--;
						}
						questCurrent=questID;
					} else {
						// add key
						this.questMainMonsterID = Monster.addMonster(Monster.mDOOR, -tx, -ty, 10, myNewRoom, this);
						if (this.questMainMonsterID>-1) {
							Monster.monsterList[this.questMainMonsterID].targetX=(this.possibleKeyX<<4);
							Monster.monsterList[this.questMainMonsterID].targetY=(this.possibleKeyY<<4);
						}
					}
					questCurrent=-1;
					
					// add some fluff
					itterateCount=16;
					while(itterateCount>0) {
						tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w));
						ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h));
						if (isSolid(tx, ty)==false) {
							Monster.addMonster(Monster.mSCENERY, -tx, -ty, 31, myNewRoom, this);
							itterateCount=0;
						}
						itterateCount--;
					}

					
					// fill with mobs
					questCurrent=questID;
					int monsterType = Globals.getRandom(6);
					

					itterateCount=maxCreatures[monsterType];

					// Survivor arenas start empty.
					if (World.gameType==gameTypeSurvivor) {
						itterateCount=0;
					}
					while(itterateCount>0) {
						
						tx = (myNewRoom.x+2+Globals.getRandom(myNewRoom.w-3));
						ty = (myNewRoom.y+2+Globals.getRandom(myNewRoom.h-3));
						
						if (isSolid(tx, ty)==false && isSolid(tx+1, ty)==false && isSolid(tx-1,ty)==false) {
							switch(monsterType) {
								case 0:
									Monster.addMonster(Monster.mCRITTER, -tx, -ty, 0, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		

								case 1:
									Monster.addMonster(Monster.mCRITTER, -tx, -ty, 1, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 2:
									Monster.addMonster(Monster.mBOMBO, -tx, -ty, 0, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 3:
									Monster.addMonster(Monster.mCRITTER, -tx, -ty, 4, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 4:
									Monster.addMonster(Monster.mCRITTER, -tx, -ty, 9, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 5:
									Monster.addMonster(Monster.mCRITTER, -tx, -ty, 10, myNewRoom, this);
									put(tx, ty, tMARKER);
									increaseQuestTarget(questCurrent);
									break;		
							}
							this.ArenaMonstersAdded++;
						}
						itterateCount--;
					}
					Globals.debug(".....isArenaRoom - targets:"+ getQuestTarget(questCurrent)+"]");
					// The arena quest is complete, so the next quest gets a new id.
					questID++;
					questCurrent=-1;
				} else {
					// Coin room. Treasure gets half the room area as attempts, and the exit door
					// goes at the room top without digging a corridor.
					if (this.isCoinRoom == true) {

						itterateCount=(myNewRoom.w*myNewRoom.h)>>1;
						while(itterateCount>0) {
							tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
							ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
							if (isSolid(tx, ty)==false) {
								Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, -1, myNewRoom, this);
								put(tx, ty, tMARKER);
							}
							itterateCount--;
						}
						
						this.isExitSet = true;
						this.myRoomCount=8;
						tx = (myNewRoom.x + (myNewRoom.w >> 1));
						ty = myNewRoom.y;
						while (isWall(tx, ty + 1)) {
							ty++;
						}
						possibleExitX=tx;
						possibleExitY=ty;

						
						Monster.addMonster(Monster.mDOOR, -tx, -ty, 21, myNewRoom, this);
						put(tx, ty, tMARKER);
						
						Globals.debug(".....isCoinRoom");

					} else {
						// Normal level. It grows a main path one room at a time from the start
						// room, 12 rooms on exploration levels, 5 on every third level and 3
						// otherwise. 128 failed room placements end the attempt.
						done=false;
						// add up to myRoomsMaxRooms new rooms
		
						if (isExplorationLevel) {
							this.myRoomsMaxRooms=12;
						} else {
							if (World.level%3==0) {
								this.myRoomsMaxRooms=5;
							} else {
								this.myRoomsMaxRooms=3;
							}
						}
						
						int roomFailCount=0;
						// Each step draws up to 5 directions and rejects any that reverses the
						// previous step. If all 5 reverse, the fail count jumps to 128 and the
						// path ends.
						while(myRoomsDone==false && myRoomsMaxRooms>0 && roomFailCount<128) {
							done=false;
							itterateCount=5;
							while(done==false && itterateCount>0) {
								myRoomsDirection = Globals.getRandom(4);
								
		
								done=true;
								if (myRoomsLastDirection==0 && myRoomsDirection==2 || myRoomsLastDirection==2 && myRoomsDirection==0) {
									done=false;
								}
								if (myRoomsLastDirection==1 && myRoomsDirection==3 || myRoomsLastDirection==3 && myRoomsDirection==1) {
									done=false;
								}
								itterateCount--;
							}
							if (done) {
								// Depth 0 and not secret. Success makes the new room the base for
								// the next step, and a null result counts as a failure.
								DungeonRoom myLastRoom = addnewRoom(myNewRoom, myRoomsDirection, 0, false);
								if (myLastRoom !=null) {
									myNewRoom=myLastRoom;	
									myRoomsMaxRooms--;
									this.myRoomCount++;
								} else {
									roomFailCount++;
								}
								myRoomsLastDirection=myRoomsDirection;
							} else {
								roomFailCount=128;
							}
						}
						
		
					// put exit in last room
						tx=possibleExitX;
						ty=possibleExitY;
						setQuestType(questID, Globals.QUEST_EXIT);
						questTypesCount[Globals.QUEST_EXIT]++;
						questCurrent=questID;
						setQuestTarget(questCurrent,1);
						


						if (tx>0 && ty>0) {
							this.isExitSet=true;
							put(tx, ty, tEMPTY);
							possibleExitX=tx;
							possibleExitY=ty;
							
							Monster.addMonster(Monster.mDOOR, -tx, -ty, 21, myNewRoom, this);
							put(tx, ty, tMARKER);
						} else {
							Globals.debug(".....no exit set; randomly placing one");
							this.isExitSet=false;
		
							// try placing exit
							done=false;
							itterateCount=16;
							while(done==false && itterateCount>0) {
								tx = Globals.getRandom(tileMapW);
								ty = Globals.getRandom(tileMapH);
		
								if (isSolid(tx, ty)==true && isSolid(tx, ty + 1)==false && isSolid(tx-1, ty + 1)==false && isSolid(tx+1, ty + 1)==false) {
									// found a spot
									possibleExitX=tx;
									possibleExitY=ty;
									
									this.isExitSet=true;
									put(tx, ty, tEMPTY);
									Monster.addMonster(Monster.mDOOR, -tx, -ty, 21, null, this);
									put(tx, ty, tMARKER);
			
									done=true;
								}
								itterateCount--;
							}
						}
						questID++;
						questCurrent=-1;
					}
				}
			}
			
			// Rooms 6 or 8 wide with the corridor entering from below get a two-cell scenery 30 at
			// each top corner. This happens only when a 2 by 3 block there is empty and both cells
			// above are wall.
			if (this.isArenaRoom==false && this.isCoinRoom==false) {
				for (i=0;i<this.myRoomCount;i++) {
					if ((this.roomList[i].w==6 || this.roomList[i].w==8) && this.roomList[i].directionEntry==2) {
						tx = this.roomList[i].x;
						ty = this.roomList[i].y;
						if (this.isClearOrEmpty(tx, ty, 1, 2) && this.isWall(tx, ty-1) && this.isWall(tx+1, ty-1)) {
							int mon = Monster.addMonster(Monster.mSCENERY, -tx, -ty, 30, this.roomList[i], this);
							if (mon>=0) {
								Monster.monsterList[mon].depth=16;
								put(tx, ty, tMonster);
								put(tx+1, ty, tMonster);
							}
						}
						
						tx = this.roomList[i].x + this.roomList[i].w-1;
						ty = this.roomList[i].y;
						if (this.isClearOrEmpty(tx, ty, 1, 2) && this.isWall(tx, ty-1) && this.isWall(tx+1, ty-1)) {
							int mon = Monster.addMonster(Monster.mSCENERY, -tx, -ty, 30, this.roomList[i], this);
							if (mon>=0) {
								Monster.monsterList[mon].depth=16;
								put(tx, ty, tMonster);
								put(tx+1, ty, tMonster);
							}
						}
					}
				}
			}
			

			// Releases all reservations so the extra random loot below can use any open floor.
			clean(tMARKER);			

			// One rare quest item per level: a random index below veryRareQuestItems.length that
			// the first player does not own and that is not already in play. It gets 64 tries,
			// doubled on grass and snow.
			if (this.isArenaRoom==false && isFinalBossLevel==false) {
				itterateCount=64;
				if (World.SpriteSet==setGRASS || World.SpriteSet==setSNOW) {
					itterateCount+=itterateCount;
				}
				while (itterateCount>0) {
					tx = Globals.getRandom(tileMapW);
					ty = Globals.getRandom(tileMapH);
					if (isSolid(tx, ty) == false ) {
						tx2 = Globals.getRandom(m_Treasure.veryRareQuestItems.length);
						if (Player.playerList[0].hasItem(tx2, true)==false && Monster.isItemLive(tx2)==false) {
							Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, tx2, null, this);
							put(tx, ty, tMARKER);
							itterateCount = 0;
						}
					}
					itterateCount--;
				}
			}


			// Beyond level 5, scenery 26 spawns in bulk. Each hit adds 8 to the counter and each
			// try takes 1, so the loop ends once misses outnumber 48 plus 7 per hit.
			if (World.level>5 && isFinalBossLevel==false) {
				itterateCount=48;
				while (itterateCount>0) {
					tx = Globals.getRandom(tileMapW);
					ty = Globals.getRandom(tileMapH);

					if (isSolid(tx, ty)==false) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 26, null, this);
						itterateCount+=8;
					}
					itterateCount--;
				}
			}
			

			// One scenery 33, or 34 outside co-op, on the first open random cell within 96 tries.
			if (this.isArenaRoom == false && isFinalBossLevel==false) {				
				itterateCount=96;
				while (itterateCount>0) {
					tx = Globals.getRandom(tileMapW);
					ty = Globals.getRandom(tileMapH);
					if (isSolid(tx, ty)==false) {
						if (Globals.getRandom(100)>60) {
							Monster.addMonster(Monster.mSCENERY, -tx, -ty, 33, null, this);
						} else {
							if (World.gameType!=gameTypeCOOP) {
								Monster.addMonster(Monster.mSCENERY, -tx, -ty, 34, null, this);
							}
						}
						itterateCount=0;
					}
					itterateCount--;
				}
			}


			// Every open cell among 64 random draws gets scenery 31 or 32.
			itterateCount=64;
			while (itterateCount>0) {
				tx = Globals.getRandom(tileMapW);
				ty = Globals.getRandom(tileMapH);
				if (isSolid(tx, ty)==false) {
					if (Globals.getRandom(100)>50) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 31, null, this);
					} else {

						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 32, null, this);
					}
				}
				itterateCount--;
			}

			// Sprites must be built after all carving and marker cleanup so every wall pattern is
			// final.
			createRenderMap();
			
			
			// 96 random rectangles, 2 to 33 cells a side, turn base floor sprites 96 to 100 inside
			// them into 46, making patches of a second floor look.
			for (i = 0; i < 96; i++) {
				tx2 = Globals.getRandom(32) + 2;
				this.ty2 = Globals.getRandom(32) + 2;
				tx = Globals.getRandom(tileMapW - tx2);
				ty = Globals.getRandom(tileMapH - this.ty2);

				for (x = tx; x < tx + tx2; x++) {
					for (y = ty; y < ty + this.ty2; y++) {
						tile = getTileRenderMap( x, y);
						if (tile>=96 && tile<=100) {
							putRendermap(x, y, 46);
						}
					}
				}
			}

			// Releases markers placed since the previous cleanup.
			clean(tMARKER);
			
			// finally; check if we need to add the magic exit ball here
			if (dungeonProgressUnlocked[dungeonProgressTutorialMovement]==false && level==1 && isArenaRoom==false && isMenuLevel==false) {
				questCurrent=0;
				while(questCurrent<QuestTypes.length && getQuestType(questCurrent)!=Globals.QUEST_TUTORIAL) {
					questCurrent++;
				}
				if (questCurrent<QuestTypes.length) {
					addMagicDoorAtExit(roomList[0], questCurrent);
				} 
				questCurrent=-1;
			}

			// Calls solidify with this world on every monster slot once the layout is final.
			for (i = 0; i < Monster.monsterList.length; i++) {
                Monster.getMonster(i).solidify(this);
			}

			
			inGame = true;
			
            // add staggering to certain tiles
            int yyy;
            // Sprites 16 and 21 (modulo 48) shift sideways by 2 on rows divisible by 3 and by 1 on
            // other even rows; 16 shifts left and 21 right. Sprites 2 and 28 shift vertically by
            // the same rule on columns. For example, sprite 16 gets -2 on row 6, -1 on row 4 and
            // none on row 5.
            for (xx = 0; xx < tileMapW; xx++) {
                for (yyy = 255; yyy >= 0; yyy--) {

                    tile = getTileRenderMap(xx, yyy) % 48;

                    tx = 0;
                    ty = 0;
                    if (tile == 16 || tile == 21) {
                        if (yyy % 3 == 0) {
                            if (tile == 16) tx -= 2;
                            if (tile == 21) tx += 2;
                        } else {
                            if (yyy % 2 == 0) {
                                if (tile == 16) tx--;
                                if (tile == 21) tx++;
                            }
                        }
                    }


                    if (tile == 2 || tile == 28) {
                        if (xx % 3 == 0) {
                            if (tile == 2) ty -= 2;
                            if (tile == 28) ty += 2;
                        } else {
                            if (xx % 2 == 0) {
                                if (tile == 2) ty--;
                                if (tile == 28) ty++;
                            }
                        }
                    }

					xOffsetMap[(yyy*tileMapW)+xx]=tx;
					yOffsetMap[(yyy*tileMapW)+xx]=ty;
                }
            }
			Globals.debug("Done:rooms_generated:"+prevRoomID );

		}
	

	// finds a free 2x2 spot in the room (result in tx,ty), biased away from the entry side
	public final boolean findMiniBossSpot(DungeonRoom r) {
		// Begins at (0,0), which isSolid always reports as solid, so at least one random spot is
		// drawn.
		int myItterate = 16;

		tx = 0;
		ty = 0;

		while (myItterate > 0 && (isSolid(tx, ty) || isSolid(tx, ty - 1) || isSolid(tx + 1, ty) || isSolid(tx + 1, ty - 1))) {

			// Draws from the half of the room away from the entry side: entry at top (0) uses the
			// lower half, right (1) the left half, bottom (2) the upper half, left (3) the right
			// half. An unknown side leaves the spot unchanged.
			switch (r.directionEntry) {
				case 0:
					tx = r.x + 1 + Globals.getRandom(r.w - 2);
					ty = r.y + (r.h >> 1) + Globals.getRandom(r.h >> 1);
					break;
				case 1:
					tx = r.x + 1 + Globals.getRandom(r.w >> 1);
					ty = r.y + 1 + Globals.getRandom(r.h - 2);
					break;
				case 2:
					tx = r.x + 1 + Globals.getRandom(r.w - 2);
					ty = r.y + 1 + Globals.getRandom(r.h >> 1);
					break;
				case 3:
					tx = r.x + (r.w >> 1) + Globals.getRandom(r.w >> 1);
					ty = r.y + 1 + Globals.getRandom(r.h - 2);
					break;
				default:
					break;
			}

			myItterate--;
		}

		return myItterate > 0;
	}
	

	/**
	 * Places one quest at a corridor's door cell between the room passed as newRoom and the room
	 * holding the pending key spot (possibleKeyRoom). Up to 4 quest kinds are tried. If all fail,
	 * a plain key is used. The door, any helper avatar and the room's special mark are added, and
	 * questID advances. Returns whether a quest was placed.
	 */
	public final boolean generateQuest(int doorX, int doorY, DungeonRoom newRoom, int myDirection) {
		if (isMenuLevel || isFinalBossLevel) {
			return false;
		}
		
		// A door cell on or past the top-left border means no usable door.
		if (doorX <= 0 || doorY <= 0) {
			return false;
		}
		
		int mytx, myty;
		int px, py;
		int itterate;
		int x, y;
		int mid;
		int placedQuestItterate = 4;
		
		boolean lockWithDoor = false;
		boolean doorNeedsKey = true;
		boolean questFound;
		boolean questPlaced = false;
		boolean placeAvatar = false;
		
		while (!questPlaced && placedQuestItterate > 0) {
			questFound = false;
				
			// pick quest to generate
			itterate = 8;
			while (!questFound && itterate > 0) {
				questFound = true;
				// Draws a kind from getRandom(20)+1 and rejects it for repeats, missing
				// characters, once-per-level limits, unsuited themes and minimum levels.
				questType = Globals.getRandom(20) + 1;
				
				// don't generate same as previous one
				if (questType == previousQuestGenerated) {
					questFound = false;
				}
				
				// some quests need a specific character in the game
				if (questType == Globals.QUEST_MAGICALTAR && !Player.hasCharacterInGame(Globals.CHAR_WIZARD)) {
					questFound = false;
				}
				if (questType == Globals.QUEST_PRESSUREPLATE && !Player.hasCharacterInGame(Globals.CHAR_WARRIOR)) {
					questFound = false;
				}
				if (questType == Globals.QUEST_SPIKEPIT && !Player.hasCharacterInGame(Globals.CHAR_ELF)) {
					questFound = false;
				}
				
				if (questType == Globals.QUEST_MAGICCANDLES) {
					// only 1
					if (questTypesCount[questType] > 0 || !Player.hasCharacterInGame(Globals.CHAR_WIZARD)) {
						questFound = false;
					}
				}
				
				if (questType == Globals.QUEST_GLYPHS) {
					// only 1
					if (questTypesCount[questType] > 0) {
						questFound = false;
					}
				}
				
				if (questType == Globals.QUEST_ALTAR) {
					// only 1
					if (questTypesCount[questType] > 0) {
						questFound = false;
					}
				}
				
				// not in some sprite sets
				if (questType == Globals.QUEST_FLAMER) {
					if (SpriteSet == setGRASS || SpriteSet == setSNOW || SpriteSet == setWATER) {
						questFound = false;
					}
				}
				
				if (questType == Globals.QUEST_HELLROOM) {
					if (SpriteSet == setWATER || SpriteSet == setGRASS || SpriteSet == setSNOW || !Player.hasCharacterInGame(Globals.CHAR_WARRIOR)) {
						questFound = false;
					}
				}
				
				// minimum level requirements
				if (questType == Globals.QUEST_SKULLKING) {
					if (World.level < 16) {
						questFound = false;
					}
				}
				
				if (questType == Globals.QUEST_MINOTAUR) {
					if (World.level < 10) {
						questFound = false;
					}
				}
				
				if (questType == Globals.QUEST_PROTECTEDROOM) {
					if (World.level < 15) {
						questFound = false;
					}
				}
				
				itterate--;
			}
			
			// No pick accepted in eight tries. Returning here skips the plain-key fallback and
			// leaves questID unchanged.
			if (!questFound) {
				return false;
			}
	
		
			// The kind and its count are recorded before placement so the cases can add targets to
			// questID. They are undone below if placement fails.
			setQuestType(questID, questType);
			questTypesCount[questType]++;
			questCurrent = questID;

			Globals.debug(".....generateQuest:trying:" + questType);

			switch (questType) {
				// Mini boss, for key rooms 4 to 7 cells a side without a teleporter. The room is
				// emptied of monsters, markers and inner walls first, then the boss goes on a free
				// 2 by 2 spot away from the entry.
				case Globals.QUEST_ROCKO:
					if (possibleKeyRoom.w > 3 && possibleKeyRoom.h > 3 && possibleKeyRoom.w < 8 && possibleKeyRoom.h < 8 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);

						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;

							Monster.addMonster(Monster.mROCKO, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, tMARKER);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				// Altar. A blocking scenery 10 goes at the centre of the room passed as newRoom,
				// and treasure 2 at the key spot unless the first player owns it or it is already
				// in play. The target is 2 when the item is placed and 1 otherwise.
				case Globals.QUEST_ALTAR:
					if (newRoom.w > 4 && newRoom.h > 4 && !possibleKeyRoom.hasTeleporter && !newRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;

						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1) - 1;
						
						Monster.clearMonster(mytx - 1, myty - 1, 3, 3, -1);
						cleanArea(mytx - 1, myty - 1, 3, 3, tSOLID);
						cleanArea(mytx - 1, myty - 1, 3, 3, tMonster);
						
						// place blocking monster
						Monster.addMonster(Monster.mSCENERY, -mytx, -myty, 10, newRoom, this);
						putarea(mytx - 1, myty - 1, 4, 4, tMARKER);

						// place the item only when it isn't owned or in play already
						if (!Player.playerList[0].hasItem(2, true) && !Monster.isItemLive(2)) {
							Monster.addMonster(Monster.mTREASURE, -possibleKeyX, -possibleKeyY, 2, possibleKeyRoom, this);
							setQuestTarget(questID, 2);
						} else {
							setQuestTarget(questID, 1);
						}
						
						possibleKey = false;
					}
					break;
					
				// Pressure plate. Among the key room's inner cells with no solid cell around them,
				// it picks the one whose x+y differs most from the key's. For example, with the
				// key at (10,10), (14,12) with difference 6 beats (11,11) with difference 2. A
				// second scenery 11 goes on a random free cell.
				case Globals.QUEST_PRESSUREPLATE:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4) {
						mytx = 0;
						myty = 0;
						// find a free square in the room as far away from the key spot as possible
						for (px = possibleKeyRoom.x + 1; px < possibleKeyRoom.x + possibleKeyRoom.w - 1; px++) {
							for (py = possibleKeyRoom.y + 1; py < possibleKeyRoom.y + possibleKeyRoom.h - 1; py++) {
								if (countSolidSurrounding(px, py) == 0) {
									if (px != possibleKeyX || py != possibleKeyY) {
										if (Math.abs((px + py) - (possibleKeyX + possibleKeyY)) > Math.abs((mytx + myty) - (possibleKeyX + possibleKeyY)) || (mytx == 0 && myty == 0)) {
											mytx = px;
											myty = py;
										}
									}
								}
							}
						}

						if (mytx > 0 && myty > 0) {
							questPlaced = true;
							lockWithDoor = true;
							doorNeedsKey = false;
							tx = possibleKeyX;
							ty = possibleKeyY;

							Monster.clearMonster(tx, ty - 1, 3, 3, -1);
							Monster.addMonster(Monster.mSCENERY, -mytx, -myty, 11, possibleKeyRoom, this);
							put(mytx, myty, tMonster);
							
							// The floor item at the key spot and the extra scenery get quest id
							// -1, so they are not linked to this quest.
							itterate = Monster.addMonster(Monster.mFLOORITEM, -possibleKeyX, -possibleKeyY, 0, possibleKeyRoom, this);
							Monster.monsterList[itterate].myQuestID = -1;
							put(possibleKeyX, possibleKeyY, tMonster);

							setQuestTarget(questID, 1);

							// place 1 extra on a random free spot
							mytx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
							myty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
							itterate = 8;
							
							while (isSolid(mytx, myty) && itterate > 0) {
								mytx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
								myty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
								itterate--;
							}

							if (itterate > 0) {
								itterate = Monster.addMonster(Monster.mSCENERY, -mytx, -myty, 11, possibleKeyRoom, this);
								Monster.monsterList[itterate].myQuestID = -1;
								put(mytx, myty, tMonster);
							}
							
							possibleKey = false;
						}
					}
					break;

				// A spawner (random variant 0 or 1) goes on the key spot as the single target.
				case Globals.QUEST_SPAWNER:
					if (possibleKeyRoom.w > 3 && possibleKeyRoom.h > 3) {
						questPlaced = true;
						lockWithDoor = true;
						placeAvatar = true;
						doorNeedsKey = false;

						Monster.clearMonster(possibleKeyX, possibleKeyY - 1, 1, 2, 1);
						Monster.addMonster(Monster.mSPAWNER, -possibleKeyX, -possibleKeyY, Globals.getRandom(2), possibleKeyRoom, this);
						setQuestTarget(questID, 1);

						possibleKey = false;
					}
					break;

				// Spike room, for key rooms 5 to 9 cells a side. Every open inner cell gets floor
				// item 3, and the middle gets treasure 1 under scenery 5. The door needs a key.
				case Globals.QUEST_SPIKEPIT:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && possibleKeyRoom.w < 10 && possibleKeyRoom.h < 10 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);

						// fill the room
						for (x = possibleKeyRoom.x + 1; x < possibleKeyRoom.x + possibleKeyRoom.w; x++) {
							for (y = possibleKeyRoom.y + 1; y < possibleKeyRoom.y + possibleKeyRoom.h; y++) {
								if (!isWall(x, y)) {
									Monster.addMonster(Monster.mFLOORITEM, -x, -y, 3, possibleKeyRoom, this);
									put(x, y, tMARKER);
								}
							}
						}
						
						// place in the middle of the room
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						ty = possibleKeyRoom.y + (possibleKeyRoom.h >> 1) - 1;

						Monster.clearMonster(tx, ty, 1, 2, -1);
						Monster.addMonster(Monster.mTREASURE, -tx, -(ty + 1), 1, possibleKeyRoom, this);
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 5, possibleKeyRoom, this);
						put(tx, ty, tMARKER);
						
						setQuestTarget(questID, 1);
						lockWithDoor = true;
						doorNeedsKey = true;
						questPlaced = true;
					}
					break;

				case Globals.QUEST_FLAMER:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(Monster.mFLAMER, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, tMARKER);

							setQuestTarget(questID, 1);
						}
					}
					break;

				// Up to 3 scenery 17 in other rooms, checked from the newest room back to index 2
				// with one random cell each. Secret rooms and the key room are skipped, and the
				// target equals the number placed.
				case Globals.QUEST_MAGICCANDLES:
					// place up to 3 in other rooms
					itterate = 0;
					
					for (x = myRoomCount - 1; x > 1 && itterate < 3; x--) {
						tx = roomList[x].x + Globals.getRandom(roomList[x].w);
						ty = roomList[x].y + Globals.getRandom(roomList[x].h);
						if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
							Monster.addMonster(Monster.mSCENERY, -tx, -ty, 17, roomList[x], this);
							itterate++;
						}
					}

					if (itterate > 0) {
						setQuestTarget(questID, itterate);
						possibleKey = false;
						questPlaced = true;
						doorNeedsKey = false;
						lockWithDoor = true;
					}
					break;
					
				case Globals.QUEST_GLYPHS:
					// Needs more rooms than 4 minus the first player's hasMultipleGlyps() result.
					if (newRoom.w > 4 && newRoom.h > 4 && myRoomCount > 4 - Player.playerList[0].hasMultipleGlyps() && !possibleKeyRoom.hasTeleporter) {
						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1);
						
						// clear area for monster
						Monster.clearMonster(mytx - 2, myty - 2, 4, 4, -1);
						cleanArea(mytx - 1, myty - 1, 4, 4, tSOLID);
						cleanArea(mytx - 1, myty - 1, 4, 4, tMonster);

						// Tile to pixel with a 16-pixel step back. For example, centre tile
						// (20,15) becomes (304,224), so the four glyph plates sit on one point and
						// each adds a target.
						mytx = (mytx << 4) - 16;
						myty = (myty << 4) - 16;
						
						FX.addFX(FX.fFLOORMARKS, mytx, myty, FX.floorGlyphs, null);

						// one per glyph
						mid = Monster.addMonster(Monster.mFLOORITEM, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 0, this);

						mid = Monster.addMonster(Monster.mFLOORITEM, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 1, this);

						mid = Monster.addMonster(Monster.mFLOORITEM, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 2, this);

						mid = Monster.addMonster(Monster.mFLOORITEM, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 3, this);
						
						mytx = mytx >> 4;
						myty = myty >> 4;
						
						putarea(mytx - 1, myty - 1, 4, 4, tMARKER);
						
						// spread the glyph items over the other rooms
						x = myRoomCount - 1;
						itterate = 0;
						int GLplaced = 0;
						while (x > 0 && itterate < 4) {
							for (int itterateOuter = 4; itterateOuter > 0; itterateOuter--) {
								tx = roomList[x].x + Globals.getRandom(roomList[x].w);
								ty = roomList[x].y + Globals.getRandom(roomList[x].h);

								// found an open spot to stand
								if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !isWall(tx, ty)) {
									// only add it when it's not yet in inventory
									if (!Player.playerList[0].hasItem(itterate + 3, true) && !Monster.isItemLive(itterate + 3)) {
										mid = Monster.addMonster(Monster.mTREASURE, -tx, -ty, itterate + 3, roomList[x], this);
										Monster.monsterList[mid].myQuestID = -1;
										put(tx, ty, tMARKER);
										GLplaced++;
									} else {
										GLplaced++;
									}

									itterate++;
									itterateOuter = 0;
								}
							}
							
							x--;
							Globals.debug(".....glyphs placed (placed #:" + GLplaced + ")");
						}
						
						if (GLplaced == 4) {
							questPlaced = true;
							placeAvatar = false;
							lockWithDoor = true;
							doorNeedsKey = false;
						}
					}
					break;
					
				// Magic altar, for rooms 5 to 9 cells a side. The altar moves down a row if a wall
				// is above the centre, and the whole room becomes a spike pit around it.
				case Globals.QUEST_MAGICALTAR:
					if (newRoom.w > 4 && newRoom.h > 4 && newRoom.w < 10 && newRoom.h < 10 && !possibleKeyRoom.hasTeleporter && !newRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;

						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1) - 1;

						if (isWall(mytx, myty - 1)) {
							myty++;
						}
						
						Monster.clearMonster(mytx - 1, myty - 1, 3, 3, -1);
						
						addSpikePit(newRoom);
						
						Monster.addMonster(Monster.mSCENERY, -mytx, -myty, 25, newRoom, this);
						putarea(mytx, myty, 2, 3, tMARKER);
						
						setQuestTarget(questID, 1);
						possibleKey = false;
					}
					break;
					
				// Arrow switch, for key rooms under 10 high. One floor item 10 goes in an earlier
				// room. Its fire delay is ((|dx| * (|dy| + 1)) + 1) * 16, at least 64, where dx
				// and dy are from the key room's corner. For example, dx 10 and dy 5 give (60 + 1)
				// * 16 = 976.
				case Globals.QUEST_ARROWSWITCH:
					if (possibleKeyRoom.h < 10) {
						itterate = 0;
						for (x = possibleKeyRoom.arrayIndex - 1; x > 1 && itterate == 0; x--) {
							tx = roomList[x].x + Globals.getRandom(roomList[x].w);
							ty = roomList[x].y + Globals.getRandom(roomList[x].h);

							// found an open spot to stand
							if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
								mid = Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 10, roomList[x], this);
								// delay grows with the distance to the key room
								Monster.monsterList[mid].fireDelay = ((Math.abs(possibleKeyRoom.x - tx) * (Math.abs(possibleKeyRoom.y - ty) + 1)) + 1) * 16;
								
								if (Monster.monsterList[mid].fireDelay < 64) {
									Monster.monsterList[mid].fireDelay = 64;
								}

								itterate++;
							}
						}

						if (itterate > 0) {
							setQuestTarget(questID, 1);
							
							// line the top wall of the key room
							for (x = possibleKeyRoom.x; x <= (possibleKeyRoom.x + possibleKeyRoom.w); x++) {
								ty = possibleKeyRoom.y - 1;
								if (isWall(x, ty)) {
									if (isWall(x, ty + 1)) {
										ty++;
									}
									Monster.addMonster(Monster.mWALLITEM, -x, -ty, 3, possibleKeyRoom, this);
								}
							}
							
							mid = Monster.addMonster(Monster.mTREASURE, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
							Monster.monsterList[mid].myQuestID = -1;
						
							possibleKey = false;
							questPlaced = true;
							doorNeedsKey = true;
							lockWithDoor = true;
						}
					}
					break;
					
				// Floor version with a factor of 40 and a minimum of 256. The whole key room,
				// including its far row and column, is covered in floor item 3.
				case Globals.QUEST_FLOORARROWSWITCH:
					itterate = 0;
					for (x = possibleKeyRoom.arrayIndex - 1; x > 1 && itterate == 0; x--) {
						tx = roomList[x].x + Globals.getRandom(roomList[x].w);
						ty = roomList[x].y + Globals.getRandom(roomList[x].h);

						// found an open spot to stand
						if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
							mid = Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 10, roomList[x], this);
							Monster.monsterList[mid].fireDelay = ((Math.abs(possibleKeyRoom.x - tx) * (Math.abs(possibleKeyRoom.y - ty) + 1)) + 1) * 40;
							
							if (Monster.monsterList[mid].fireDelay < 256) {
								Monster.monsterList[mid].fireDelay = 256;
							}

							itterate++;
						}
					}

					if (itterate > 0) {
						setQuestTarget(questID, 1);
						
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						for (x = possibleKeyRoom.x; x <= (possibleKeyRoom.x + possibleKeyRoom.w); x++) {
							for (y = possibleKeyRoom.y; y <= (possibleKeyRoom.y + possibleKeyRoom.h); y++) {
								if (!isWall(x, y)) {
									Monster.addMonster(Monster.mFLOORITEM, -x, -y, 3, possibleKeyRoom, this);
									put(x, y, tMARKER);
								}
							}
						}
						
						mid = Monster.addMonster(Monster.mTREASURE, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
						Monster.monsterList[mid].myQuestID = -1;
					
						possibleKey = false;
						questPlaced = true;
						doorNeedsKey = true;
						lockWithDoor = true;
					}
					break;
					
				// Bomb blocks. A dispenser goes in the key room (up to 8 tries) with a delay of 40
				// per step of Manhattan distance to the key, so a distance of 3 plus 4 gives 280.
				// This case places its own door (variant myDirection+12) and avatar and turns off
				// the generic door below.
				case Globals.QUEST_BOMBBLOCKS:
					if (!possibleKeyRoom.hasTeleporter && newRoom.w > 3 && newRoom.h > 3 && doorX > 0 && doorY > 0) {
						for (itterate = 8; itterate > 0; itterate--) {
							tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
							ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
							
							if (!isSolid(tx, ty)) {
								mid = Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 14, possibleKeyRoom, this);
								put(tx, ty, tMARKER);
								Globals.debug(".... bombdispensor (" + tx + "," + ty + ")");
								Monster.monsterList[mid].fireDelay = (Math.abs(possibleKeyX - tx) + Math.abs(possibleKeyY - ty)) * 40;
								
								questMainMonsterID = Monster.addMonster(Monster.mDOOR, -doorX, -doorY, myDirection + 12, newRoom, this);
								
								// middle of the new room
								mytx = newRoom.x + 1 + ((newRoom.w - 2) >> 1);
								myty = newRoom.y + 1 + ((newRoom.h - 2) >> 1);
								
								setQuestTarget(questID, 1);
								
								Monster.clearMonster(mytx, myty, 1, 1, -1);
								Monster.addMonster(Monster.mAVATAR, -mytx, -myty, -1, null, this);
								putarea(mytx, myty, 1, 1, tMonster);
								
								possibleKey = false;
								questPlaced = true;
								doorNeedsKey = false;
								lockWithDoor = false;
								itterate = 0;
							}
						}
					}
					break;
					
				// Mimic room, with w+h mimics for up to 64 draws each, so a 5 by 6 room gets up to
				// 11. Only the first is quest scenery 24 with monsterIDX 1 and counts as a target;
				// the rest are scenery 26.
				case Globals.QUEST_MIMICROOM:
					if (!possibleKeyRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = true;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						int maxMimics = possibleKeyRoom.w + possibleKeyRoom.h;
						boolean firstMimic = true;
						
						for (int i = 0; i < maxMimics; i++) {
							for (itterate = 64; itterate > 0; itterate--) {
								tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
								ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
								
								if (!isSolid(tx, ty)) {
									if (firstMimic) {
										// the first one is the quest goal
										firstMimic = false;
										mid = Monster.addMonster(Monster.mSCENERY, -tx, -ty, 24, newRoom, this);
										Monster.monsterList[mid].monsterIDX = 1;
										put(tx, ty, tMonster);
										itterate = 0;
										increaseQuestTarget(questCurrent);
									} else {
										Monster.addMonster(Monster.mSCENERY, -tx, -ty, 26, null, this);
										put(tx, ty, tMonster);
										itterate = 0;
									}
								}
							}
						}
					}
					break;
					
				// Same pattern as the mini boss with critter 11 as the boss.
				case Globals.QUEST_SKULLKING:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(Monster.mCRITTER, -tx, -ty, 11, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, tMARKER);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				// Same pattern with critter 10.
				case Globals.QUEST_MINOTAUR:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(Monster.mCRITTER, -tx, -ty, 10, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, tMARKER);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				// Hell room, for narrow rooms (under 5 wide, over 3 high) entered from top or
				// bottom or with a top side corridor. Wall item 4 goes on the left and right walls
				// in turn, and a row is skipped after each placement.
				case Globals.QUEST_HELLROOM:
					if (possibleKeyRoom.w < 5 && possibleKeyRoom.h > 3 && (possibleKeyRoom.directionEntry == 2 || possibleKeyRoom.directionEntry == 0 || possibleKeyRoom.directionAlternate == 0)) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// alternate between the left and right wall, row by row
						itterate = 0;
						ty = possibleKeyRoom.y;
						while (ty < possibleKeyRoom.y + possibleKeyRoom.h) {
							done = false;
							if (itterate == 0) {
								tx = possibleKeyRoom.x + 2;
								while (!isWall(tx, ty) && tx >= possibleKeyRoom.x - 2) {
									tx--;
								}
								if (isWall(tx, ty)) {
									done = true;
									Monster.addMonster(Monster.mWALLITEM, (tx << 4) + 12, (ty << 4) + 5, 4, possibleKeyRoom, this);
								}
							} else {
								tx = possibleKeyRoom.x + possibleKeyRoom.w - 2;
								while (!isWall(tx, ty) && tx <= possibleKeyRoom.x + possibleKeyRoom.w + 1) {
									tx++;
								}
								if (isWall(tx, ty)) {
									done = true;
									Monster.addMonster(Monster.mWALLITEM, (tx << 4) + 4, (ty << 4) + 5, 4, possibleKeyRoom, this);
								}
							}
							itterate = 1 - itterate;
							ty++;
							if (done) {
								ty++;
							}
						}
						
						// Entered from below (2): scenery 11 near the bottom and floor item 0 near
						// the top. Otherwise the reverse.
						if (possibleKeyRoom.directionEntry == 2) {
							ty = possibleKeyRoom.y + possibleKeyRoom.h - 3;
						} else {
							ty = possibleKeyRoom.y + 1;
						}
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 11, possibleKeyRoom, this);
						put(tx, ty, tMonster);
						
						if (possibleKeyRoom.directionEntry == 2) {
							ty = possibleKeyRoom.y + 1;
						} else {
							ty = possibleKeyRoom.y + possibleKeyRoom.h - 2;
						}
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						itterate = Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 0, possibleKeyRoom, this);
						Monster.monsterList[itterate].myQuestID = -1;
						put(tx, ty, tMonster);
						
						setQuestTarget(questID, 1);
						possibleKey = false;
						break;
					}
					Globals.debug(".....quest_hell: room does not fit");
					break;
					
				// Mimic avatar, placed only on a roll above 80. Avatar 6 stands one cell back from
				// the door toward the room the corridor left: +y for direction 0 (up), -x for 1,
				// -y for 2, +x for 3.
				case Globals.QUEST_MIMICAVATAR:
					if (Globals.getRandom(100) > 80) {
						possibleKey = false;
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;
						
						setQuestTarget(questID, 1);
						
						// place next to the door, inside the room
						switch (myDirection) {
							case 0:
								Monster.addMonster(Monster.mAVATAR, -doorX, -(doorY + 1), 6, null, this);
								break;
							case 1:
								Monster.addMonster(Monster.mAVATAR, -(doorX - 1), -doorY, 6, null, this);
								break;
							case 2:
								Monster.addMonster(Monster.mAVATAR, -doorX, -(doorY - 1), 6, null, this);
								break;
							case 3:
								Monster.addMonster(Monster.mAVATAR, -(doorX + 1), -doorY, 6, null, this);
								break;
							default:
								break;
						}
					}
					break;
					
				// Switch room, only on a roll above 80. w+h floor items 0 are placed, each counted
				// as a target.
				case Globals.QUEST_SWITCHERS:
					if (!possibleKeyRoom.hasTeleporter && Globals.getRandom(100) > 80) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						int maxMimics = possibleKeyRoom.w + possibleKeyRoom.h;
						
						for (int i = 0; i < maxMimics; i++) {
							for (itterate = 64; itterate > 0; itterate--) {
								tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
								ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
								
								if (!isSolid(tx, ty)) {
									Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 0, possibleKeyRoom, this);
									put(tx, ty, tMonster);
									increaseQuestTarget(questCurrent);
									itterate = 0;
								}
							}
						}
					}
					break;
					
				// Protected room. Floor item 15 goes three cells back from the door along the
				// corridor direction and is the single target.
				case Globals.QUEST_PROTECTEDROOM:
					if (!possibleKeyRoom.hasTeleporter && newRoom.w > 4 && newRoom.h > 4) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;
						
						// place 3 tiles inside the room from the door
						switch (myDirection) {
							case 0:
								Monster.addMonster(Monster.mFLOORITEM, -doorX, -(doorY + 3), 15, newRoom, this);
								break;
							case 1:
								Monster.addMonster(Monster.mFLOORITEM, -(doorX - 3), -doorY, 15, newRoom, this);
								break;
							case 2:
								Monster.addMonster(Monster.mFLOORITEM, -doorX, -(doorY - 3), 15, newRoom, this);
								break;
							case 3:
								Monster.addMonster(Monster.mFLOORITEM, -(doorX + 3), -doorY, 15, newRoom, this);
								break;
							default:
								break;
						}

						increaseQuestTarget(questCurrent);
					}
					break;
					
				// Queen scarab, from level 29 up. It searches for a 2 by 2 free spot starting at
				// the key spot, then tries up to 16 random inner cells.
				case Globals.QUEST_QUEENSCARAB:
					if (level > 28 && possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tMonster);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, tSOLID);

						// find a free 2x2 spot, starting at the key spot
						tx = possibleKeyX;
						ty = possibleKeyY;
						itterate = 16;
						while (itterate > 0 && (isSolid(tx, ty) || isSolid(tx, ty - 1) || isSolid(tx + 1, ty) || isSolid(tx + 1, ty - 1))) {
							tx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
							ty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
							itterate--;
						}
						
						if (itterate > 0) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;

							Monster.addMonster(Monster.mSCARA, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, tMARKER);
							setQuestTarget(questID, 1);
						}
					}
					break;
					
				default:
					break;
			}

			// Undo the count so the once-per-level limits ignore the failed kind.
			if (!questPlaced) {
				placedQuestItterate--;
				questTypesCount[questType]--;
			} 

		}
		
		// no quest could be placed, fall back to a plain key
		if (!questPlaced) {
			questType = Globals.QUEST_FINDKEY;
			setQuestType(questID, questType);
			Monster.addMonster(Monster.mTREASURE, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
			setQuestTarget(questID, 1);
			questCurrent = -1;
			Monster.addMonster(Monster.mSCENERY, -possibleKeyX, -possibleKeyY, 11, newRoom, this);

			lockWithDoor = true;
			questPlaced = true;
		}

		previousQuestGenerated = questType;
		
		// Helper avatar one cell back from the door, with the same offsets as the mimic avatar.
		if (placeAvatar) {
			// also place avatar next to the door
			Globals.debug(".....generateQuest() placing avatar");
			switch (myDirection) {
				case 0:
					Monster.addMonster(Monster.mAVATAR, -doorX, -(doorY + 1), -1, null, this);
					break;
				case 1:
					Monster.addMonster(Monster.mAVATAR, -(doorX - 1), -doorY, -1, null, this);
					break;
				case 2:
					Monster.addMonster(Monster.mAVATAR, -doorX, -(doorY - 1), -1, null, this);
					break;
				case 3:
					Monster.addMonster(Monster.mAVATAR, -(doorX + 1), -doorY, -1, null, this);
					break;
				default:
					break;
			}
		}
		  
		// Door variant is myDirection+8, and its target is the key spot in pixels. A door that
		// needs a key gets quest id -1, so it is not opened by the quest's targets.
		if (lockWithDoor) {
			questMainMonsterID = Monster.addMonster(Monster.mDOOR, -doorX, -doorY, myDirection + 8, newRoom, this);
			if (questMainMonsterID > -1) {
				Monster.monsterList[questMainMonsterID].targetX = (possibleKeyX << 4);
				Monster.monsterList[questMainMonsterID].targetY = (possibleKeyY << 4);
			}

			if (doorNeedsKey && questMainMonsterID > -1) {
				Monster.monsterList[questMainMonsterID].myQuestID = -1;
			}
		}
		
		if (questPlaced) {
			// mark room as special so other quests don't spawn in it
			newRoom.isSpecial = true;
			Globals.debug(".....generateQuest() quest placed:" + questType);
		}

		// questID advances for every outcome after kind selection, the fallback included, and the
		// key candidate is used up.
		questID++;
		questCurrent = -1;
		possibleKeyX = -1;
		possibleKeyY = -1;
		possibleKey = false;
		
		return questPlaced;
	}
	
	/**
	 * True within one cell left or right of the exit and from one above to two below it. For
	 * example, with the exit at (50,20), (51,22) is near and (52,20) is not.
	 */
	public final boolean exitNearBy(int x, int y) {
		return (x >= possibleExitX - 1 && x <= possibleExitX + 1 && y >= possibleExitY - 1 && y <= possibleExitY + 2);
	}
	
	/**
	 * Links the two rooms with a pair of teleporter scenery 23 whose targets point at each other
	 * in pixels. The first pad needs a free cell in quest, with up to w*h draws starting from the
	 * always-solid (0,0). The second goes on a random inner cell of boss without a solidity check.
	 * Returns false with nothing placed if quest had no free cell.
	 */
	public final boolean addTeleporterToRooms(DungeonRoom quest, DungeonRoom boss) {
		boolean generate = false;
		
		// find open spot in the first room
		int myItterate = quest.w * quest.h;
		int myX = 0;
		int myY = 0;
		
		while (myItterate > 0 && isSolid(myX, myY)) {
			myX = quest.x + Globals.getRandom(quest.w);
			myY = quest.y + Globals.getRandom(quest.h);
			myItterate--;
		}
		
		// found an open spot to stand
		if (myItterate > 0) {
			int firstTeleport = Monster.addMonster(Monster.mSCENERY, -myX, -myY, 23, null, this);
			
			put(myX, myY, tMARKER);

			// find spot in the other room
			int myX2 = boss.x + 1 + Globals.getRandom(boss.w - 2);
			int myY2 = boss.y + 1 + Globals.getRandom(boss.h - 2);

			int m = Monster.addMonster(Monster.mSCENERY, -myX2, -myY2, 23, null, this);
			
			put(myX2, myY2, tMARKER);
		
			// connect both ways
			Monster.monsterList[m].targetX = (myX << 4);
			Monster.monsterList[m].targetY = (myY << 4);

			Monster.monsterList[firstTeleport].targetX = (myX2 << 4);
			Monster.monsterList[firstTeleport].targetY = (myY2 << 4);
			
			generate = true;
		}
		
		return generate;
	}
	
	/* ===================== ADD NEW ROOM ===================== */
	public final DungeonRoom addnewRoom(DungeonRoom lastRoom, int newDirection, int depth, boolean isInSecretArea) {
		boolean placedLockedDoor = false;
		int myDirection;
		DungeonRoom newRoom = new DungeonRoom();
		newRoom.isSecretArea=isInSecretArea;
		newRoom.isSpecial=false;
		newRoom.depth = depth;
		newRoom.hasTeleporter = false;
		newRoom.directionEntry = -1;
		newRoom.directionExit = -1;
		newRoom.directionAlternate = -1;
		
		boolean rndspr;
		
		boolean secretRoom=isInSecretArea;
		
		int myLength;
		
		/* chance of wall spikes running through horizontal corridors */
		if (Globals.getRandom(100) > 90)
			rndspr = true;
		else
			rndspr = false;
	
		int chanceToAddBigRoom=80;
		
		newRoom.x=-1;
		
		// A random teleporter, once the teleporter tutorial is done, on every third room count,
		// when rolls allow (always past level 10). needTeleporters forces one. Secret areas never
		// get one.
		boolean makeTeleporter=false;
		/* dont make teleporters in secret areas */
		if (isInSecretArea==false && Globals.getRandom(100) > 80) {
			if (dungeonProgressUnlocked[dungeonProgressTeleporters]==true && myRoomCount % 3 == 0) {
				if (level > 10 || Globals.getRandom(100) > 80) {
					makeTeleporter=true;
				}
			}
		}
				
		if (needTeleporters==true) {
			makeTeleporter=true;
		}
		/* find length to add this room */
		if (depth == 0) {
			myLength = Globals.getRandom(4) + 2;
		} else {
			myLength = Globals.getRandom(8) + 4;
		}
		
		myDirection = newDirection;
	
		/* UP */
		if (myDirection == 0) {
			/* pick any x */
			if (lastRoom.w > 2) {
				// Corridor column is inside lastRoom away from its corners. directionEntry 2
				// records that the new room is entered on its bottom side; entry values name the
				// side of the room the corridor meets.
				tx = lastRoom.x + 1 + Globals.getRandom(lastRoom.w - 2);
			} else {
				tx = lastRoom.x + (lastRoom.w >> 1);
			}
			
			newRoom.corridorEntry = tx;
			newRoom.directionEntry = 2;
			/* set position of entry, y will be above last room */
			ty = lastRoom.y - 1;
			ty2 = myLength;
			
			if (SpriteSet == setWATER) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					/* large rooms */
					newRoom.w = Globals.getRandom(6) + 5;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					/* normal rendering */
					newRoom.w = Globals.getRandom(6) + 3;
					newRoom.h = Globals.getRandom(6) + 4;
				}
			}
			// Vertical teleporters need both rooms at least 4 high.
			if (newRoom.h < 4 || lastRoom.h < 4) {
				makeTeleporter=false;
			}
			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						ty2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			
			// Room sits above the corridor. Its carved bottom row, y+h, is one cell above the
			// corridor's last cell.
			newRoom.y = ty - ty2 - newRoom.h;
			
			/* offset width */
			newRoom.x = tx - Globals.getRandom(newRoom.w - 1);
			
			/* bail out if room is near cap of Y region */
			if (newRoom.y <= 4) return null;
			
			/* make sure this room does not close in on others */
			if  (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
		
			/* ~ CHECK CORRIDOR ~ */
				
			/* make sure this corridor does not clash into others */
			if  (isStone(tx - 2, ty - (ty2 + 2), 4, ty2 + 1)==false && makeTeleporter==false) return null;
			
			/* we are to close to another corridor */
			if (getTile(tx,newRoom.y)==3) return null;
			if (getTile(tx,newRoom.y+1)==3) return null;
			if (getTile(tx,newRoom.y-1)==3) return null;
						
			if (exitNearBy(tx, ty)==true && makeTeleporter == false) return null;
			
			// With a teleporter pair no corridor is carved and both rooms are marked, which later
			// keeps many quests and shops out of them.
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				/* move the starting point slightly */
				ty=ty+2;
				/* extend a bit further */
				ty2=ty2+4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				// Main-path corridors are lastRoom's exit and branch corridors its alternate.
				// addMagicDoorAtExit and addMagicDoorAtAlternate read these.
				if (depth > 0) {
					lastRoom.corridorAlternate = tx;
					lastRoom.directionAlternate = 0;
				} else {
					lastRoom.corridorExit = tx;
					lastRoom.directionExit = 0;
				}
				// Starts one row lower, inside lastRoom's top row, and carves myLength+1 cells up
				// to the cell just below the new room.
				ty2++;
				ty++;
				while (ty2 > 0) {
					if (ty == 1) {
						/* ran into the top of the map */
						return(null);
					}
					
					if (isSolid(tx, ty)) {
						put(tx, ty, tEMPTY);
						/* fogofwar ? */
						if (secretRoom==true && ty < lastRoom.y) {
							setFog(tx, ty, 0);
						}
					}
				
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* add the possible key/quest --> uses tx/ty to add key/lock */
					if (possibleKey==true && depth==0 && ty2==1 && secretRoom==false && questCurrent < 0 && Globals.getRandom(100)>25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && ty2==2 && secretRoom==false && Globals.getRandom(100) > 90 && SpriteSet!=setGRASS && SpriteSet!=setSNOW) {
							Monster.addMonster(Monster.mWALLITEM, -(tx-1),-(ty),1, newRoom, this);
						}
					}
					/* store this point, likely to be the entry door */
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					
					ty--;
					ty2--;
				}
				/* secret area, add warp door */
				if (secretRoom==true && isInSecretArea==false) {
					int m = Monster.addMonster(Monster.mDOOR, -tx,-(lastRoom.y -1),4, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
		
		/* RIGHT */
		if (myDirection == 1) {
			/* pick any y */
			if (lastRoom.h > 2) {
				ty = lastRoom.y + 1 + Globals.getRandom(lastRoom.h - 2);
			} else {
				ty = lastRoom.y + (lastRoom.h >> 1);
			}
				
			newRoom.corridorEntry = ty;
			newRoom.directionEntry = 3;
			tx = lastRoom.x + lastRoom.w + 1;
			tx2 = myLength;

			if (SpriteSet == setWATER) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else 	if (SpriteSet == setSNOW) {
				// Snow rooms going sideways are always 8 to 9 cells.
				newRoom.w = Globals.getRandom(2) + 8;
				newRoom.h = Globals.getRandom(2) + 8;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					/* large rooms */
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					/* normal rendering */
					newRoom.w = Globals.getRandom(6) + 2;
					newRoom.h = Globals.getRandom(6) + 3;
				}
			}
			if (newRoom.w < 4 || lastRoom.w < 4) {
				makeTeleporter=false;
			}
			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						tx2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			// Moves the room up by a random amount so the corridor row still meets it.
			newRoom.y = ty - Globals.getRandom(newRoom.h - 1);
			newRoom.x = tx + tx2;
			
			/* bail out if room is near cap of X region */
			if (newRoom.x + newRoom.w >= 252) return null;

			/* NEW ROOM DOES NOT CLASH? */
			if (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
					
			/* ~ CHECK CORRIDOR ~ */

			/* corridor clash into other room? */
			if (isStone(tx, ty - 1, tx2 + 1, 3)==false && makeTeleporter==false) return null;
			
			if (exitNearBy(tx, ty)==true && makeTeleporter==false) return null;
			
			/* sanity checks end */
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				tx=tx-2;
				tx2=tx2+4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				if (depth > 0) {
					lastRoom.corridorAlternate = ty;
					lastRoom.directionAlternate = 1;
				} else {
					lastRoom.corridorExit = ty;
					lastRoom.directionExit = 1;
				}
				
				// Starts on lastRoom's rightmost carved column and carves right to the cell just
				// left of the new room.
				tx = tx - 1;
				tx2 = tx2 + 1;
				while (tx2 > 0) {
					
					if (isSolid(tx, ty)) {
						put(tx, ty, tEMPTY);
						/* fogofwar ? */
						if (secretRoom==true && tx > lastRoom.x+lastRoom.w) {
							setFog(tx, ty, 0);
						}
	
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* randomly add a monster/key to this location  */
					if (possibleKey==true && depth==0 && tx2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && tx2==1 && secretRoom==false) {
							if (Globals.getRandom(100) > 90 && SpriteSet!=setGRASS && SpriteSet!=setSNOW) {
								Monster.addMonster(Monster.mWALLITEM,-(tx),-(ty-1),0, newRoom, this);
							}
						} else {
							// From level 9 up, when this call rolled the spiky corridor, wall item
							// 3 goes over the cells. Cells nearer the start get a longer
							// aiCountdown (128 per remaining cell, so 512 with four cells left).
							if (level > 8 && rndspr==true &&SpriteSet!=setGRASS) {
								int mm = Monster.addMonster(Monster.mWALLITEM,-(tx),-(ty-1),3, possibleKeyRoom, this);
								/* keep it moving for a while */
								Monster.monsterList[mm].aiCountdown=tx2*128;
							}
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					tx = tx + 1;
					tx2 = tx2 - 1;
				}
				/* secret area, add warp door */
				if (secretRoom==true && isInSecretArea==false) {
					// Secret warp door on lastRoom's right edge, variant 5.
					int m = Monster.addMonster(Monster.mDOOR, -(lastRoom.x + lastRoom.w + 1),-ty,5, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
		
		/* DOWN */
		if (myDirection == 2) {
			
			/* pick any x */
			if (lastRoom.w > 2) {
				tx = lastRoom.x + 1 + Globals.getRandom(lastRoom.w - 2);
			} else {
				tx = lastRoom.x + (lastRoom.w >> 1);
			}
			
			newRoom.corridorEntry = tx;
			newRoom.directionEntry = 0;
			// Corridor starts below lastRoom. One row is taken back below so the first carved cell
			// is lastRoom's bottom row.
			ty = lastRoom.y+lastRoom.h+1;
			ty2 = myLength;
			
			if (SpriteSet == setWATER) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					newRoom.w = Globals.getRandom(6) + 5;
					newRoom.h = Globals.getRandom(6) + 4;
				}
			}

			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						ty2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			
			if (newRoom.h < 4 || lastRoom.h < 4) {
				makeTeleporter=false;
			}
			/* offset coords of room */
			newRoom.x = tx - Globals.getRandom(newRoom.w-1);
			// Room top is the row after the corridor's last cell.
			newRoom.y = ty + ty2;

			/* bail out if room is near cap of Y region */
			if (newRoom.y + newRoom.h >= 252) return null;

			/* make sure this new room has not clashes with other rooms  */
			if  (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
			
			
			/* ~ CHECK CORRIDOR ~*/

			/* corridor clash into other room? */
			if (isStone(tx - 1, ty, 3, ty2+1)==false && makeTeleporter==false) return null;			
			
			if (exitNearBy(tx,	ty)==true && makeTeleporter==false) return null;
			
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;

				ty = ty - 2;
				ty2 = ty2 + 4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				if (depth > 0) {
					lastRoom.corridorAlternate = tx;
					lastRoom.directionAlternate = 2;
				} else {
					lastRoom.corridorExit = tx;
					lastRoom.directionExit = 2;
				}
				ty = ty - 1;
				ty2 = ty2 + 1;
				while (ty2 > 0) {
					
					if (isSolid(tx, ty)) {
						put(tx, ty, tEMPTY);
						/* fogofwar ? */
						if (secretRoom==true && ty > lastRoom.y + lastRoom.h) {
							setFog(tx, ty, 0);
						}
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					if (possibleKey==true && depth==0 && ty2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						if (possibleKey==false && ty2==1 && secretRoom==false && Globals.getRandom(100) > 90 && SpriteSet!=setGRASS && SpriteSet!=setSNOW) {
							Monster.addMonster(Monster.mWALLITEM, -(tx-1),-(ty),1, newRoom, this);
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					ty = ty + 1;
					ty2 = ty2 - 1;
				}
				if (secretRoom==true && isInSecretArea==false) {
					// Secret warp door on lastRoom's bottom edge, variant 6.
					int m = Monster.addMonster(Monster.mDOOR, -tx,-(lastRoom.y + lastRoom.h + 1),6, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
	
		
		/* LEFT */
		if (myDirection == 3) {
			/* pick any y */
			if (lastRoom.h > 2) {
				ty = lastRoom.y + 1 + Globals.getRandom(lastRoom.h - 2);
			} else {
				ty = lastRoom.y + (lastRoom.h >> 1);
			}
			
			newRoom.corridorEntry = ty;
			newRoom.directionEntry = 1;
			 
			tx = lastRoom.x - 1;
			tx2 = myLength;
			
			if (SpriteSet == setWATER) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else 	if (SpriteSet == setSNOW) {
				newRoom.w = Globals.getRandom(2) + 8;
				newRoom.h = Globals.getRandom(2) + 8;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					newRoom.w = Globals.getRandom(6) + 2;
					newRoom.h = Globals.getRandom(6) + 3;
				}
			}

			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						tx2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			if (newRoom.w < 4 || lastRoom.w < 4) {
				makeTeleporter=false;
			}
			
			// Room sits left of the corridor, with its carved right column one cell left of the
			// corridor's last cell.
			newRoom.x = tx - tx2 - newRoom.w;
			newRoom.y = ty - Globals.getRandom(newRoom.h-1);
			
			/* bail out if room is near cap of X region */
			if (newRoom.x <= 2) return null;
			
			/* DOES NEW ROOM CLASH INTO EXISTING ONES? */
			if (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
			
			/* ~ CHECK CORRIDOR ~ */

			/* does corridor clash into other room */
			if (isStone(tx - (tx2 + 2), ty - 2, tx2+1, 4)==false && makeTeleporter==false) return null;
			
			if (exitNearBy(tx,	ty) && makeTeleporter==false) return null;
			
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				tx = tx + 2;
				tx2 = tx2 + 4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {

				/* make exit */
				if (depth > 0) {
					lastRoom.corridorAlternate = ty;
					lastRoom.directionAlternate = 3;
				} else {
					lastRoom.corridorExit = ty;
					lastRoom.directionExit = 3;
				}
	
				tx2 = tx2 + 1;
				// Starts on lastRoom's left column and carves left to the cell next to the new
				// room.
				tx = tx + 1;
				while (tx2 > 0) {
					if (isSolid(tx, ty)) {
						put(tx, ty, tEMPTY);
						if (secretRoom==true && tx < lastRoom.x) {
							setFog(tx, ty, 0);
						}
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* randomly add a monster/key to this location in the corridor */
					if (possibleKey==true && depth==0 && tx2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && tx2==1 && secretRoom==false) {
							if (Globals.getRandom(100) > 90 && SpriteSet!=setGRASS && SpriteSet!=setSNOW) {
								Monster.addMonster(Monster.mWALLITEM, -(tx),-(ty-1),0, newRoom, this );
							}
						} else {
							if (level > 8 && rndspr==true && SpriteSet!=setGRASS) {
								int mm = Monster.addMonster(Monster.mWALLITEM, -(tx),-(ty-1),3, possibleKeyRoom, this);
								Monster.monsterList[mm].aiCountdown=tx2*128;
							}
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					tx = tx - 1;
					tx2 = tx2 - 1;
				}
				if (secretRoom==true && isInSecretArea==false) {
					// Secret warp door on lastRoom's left edge, variant 7.
					int m = Monster.addMonster(Monster.mDOOR, -(lastRoom.x-1),-(ty),7, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}

		/* GLOBAL */
		newRoom.isSecretArea=secretRoom;
		
		/* ADD ROOM */
		placenewRoom(newRoom, depth);

		// The boss level adds its own rooms and needs no contents here.
		if (isFinalBossLevel) {
			return(newRoom);
		}
		DungeonRoom actualLastRoom = newRoom;
		
		int lastDirection=newDirection;
		int threshHold=10;
		
		/* special rooms get no regular monsters or exits */
		if (specialRoom(newRoom, depth, secretRoom)==false) {
			addMonsters(newRoom, depth, secretRoom);
			if (secretRoom==false) {
				int keyItteration=8;
				done = false;
				while (done == false && keyItteration > 0) {
					// Each non-secret room overwrites possibleExitX/Y with a new wall spot (up to
					// 8 tries), so generateCave uses the spot written last.
					findExitSpot(actualLastRoom);
					if (possibleSpotX >=0 && possibleSpotY >=0) {
						done=true;
						possibleExitX = possibleSpotX;
						possibleExitY = possibleSpotY;
					} else {
						keyItteration--;
					}
				}
			} else {
				// A secret room may get one warp door per level before level 93, on a roll above
				// 40 or always on outdoor themes. Its aiCountdown is getRandom(5)+3, and the first
				// warp door also places the warp tutorial.
				if (addedWarpDoor==false && level < 93) {
					if (Globals.getRandom(100) > 40 || SpriteSet==setWATER || SpriteSet==setGRASS || SpriteSet==setSNOW) {
						int keyItteration=2;
						done = false;
						while (done == false && keyItteration > 0) {
							findExitSpot(actualLastRoom);
							if (possibleSpotX >=0 && possibleSpotY >=0) {
								done=true;
								int i;
								i=Monster.addMonster(Monster.mDOOR, -possibleSpotX, -possibleSpotY, 21, actualLastRoom, this);
								Monster.monsterList[i].aiCountdown=Globals.getRandom(5)+3;
								put(possibleSpotX,possibleSpotY, tMARKER);
								if (dungeonProgressUnlocked[dungeonProgressTutorialWarpzones]==false) {
									placeTutorialAvatar(dungeonProgressTutorialWarpzones, actualLastRoom);
								}
								addedWarpDoor=true;
							} else {
								keyItteration--;
							}
						}
					}
				}
			}
		} else {
			newRoom.isSpecial=true;
		}
		
		// Wooden theme: one scenery 4 on a free cell with fewer than 2 solid neighbours, with
		// (w+h)/2 tries.
		if (SpriteSet == setWOODEN) {
			int cnt = (newRoom.w + newRoom.h) >> 1;
			while (cnt > 0) {
				tx = newRoom.x + Globals.getRandom(newRoom.w);
				ty = newRoom.y + Globals.getRandom(newRoom.h);
				if (isSolid(tx,ty)==false && countSolidSurrounding(tx,ty)<2) {
					Monster.addMonster(Monster.mSCENERY,-tx,-ty,4, newRoom, this);
					put(tx,ty, tMonster);
					cnt=0;
				}
				cnt--;
			}
		}

		int maxDepth=3;
		
		if (isExplorationLevel) {
			maxDepth=6;
		}
		
		/* branch off alternate paths from this room */
		if (depth < maxDepth && newRoom.isSpecial==false) {
			// Branches are added on a roll above 10, and always after a locked door so the key
			// spot gets a branch room.
			if (Globals.getRandom(100) > threshHold || placedLockedDoor) {
				
				
				Globals.debug(".. adding alt_path");
				boolean mydone = false;
				// Two side rooms, four on every third level, each one level deeper than the last.
				int myMaxRooms=2;
				if (level % 3 == 0) { myMaxRooms=4; }
				
				while (myMaxRooms > 0) {
				
					/* never head straight back the way we came */
					while (mydone==false) {
						myDirection = Globals.getRandom(4);
						mydone=true;
						if (lastDirection==0 && myDirection==2) { mydone=false; }
						if (lastDirection==2 && myDirection==0) { mydone=false; }
						if (lastDirection==1 && myDirection==3) { mydone=false; }
						if (lastDirection==3 && myDirection==1) { mydone=false; }
					}
					
					depth=depth+1;
					DungeonRoom tempLastRoom = addnewRoom(newRoom, myDirection, depth, secretRoom);
					if (tempLastRoom!=null) {
						actualLastRoom = tempLastRoom;
						myRoomCount++;
						lastDirection=myDirection;
					}
					myMaxRooms--;
				}
				
				/* possible 'QUEST' key. LOCATE A POSSIBLE KEY SPOT AND ADD KEY */
				int myKeyItterations=4;

				// The branch's last room, if ordinary, provides the next key spot: a random open
				// inner cell within 4 tries. generateQuest uses it at a later corridor.
				if (actualLastRoom!=null && actualLastRoom.depth > 0) {
					if (possibleKey==false) {
						if (actualLastRoom.isSecretArea==false && actualLastRoom.isSpecial==false) {
							possibleKeyX=-1;
							while (possibleKeyX < 0 && myKeyItterations > 0) {
								
								/* pick a valid spot for key */
								if (actualLastRoom.w > 2 && actualLastRoom.h > 2) {
									tx = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w-2);
									ty = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h-2);
								} else {
									tx = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);
									ty = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);
								}
								/* make sure this space is floor */
								if (isSolid(tx,ty)==false) {
									possibleKeyX = tx;
									possibleKeyY = ty;
									possibleKey=true;
									possibleKeyRoom = actualLastRoom;
									Globals.debug(".....generateQuest:possibleKey:Found (arrayIndex:"+possibleKeyRoom.arrayIndex+")");
								} else {
									myKeyItterations--;
								}
							}
						}
					}
				}
			}
		}
		
		lastRoomInDepth = actualLastRoom;
		
		return(newRoom);
		
	}

	/**
	 * Carves a room into the map, adds wall bumps and obstacle blocks, and stores it in roomList.
	 * Carving covers x to x+w and y to y+h inclusive, so a room of width 5 opens 6 columns.
	 */
	public final void placenewRoom(DungeonRoom myRoom, int depth) {

		// Secret rooms and a one-cell ring around them start hidden.
		if (myRoom.isSecretArea) {
			for (int rx=myRoom.x-1; rx<=myRoom.x+myRoom.w+1; rx++) {
				for (int ry=myRoom.y-1; ry<=myRoom.y+myRoom.h+1; ry++) {
					if (rx>0 && ry>0 && rx<tileMapW && ry<tileMapH) {
						setFog(rx, ry, 0);
					}
				}
			}
		}
		
		
		for (int rx = myRoom.x; rx <= myRoom.x + myRoom.w; rx++) {
			for (int ry = myRoom.y; ry <= myRoom.y + myRoom.h; ry++) {
				if (isWall(rx, ry)) {
					// rooms too small for obstacles get tile -1 instead of 0
					if (myRoom.w<3 || myRoom.h<3) {
						put(rx, ry, -1);
					} else {
						put(rx, ry, tEMPTY);
					}
				}
			}
		}
		
		// Adds up to half the room area in wall bumps. A bump goes only on a side whose whole
		// outer row or column is rock, and only where the cells behind it are solid, so bumps
		// always join the wall.
		if (myRoom.w>=3 && myRoom.h>=3) {
			// create obstacles (tile 6)
			int tilePlacement = Globals.getRandom((myRoom.w * myRoom.h) >> 1) + 1;
			while (--tilePlacement >= 0) {

				// top or bottom wall
				if (Globals.getRandom(100) > 50) {
					tx = myRoom.x + 1 + Globals.getRandom(myRoom.w - 2);
					
					// top wall
					if (Globals.getRandom(100) > 50) {
						ty = myRoom.y;						
						// is top wall solid?
						boolean safeSpot = true;
						for (tx2 = myRoom.x; tx2 < myRoom.x + myRoom.w; tx2++) {
							if (isSolid(tx2, ty - 1) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(myRoom.x - 1, ty) == false) {
							safeSpot = false;
						}
						if (safeSpot) {
							if (isSolid(tx, ty) == false && isSolid(tx - 1, ty) == false) {
								if (isSolid(tx, ty - 1) == true) {
									put(tx, ty, tSOLID);
								}
								if (isSolid(tx - 1, ty - 1) == true) {
									put(tx - 1, ty, tSOLID);
								}
							}
						}
					}
					// bottom wall
					else {
						ty = myRoom.y + myRoom.h;
						// is bottom wall solid?
						boolean safeSpot = true;
						for (tx2 = myRoom.x; tx2 < myRoom.x + myRoom.w; tx2++) {
							if (isSolid(tx2, ty + 1) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(myRoom.x - 1, ty) == false) {
							safeSpot = false;
						}
						if (safeSpot) {
							if (isSolid(tx, ty) == false && isSolid(tx + 1, ty) == false) {
								if (isSolid(tx, ty + 1) == true) {
									put(tx, ty, tSOLID);
								}
								if (isSolid(tx + 1, ty + 1) == true) {
									put(tx + 1, ty, tSOLID);
								}
							}
						}
					}
				}
				// left or right wall
				else {
					//- first massage the y position
					ty = myRoom.y + 1 + Globals.getRandom(myRoom.h - 2);
					// left wall
					if (Globals.getRandom(100) > 50) {
						tx = myRoom.x;
						// is left wall solid?
						boolean safeSpot = true;
						for (ty2 = myRoom.y; ty2 < myRoom.y + myRoom.h; ty2++) {
							if (isSolid(tx - 1, ty2) == false) {
								safeSpot = false;
							}
						}
						
						if (isSolid(tx, myRoom.y - 1) == false) {
							safeSpot = false;
						}

						if (safeSpot) {
							// Bumps on the left or right avoid cells next to markers such as the
							// reserved player start.
							if (isSolid(tx, ty) == false && isSolid(tx, ty + 1) == false && getTile(tx, ty+1)!=tMARKER) {
								if (isSolid(tx - 1, ty) == true) {
									put(tx, ty, tSOLID);
								}
								if (isSolid(tx - 1, ty + 1) == true && getTile(tx, ty+2)!=tMARKER) {
									put(tx, ty + 1, tSOLID);
								}
							}
						}
					}
					// right wall
					else {
						tx = myRoom.x + myRoom.w;
						// is right wall solid?
						boolean safeSpot = true;
						for (ty2 = myRoom.y; ty2 < myRoom.y + myRoom.h; ty2++) {
							if (isSolid(tx + 1, ty2) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(tx, myRoom.y - 1) == false) {
							safeSpot = false;
						}

						if (safeSpot) {
							if (isSolid(tx, ty) == false && isSolid(tx, ty - 1) == false && getTile(tx, ty+1)!=tMARKER) {
								if (isSolid(tx + 1, ty) == true) {
									put(tx, ty, tSOLID);
								}
								if (isSolid(tx + 1, ty - 1) == true) {
									put(tx, ty - 1, tSOLID);
								}
							}
						}


					}
				}
			}
			// Any open cell closed in on all four sides becomes wall, so no single floor pocket is
			// left cut off.
			for (int rx = myRoom.x; rx<= myRoom.x + myRoom.w; rx++) {
				for (int ry = myRoom.y; ry<= myRoom.y + myRoom.h; ry++) {
					if (isSolid(rx, ry) == false && getTile(rx,ry)!=tMARKER) {
						if (checkCorners(rx, ry, true, true, true, true)) {
							put(rx, ry, tSOLID);
						}
					}
				}
			}
		}
		// scatter rectangular obstacle blocks in open space
		if (myRoom.w>4 && myRoom.h>4 && !myRoom.isSpecial) {
			int maxItterate = 64;
			for (int i=0; i<maxItterate; i++) {
				int rw = Globals.getRandom(4)+2;
				int rh = Globals.getRandom(4)+2;
				int mx = myRoom.x+1 + Globals.getRandom(myRoom.w - 2);
				int my = myRoom.y+1 + Globals.getRandom(myRoom.h - 2);
				if (isClearOrEmpty(mx-1, my-1, rw+3, rh+3)) {
					putarea(mx, my, rw, rh, tSOLID);
				}
			}
		}
		// previousRoom keeps the prior index before the increment, and arrayIndex gives the room's
		// own slot.
		myRoom.previousRoom = prevRoomID;
		prevRoomID++;
		roomList[prevRoomID] = myRoom;
		myRoom.arrayIndex = prevRoomID;
		
	}

    /**
     * Turns a fresh room into a special layout when conditions and rolls allow. It returns true
     * only for layouts that must get no regular contents or branches (shop, spike pit, bones, lure
     * arena, avatar room). The other variants decorate the room and return false.
     */
    public final boolean specialRoom(DungeonRoom newRoom, int Depth, boolean isSecretArea) {
        boolean hasSpecialRoom = false;
        int Itterations;
        int itterateCount;

        // One shop per level, in rooms 5 to 7 wide and 4 to 7 high at depth 2 or more, without a
        // teleporter and not secret.
        if (Depth > 1 && !addedShop && !newRoom.hasTeleporter && newRoom.w > 4 && newRoom.h > 3 && newRoom.w < 8 && newRoom.h < 8 && !isSecretArea) {

            int randomItem1, randomItem2;
            // shop!

            // assign two random items first
            randomItem1 = Globals.getRandom(m_Treasure.buyableItems.length);
            itterateCount = 24;
            // A magic scroll is rerolled unless its spell is unlocked; the scroll id minus 20
            // gives the book index. After 24 failed rerolls item index 0 is used.
            while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[randomItem1]) && itterateCount > 0 && !hasUnlockedSpelled(m_Treasure.buyableItems[randomItem1] - 20)) {
                randomItem1 = Globals.getRandom(m_Treasure.buyableItems.length);
                itterateCount--;
            }
            if (itterateCount == 0) {
                randomItem1 = 0;
            }
            randomItem2 = randomItem1;
            itterateCount = 24;

            // The second item must differ from the first and follows the same scroll rule. Index 1
            // is the fallback.
            while (randomItem2 == randomItem1 && itterateCount > 0) {
                randomItem2 = Globals.getRandom(m_Treasure.buyableItems.length);
                while (m_Treasure.isMagicScroll(m_Treasure.buyableItems[randomItem2]) && itterateCount > 0 && !hasUnlockedSpelled(m_Treasure.buyableItems[randomItem2] - 20)) {
                    randomItem2 = Globals.getRandom(m_Treasure.buyableItems.length);
                    itterateCount--;
                }

                itterateCount--;
            }
            if (itterateCount <= 0) {
                randomItem2 = 1;
            }
            randomItem1 = m_Treasure.buyableItems[randomItem1];
            randomItem2 = m_Treasure.buyableItems[randomItem2];

            // Clears walls and markers inside the room before the counter is laid out.
            clearRoom(newRoom);

            // The shopkeeper stands on the side away from the entry and, in vertical rooms, away
            // from the corridor column. Each item sits on a two-cell counter. The shop door's
            // variant is the travel direction, the same value generateQuest adds 8 to.
            switch (newRoom.directionEntry) {
                case 0:
                    if (newRoom.corridorEntry < newRoom.x + (newRoom.w >> 1)) {
                        tx = newRoom.x + newRoom.w - 5;
                    } else {
                        tx = newRoom.x + 2;
                    }
                    ty = newRoom.y + newRoom.h - 3;
                    // items and stuff
                    Monster.addMonster(Monster.mAVATAR, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, tMARKER);
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    tx++;
                    // Shop items are passed as negative subtypes, pixel-placed just up and left of
                    // the counter's second cell.
                    Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    Monster.addMonster(Monster.mDOOR, -possibleLastDoorX, -possibleLastDoorY, 2, newRoom, this);
                    break;

                case 1:
                    if (newRoom.corridorEntry < newRoom.y + (newRoom.h >> 1)) {
                        ty = newRoom.y + newRoom.h - 3;
                    } else {
                        ty = newRoom.y + 1;
                    }
                    tx = newRoom.x + 2;
                    Monster.addMonster(Monster.mAVATAR, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, tMARKER);
                    // items and stuff
                    tx = newRoom.x + 1;
                    ty++;

                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    tx++;
                    Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    Monster.addMonster(Monster.mDOOR, -possibleLastDoorX, -possibleLastDoorY, 3, newRoom, this);
                    break;

                case 2:
                    if (newRoom.corridorEntry < newRoom.x + (newRoom.w >> 1)) {
                        tx = newRoom.x + newRoom.w - 5;
                    } else {
                        tx = newRoom.x + 2;
                    }
                    ty = newRoom.y + 2;
                    // items and stuff
                    Monster.addMonster(Monster.mAVATAR, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, tMARKER);
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    tx++;
                    Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }

                    Monster.addMonster(Monster.mDOOR, -possibleLastDoorX, -possibleLastDoorY, 0, newRoom, this);
                    break;

                case 3:
                    if (newRoom.corridorEntry < newRoom.y + (newRoom.h >> 1)) {
                        ty = newRoom.y + newRoom.h - 3;
                    } else {
                        ty = newRoom.y + 1;
                    }
                    tx = newRoom.x + 2;
                    Monster.addMonster(Monster.mAVATAR, -tx, -ty, 0, newRoom, this);
                    put(tx, ty, tMARKER);
                    // items and stuff
                    tx = newRoom.x + 1;
                    ty++;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    tx++;
                    Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem1, newRoom, this);

                    tx = newRoom.x + newRoom.w - 2;
                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 6, newRoom, this);
                    put(tx, ty, tMonster);
                    put(tx + 1, ty, tMonster);
                    if (randomItem2 > 0) {
                        tx++;
                        Monster.addMonster(Monster.mTREASURE, (tx << 4) - 6, (ty << 4) - 8, -randomItem2, newRoom, this);
                    }
                    Monster.addMonster(Monster.mDOOR, -possibleLastDoorX, -possibleLastDoorY, 1, newRoom, this);
                    break;
            }
            addedShop = true;
            // Clears a one-column strip around the last corridor cell, from 4 above to 1 below.
            Monster.clearMonster(possibleLastDoorX, possibleLastDoorY - 4, 1, 6, 11);
            addRandomScenery(newRoom);
            hasSpecialRoom = true;

        } else {

            // Beyond level 24 or on snow, rooms entered from top or bottom get door monster 20 on
            // each wall cell of the left and right sides. The side the room exits through is
            // skipped.
            if ((level > 24 || SpriteSet == setSNOW) && SpriteSet != setGRASS && newRoom.w > 4 && newRoom.h > 3 && (newRoom.directionEntry == 2 || newRoom.directionEntry == 0)) {
                // left side ->
                if (newRoom.directionExit != 3) {
                    tx = newRoom.x;
                    ty = newRoom.y;
                    while (ty < newRoom.y + newRoom.h) {
                        if (isWall(tx, ty)) {
                            Monster.addMonster(Monster.mDOOR, -tx, -ty, 20, newRoom, this);
                            put(tx, ty, tSOLID);
                            put(tx + 1, ty, tMARKER);
                        }
                        ty++;
                    }
                }
                // right side
                if (newRoom.directionExit != 1) {
                    tx = newRoom.x + newRoom.w + 1;
                    ty = newRoom.y;
                    while (ty < newRoom.y + newRoom.h) {
                        if (isWall(tx, ty)) {
                            Monster.addMonster(Monster.mDOOR, -tx, -ty, 20, newRoom, this);
                            put(tx, ty, tSOLID);
                            put(tx - 1, ty, tMARKER);
                        }
                        ty++;
                    }
                }
            }

            // perhaps the room has a spikepit in it?
            if (level > 3 && newRoom.w >= 4 && newRoom.h >= 4 && newRoom.w <= 7 && newRoom.h <= 7 && Globals.getRandom(100) > 70) {
                // add a whole room spike pit! (if it's not too big)
                addSpikePit(newRoom);
                Itterations = (newRoom.w * newRoom.h) >> 1;

                while (Itterations > 0) {
                    if ((!isSecretArea && Globals.getRandom(80) < ((newRoom.w * newRoom.h) >> 1)) || (isSecretArea && Globals.getRandom(8) < (newRoom.w * newRoom.h))) {
                        tx = newRoom.x + Globals.getRandom(newRoom.w - 1);
                        ty = newRoom.y + Globals.getRandom(newRoom.h - 1);
                        if (!isSolid(tx, ty)) {
                            Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, -1, newRoom, this);
                            put(tx, ty, tMARKER);
                        }
                    }
                    Itterations--;
                }
                Globals.debug("....add specialroom: spikepit");

                hasSpecialRoom = true;
            }

            // Sharp-bone floor, only for rooms at every third roomList index and 3 to 6 a side.
            if (!hasSpecialRoom && (newRoom.arrayIndex % 3 == 0 && newRoom.w >= 3 && newRoom.h >= 3 && newRoom.w <= 6 && newRoom.h <= 6 && Globals.getRandom(100) > 80)) {
                // add a whole room of sharp bones!
                fillRoomWithSpecialTiles(newRoom, 1);
                hasSpecialRoom = true;
                Globals.debug("....add specialroom: SharpBones (depth:" + Depth + ")");
            }

            // Flamer or spike floor on even indices. It returns false, so the room still gets
            // regular contents. The test on the theme is true for every theme except setHOT.
            if (!hasSpecialRoom && (newRoom.arrayIndex % 2 == 0 && newRoom.w >= 3 && newRoom.h >= 3 && newRoom.w <= 6 && newRoom.h <= 6 && Globals.getRandom(100) > 90)) {
                // add a whole room of flamers / spikes

                if (Globals.getRandom(100) <= 50 && (SpriteSet != setHOT || SpriteSet == setGRASS || SpriteSet == setSNOW || SpriteSet == setWATER)) {
                    fillRoomWithSpecialTiles(newRoom, 2);
                } else {
                    fillRoomWithSpecialTiles(newRoom, 6);
                }
                Globals.debug("....add specialroom: flamers/spikeroom");
                hasSpecialRoom = false;
            } else if (!hasSpecialRoom) {

                // does it get any sketchy specials?
                if (SpriteSet != setHOT && (level <= 5 || newRoom.w > (newRoom.h >> 1) || SpriteSet == setGRASS || SpriteSet == setWATER || SpriteSet == setSNOW)) {

                    // hmmm... maybe turn it into a little arena?
                    if (newRoom.w > 4 && newRoom.h == newRoom.w && Globals.getRandom(100) > 80 && SpriteSet != setGRASS && SpriteSet != setWATER) {
                        tx = newRoom.x + (newRoom.w >> 1);
                        ty = newRoom.y + (newRoom.h >> 1);
                        if (!isSolid(tx, ty)) {
                            questType = Globals.QUEST_ROOMLURE;
                            setQuestType(questID, questType);
                            questTypesCount[questType]++;
                            questCurrent = questID;

                            // pick one of four treasures in the middle
                            tx2 = Globals.getRandom(100);
                            if (tx2 > 75) {
                                Monster.addMonster(Monster.mSCENERY, -tx, -ty, 33, newRoom, this);
                            } else {
                                if (tx2 > 50) {
                                    Monster.addMonster(Monster.mSCENERY, -tx, -ty, 31, newRoom, this);
                                } else {
                                    if (tx2 <= 25 && gameType != gameTypeCOOP) {
                                        Monster.addMonster(Monster.mSCENERY, -tx, -ty, 34, newRoom, this);
                                    } else {
                                        Monster.addMonster(Monster.mSCENERY, -tx, -ty, 32, newRoom, this);
                                    }
                                }
                            }
                            setQuestTarget(questID, 1);
                            itterateCount = 8;
                            // Critter kind is getRandom(6), and kind 3 becomes 2.
                            tx2 = Globals.getRandom(6);
                            switch (tx2) {
                                case 9:
                                    itterateCount = 3;
                                    break;
                                case 10:
                                    itterateCount = 1;
                                    break;
                            }
                            if (tx2 == 3) {
                                tx2 = 2;
                            }

                            while (itterateCount > 0) {
                                tx = newRoom.x + Globals.getRandom(newRoom.w);
                                ty = newRoom.y + Globals.getRandom(newRoom.h);
                                if (!isSolid(tx, ty)) {
                                    Monster.addMonster(Monster.mCRITTER, -tx, -ty, tx2, newRoom, this);
                                }
                                itterateCount--;
                            }

                            questID++;
                            questCurrent = -1;
                            return true;
                        }
                    }

                    // Wide, low rooms past level 5 get a column of floor traps across their
                    // height: either four small traps per cell or one item 6 per cell.
                    if (level > 5 && newRoom.h <= (newRoom.w >> 1) && SpriteSet != setGRASS && SpriteSet != setWATER) {
                        // add a line of floor traps across the room
                        tx = (newRoom.x + 1 + Globals.getRandom(newRoom.w - 2)) << 4;
                        ty = newRoom.y;
                        if (Globals.getRandom(100) > 50) {
                            while (ty <= newRoom.y + newRoom.h) {
                                ty2 = ty << 4;
                                if (!isSolid(tx >> 4, ty)) {
                                    Monster.addMonster(Monster.mFLOORITEM, tx, ty2 + 3, 2, newRoom, this);
                                    Monster.addMonster(Monster.mFLOORITEM, tx + 8, ty2 + 3, 2, newRoom, this);
                                    Monster.addMonster(Monster.mFLOORITEM, tx, ty2 + 9, 2, newRoom, this);
                                    Monster.addMonster(Monster.mFLOORITEM, tx + 8, ty2 + 9, 2, newRoom, this);
                                }
                                ty++;
                            }
                        } else {
                            while (ty <= newRoom.y + newRoom.h) {
                                ty2 = ty << 4;
                                if (!isSolid(tx >> 4, ty)) {
                                    Monster.addMonster(Monster.mFLOORITEM, tx, ty2 + 3, 6, newRoom, this);
                                }
                                ty++;
                            }
                        }
                        hasSpecialRoom = false;
                    } else {

                        // Beyond level 15, very narrow rooms may get area/8 random overlays 12 or
                        // 13, and the method returns at once.
                        if (level > 15 && Globals.getRandom(100) > 80 && (newRoom.w <= (newRoom.h >> 1) || newRoom.h <= (newRoom.w >> 1))) {
                            // scatter a random batch of floor overlays
                            Itterations = (newRoom.w * newRoom.h) >> 3;
                            while (Itterations > 0) {
                                tx = newRoom.x + Globals.getRandom(newRoom.w);
                                ty = newRoom.y + Globals.getRandom(newRoom.h);
                                if (!isSolid(tx, ty)) {
                                    if (Globals.getRandom(100) > 50) {
                                        Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 12, null, this);
                                    } else {
                                        Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 13, null, this);
                                    }
                                }
                                Itterations--;
                            }
                            return false;
                        }

                        // Low, wide rooms get item 6 on every open cell except the last two
                        // columns and rows, and the method returns at once.
                        if (level > 3 && newRoom.h < 5 && newRoom.w > 6 && SpriteSet != setGRASS && SpriteSet != setWATER && SpriteSet != setSNOW) {
                            int tx = newRoom.x;
                            while (tx < newRoom.x + newRoom.w - 2) {
                                int ty = newRoom.y;
                                while (ty < newRoom.y + newRoom.h - 2) {
                                    if (!isSolid(tx, ty)) {
                                        Monster.addMonster(Monster.mFLOORITEM, -tx, -ty, 6, newRoom, this);
                                    }
                                    ty++;
                                }
                                tx++;
                            }
                            return false;
                        }

                        // One avatar room per level for rooms of area 7 to 18, with a random
                        // avatar type and 16 tries. A type seen in the last 5 levels is rejected:
                        // last seen at 10 fails on level 14 (10 > 9) and passes on level 15.
                        if (!newRoom.hasTeleporter && newRoom.w * newRoom.h >= 7 && newRoom.w * newRoom.h <= 18 && Globals.getRandom(100) > 70 && !addedAvatarRoom) {
                            // make a room with an avatar

                            // which avatar do we add?
                            boolean OKAvatar = false;
                            itterateCount = 16;
                            int setAvatar = 2;

                            while (!OKAvatar && itterateCount > 0) {
                                OKAvatar = true;
                                setAvatar = m_Avatar.avatarRandom[Globals.getRandom(m_Avatar.avatarRandom.length)];

                                // -- overrule with special requirements:
                                if ((setAvatar == 1 || setAvatar == 3) && (SpriteSet == setGRASS || SpriteSet == setWATER)) {
                                    OKAvatar = false;
                                }
                                if (avatarTypeSpawnedLast[setAvatar] > level - 5) {
                                    OKAvatar = false;
                                }
                                if (setAvatar == 5 && level > 44) {
                                    OKAvatar = false;
                                }
                                if (setAvatar == 4 && gameType == gameTypeCOOP) {
                                    OKAvatar = false;
                                }

                                itterateCount--;
                            }
                            if (OKAvatar) {
                                clearRoom(newRoom);
                                tx = newRoom.x + (newRoom.w >> 1);
                                ty = newRoom.y + (newRoom.h >> 1);

                                Monster.addMonster(Monster.mAVATAR, -tx, -ty, setAvatar, newRoom, this);
                                put(tx, ty, tMARKER);
                                addRandomScenery(newRoom);
                                avatarTypeSpawnedLast[setAvatar] = level;
                                addedAvatarRoom = true;
                                Globals.debug(".....placed avatar:" + setAvatar);
                                return true;
                            }
                        }

                        // Rooms larger than 8 but under 10 on one side get a skull statue that
                        // blocks 5 by 2 cells.
                        if (newRoom.w > 8 && newRoom.h > 8 && (newRoom.w < 10 || newRoom.h < 10)) {
                            // add a skull statue
                            tx = newRoom.x + (newRoom.w >> 1) - 2;
                            ty = newRoom.y + (newRoom.h >> 1);
                            Monster.addMonster(Monster.mSCENERY, -tx, -ty, 35, newRoom, this);
                            putarea(tx, ty - 1, 5, 2, tMonster);
                            Globals.debug(".....added skull statue");
                            hasSpecialRoom = false;
                        } else {
                            // just throw some random scenery in here
                            if (newRoom.w < 5 && newRoom.h < 5 && (newRoom.isSecretArea || Globals.getRandom(100) > 90 || SpriteSet == setWATER)) {
                                for (int i = 0; i < 8; i++) {
                                    tx = newRoom.x + Globals.getRandom(newRoom.w);
                                    ty = newRoom.y + Globals.getRandom(newRoom.h - 1);
                                    tx2 = Globals.getRandom(m_Scenery.placableAtRandom.length);
                                    if (!isSolid(tx, ty)) {
                                        Monster.addMonster(Monster.mSCENERY, -tx, -ty, m_Scenery.placableAtRandom[tx2], newRoom, this);
                                        put(tx, ty, tMARKER);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The shift applies to the whole sum, because + binds tighter than <<, so ty
                    // is the pixel y of a random inner row.
                    tx = newRoom.x;
                    ty = newRoom.y + 1 + Globals.getRandom(newRoom.h - 2) << 4;

                    if (Globals.getRandom(100) > 50 && SpriteSet == setHOT) {
                        // a row with four traps per tile
                        while (tx <= newRoom.x + newRoom.w) {
                            tx2 = tx << 4;
                            if (!isSolid(tx, ty >> 4)) {
                                Monster.addMonster(Monster.mFLOORITEM, tx2, ty + 3, 2, newRoom, this);
                                Monster.addMonster(Monster.mFLOORITEM, tx2 + 8, ty + 3, 2, newRoom, this);
                                Monster.addMonster(Monster.mFLOORITEM, tx2, ty + 9, 2, newRoom, this);
                                Monster.addMonster(Monster.mFLOORITEM, tx2 + 8, ty + 9, 2, newRoom, this);
                            }
                            tx++;
                        }
                    } else {
                        // a row with one trap per tile
                        while (tx <= newRoom.x + newRoom.w) {
                            tx2 = tx << 4;
                            if (!isSolid(tx, ty >> 4)) {
                                Monster.addMonster(Monster.mFLOORITEM, tx2, ty + 3, 6, newRoom, this);
                            }
                            tx++;
                        }
                    }
                    hasSpecialRoom = false;
                }
            }
        }
        return hasSpecialRoom;
    }

    /**
     * Alternates items 5 and 4 in blocks of two. Columns with x%4 below 2 start on 4 and the
     * others on 5, and each even row flips the choice. For example, column 0 gives 5, 5, 4, 4 for
     * rows 0 to 3.
     */
    public final void addSpikePit(DungeonRoom newRoom) {
        boolean flamer;
        int x, y;

        for (x = newRoom.x; x <= newRoom.x + newRoom.w; x++) {
            if (x % 4 < 2) {
                flamer = false;
            } else {
                flamer = true;
            }
            for (y = newRoom.y; y <= newRoom.y + newRoom.h; y++) {
                if (y % 2 == 0) {
                    flamer = !flamer;
                }

                if (!isSolid(x, y)) {
                    if (flamer) {
                        Monster.addMonster(Monster.mFLOORITEM, x << 4, y << 4, 5, newRoom, this);
                    } else {
                        Monster.addMonster(Monster.mFLOORITEM, x << 4, y << 4, 4, newRoom, this);
                    }
                }
            }
        }
    }

    /**
     * Places this floor item on every open cell from x to x+w and y to y+h inclusive.
     */
    public final void fillRoomWithSpecialTiles(DungeonRoom newRoom, int FloorItem) {
        int x, y;

        for (x = newRoom.x; x <= newRoom.x + newRoom.w; x++) {
            for (y = newRoom.y; y <= newRoom.y + newRoom.h; y++) {
                if (!isSolid(x, y)) {
                    Monster.addMonster(Monster.mFLOORITEM, x << 4, y << 4, FloorItem, newRoom, this);
                }
            }
        }
    }


    /**
     * Eight random tries above the bottom row. Scenery 24, the mimic-room quest object, is never
     * used here.
     */
    public final void addRandomScenery(DungeonRoom newRoom) {
        int tx, ty;
        int scenery;

        int i = 0;
        while (i < 8) {
            tx = newRoom.x + Globals.getRandom(newRoom.w);
            ty = newRoom.y + Globals.getRandom(newRoom.h - 1);
            scenery = Globals.getRandom(m_Scenery.placableAtRandom.length);
            if (!isSolid(tx, ty) && m_Scenery.placableAtRandom[scenery] != 24) {
                Monster.addMonster(Monster.mSCENERY, -tx, -ty, m_Scenery.placableAtRandom[scenery], newRoom, this);
                put(tx, ty, tMARKER);
            }
            i++;
        }
    }

    /**
     * Empties x to x+w-1 and y to y+h-1, leaving the carved far row and column as they were.
     */
    public final void clearRoom(DungeonRoom newRoom) {
        int x, y;

        for (x = newRoom.x; x < newRoom.x + newRoom.w; x++) {
            for (y = newRoom.y; y < newRoom.y + newRoom.h; y++) {
                put(x, y, tEMPTY);
            }
        }
    }

	/**
	 * Fills an ordinary room: props along the top and bottom walls, an optional pillar or corner
	 * set, props in nooks, treasure, then monsters up to a difficulty budget.
	 */
	public final void addMonsters(DungeonRoom myRoom, int depth, boolean isSecretArea) {
		int itterateCount;

		// scenery along the top and bottom walls
		if (SpriteSet != setSNOW && SpriteSet != setGRASS) {

			// Steps along the room's width 1 to 4 cells at a time. On each side it tries the edge
			// row and then the next row inward, placing scenery 8 where a wall faces open floor.
			tx = myRoom.x + Globals.getRandom(4);
			itterateCount = 0;
			while (tx < myRoom.x + myRoom.w) {
				// top
				ty = myRoom.y;
				if ((isWall(tx, ty) && !isWall(tx, ty + 1))) {
					itterateCount++;
					Monster.addMonster(Monster.mSCENERY, tx << 4, (ty << 4) + 2, 8, null, this);
				} else {
					ty++;
					if ((isWall(tx, ty) && !isWall(tx, ty + 1))) {
						itterateCount++;
						Monster.addMonster(Monster.mSCENERY, tx << 4, (ty << 4) + 2, 8, null, this);
					}
				}

				// bottom
				ty += myRoom.h;
				if ((isSolid(tx, ty) && !isSolid(tx, ty - 1))) {
					itterateCount++;
					Monster.addMonster(Monster.mSCENERY, tx << 4, (ty << 4) + 2, 8, null, this);
				} else {
					ty--;
					if ((isSolid(tx, ty) && !isSolid(tx, ty - 1))) {
						itterateCount++;
						Monster.addMonster(Monster.mSCENERY, tx << 4, (ty << 4) + 2, 8, null, this);
					}
				}

				tx += Globals.getRandom(4) + 1;
			}

			// few wall pieces placed, so put one item somewhere in the room
			if (itterateCount < 4) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					if (Globals.getRandom(100) > 50)
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 27, null, this);
					else
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 17, null, this);
					put(tx, ty, tMARKER);
				}
			}

		}

		// if the room is big enough, add a central flame-pillar
		if (level > 20 && myRoom.w > 3 && myRoom.h > 3 && (Globals.getRandom(100) > 85 || SpriteSet == setHOT)) {
			tx = myRoom.x + (myRoom.w >> 1);
			ty = myRoom.y + (myRoom.h >> 1);
			if (!isSolid(tx, ty)) {
				Monster.addMonster(Monster.mSCENERY, -tx, -ty, 22, myRoom, this);
				put(tx, ty, tMARKER);
			}
			Globals.debug("....added flamepilar");

		} else {
			if (myRoom.w > 5 && myRoom.h > 5) {
				if (Globals.getRandom(100) > 80) {
					// one item near each corner
					tx = myRoom.x + 2;
					ty = myRoom.y + 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 4, myRoom, this);
						put(tx, ty, tMARKER);
					}

					tx = myRoom.x + myRoom.w - 2;
					ty = myRoom.y + myRoom.h - 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 4, myRoom, this);
						put(tx, ty, tMARKER);
					}

					tx = myRoom.x + 2;
					ty = myRoom.y + myRoom.h - 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 4, myRoom, this);
						put(tx, ty, tMARKER);
					}

					tx = myRoom.x + myRoom.w - 2;
					ty = myRoom.y + 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(Monster.mSCENERY, -tx, -ty, 4, myRoom, this);
						put(tx, ty, tMARKER);
					}

				}
			}
		}

		// random scenery on spots with at least three solid neighbours
		if (SpriteSet != setGRASS && SpriteSet != setSNOW && myRoom.w < 8 && myRoom.h < 8) {
			// Small rooms get props in cells with at least 3 solid neighbours, with area/4 tries.
			itterateCount = (myRoom.w * myRoom.h) >> 2;	//dont add too many items
			while (itterateCount > 0) {
				itterateCount--;
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				tx2 = countSolidSurrounding(tx, ty);
				if (!isSolid(tx, ty) && tx2 >= 3) {
					ty2 = m_Scenery.placableAtRandom[Globals.getRandom(m_Scenery.placableAtRandom.length)];
					Monster.addMonster(Monster.mSCENERY, -tx, -ty, ty2, myRoom, this);
					put(tx, ty, tMARKER);
				}
			}
		}


		// we must have at most half the tiles populated with some sort of activity
		if (isSecretArea) {
			itterateCount = (myRoom.w * myRoom.h) >> 1;
		} else {
			itterateCount = (myRoom.w * myRoom.h) >> 1;
		}
		// Treasure gets area/2 tries. In normal rooms each try succeeds when getRandom(80) is
		// below area/2; for example, a 6 by 5 room tries 15 times with a success roll below 15.
		// Secret rooms compare getRandom(8) with the full area.
		while (itterateCount > 0) {
			if (!isSecretArea && (Globals.getRandom(80) < ((myRoom.w * myRoom.h) >> 1)) || (isSecretArea && Globals.getRandom(8) < (myRoom.w * myRoom.h))) {

				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(Monster.mTREASURE, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, tMARKER);
				}

			}
			itterateCount--;
		}

		if (isExplorationLevel && myRoom.w * myRoom.h < 10)// if it's a exploration level and the room is small, don't add monsters
			return;

		int k;
		int monsterChallengeWeight = 0;
		int monsterAmount = myRoom.w * myRoom.h * 2;
		// value used to determine how many monsters are allowed in a room, high number leads to more monsters
		int maxMonsterChallengeWeight = (level % 2) + 24;

		int lastMonster = 0;
		boolean repeatMonster = false;
		itterateCount = 4;	//fail-safe count to avoid rooms without enemies
		while (monsterAmount > 0 && monsterChallengeWeight < maxMonsterChallengeWeight) {
			if (itterateCount > 0) {
				itterateCount--;
			} else {
				break;
			}
			int j = 8;
			while (j > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				if (!isSolid(tx, ty)) {
					j = 0;
					tx = (tx << 4) + 2;
					ty = (ty << 4) + 2;

					if (repeatMonster)
						k = lastMonster;
					else
						k = Globals.getRandom(18);

					lastMonster = k;

					// based on number use different monster
					switch (k) {

						case 0:
							// mostly on the first levels
							if (level >= 9 && Globals.getRandom(100) <= 90) {
								break;
							}
							Monster.addMonster(Monster.mCRITTER, tx, ty, 0, myRoom, this);
							monsterChallengeWeight++;
							break;

						case 1:
							if (SpriteSet != setWATER && (level > 3 || Globals.getRandom(100) > 95 || SpriteSet == setHOT)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 1, myRoom, this);
								monsterChallengeWeight += 2;
							} else {
								repeatMonster = false;
							}
							break;

						case 2:
							if ((Globals.getRandom(100) > 80 && level > 2) || (Globals.getRandom(100) > 98)) {
								Monster.addMonster(Monster.mBOMBO, tx, ty, 0, myRoom, this);
								monsterChallengeWeight += 2;
							} else {
								repeatMonster = false;
							}
							break;

						case 3:
							if ((level > 3 && level < 6) || Globals.getRandom(100) > 92 || SpriteSet == setWATER) {
								Monster.addMonster(Monster.mBAT, tx, ty, 0, myRoom, this);
								monsterChallengeWeight += 1;
							} else {
								repeatMonster = false;
							}
							break;

						case 4:
							if (((level > 3 && Globals.getRandom(100) > 98) || Globals.getRandom(100) > 98) && ((level < 4) && (SpriteSet != 2))) {
								Monster.addMonster(Monster.mSPAWNER, tx, ty, Globals.getRandom(2), myRoom, this);
								monsterChallengeWeight += 16;
							}
							break;

						case 5:
							if (Globals.getRandom(100) > 95) {
								Monster.addMonster(Monster.mSCENERY, -(tx >> 4), -(ty >> 4), 11, myRoom, this);
								monsterChallengeWeight++;
							} else {
								repeatMonster = false;
							}
							break;

						case 6:
							if (Globals.getRandom(100) > 80 && level > 3) {
								Monster.addMonster(Monster.mFLOORITEM, -(tx >> 4), -(ty >> 4), 1, myRoom, this);
								monsterChallengeWeight++;
							}
							break;


						case 7:
							if (((Globals.getRandom(100) > 80 || SpriteSet == setHOT) && SpriteSet != setSNOW) &&
									SpriteSet != setWATER && ((level>6) || Globals.getRandom(100) > 96)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 2, myRoom, this);
								monsterChallengeWeight++;
							}
							break;

						case 8:
							// a group of one to four
							if (level < 10 || Globals.getRandom(100) > 96 || SpriteSet == setWATER) {
								// Spawns getRandom(4)+1 critters of kind 3 on the same spot, for a
								// single budget point.
								k = Globals.getRandom(4) + 1;
								k--;
								while (k >= 0) {
									Monster.addMonster(Monster.mCRITTER, tx, ty, 3, myRoom, this);
									k--;
								}
								monsterChallengeWeight++;
							}
							break;

						case 9:
							if ((level > 12 && Globals.getRandom(100) > 90) || (level > 6 && level < 12 && Globals.getRandom(100) > 98)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 9, myRoom, this);
								monsterChallengeWeight += 10;
							}
							break;

						case 10:
							if ((level > 20 && Globals.getRandom(100) > 75) || (level > 16 && Globals.getRandom(100) > 95)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 10, myRoom, this);
								monsterChallengeWeight += 10;
							}
							break;

						case 11:
							if ((level > 14 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 4, myRoom, this);
								monsterChallengeWeight += 2;
							}
							break;

						case 12:
							if ((level > 10 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92) || SpriteSet == setWATER) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 5, myRoom, this);
								monsterChallengeWeight += 3;
							}
							break;

						case 13:
							if ((level > 28 && Globals.getRandom(100) > 90)) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 11, myRoom, this);
								monsterChallengeWeight += 4;
							}
							break;

						case 14:
							if ((level > 10 && Globals.getRandom(100) > 90) || (level > 3 && level < 10 && Globals.getRandom(100) > 98)) {
								if (Globals.getRandom(100) > 50)
									Monster.addMonster(Monster.mFLOORITEM, tx, ty, 12, myRoom, this);
								else
									Monster.addMonster(Monster.mFLOORITEM, tx, ty, 13, myRoom, this);
							}
							// This weight is added even when the roll placed nothing.
							monsterChallengeWeight += 1;
							break;

						case 16:
							if ((level > 20 || SpriteSet == setWATER || SpriteSet == setGRASS || (level > 10 && Globals.getRandom(100) > 98))) {
								Monster.addMonster(Monster.mWORMSPAWNER, tx, ty, 0, myRoom, this);
								put(tx >> 4, ty >> 4, tMonster);
								monsterChallengeWeight += 1;
							}
							break;
						case 17:
							if ((level > 30 || SpriteSet == setWATER || SpriteSet == setGRASS || (level > 10 && Globals.getRandom(100) > 98))) {
								Monster.addMonster(Monster.mCRITTER, tx, ty, 7, myRoom, this);
								monsterChallengeWeight += 1;
							}
							break;
					}//end-switch

					monsterAmount--;
					itterateCount = 4;

				} else
					j--;
			} // end j
		} //while-monsters
	}

	/**
	 * Picks a random side of the room and a cell along it. It walks from just outside that wall
	 * toward the room until the next cell is open, and accepts the wall cell found there if it and
	 * both its neighbours along the wall are solid. The result goes in possibleSpotX/Y, which stay
	 * -1 otherwise.
	 */
	public final void findExitSpot(DungeonRoom actualLastRoom) {
		possibleSpotX = -1;
		possibleSpotY = -1;
		int k = Globals.getRandom(4);
		int j;

		//find a possible spot
		switch (k) {
			case 0: // north
				if (actualLastRoom.w > 2)
					k = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w - 2);
				else
					k = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);

				j = actualLastRoom.y - 1;
				// For example, with room.y 30 and no bumps, j starts at 29 and stops at once
				// because cell 30 is open floor.
				while (isSolid(k, j + 1) && j < actualLastRoom.y + actualLastRoom.h) {
					j++;
				}
				if (isSolid(k - 1, j) && isSolid(k + 1, j) && isSolid(k, j)) {
					possibleSpotX = k;
					possibleSpotY = j;
					if (isWall(k, j + 1)) put(k, j + 1, tEMPTY);
					done = true;
				}
				break;

			case 2: // south
				if (actualLastRoom.w > 2)
					k = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w - 2);
				else
					k = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);
				j = actualLastRoom.y + actualLastRoom.h + 1;

				while (isSolid(k, j - 1) && j > actualLastRoom.y) {
					j--;
				}
				// The south case also needs the cell above the spot to be open.
				if (isSolid(k - 1, j) && isSolid(k + 1, j) && isSolid(k, j) && !isSolid(k, j - 1)) {
					possibleSpotX = k;
					possibleSpotY = j;
					if (isWall(k, j - 1)) put(k, j - 1, tEMPTY);
					done = true;
				}
				break;

			case 1: // east
				if (actualLastRoom.h > 2)
					k = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h - 2);
				else
					k = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);

				j = actualLastRoom.x + actualLastRoom.w + 1;

				while (isSolid(j - 1, k) && j > actualLastRoom.x) {
					j--;
				}
				if (isSolid(j, k - 1) && isSolid(j, k + 1) && isSolid(j, k)) {
					possibleSpotX = j;
					possibleSpotY = k;
					if (isWall(j - 1, k)) put(j - 1, k, tEMPTY);
					done = true;
				}
				break;

			case 3: // west
				if (actualLastRoom.h > 2)
					k = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h - 2);
				else
					k = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);
				j = actualLastRoom.x - 1;

				while (isSolid(j + 1, k) && j < actualLastRoom.x + actualLastRoom.w) {
					j++;
				}
				if (isSolid(j, k - 1) && isSolid(j, k + 1) && isSolid(j, k)) {
					possibleSpotX = j;
					possibleSpotY = k;
					if (isWall(j + 1, k)) put(j + 1, k, tEMPTY);
					done = true;
				}
				break;
		}

	}

	/**
	 * Puts quest-linked magic doors on the room's alternate corridor, then its exit corridor, two
	 * cells beyond the room edge. Variants 16 to 19 follow the side. For example, a top exit at
	 * column 40 on a room with y 30 gets a door at (40,28).
	 */
	public final void addMagicDoorAtExit(DungeonRoom myRoom, int setQuestID) {
		int k;

		addMagicDoorAtAlternate(myRoom, setQuestID);

		if (myRoom.directionExit >= 0) {
			Globals.debug(".....addMagicDoorAtExit:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionExit:" + myRoom.directionExit);
			switch (myRoom.directionExit) {
				case 0: // north
					tx = myRoom.corridorExit;
					ty = myRoom.y - 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					tx = myRoom.x + myRoom.w + 2;
					ty = myRoom.corridorExit;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorExit;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					tx = myRoom.x - 2;
					ty = myRoom.corridorExit;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}


	}

	/**
	 * Same placement for the branch corridor recorded in directionAlternate and corridorAlternate.
	 */
	public final void addMagicDoorAtAlternate(DungeonRoom myRoom, int setQuestID) {
		int k;

		if (myRoom.directionAlternate >= 0) {
			Globals.debug(".....addMagicDoorAtAlternate:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionAlternate:" + myRoom.directionAlternate);
			switch (myRoom.directionAlternate) {
				case 0: // north
					tx = myRoom.corridorAlternate;
					ty = myRoom.y - 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					tx = myRoom.x + myRoom.w + 2;
					ty = myRoom.corridorAlternate;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorAlternate;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					tx = myRoom.x - 2;
					ty = myRoom.corridorAlternate;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}

	}

	/**
	 * Same placement for the entry corridor. Entry directions name the side the corridor meets, so
	 * entry 2 puts the door below the room.
	 */
	public final void addMagicDoorAtEntry(DungeonRoom myRoom, int setQuestID) {
		int k;

		if (myRoom.directionEntry >= 0) {
			Globals.debug(".....addMagicDoorAtEntry:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionAlternate:" + myRoom.directionAlternate);
			switch (myRoom.directionEntry) {
				case 0: // north
					tx = myRoom.corridorEntry;
					ty = myRoom.y - 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					ty = myRoom.corridorEntry;
					tx = myRoom.x + myRoom.w + 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorEntry;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					ty = myRoom.corridorEntry;
					tx = myRoom.x - 2;
					k = Monster.addMonster(Monster.mDOOR, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}

	}

	/**
	 * Adds one critter to the given room, of kind getRandom(11) with big monsters allowed and
	 * getRandom(6) otherwise. It makes 3 random tries for an open cell. Returns addMonster's
	 * index, or -1 when no open cell turned up.
	 */
	public final int spawnMonster(int myRoomID, boolean includeBigMonsters) {
		int monsterID = -1;
		int tx2;

		if (includeBigMonsters) {
			tx2 = Globals.getRandom(11);
		} else {
			tx2 = Globals.getRandom(6);
		}

		DungeonRoom newRoom = roomList[myRoomID];
		int i = 3;
		while (i > 0) {
			int tx = newRoom.x + Globals.getRandom(newRoom.w);
			int ty = newRoom.y + Globals.getRandom(newRoom.h);
			if (!isSolid(tx, ty)) {
				monsterID = Monster.addMonster(Monster.mCRITTER, -tx, -ty, tx2, newRoom, this);
				i = 0;
			}
			i--;
		}

		return monsterID;
	}

	/**
	 * Places tutorial avatar 7 with strength set to the tutorial id as a new quest of type
	 * QUEST_TUTORIAL with one target. generateCave later finds that quest to attach magic doors.
	 * It makes up to 128 draws, keeping 2 cells from the walls in rooms larger than 4.
	 */
	public final void placeTutorialAvatar(int tutorialID, DungeonRoom myNewRoom) {

		int k;
		boolean done = false;

		int i = 128;
		while (!done && i > 0) {
			i--;
			if (myNewRoom.w > 4 && myNewRoom.h > 4) {
				tx = myNewRoom.x + 2 + Globals.getRandom(myNewRoom.w - 4);
				ty = myNewRoom.y + 2 + Globals.getRandom(myNewRoom.h - 4);
			} else {
				tx = myNewRoom.x + 1 + Globals.getRandom(myNewRoom.w - 1);
				ty = myNewRoom.y + 1 + Globals.getRandom(myNewRoom.h - 1);
			}
			if (!isSolid(tx, ty)) {

				questCurrent = questID;

				k = Monster.addMonster(Monster.mAVATAR, -tx, -ty, 7, myNewRoom, this);
				put(tx, ty, tMonster);
				Monster.monsterList[k].strength = tutorialID;

				done = true;
				setQuestTarget(questCurrent, 1);
				setQuestType(questCurrent, Globals.QUEST_TUTORIAL);
				questID++;
				questCurrent = -1;
				Globals.debug(".....tutorial added:" + tutorialID);
			}

		}

		if (!done) Globals.debug("[WARN] no tutorial dude placed");
	}
}
