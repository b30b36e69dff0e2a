package com.galsaria.dungeon2;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;

public class World {

	/**
	 * Entries alternate between name and description, so sign n has its name at 2n and its
	 * description at 2n+1. The nine pairs match signMedusius (0) through signAfterlife (8).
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
	
	public static final int signMedusius = 0;
	public static final int signAfterlife = 8;
	
	public static final int gameTypeStandard = 0;
	public static final int gameTypeSurvivor = 1;
	public static final int gameTypeCOOP = 2;
	
	public static final int setWOODEN = 6;
	public static final int setSLIMESTONE = 7;
	public static final int setOLDSTONE = 8;
	public static final int setBOARD = 9;
	public static final int setHOT = 10;
	/**
	 * This shares value 11 with setBONES.
	 */
	public static final int setrandomizeToHere = 11;
	public static final int setBONES = 11;
	public static final int setWATER = 12;
	public static final int setGRASS = 13;
	/**
	 * setMAX shares value 14 with setSNOW.
	 */
	public static final int setMAX = 14;
	public static final int setSNOW = 14;
	
	public static final int[] maxCreatures = new int[] {
		20,18,20,20,4,3
	};
	
	public static final int itemEMPTY = 0;
	public static final int itemLOCKEDDOOR = 1;
	public static final int itemOPENDOOR = 2;
	public static final int itemQUESTTARGET = 3;


	public static final int tileMapW = 256;
	public static final int tileMapH = 256;

	public static final int tEMPTY = 0;
	public static final int tEMPTYPUSHABLE = 1;
	
	public static final int tSOLIDMONSTERS = 3;
	
	
	public static final int tPLAYER = 5;
	public static final int tSOLID = 6;
	public static final int tSOLIDSCENERY = 7;
	public static final int tINTERACT = 8;
	public static final int tINTERACTDOOR = 9;
	public static final int tMonster = 10;
	public static final int tMARKER = 11;
	
	public static int slowMoFactor = 1;
	
	public static int[] slayedMonsterTypes = new int[64];
	public static int[] foundMagicBooks = new int[8];
	public static boolean[] dungeonProgressUnlocked = new boolean[16];
	public static boolean doTheEnd;
	public static boolean recheckLights;
	
	public static int ArenaMonstersAdded;
	public static int SpriteSet;
	public static int activeMiniSkullCount;
	public static int activeRatCount;
	public static int level; // current level
	public static int visualLevel;
	public static int warpAmountOfLevels;
	
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	
	public static boolean inGame = false;
	public static int gameType;
	public static int forceTileset;
	public static boolean isGameOver;
	public static boolean exitLevel;
	public static int playerCount;
	
	public static int playerStartX;
	public static int playerStartY;
	
	public static boolean needTeleporters;
	public static boolean needArenaRoom;
	public final static int dungeonProgressTutorialMovement = 0;
	public final static int dungeonProgressArenaRoom = 1;
	public final static int dungeonProgressTeleporters = 2;
	public final static int dungeonProgressTutorialValkyrie = 3;
	public final static int dungeonProgressTutorialSmashStuff = 4;
	public final static int dungeonProgressTutorialWarpzones = 5;

	public static boolean needDarkness;
	
	public static boolean isArenaRoom;
	public static boolean isCoinRoom;
	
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
	
	public static int messageID;
	public static String message;
	public static int messageFontID; // if 0, use regular font
	public static int messageCountdown;
	
	public static int offsetX;
	public static int offsetY;
	public static int steadyOffsetX;
	public static int steadyOffsetY;
	public static int shakeHorizontal;
	public static int shakeVertical;
	public static int worldShake;
	public static int worldAge;
	
	public static boolean shinyFloors;
	
	boolean isExplorationLevel;
	boolean isMenuLevel;
	
	public static int monsterBossEnergy;
	public static int monsterBossEnergyMax;

	public static boolean doSpikeSound;
	public static boolean doFlamerSound;
	public static boolean doSoundPickup;
	public static boolean doArrowSound;
	public static boolean doExplodeSound;
	
	public static int doExplodeSoundDelay;
	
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

	public static int score;
	public static int coins;	
	public static int purpleGems;
	public static int blueGems;
	public static int lootGrabbed;
	
	public static int worldRandomValue;
	
	boolean isFinalBossLevel;
	int addedSecretAreaCount;
	
