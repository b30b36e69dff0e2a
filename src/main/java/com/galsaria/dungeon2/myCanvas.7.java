package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.animations.AnimationListener;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {

	static PlayerProfile activePlayer;
	static Player myPlayer;
	static World myWorld;
	static boolean isCheatOn = false;
	boolean isCOOP = false;

	/**
	 * Only game type 0 updates the personal best. Game type 1 posts to board 2, and every other
	 * type posts to board 1. The ranking is cached before the score is uploaded.
	 */
	public final void uploadScore(int Dungeon, int Score, int LoadGameCount) {
		if (mySocial!=null && mySocial.isConnected() && isCheatOn==false) {
			int scoreBoard = 1;
			if (World.gameType==0) {
				if (Score > activePlayer.bestScore) {
					activePlayer.bestScore = Score;
					activePlayer.bestLoadCount = World.loadGameCount;
					activePlayer.bestDungeon  = Dungeon;
				}

			}	else if (World.gameType==1) {
				scoreBoard=2;
			}

			HighscoreEntry myEntry = new HighscoreEntry();
			int myRanking = myEntry.encodeRanking(activePlayer.playerXPLevel,activePlayer.playerXPpoints,activePlayer.playerAverageLevel);

			addScoreCache(0,myRanking);

			int myScore = myEntry.encodeScore(Score,Dungeon,LoadGameCount);

			mySocial.uploadScore(scoreBoard,myScore,true);
		}
	}

	// boolean to block unneeded/repeat achievements
	private boolean tempLocalAchievements[] = new boolean[64];

	/**
	 * Each id must be 0..63. The flag is set only when an upload is attempted, so calls made while
	 * offline, in co-op or in debug mode can still unlock the achievement later.
	 */
	public final void unlockAchievement(int id) {
		if (isCOOP==false && mySocial!=null && mySocial.isConnected()
		&&	tempLocalAchievements[id] ==false
		&&	isCheatOn==false) {
			tempLocalAchievements[id] = true;
			mySocial.uploadAchievement(id);
			Globals.debug("[unlocked achievement:"+id+"]");
		}
	}

	/**
	 * While debug mode is on, settings are never written.
	 */
	public static final void saveSettings() {
		if (isCheatOn==false) {
			activePlayer.saveSettings("hol2");
		}
	}

	static int fadeAlpha, fadeAlphaTarget;
	static boolean fadeSlow;

	static FadeListener myFade;

	public static final boolean inFade() {
		return fadeAlpha!=fadeAlphaTarget;
	}

	/**
	 * fadeSlow is reset here only. A fade-in keeps whatever speed was set before.
	 */
	public static final void initFadeOut(FadeListener mListener) {
		fadeAlphaTarget = 255;
		fadeAlpha = 0;

		myFade = mListener;
		fadeSlow = false;
	}

	public static final void initFadeIn(FadeListener mListener) {
		fadeAlphaTarget = 0;
		fadeAlpha = 255;

		myFade = mListener;
	}

	public final void updateFade() {
		if (fadeAlpha<fadeAlphaTarget) {
			if (fadeSlow==true) {
				fadeAlpha++;
			} else {
				fadeAlpha+=16;
			}
			// The fast step of 16 overshoots because 255 is not a multiple of 16 (…240, 256), so
			// the value is clamped to the target. onDone fires once, since inFade() turns false
			// afterwards.
			if (fadeAlpha>= fadeAlphaTarget) {
				fadeAlpha = fadeAlphaTarget;
				if (myFade!=null) {
					myFade.onDone();
				}
			}
		} else
		if (fadeAlpha>fadeAlphaTarget) {
			if (fadeSlow==true) {
				fadeAlpha--;
			} else {
				fadeAlpha-=16;
			}
			if (fadeAlpha<= fadeAlphaTarget) {
				fadeAlpha = fadeAlphaTarget;
				if (myFade!=null) {
					myFade.onDone();
				}
			}
		}
	}

	public final void updateAmbient() {
		// A brightness of 60 gives 0.6. On desktop the ambient light then becomes 0.68, 0.69,
		// 0.698.
		float bright = (float) activePlayer.brightness / 100f;
		if (Globals.isDesktop==false) {
			Light.setAmbientLight(0.1f + bright, 0.11f + bright, 0.118f + bright, 1f);
		} else {
			Light.setAmbientLight(0.08f + bright, 0.09f + bright, 0.098f + bright, 1f);
		}
	}

	public final void loadTileset() {
		int oldTileSet = World.SpriteSet;
		int maxTileSet = 3;

		// level 50 of game type 0 always uses tileset 11
		if (World.gameType == 0 && World.level==50) {
			World.forceTileset = 11;
		}

		if (World.forceTileset>0) {
			World.SpriteSet = World.forceTileset;
			// A forced tileset applies to one load only, so the next call picks randomly again.
			World.forceTileset = -1;
		} else {
			int startTileSet = (World.level / 4) + 1;
			// From level 44 on, level/4+1 passes 11, so the pick falls back to a wider band
			// starting at tileset 1.
			if (startTileSet>11) { maxTileSet=10;  startTileSet=1; }
			// pick a random tileset that differs from the previous one
			while (World.SpriteSet==oldTileSet) {
				World.SpriteSet = Globals.getRandom(maxTileSet) + startTileSet;
				// Keeps the pick within startTileSet..startTileSet+maxTileSet. For example, level
				// 10 gives startTileSet 3, so the cap is 6.
				if (World.SpriteSet > startTileSet+maxTileSet) {
					World.SpriteSet = startTileSet+maxTileSet;
				}
				if (World.SpriteSet<1) {
					World.SpriteSet = 1;
				}
			}

		}

		// This is cleared before the switch, so only sets 2, 5, 8 and 12 end up with shiny floors.
		World.shinyFloors = false;
		updateAmbient();

		switch (World.SpriteSet) {
		case 1:
			sprites[2] = new Texture(Gdx.files.internal("t01.png"), true);
			break;
		case 2:
			sprites[2] = new Texture(Gdx.files.internal("t02.png"), true);
			World.shinyFloors = true;
			break;
		case 3:
			sprites[2] = new Texture(Gdx.files.internal("t03.png"), true);
			break;
		case 4:
			sprites[2] = new Texture(Gdx.files.internal("t04.png"), true);
			break;
		case 5:
			sprites[2] = new Texture(Gdx.files.internal("t05.png"), true);
			World.shinyFloors = true;
			break;
		case 6:
			sprites[2] = new Texture(Gdx.files.internal("t09.png"), true);
			break;
		case 7:
			sprites[2] = new Texture(Gdx.files.internal("t10.png"), true);
			break;
		case 8:
			sprites[2] = new Texture(Gdx.files.internal("t11.png"), true);
			World.shinyFloors = true;
			break;
		case 9:
			sprites[2] = new Texture(Gdx.files.internal("t12.png"), true);
			break;
		case 10:
			sprites[2] = new Texture(Gdx.files.internal("t08.png"), true);
			break;
		case 11:
			sprites[2] = new Texture(Gdx.files.internal("t13.png"), true);
			break;
		case 12:
			sprites[2] = new Texture(Gdx.files.internal("t07.png"), true);
			World.shinyFloors = true;
			break;
		case 13:
			sprites[2] = new Texture(Gdx.files.internal("t06.png"), true);
			break;
		case 14:
			sprites[2] = new Texture(Gdx.files.internal("t14.png"), true);
			break;
		}
	}

	public final void setDebugMode(boolean on) {
		// The debug messages print only when the mode switches on. Nothing in this class switches
		// it back off.
		if (isCheatOn!=on) {
			isCheatOn=on;
			if (isCheatOn) {
				Globals.debug("^5DEBUG MODE^0 : ON");
				Globals.debug("you are now playing in debug mode. This mode is used for testing.");
				Globals.debug("no game progress will be saved in debug mode.");
				Globals.debug("you have to quit and restart the game to undo this.");
			}
		}

	}

	static int commandLevelup, commandShowPlayer, commandTileset, commandRemap, commandSeed, commandBrightness, commandAnim, commandGive;
	static int commandPause, commandUnpause, commandSave, commandLoad, commandDeleteSavefile, commandLevel, commandSetxplevel, commandEncodescore;

	// all debug console commands in one place
	public final void setupConsole() {

		// Create commands. the first one is command, the second parameters, and third description
		commandLevelup = myConsole.registerCommand("levelup", "arg", "increase XP level of specified character (0-1). only usable during gameplay", new int[]{2});
		commandTileset = myConsole.registerCommand("tileset", "x", "load tileset x (0 -14)", new int[]{2});
		commandRemap   = myConsole.registerCommand("remap", "", "generates a new dungeon", null);
		commandAnim    = myConsole.registerCommand("animation", "x", "plays animation X (0 - 6)", new int[]{2});
		commandGive    = myConsole.registerCommand("give", "arg","give specified item to player", new int[]{2});
		commandPause   = myConsole.registerCommand("pause", "", "pause current game", null);
		commandUnpause = myConsole.registerCommand("unpause", "", "unpause current game", null);
		commandSave    = myConsole.registerCommand("save", "", "save game progress", null);
		commandLoad    = myConsole.registerCommand("load", "", "load game progress", null);
		commandDeleteSavefile  = myConsole.registerCommand("deletesave", "", "delete saved game progress", null);
		commandLevel   = myConsole.registerCommand("level", "","jump to specific level", new int[]{2});
		commandSeed  = myConsole.registerCommand("seed", "seed1 seed2 seed3", "remap with specified seeds", new int[]{2,2,2});
		commandShowPlayer = myConsole.registerCommand("showplayer", "", "show player location in tile-coordinates", null);
		commandBrightness = myConsole.registerCommand("brightness", "arg", "change brightness (default:60)", new int[]{2});
		commandSetxplevel = myConsole.registerCommand("setxplevel", "arg arg", "set XP level of specified character (0-1) to specified value", new int[]{2,2});
		commandEncodescore = myConsole.registerCommand("encodescore", "score reload dungeon", "upload fake score", new int[]{2,2,2});

		// ranges for the arguments
		myConsole.setCommandRange(commandLevelup,0,0,1);
		myConsole.setCommandRange(commandTileset,0,0,14);
		myConsole.setCommandRange(commandAnim,0,1,6);
		myConsole.setCommandRange(commandGive,0,0,38);
		myConsole.setCommandRange(commandLevel,1, 0,100);
		myConsole.setCommandRange(commandSeed,0, 0,9999);
		myConsole.setCommandRange(commandSeed,1, 0,9999);
		myConsole.setCommandRange(commandSeed,2, 0,9999);

		myConsole.setCommandRange(commandBrightness,0,1,100);
		myConsole.setCommandRange(commandSetxplevel,0,0,1);
		myConsole.setCommandRange(commandSetxplevel,1,1,20);
		myConsole.setCommandRange(commandEncodescore,0,1,9000);
		myConsole.setCommandRange(commandEncodescore,1,0,99);
		myConsole.setCommandRange(commandEncodescore,2,1,30);

		// These names can be typed in place of numbers in command arguments. The item ids 1-37
		// fall inside the 0-38 range of give.
		myConsole.bind("animintro",1);
		myConsole.bind("animteleport",3);
		myConsole.bind("animarenaroom",4);
		myConsole.bind("animgameover",2);
		myConsole.bind("charelf",0);
		myConsole.bind("charvalkyrie",3);
		myConsole.bind("charwizard",2);
		myConsole.bind("charwarrior",1);
		myConsole.bind("I_KEY", 1);
		myConsole.bind("I_IDOL", 2);
		myConsole.bind("I_GLYPHUP", 3);
		myConsole.bind("I_GLYPHRIGHT", 4);
		myConsole.bind("I_GLYPHDOWN", 5);
		myConsole.bind("I_GLYPHLEFT", 6);
		myConsole.bind("I_WOODSHIELD", 7);
		myConsole.bind("I_METALSHIELD", 8);
		myConsole.bind("I_COPPERSHIELD", 9);
		myConsole.bind("I_TITANIUMSHIELD", 10);
		myConsole.bind("I_HEALINGPOTION", 11);
		myConsole.bind("I_XPPOTION", 12);
		myConsole.bind("I_SMALLHEALTHPOTION", 13);
		myConsole.bind("I_HOTBEAN", 14);
		myConsole.bind("I_DICE", 15);
		myConsole.bind("I_BOMB", 16);
		myConsole.bind("I_FIREFIST", 17);
		myConsole.bind("I_SOULSWORD", 18);
		myConsole.bind("I_COIN", 31);
		myConsole.bind("I_PURPLEGEM",32);
		myConsole.bind("I_BLUEGEM",33);
		myConsole.bind("I_COINBAG",34);
		myConsole.bind("I_ARROW",35);
		myConsole.bind("I_ARROWS",36);
		myConsole.bind("I_FOOD",37);
		myConsole.bind("I_MAGICFREEZE", 20);
		myConsole.bind("I_MAGICLOOTATTRACTUS", 21);
		myConsole.bind("I_MAGICEXPERIMULTI", 22);
		myConsole.bind("I_MAGICGOLIATH", 23);
		myConsole.bind("I_MAGICINVINCIOUS", 24);
		myConsole.bind("I_MAGICPROTECTUS", 25);
		myConsole.bind("I_MAGICRANDOMONIUM", 26);
		myConsole.bind("I_MAGICTOTALUS", 27);
		myConsole.bind("I_MINOTAURCHAIN", 28);
		myConsole.bind("I_SPEEDFORCE", 29);
		myConsole.bind("I_LENSOFSECRETS", 30);
		myConsole.bind("I_THUNDERCLAW", 19);

		myConsole.registerCommandListener(new ConsoleListener() {

			@Override
			public void onProcessCommand(String[] tokens) {
				super.onProcessCommand(tokens);

				// store the ID of the command being executed
				int commandFound = myConsole.getCommandID(tokens[0]);

				// Commands that change progress switch debug mode on first. showplayer, pause,
				// unpause, brightness and encodescore leave it unchanged.
				if (commandFound==commandLevelup) {
					setDebugMode(true);

					// These commands run only in game states 6 and 54.
					if (GameState!=6 && GameState!=54) {
						Globals.debug("[ERROR] command only available during gameplay");
					} else {
						myPlayer.addXPPercent(myConsole.getInteger(tokens[1]), -1, -1, 100, myWorld);
					}
				}

				if (commandFound==commandSetxplevel) {
					setDebugMode(true);
					if (GameState!=6 && GameState!=54) {
						Globals.debug("[ERROR] command only available during gameplay");
					} else {
						// tokens[1] selects the character (range 0-1) and tokens[2] is the new
						// level (range 1-20).
						myPlayer.characterLevel[myConsole.getInteger(tokens[1])] = myConsole.getInteger(tokens[2]);
					}
				}

				if (commandFound==commandTileset) {
					setDebugMode(true);
					World.forceTileset = myConsole.getInteger(tokens[1]);
					loadTileset();
				}

				if (commandFound==commandRemap) {
					setDebugMode(true);
					World.seedX = Globals.getRandomForcedUnseeded(9999);
					World.seedY = Globals.getRandomForcedUnseeded(9999);
					World.seedZ = Globals.getRandomForcedUnseeded(9999);
					GameState=52;
				}

				if (commandFound==commandSeed) {
					setDebugMode(true);
					World.seedX = myConsole.getInteger(tokens[1]);
					World.seedY = myConsole.getInteger(tokens[2]);
					World.seedZ = myConsole.getInteger(tokens[3]);
					GameState=52;
				}

				if (commandFound==commandShowPlayer) {
					// Shifting by 4 turns pixel coordinates into 16-pixel tile coordinates.
					Globals.debug(" [PLAYER AT :"+(myPlayer.x>>4)+"x"+(myPlayer.y>>4)+"]");
				}

				if (commandFound==commandAnim) {
					setDebugMode(true);
					initAnimation(myConsole.getInteger(tokens[1]),true,new AnimationListener() {
						@Override
						public void onDone() {
							initMenu();
						}
					});
				}

				if (commandFound==commandGive) {
					setDebugMode(true);
					myPlayer.giveItem(myConsole.getInteger(tokens[1]), -1, -1, myWorld);
				}

				if (commandFound==commandPause && GameState!=54) { InitPauseMenu(); }
				// Unpausing moves state 54 back to 6.
				if (commandFound==commandUnpause && GameState==54) { GameState=6; }

				if (commandFound==commandSave) {
					setDebugMode(true);
					loadTileset();
					if (isCheatOn==false) {
						// save the current game progress!
						activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
					}
				}

				if (commandFound==commandLoad) {
					setDebugMode(true);
					// load the game from disk
					if (activePlayer.hasSavedGamefile("hol2",false)==false) {
						Globals.debug("没有建立的储存游戏");
					} else {
						activePlayer.loadGamefile(myWorld, myPlayer, "hol2");

						// keep the same tileset for current level
						World.forceTileset = World.SpriteSet;
						loadTileset();

						GameState=52;
					}
				}

				if (commandFound==commandDeleteSavefile) {
					setDebugMode(true);
					if (activePlayer.hasSavedGamefile("hol2",false) == true) {
						activePlayer.clearGamefile("hol2",isCOOP);
						Globals.debug("保存删除的游戏");
					} else {
						Globals.debug("没有建立的储存游戏");
					}
				}

				if (commandFound==commandLevel) {
					setDebugMode(true);
					World.level = myConsole.getInteger(tokens[1]);
					World.visualLevel = World.level;
					GameState=52;
				}

				if (commandFound==commandBrightness) {
					float bright = (float) myConsole.getInteger(tokens[1]) / 100f;
					// This always uses the desktop base values and leaves activePlayer.brightness
					// unchanged, so the next updateAmbient call restores the profile value.
					Light.setAmbientLight(0.08f + bright, 0.09f + bright, 0.098f + bright, 1f);
				}

				if (commandFound==commandEncodescore) {
					World.gameType=0;
					// The argument order is score, reload count, dungeon. uploadScore takes the
					// dungeon first.
					uploadScore(myConsole.getInteger(tokens[3]),myConsole.getInteger(tokens[1]), myConsole.getInteger(tokens[2]));
				}
			}

		});

	} // setup console


	/**
	 * Its default onDone does nothing, so callers override only what they need.
	 */
	static class FadeListener {
		public void onDone() {}
	}

}
