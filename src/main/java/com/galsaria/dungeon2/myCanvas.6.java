package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.dungeon2.animations.AnimationListener;
import com.galsaria.dungeon2.animations.ArenaRoom;
import com.galsaria.dungeon2.animations.GameOver;
import com.galsaria.dungeon2.animations.Intro;
import com.galsaria.dungeon2.animations.Teleportation;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
	
	public final static int[][] unlockSigns;
	
	static boolean isCheatOn		= false;
	static PlayerProfile activePlayer;
	static Player myPlayer;
	static Player myPlayer2;
	
	static World myWorld;
	static Object animation;
	
	// player manipulation
	boolean isCOOP = false;
	
	// bestiary globals and flags
	int menuStartOffset;
	int menuBestiaryIndex;
	int menuLeftXOffset;
	int menuLeftXOffsetTarget;
	
	int touchedCharacter;
	
	int charSelectDelay;
	boolean menuPlayerReady1;
	boolean menuPlayerReady2;
	int menuPlayerSelected1;
	int menuPlayerSelected2;
	
	// menu flames animation
	int menuFlagDelay;
	int menuFlagFrame;
	int menuFlagDelay2;
	int menuFlagFrame2;
	
	int menuAlpha;					// opacity level in menu actions.
	
	String lockedMessage;
	int returnGameState;
	
	int[] scoreCache = new int[5];
	int[] scoreCacheLeaderboardIDX = new int[5];
	
	int menuFadeDelay;
	int calmMusicVolume, fightMusicVolume;
	
	int characterSelectAlpha;
	
	// animation stuff
	static int cineBar, cineBarTarget;
	static int tx, ty;
	
	public final void renderControllerType(int tx, int ty, int myType) {
		switch (myType) {
			case 0:
				Render.dest.set(tx+142, ty+4, tx+158, ty+14);
				Render.src.set(227, 69, 242, 79);
				Render.drawBitmap(GUI.guiImage);
				break;
			// Types 1 and 2 share one icon, and any other type draws nothing.
			case 1:
			case 2:
				Render.dest.set(tx+145, ty+5, tx+158, ty+13);
				Render.src.set(227, 80, 240, 88);
				Render.drawBitmap(GUI.guiImage);	
				break;
			default:
				break;
		}
	}
	
	/**
	 * This draws at the shared static tx/ty, so the caller must set them first. It changes with
	 * renderMenuTitle and renderSystemMessage.
	 */
	public final static void renderMagicCircle(){
		
		Render.dest.set(tx, ty, tx+60, ty+60);
		Render.src.set(256, 0, 316, 60);
		Render.drawBitmap(GUI.guiImage);
		// Each unlockSigns row holds the base sign as source x, y, then width, height, then
		// destination offset x, y. Four 6-value step pieces in the same layout follow from index
		// 6, so a row needs at least 30 entries.
		Render.dest.set(tx+unlockSigns[World.unlockStepSign][4], ty+unlockSigns[World.unlockStepSign][5], tx+unlockSigns[World.unlockStepSign][4]+unlockSigns[World.unlockStepSign][2], ty+unlockSigns[World.unlockStepSign][5]+unlockSigns[World.unlockStepSign][3]);
		Render.src.set(unlockSigns[World.unlockStepSign][0], unlockSigns[World.unlockStepSign][1], unlockSigns[World.unlockStepSign][0]+unlockSigns[World.unlockStepSign][2], unlockSigns[World.unlockStepSign][1]+unlockSigns[World.unlockStepSign][3]);
		Render.drawBitmap(GUI.guiImage);
		// render unlocked steps
		for (int i=0; i<4; i++) {
			// Only the first World.unlockStep pieces are drawn, at most 4.
			if (World.unlockStep > i) {
				Render.dest.set(tx+unlockSigns[World.unlockStepSign][10+i*6], ty+unlockSigns[World.unlockStepSign][11+i*6], tx+unlockSigns[World.unlockStepSign][10+i*6]+unlockSigns[World.unlockStepSign][8+i*6], ty+unlockSigns[World.unlockStepSign][11+i*6]+unlockSigns[World.unlockStepSign][9+i*6]);
				Render.src.set(unlockSigns[World.unlockStepSign][6+i*6], unlockSigns[World.unlockStepSign][7+i*6], unlockSigns[World.unlockStepSign][6+i*6]+unlockSigns[World.unlockStepSign][8+i*6], unlockSigns[World.unlockStepSign][7+i*6]+unlockSigns[World.unlockStepSign][9+i*6]);
				Render.drawBitmap(GUI.guiImage);
			}
		}
	}
	
	/**
	 * Draws five 6x6 pips 7 px apart, filled for the first `stars`. A value of 0 or less gives all
	 * empty, and 5 or more gives all filled.
	 */
	public final static void renderStats(int stars, int myX, int myY) {
		for (int i=0; i<5; i++) {
			if (stars > i) {
				Render.dest.set(myX, myY, myX+6, myY+6);
				Render.src.set(255, 193, 261, 199);
				Render.drawBitmap(GUI.guiImage);
			} else {
				Render.dest.set(myX, myY, myX+6, myY+6);
				Render.src.set(262, 193, 268, 199);
				Render.drawBitmap(GUI.guiImage);
			}
			
			myX += 7;
		}
	}
	
	public final void renderMenuTitle(String caption) {
		
		// render menu-title popup
		tx = (Render.width>>1)-79;
		ty = 20;
		
		Render.dest.set(tx, ty, tx+158, ty+30);
		Render.src.set(98, 220, 256, 245);
		Render.drawBitmap(GUI.guiImage);
		ty += 10;
		GUI.renderText(caption, 0, GUI.textCenter, ty, Render.width, 0, 2);
	}
	
	public final static void renderInstructionText(String caption) {
		ty = Render.height-42;
		GUI.renderText(caption, 0, GUI.textCenter, ty, 240, 2, 2);
	}
	
	public final void renderSystemMessage() {
		// The speak prompt takes priority over the shop prompt. With no input flag set, neither
		// prompt is drawn.
		if (World.showSpeakMessage) {
			if (GameInput.isGamepad || GameInput.isTouchscreen) {
				renderInstructionText("~2 交谈");
			} else if (GameInput.isKeyboard || GameInput.isMouse) {
				renderInstructionText("~4 交谈");
			}
		} else if (World.showShopMessage) {
			if (GameInput.isGamepad || GameInput.isTouchscreen) {
				renderInstructionText("~2 购买");
			} else if (GameInput.isKeyboard || GameInput.isMouse) {
				renderInstructionText("~4 购买");
			}
		}
		
		if (World.messageCountdown>0) {
			tx = (Render.width>>1)-79;
			ty = Render.height-56;
			Render.dest.set(tx, ty, tx+158, ty+25);
			Render.src.set(98, 220, 256, 245);
			Render.drawBitmap(GUI.guiImage);
			ty += 5;
			// render inline message
			if (World.messageCountdown>0) {
				// A message ID of -1 shows the buy prompt instead of the message text.
				if (World.messageID == -1) {
					if (GameInput.isGamepad || GameInput.isTouchscreen) {
						GUI.renderText("~2 购买", 0, GUI.textCenter, ty+8, 240, 0, 2);
					} else if (GameInput.isKeyboard || GameInput.isMouse) {
						GUI.renderText("~4 购买", 0, GUI.textCenter, ty+8, 240, 0, 2);
					}
				} else {
					GUI.renderText(World.message, 0, GUI.textCenter, ty+5, 320, 0, World.messageFontID);
				}
			}
		}
	}
	
	public final void initCharacters() {
		
		GUI.menuSelectedItem = 0;
		GameState = 19;
		resetObjectPools();
		World.offsetX = 0;
		World.offsetY = 0;
		myWorld.removeAllFog();
		myWorld.putarea(0, 0, 256, 256, 0);
		myWorld.questCurrent = -1;
		
		Player.resetPlayers();
		Player.addPlayerToGame();
		
		tx = (Render.width>>1)-101;
		ty = Render.height-64;
		
		Monster.addMonster(1, tx+28, ty+14, 9, null, myWorld);
		Monster.addMonster(1, tx+136, ty+3, 9, null, myWorld);
		
		myPlayer = Player.playerList[0];
		myPlayer.gameInit();
		myPlayer.setAvatar(0);
		
	}
	
	public final void initTutorial(int tutorial) {
		
		World.showTutorial(tutorial, new GUIListener() {
			
			@Override
			public void onButtonMid() {
				super.onButtonMid();
			}
		});
	}
	
	public final void initBestiary() {
		
		GUI.setDefaultSelected(0);
		
		menuStartOffset = 0;
		menuBestiaryIndex = -1;
		// menu scroll-in
		menuLeftXOffsetTarget = (Render.width>>1)-80;
		// The list starts at the right screen edge and moves toward the centred target.
		menuLeftXOffset = Render.width;
		GameState = 15;
		
	}
	
	public final void initCredits() {
		initMenu();
		GameState = 65;
		// The credits start 8 px below the bottom edge.
		menuStartOffset = Render.height+8;
	}
	
	public final void initMenu() {
		
		// release the cursor on windowed desktop
		if (Globals.isDesktop  && !Gdx.graphics.isFullscreen()) {
			Gdx.input.setCursorCatched( false );
		}
		
		isCOOP = false;
		
		World.gameType = 0;
		World.isArenaRoom = false;
		World.isCoinRoom = false;
		
		paused = false;
		Player.resetPlayers();
		Player.addPlayerToGame();
		myPlayer = Player.playerList[0];
		
		menuAlpha = 0;
		
		menuBestiaryIndex = -1;
		
		menuFlagFrame = Globals.getRandomForcedUnseeded(6);
		menuFlagDelay = 2;
		
		menuFlagFrame2 = Globals.getRandomForcedUnseeded(6);
		menuFlagDelay2 = 4;
		
		GUI.setDefaultSelected(0);
		GameState = 4;
		
		resetObjectPools();
		myWorld.newGame(1);
		World.level = 1;
		Globals.fillRandomTable(10, 200, 320);
		
		// The random table is filled and seeded mode is set before the tileset load and cave
		// generation.
		Globals.getRandomSeeded = true;
		// load tileset
		loadTileset();
		// generate cool cave
		myWorld.generateCave(true);
		myWorld.removeAllFog();
		
		
		// remove all working monsters, except for types 1 to 4
		for (int i=0; i<Monster.monsterList.length; i++) {
			Monster tmpMonster = Monster.monsterList[i];
			if (!tmpMonster.deleted && !tmpMonster.died) {
				if (tmpMonster.myType != 2 && tmpMonster.myType != 1 && tmpMonster.myType != 4 && tmpMonster.myType != 3) {
					tmpMonster.deleted = true;
				}
			}
		}
		
		menuFadeDelay = 1;
		
		calmMusicVolume = 60;
		fightMusicVolume = 0;
		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		
		myPlayer.gameInit();
		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);
				
	}
	
	public final void initNewgame(boolean tryLoad, int newGameType) {

		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		cineBar = 0;
		cineBarTarget = 0;
		
		// enforce bestiary unlocks
		for (int i=0; i<World.slayedMonsterTypes.length; i++) {
			World.slayedMonsterTypes[i] = PlayerProfile.bestiaryFoundCount[i];
		}
		// enforce book unlocks
		for (int i=0; i<World.foundMagicBooks.length; i++) {
			World.foundMagicBooks[i] = PlayerProfile.magicBookFoundCount[i];
		}
		
		// enforce dungeon unlocks
		for (int i=0; i<World.dungeonProgressUnlocked.length; i++) {
			World.dungeonProgressUnlocked[i] = PlayerProfile.dungeonProgressUnlocked[i];
		}
		
		resetGame(newGameType);
		if (tryLoad) {
		
			// load game info.
			if (World.gameType==0) {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2");
				activePlayer.saveGameLoadCount++;
				World.loadGameCount++;
				// From the second load of the same save on, the score is halved on every load,
				// e.g. 1000 becomes 500. Saving right after keeps the raised load count even if
				// the run is quit.
				if (activePlayer.saveGameLoadCount > 1 && World.score > 0) {
					World.score >>= 1;
					if (World.score < 0) {
						World.score = 0;
					}
				}
				activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
			} else {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2", myPlayer2);
				activePlayer.saveGameLoadCount++;
				World.loadGameCount++;
				if (activePlayer.saveGameLoadCount > 1 && World.score > 0) {
					World.score >>= 1;
					if (World.score < 0) {
						World.score = 0;
					}
				}
				activePlayer.saveGamefile(myWorld, myPlayer, "hol2", myPlayer2);
			}

			// reset level-id again
			World.forceTileset = World.SpriteSet;
			loadTileset();
			GameState = 52;
			
		} else {
			
			// clear save game files
			activePlayer.clearGamefile("hol2", isCOOP);
			// skip character select for this game type
			if (newGameType == 1) {
				// initialize player
				myPlayer.characterParty[0] = 1;
				myPlayer.setBaseLife();
				myPlayer.setAvatar();
				// go directly to game
				GameState = 52;
				
			} else {
				initCharacterSelect();
			}
		}
	}
	
	public final void resetGame(int newGameType) {
		
		Player.resetPlayers();
		Player.addPlayerToGame();
		myPlayer = Player.playerList[0];
		
		myPlayer.gameInit();
		myPlayer.characterParty[0] = 2;
		myPlayer.characterParty[1] = 1;
		myPlayer.setAvatar();
		
		// In co-op, the second player is added after the first, so it takes index 1 of the player
		// list.
		if (isCOOP) {
			Player.addPlayerToGame();
			myPlayer2 = Player.playerList[1];
			myPlayer2.gameInit();
			myPlayer2.altFrame[0] = 1;
			myPlayer2.altFrame[1] = 1;
			World.gameType = 2;
		}
		
		myWorld.newGame(newGameType);
		World.level = 1;
		
		// load tileset
		World.forceTileset = 1;
		loadTileset();
		
		// new random seeds
		World.seedX = Globals.getRandomForcedUnseeded(9999);
		World.seedY = Globals.getRandomForcedUnseeded(9999);
		World.seedZ = Globals.getRandomForcedUnseeded(9999);
		
	}
	
	public final void initCharacterSelect() {
		
		characterSelectAlpha = 0;
		charSelectDelay = 0;
		// Mouse and touch start with nothing highlighted (-1), while keys and pads start on the
		// first item.
		if (!GameInput.isMouse && !GameInput.isTouchscreen) {
			GUI.menuSelectedItem = 0;
		} else {
			GUI.menuSelectedItem = -1;
		}
		
		// reused in character select
		menuBestiaryIndex = 0;
		touchedCharacter = -1;
		
		menuPlayerSelected1 = 0;
		menuPlayerSelected2 = 1;
		menuPlayerReady1 = false;
		menuPlayerReady2 = false;
		
		// pick between 1/2 player character select properties
		GameState = 55;
		// State 55 is single-player select and 56 is co-op select.
		if (isCOOP) {
			GameState = 56;
		}
		
	}

	
	/***
	 * Shows a dialog with button to return the initial game state
	 * 
	 * @param idx	int, new gamestate to return to
	 * @param mMessage	string, message to show player.
	 */
	public final void initDialogLocked(int idx, String mMessage) {
		lockedMessage = mMessage;
		// The dialog hands control back to this state when closed.
		returnGameState = idx;
		GameState = 63;
	}
	
	public final void initGameOver() {
		
		// newly generate maingame menu-flames
		menuFlagFrame = Globals.getRandomForcedUnseeded(6);
		menuFlagDelay = 2;
		menuFlagFrame2 = Globals.getRandomForcedUnseeded(6);
		menuFlagDelay2 = 4;
		
		// clear main save game file
		activePlayer.clearGamefile("hol2", isCOOP);
		int addXP = 0;
		
		if (!isCheatOn) {
			
			if (activePlayer.playerAverageLevel<=0) {
				activePlayer.playerAverageGames = 0;
				activePlayer.playerAverageLevel = 0;
			}
			
			switch (World.gameType) {
				case 1:	
					// Survival runs rank by the visual level, so it replaces the level before it
					// is stored.
					World.level = World.visualLevel;
					// save run as highscore for survival ranking
					if (World.score > activePlayer.bestScoreSurvive) {
						activePlayer.bestScoreSurvive = World.score;
						activePlayer.bestDungeonSurvive = World.level;
					}
					break;
				case 0:
					// XP is only earned when the run beats the rank by more than one level. At
					// rank 2, level 12 gives 12*4 = 48, plus 10 = 58. From rank 6 up it is
					// level*1.5, so level 12 gives 18 + 10 = 28.
					if (World.level > activePlayer.playerXPLevel+1) {
						if (6-activePlayer.playerXPLevel>0) {
							addXP = World.level * (6-activePlayer.playerXPLevel);
						} else {
							addXP = World.level + (World.level>>1);
						}
						
						if (World.level >= 50) {
							addXP += 75;
						} else if (World.level >= 40) {
							addXP += 65;
						} else if (World.level >= 30) {
							addXP += 50;
						} else if (World.level >= 20) {
							addXP += 30;
						} else if (World.level >= 10) {
							addXP += 10;
						}
						activePlayer.playerXPpoints += addXP;
						Globals.debug("....increasing Player Rank XPpoints:" + addXP);
					}
					activePlayer.playerAverageGames++;
					// This is a running average weighted toward recent games, e.g. an average of
					// 10 and a level of 20 give 15.
					activePlayer.playerAverageLevel = (activePlayer.playerAverageLevel+World.level)/2;
					break;
				default:
					break;
			}		
			
			if (activePlayer.playerXPpoints < 0) {
				activePlayer.playerXPpoints = 0;
			} else if (activePlayer.playerXPpoints > (500-1)) {
				// Every full 500 points becomes one rank, and the rest is kept, e.g. 1230 points
				// become rank +2 with 230 left.
				while (activePlayer.playerXPpoints > (500-1)) {
					activePlayer.playerXPpoints -= 500;
					activePlayer.playerXPLevel++;
				}
			}
			
			// Only the highest tier reached is unlocked on each call.
			if (activePlayer.playerXPLevel>=20) {
				unlockAchievement(10);
			} else if (activePlayer.playerXPLevel>=10) {
				unlockAchievement(9);
			} else if (activePlayer.playerXPLevel>=5) {
				unlockAchievement(19);
			}
			
			saveSettings();
			// send score to server.
			if (World.gameType != 2) {
				uploadScore(World.level, World.score, World.loadGameCount);
			}
		}
		
        paused = false;
        resetObjectPools();
        myWorld.setMessage(20, m_Treasure.ItemNames[0]);
    	Audio.stopBackgroundMusic();
        Audio.playSoundPitched(Audio.FX_EXPLODE1);
		initAnimation(2, false, new AnimationListener() {
			
			@Override
			public void onDone() {
				syncUpdatedUnlocks();
				initMenu();
			}
		});
	}
	
	/**
	 * Show the onscreen pause-menu
	 */
	public final void InitPauseMenu() {
		
		GameState = 54;
		Audio.stopFootSteps();
		GUI.setDefaultSelected(0);
	}
	
	public final boolean initAnimation(int animID, boolean forcePlay, AnimationListener onEnding) {
		
		boolean animationPlayed = false;
		Audio.stopFootSteps();
		
		// The game-over animation (ID 2) always plays. Other animations play once per profile
		// unless forced. The ID also indexes activePlayer.animations.
		if (!activePlayer.animations[animID] || animID == 2 || forcePlay) {
			resetObjectPools();
			World.worldAge = 0;
			
			switch (animID) {
				case 1:
					((Intro) (animation = new Intro())).init("a01.png", onEnding);
					break;
				case 2:
					((GameOver) (animation = new GameOver())).init("a01.png", onEnding);
					break;
				case 3:
					((Teleportation) (animation = new Teleportation())).init("a01.png", onEnding);
					break;
				case 4:
					((ArenaRoom) (animation = new ArenaRoom())).init("a01.png", onEnding);
					break;
				default:
					break;
			}
			
			activePlayer.animations[animID] = true;
			animationPlayed = true;
			
			// The game only enters the animation state when an animation was started, and the
			// return value reports this.
			GameState = 64;
			
		}
		
		return animationPlayed;
		
	}
	
	public final void syncUpdatedUnlocks() {
		
		// Cheating and survival runs never change the stored profile.
		if (isCheatOn || World.gameType == 1) return;
		
		// after finishing game, store bestiary values
		for (int i=0; i<Globals.bestiaryName.length; i++) {
			// Profile counts are only ever raised here, never lowered.
			if (World.slayedMonsterTypes[i] > PlayerProfile.bestiaryFoundCount[i]) {
				PlayerProfile.bestiaryFoundCount[i] = World.slayedMonsterTypes[i];
			}
		}
		// after finishing game, store magic books values
		for (int i=0; i<PlayerProfile.magicBookFoundCount.length; i++) {
			if (World.foundMagicBooks[i] > PlayerProfile.magicBookFoundCount[i]) {
				PlayerProfile.magicBookFoundCount[i] = World.foundMagicBooks[i];
			}
		}
		// after finishing game, store dungeon unlock values
		for (int i=0; i<PlayerProfile.dungeonProgressUnlocked.length; i++) {
			// Dungeon unlocks are only ever set, never cleared.
			if (World.dungeonProgressUnlocked[i]) {
				PlayerProfile.dungeonProgressUnlocked[i] = World.dungeonProgressUnlocked[i];
			}
		}
		
		saveSettings();

	}
	
	/**
	 * Stash a score for leaderboard upload at a later point.
	 * 
	 * @param leaderboardid		int, id of the leaderboard
	 * @param score				int, amount of score of this leaderboard
	 */
	public final void addScoreCache (int leaderboardid, int score) {
		int i = 0;
		// find free spot
		while (scoreCache[i] >= 0 && i < 4) {i++;}
		// store score, if available.
		if (i < 4) {
			scoreCache[i] = score;
			scoreCacheLeaderboardIDX[i] = leaderboardid;
		}
	}
	
}