	int maxRooms;
	boolean hasTutorial;
	int[] QuestTarget = new int[64];
	
	
	int[] QuestTypes = new int[100];
	
	
	public int[] questTypesCount = new int[100];
	int tx;
	int ty;
	
	int tx2;
	int ty2;
	
	int tile;
	
	/**
	 * All maps index as x + y*256, which gives 65536 entries.
	 */
	int[] tileMap = new int[tileMapW*tileMapH];
	int[] renderMap = new int[tileMapW*tileMapH];
	int[] fogMap = new int[tileMapW*tileMapH];
	int[] damageMap = new int[tileMapW*tileMapH];
	
	int[] itemMap = new int[tileMapW*tileMapH];
	int[] xOffsetMap = new int[tileMapW*tileMapH];
	int[] yOffsetMap = new int[tileMapW*tileMapH];
	
	int[] openMap = new int[tileMapW*tileMapH];
	int[] costMap = new int[tileMapW*tileMapH];
	int[] fMap = new int[tileMapW*tileMapH];
	int[] parentMap = new int[tileMapW*tileMapH];
	
	boolean myRoomsDone;
	int prevRoomID;
	int myRoomCount;
	int myRoomsMaxRooms;
	int myRoomsDirection;
	int myRoomsLastDirection = -1;
	int possibleExitX;
	int possibleExitY;
	int possibleLastDoorX;
	int possibleLastDoorY;
	
	public boolean CameraTakeOver = false;
	public boolean CameraBackOnPlayers = true;
	public int CameraTakeOverCountdown;
	
	public int cameraQuest;
	public int questID;
	public int questCurrent;
	public int radarQuest;
	public int radarQuestX;
	public int radarQuestY;
	
	public int cameraTargetX;
	public int cameraTargetY; 

	public boolean isExitSet;
	
	int possibleSpotX; 
	int possibleSpotY;
	
	int possibleKeyX;
	int possibleKeyY;
	DungeonRoom possibleKeyRoom;
	boolean possibleKey;
	
	int previousQuestGenerated;
	
	int switchID = 0;
	
	boolean done;
	boolean allowBigRooms;
	DungeonRoom lastRoomInDepth;
	
	int addTutorialID;
	public int questMainMonsterID;
	public int questType;
	boolean addedWarpDoor;
	boolean addedAvatarRoom;
	boolean addedShop;
	
	public int playersAliveCount;
	
	private int[] avatarTypeSpawnedLast = new int[16];
	
	public int lockScreen = 0;
	public boolean lockVertical = false;
	public int lockVerticalValue = 0;
	public int softLock = 0;
	public boolean autoScroll = false;
	
	public World() {
		// -1 means no sign animation is active.
		unlockStepSign = -1;
		unlockUseSign = -1;
		recheckLights = false;
	}
	
	public final void clearItemMap(boolean alsoVisitedAreas) {
		for(int i=0;i<itemMap.length;i++) {
			// Entries of 999 and up survive unless alsoVisitedAreas is set. Everything below 999
			// is reset to 0.
			if (itemMap[i]<999 || alsoVisitedAreas) {
				itemMap[i] = 0;
			}
		}
	}
	
	public final void setItemMap(int tx, int ty, int itemType) {
		int idx = tx+(ty*World.tileMapW);
		// Only negative indices are skipped, and tx alone is not range-checked. For example,
		// (-1,1) gives -1+256 = 255 and writes the last tile of row 0.
		if (idx>=0) {
			itemMap[idx] = itemType;
		}
	}
	
	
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
		
		for(int i=0;i<QuestTarget.length;i++) {
			QuestTarget[i] = 0;
		}
		
		// This loop bound also covers QuestTypes, so both arrays must keep the same length. -1
		// marks a quest type as unset.
		for(int i=0;i<questTypesCount.length;i++) {
			 questTypesCount[i]=0;
			 QuestTypes[i]=-1;
		}
		
		for (int i=0;i<avatarTypeSpawnedLast.length;i++) {
			avatarTypeSpawnedLast[i] = -100;
		}
	
		unlockStatusBarSignSize = 1.0f;
	
		isFinalBossLevel = false;
	}
	
	public final void addScore(int value, int myX, int myY) {
		score+=value;
		FX.addFX(9, myX, myY, value, this);
	}
	
	
	public final static void signalKill(Monster e) {
		// monsterIDX must be below 64.
		slayedMonsterTypes[e.monsterIDX]++;
	}
	
	
	public final static boolean hasUnlockedSpelled(int idx) {
		// A spell counts as unlocked from 4 finds of its book.
		return (foundMagicBooks[idx] >= 4);
	}
	
	/**
	 * Books 6 and 7 are drawn only once each of books 0 to 5 has 4 or more finds. Up to 8 random
	 * draws skip any book with 12 or more finds; if all 8 land on such books, -1 is returned. The
	 * draws may repeat a book.
	 */
	public final static int spawnMagicUnlock() {
		int idx;
		int maxBook = 8;
		
		// all the base books have been found?
		for(int i=0;i<6;i++) {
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
		
		if (!done) {
			idx=-1;
		}
		
		return idx;
	}
	public final void initUnlock(int unlockSign, int unlockMyStep) {
		unlockStepSign = unlockSign;
		
		if (unlockSign < 8) {
			foundMagicBooks[unlockSign]++;
			// For signs below 8 the caller's step is replaced by the find count minus one, modulo
			// 4. Finds 1 to 4 give steps 0 to 3, and the 6th find gives step 1 again. Signs 8 and
			// up keep the step passed in.
			unlockMyStep = ((foundMagicBooks[unlockSign]-1) % 4);
		}
		
		unlockShakeX = 0;
		unlockShakeY = 0;
		unlockStep = unlockMyStep;
		unlockSize = 3.0f;
		
	}
	
	public final void initUseSign(int unlockSign) {
		// Use-sign ids start at 8, so sign 8 maps to slot 0.
		unlockUseSign = unlockSign-8;
		unlockUseAlpha = 255;
		
		unlockShakeX = 0;
		unlockShakeY = 0;
		
		
		unlockSize = 0.3f;
	
	}
	
	public final void setMessage(int myID, String itemName) {
		messageID = myID;
		messageCountdown = 96;
		messageFontID = 0;
		message = Globals.specialInfoEvents[messageID];
		switch (messageID) {
			// Only id 5 uses itemName, substituting it for "@". Id 1 also plays the secret jingle.
			case 1:
				Audio.playSound(Audio.FX_JINGLESECRET);
				break;
			
			case 5:
				message = message.replace("@", itemName);
				break;
		}
	}
	
	public final void setMessage(int myID, String itemName, int fontID) {
		// Runs first because setMessage resets the font to 0.
		setMessage(myID, itemName);
		messageFontID = fontID;
	}
	
	public static String shopMessage;
	public static boolean showShopMessage;
	public static boolean showSpeakMessage;
	public final void setCostMessage(Monster myCost) {
		shopMessage = Globals.specialInfoEvents[28];
		shopMessage = shopMessage.replace("@", m_Treasure.ItemNames[m_Treasure.getBaseItemID(myCost.subType)]);
		shopMessage = shopMessage.replace("$", Integer.toString(myCost.strength));
		showShopMessage = true;
	}
	
	public static final void setGemCostMessage(int myCost, int GemType) {
		// GemType 0 selects "~p" and any other value selects "~b". The -1 id matches no event, and
		// the countdown is 8 against 96 in setMessage.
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
	public static final void showDice(int itemID, Player tmpPlayer, GUIListener myResult) {
		doDialog = true;
		doNoticifationOnly = true;
		dialogItem = 15;
		dialogMessage = Globals.diceInfo[itemID];
		doDialogTextLength = 0;
		dialogMessage = dialogMessage.replaceAll("@", "^5"+Globals.characterName[tmpPlayer.avatarid]+"^0");
		dialogListener = myResult;
	}
	
	
	public static final void askSwapItems(int itemID, Player tmpPlayer, int FrontOrBack, GUIListener myResult) {
		String newItemName = m_Treasure.ItemNames[m_Treasure.getBaseItemID(itemID)];
		String oldItemName = m_Treasure.ItemNames[tmpPlayer.characterItems[tmpPlayer.characterid][FrontOrBack]];
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = false;
		// This holds the item currently carried in that slot, not the offered one.
		dialogItem = tmpPlayer.characterItems[tmpPlayer.characterid][FrontOrBack];
		dialogMessage = Globals.specialInfoEvents[32];
		
		// replaceAll treats "1" and "2" as patterns and hits every such digit in the template. The
		// old name goes in first, so any "2" inside it is then replaced by the new name. A '$' or
		// backslash in either name is read as a group reference.
		dialogMessage = dialogMessage.replaceAll("1", "^5"+oldItemName+"^0");
		dialogMessage = dialogMessage.replaceAll("2", "^6"+newItemName+"^0");
		
		dialogListener = myResult;
	}
	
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
	
	public static final void askQuestion(int idx, Player tmpPlayer, int cost, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		// dialogItem carries the cost here rather than an item id.
		dialogItem = cost;
		doNoticifationOnly = false;
		
		dialogMessage = Globals.specialInfoEvents[idx];
		dialogMessage = dialogMessage.replace("$", "^6" +Integer.toString(cost)+"^0");
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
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
	
	public static final void sayQuestMessage(int idx, GUIListener myResult) {
		
		doDialog = true;
		doDialogTextLength = 0;
		doNoticifationOnly = true;
		
		dialogMessage = Globals.avatarText[idx];
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	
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
		
		// Only ids of zero or more mark progress. Id 0 is both an input-specific text and
		// dungeonProgressTutorialMovement.
		if (idx>=0) {
			dungeonProgressUnlocked[idx] = true;
		}
		
		dialogListener = myResult;
		
		Audio.playSound(Audio.FX_UIAPPEAR);
	}
	
	public final static void handlePayment(Monster myItem) {
		// Only dangerLevel 31, 32 and 33 charge coins, purple gems and blue gems. Other values
		// charge nothing, and the balance is never checked before subtracting.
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
	
	public final void setQuestType(int questID, int value) {
		// -1 means no quest. It is ignored on writes and returns -1 on reads. Valid ids are 0-99
		// for types and 0-63 for targets.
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
	 * Counts the full 3x3 block including the centre, so the result is 0 to 9. Tiles in row or
	 * column 0 count as solid, so (1,1) scores at least 5.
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
	
	public final void put(int x , int y, int tile) {
		int idx = x + (y * tileMapW);
		if (idx>=0) {
			tileMap[idx] = tile;
		}
	}
	
	public final void putarea(int x, int y, int w, int h, int tile) {
		// There is no bounds check, and w and h are exclusive here, unlike the isClear checks.
		for(int xx=x;xx<x+w;xx++) {
			for(int yy=y;yy<y+h;yy++) {
				tileMap[(yy)*tileMapW+(xx)] = tile;
			}
		}
	}
	
	/**
	 * The ranges are inclusive, so (w+1) by (h+1) tiles are checked. Only tSOLID rejects the area,
	 * and y+h must stay below 255.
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
	
	public final boolean isClearOrEmpty(int x, int y, int w, int h) {
		// The lower edge allows y+h up to 255, one more than isClearForQuest and isStone. Any tile
		// other than tEMPTY, including tEMPTYPUSHABLE, rejects the area.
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
	public final void putRendermap(int tx, int ty, int tileType) {
		renderMap[ty*tileMapW + tx] = tileType;
	}

	/**
	 * Row 0 and column 0 count as solid, as does anything past the map. Tile values from tSOLID
	 * (6) upward block, so scenery, interact, door, monster and marker tiles all do.
	 */
	public final boolean isSolid(int tx, int ty) {
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLID));
	}
	
	public final boolean isSolidForMonster(int tx, int ty) {
		// The threshold is tSOLIDMONSTERS (3), so tPLAYER (5) tiles also block monsters.
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLIDMONSTERS));
	}
	
	public final boolean isWall(int tx, int ty) {
		// Only exactly tSOLID counts here. Scenery and the other higher tile values do not.
		return (((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]==tSOLID)));
	}
	
	public final boolean isSolidExBullet(int tx, int ty) {
		// This uses the same test as isSolid.
		return ((tx <= 0) || (ty<=0) || (tx>=tileMapW) || (ty>=tileMapH) || (tileMap[ty*tileMapW + tx]>=tSOLID));
	}
	
	public final int getTile(int x, int y) {
		// Unlike isSolid, this reads row and column 0. It returns -1 for any tile outside the map.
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
	
	public final void cleanArea(int x, int y, int w, int h, int tile) {
		
		for(int xx=x;xx<x+w;xx++) {
			for(int yy=y;yy<y+h;yy++) {
				if (tileMap[(yy)*tileMapW+(xx)] == tile) { 
					tileMap[(yy)*tileMapW+(xx)] = tEMPTY;
				}
			}
		}

	}
	
	public final void destroyFloorTile(int xi, int yi) {
		// Render tiles 108 to 110 are left unchanged. A wall above wins over a wall to the left,
		// and 36 replaces 37 when both the tile above and the tile to the left are walls.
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
	
}
