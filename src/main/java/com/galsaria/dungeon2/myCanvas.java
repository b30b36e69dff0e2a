/*
 * Runs the game as one state machine keyed on the inherited GameState. LogicLoop advances the
 * per-state logic: loading, level generation, menu backdrops and animations. GameLoop plays one
 * in-game frame of input, simulation and drawing, and renderPostLights draws each state's overlay,
 * menus and dialogs and makes many of the state changes. Almost all data is static and shared,
 * including the world, both players, the fade values and the scratch coordinates tx, ty, tx2 and
 * ty2, which render helpers read and leave behind for their callers. init must run before anything
 * else, because it loads the profile, textures, key bindings and object pools the other methods
 * use. Many transitions happen after the code that asks for them, inside FadeListener,
 * AnimationListener or GUIListener callbacks, and progress reaches the profile through
 * syncUpdatedUnlocks and saveSettings, which both stop writing once debug mode is on.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.animations.AnimationListener;
import com.galsaria.dungeon2.animations.CoreAnimation;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;
import com.galsaria.dungeon2.ai.m_Scenery;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.badlogic.gdx.Input;
import com.galsaria.dungeon2.animations.GameOver;
import com.galsaria.dungeon2.animations.ArenaRoom;
import com.galsaria.dungeon2.animations.Intro;
import com.galsaria.dungeon2.animations.Teleportation;
import com.galsaria.plugins.ConsoleListener;

public class myCanvas extends ArcadeCanvas {
	/**
	 * Only the loadSettings call in init reads this constant; saveSettings and every save-file
	 * call pass the same literal directly, so both must be changed together or settings and saves
	 * will split apart.
	 */
	public static final String PROFILEID = "hol2";

	/**
	 * Audio.preLoadassets queues its files into this manager in init. The INLOADER state polls
	 * update() and getProgress() until loading finishes, and then hands the manager to
	 * Audio.initSounds.
	 */
	AssetManager	manager = new AssetManager();

	// temporary x/y variables
	static int	tx,tx2;
	/**
	 * Scratch screen coordinates shared by every render helper. Callers set tx/ty before calling
	 * renderCharacterStats, renderMagicCircle or renderChapterName, and helpers such as
	 * renderMenuTitle leave ty on their own text row so the caller can lay out below it. Any call
	 * may overwrite them, so read them only right after setting them.
	 */
	static int	ty,ty2;
	/**
	 * Holds the renderMap value of the tile being examined by the scans in GameLoop and
	 * renderScene.
	 */
	static int	tile;
	/**
	 * Bar-length scratch value: each bar computes it as a float and truncates it to whole pixels
	 * when it builds the source and destination rectangles.
	 */
	float	percent;
	/**
	 * Fade-in level for menu screens. It rises by 32 per frame until it is clamped at 255, which
	 * also starts menuShake and plays a sound. Buttons use ty=(255-menuAlpha>>4)+80, so they slide
	 * from y 95 at alpha 0 up to y 80.
	 */
	int	menuAlpha;
	/**
	 * Counts down once per menu frame. While it is positive, renderLogo moves the logo by
	 * getRandomForcedUnseeded(4)-2 on each axis.
	 */
	int	menuShake;
	/**
	 * Text shown by the INDIALOGLOCKED dialog; initDialogLocked sets it.
	 */
	String	lockedMessage;
	static boolean	foundFirst;
	int	randx,randy,randz;

	/**
	 * Character id picked in INCHARSELECT. It is written on a touch or a confirm and copied into
	 * the party slot once menuPlayerReady1 is set; initCharacterSelect resets it to -1.
	 */
	int	touchedCharacter;

	// currently active player profile
	static PlayerProfile	activePlayer;
	/**
	 * Splash sheet loaded with mipmaps. Logo frames are 16x16 at x=splashFrame along the top row,
	 * and the caption band lies at y 16 to 42.
	 */
	static Texture	splashImage;
	int	splashFrame;
	boolean	splashDone;
	int	splashAlpha;
	int	splashY;
	/**
	 * Bounce state for the splash logo. splashY starts at 0 with speed -8, the speed rises by one
	 * every second tick up to 6, and whenever splashY reaches 0 it is clamped and the speed
	 * becomes -(speed>>1). A landing speed of 6, for example, rebounds at -3.
	 */
	int	splashYSpeed;

	
	// animation stuff
	static int	cineBar;
	/**
	 * Letterbox height that cineBar moves toward one pixel per frame, either 16 or 0. While
	 * cineBar is nonzero, renderStatusbar draws black bars at top and bottom and skips the rest of
	 * the HUD.
	 */
	static int	cineBarTarget;
	/**
	 * Set through setDebugMode, which the console commands call. While it is true, saveSettings,
	 * level saves, XP awards, score uploads, achievement uploads and syncUpdatedUnlocks all do
	 * nothing.
	 */
	static boolean	isCheatOn = false;

	/**
	 * Reused by several screens. In the bestiary and spell book it holds the opened entry, with -1
	 * meaning none; in both character-select states it holds the party slot being chosen, 0 or 1.
	 */
	int	menuBestiaryIndex;
	/**
	 * Countdown for the camera tour behind the menus in renderInterfaceDungeon. initMenu sets it
	 * to 1, so the first backdrop frame counts it to 0 and starts a fade. It stays at 999 while
	 * the fades run and becomes 2560 once the fade-in finishes.
	 */
	int	menuFadeDelay;
	int	questCoin;

	/**
	 * GameState values owned by this class. They share one switch with the inherited states such
	 * as INMENU, INGAME and INLOADER, so a duplicate value would be rejected at compile time as a
	 * duplicate case label.
	 */
	public static final int	INOPTIONS		=	10;
	public static final int	INSETTINGS		=	11;
	public static final int	INCONTROLLERSETUPPC	=	12;
	public static final int	INCONTROLLERSETUPPCSET	=	13;
	public static final int	INSTATSMENU		=	14;
	public static final int	INBESTIARY		=	15;
	public static final int	INBESTIARYINFO	=	16;
	public static final int	INMAGICSPELLS	=	17;
	public static final int	INMAGICSPELLSINFO	=	18;
	public static final int	INCHARACTERS	=	19;
	public static final int	INUNLOCK		=	20;
	public static final int	INUSESIGN		=	21;

	public static final int	INSPLASH3		=	51;
	public static final int	INITMAP			=	52;	//initmap with world generation
	public static final int	INITMAPCLIENT	=	53;
	public static final int	INPAUSE			=	54;
	public static final int	INCHARSELECT	=	55;
	public static final int	INCHARSELECTCOOP=	56;
	public static final int	INSCORES		=	57;

	public static final int	INPLAYMENU		=	58;
	public static final int	INWAITFORPLAYERS=	59;

	public static final int	INDIALOGGAME	=	60;
	public static final int	INDIALOGQUIT	=	61;
	public static final int	INDIALOGNEWGAME	=	62;
	public static final int	INDIALOGLOCKED	=	63;
	public static final int	INANIMATION	=	64;
	public static final int	INCREDITS	=	65;

	public static final int	INTEMPTRAILERSTUFF		=	66;

	static final String gameVersion="1.0.4";

	/**
	 * Pixel rows of the ten horizontal and the ten vertical parallax lines; INITMAP fills them.
	 * topParallaxType picks which of four strip graphics renderTopParallax draws, by source row
	 * 372+type*14.
	 */
	int[] horizontalParallaxY = new int[10];
	int[] verticalParallaxX = new int[10];
	int	topParallaxType=2;

	// per unlock step i: [i*6+6],[i*6+7] source position, [i*6+8],[i*6+9] size, [i*6+10],[i*6+11] destination offset
	public static final int[][]	unlockSigns={
			new int[]{  316,	0,	43,	51,	8,	4,	360,	0,	15,	25,	29,	30,	376,	0,	15,	24,	15,	31,	392,	0,	22,	30,	8,	4,	416,	0,	23,	30,	28,	4 }
			,new int[]{  360,	31,	41,	34,	9,	12,	402,	31,	22,	18,	29,	28,	425,	31,	21,	17,	9,	29,	402,	50,	21,	20,	9,	12,	424,	49,	25,	21,	25,	12 }
			,new int[]{  447,	0,	34,	44,	12,	8,	482,	0,	12,	13,	34,	39,	494,	0,	18,	17,	12,	8 , 482,	14,	11,	13,	34,	12, 488,	28,	24,	23,	16,	20 }

			,new int[]{ 317,	52,	30,	44,	14,	6,	348,	73,	14,	23,	30,	27,	363,	77,	22,	20,	14,	30,	386,	77,	13,	14,	14,	27,	400,	73,	10,	25,	24,	6 }
			,new int[]{ 257,	61,	39,	38,	12,	11,	257,	100,	26,	23,	24,	26,	284,	100,	16,	20,	11,	29,	297,	61,	15,	18,	12,	11,	300,	100,	25,	17,	24,	11 }
			,new int[]{ 411,	72,	36,	36,	12,	12,	448,	73,	23,	19,	23,	29,	472,	72,	17,	29,	12,	17,	490,	72,	21,	17,	17,	12,	447,	93,	15,	22,	33,	14 }
			,new int[]{ 326,	97,	30,	35,	15,	12,	357,	97,	17,	18,	28,	29,	357,	116,	17,	20,	15,	27,	375,	98,	18,	17,	15,	12,	374,	116,	16,	19,	29,	12 }
			,new int[]{ 256,	124,	35,	47,	11,	6,	291,	123,	24,	12,	20,	41,	292,	136,	15,	20,	31,	21,	292,	157,	21,	12,	11,	21,	308,	136,	20,	16,	16,	6 }
			,new int[]{ 328,	136,	44,	44,	8,	8,	373,	137,	18,	41,	34,	9,	392,	137,	20,	20,	15,	32,	409,	109,	17,	31,	8,	10,	396,	104,	12,	32,	26,	8 }
	};

	// per sign: source x, source y, width, height
	public static final int[][]	usingSigns={
			new int[]{  426,	116,	44,	44	}
	};

	public static final int[][]	statusExperienceIcons={
			new int[]{ 14,	3,	4,245	, 4,3  }
			,new int[]{ 16,	8,	8,245,	2,4  }
			,new int[]{ 13,	14,	10,246,	4,3  }
			,new int[]{  8,	16,	15,245,	4,2  }
			,new int[]{  3,	14,	19,245,	4,3  }
			,new int[]{  2,	8,	23,245,	2,4  }
			,new int[]{  3,	3,	25,246,	4,3  }
			,new int[]{  8,	2,	30,245,	4,2  }
		};


	
	// bestiary globals and flags
	int	menuStartOffset;
	/**
	 * Horizontal scroll of the bestiary columns. The offset eases toward the target, and arrow
	 * clicks or keyboard and gamepad selection move the target in steps of 80 pixels, one column.
	 */
	int	menuLeftXOffsetTarget;
	int	menuLeftXOffset;
	/**
	 * Scoreboard arrow bounce: the speed counts down from 8, and the offset, shifted right by 3,
	 * pulls both arrows inward by up to 4 pixels.
	 */
	int	menuArrowOffset;
	int	menuArrowOffsetSpeed;

	/**
	 * Values for playerControllerType1 and playerControllerType2. In co-op, handleInput reads them
	 * to send each player to the keyboard, gamepad or touch handler.
	 */
	public static final int inputKeyboard	=	0;
	public static final int inputGamepad1	=	1;
	public static final int inputGamepad2	=	2;
	public static final int inputTouch		=	3;

	public static int	kbCharswap	;	//is not used as a keyboardSetting

	static int	playerControllerType1=inputKeyboard;
	static int	playerControllerType2=inputGamepad1;
	/**
	 * Command ids returned by myConsole.registerCommand in setupConsole. The console listener
	 * compares them with getCommandID(tokens[0]) to dispatch.
	 */
	static int	commandShowPlayer;
	static int	commandDeleteSavefile;
	static int	commandLevel;
	static int	commandBrightness;
	static int	commandLevelup;
	/**
	 * Indices returned by GameInput.bindKey in init. They are used directly as indexes into
	 * GameInput.keyboardPressed and keyboardLocked.
	 */
	public static int	kbRange;
	public static int	kbMelee;

	static int	commandGive;
	static int	commandLoad;
	static int	commandSeed;
	static int	commandTileset;
	static int	commandRemap;

	static int	commandSetxplevel;
	static int	commandEncodescore;

	static int	commandPause;
	static int	commandUnpause;
	static int	commandAnim;
	static int	commandSave;
	static int	commandSet;

	// Currently loaded world/dungeon
	static World	myWorld=new World();

	// pointer to local player
	static Player	myPlayer;
	/**
	 * Second player, assigned in resetGame only when isCOOP is set. Code that reads it first
	 * checks isCOOP or World.gameType.
	 */
	static Player	myPlayer2;

	/**
	 * Each ghost shows the party member that is not currently active. GameLoop sets its avatarid
	 * to characterParty[1-characterid] and moves it to slot 8 of the owner's ghostX/ghostY trail.
	 */
	static Player[]	myGhosts=new Player[2];	// ghosts for player 1 and player 2

	
	// player manipulation
	boolean isCOOP=false;


	boolean done;

	/**
	 * Current CoreAnimation, stored as an Object. initAnimation replaces it, and the INANIMATION
	 * branches in LogicLoop and renderPostLights cast it back to CoreAnimation.
	 */
	static Object	animation;

	
	// menu flames animation
	int	menuFlagDelay;
	/**
	 * Timers and frames for the two flame sprites on the logo. A delay of 4 counts down once per
	 * renderLogo call, so each frame lasts five calls, and the frame steps from 6 down to 0 before
	 * it wraps.
	 */
	int	menuFlagDelay2;
	int	menuFlagFrame;
	int	menuFlagFrame2;

	/**
	 * Calm and fight music volume pair last passed to Audio. The settings menu reuses it when it
	 * reapplies volumes.
	 */
	int fightMusicVolume;
	int calmMusicVolume;


	/**
	 * Callback run once when updateFade reaches its target. initFadeOut and initFadeIn replace it,
	 * and null is allowed.
	 */
	static FadeListener myFade;

	/**
	 * State that the locked-item dialog returns to when its okay button is pressed.
	 */
	int	returnGameState;
	/**
	 * Fade-in alpha of the pause and quit titles. It rises by 48 per pause frame up to 255, and
	 * initCharacterSelect resets it.
	 */
	int	characterSelectAlpha;
	int	charSelectDelay;
	int	menuPlayerSelected1;
	int	menuPlayerSelected2;
	boolean	menuPlayerReady1,menuPlayerReady2;


	// scoreboard settings
	static int	scoreBoardIDX;
	boolean	refetchScores;

	/**
	 * Scoreboard download watchdog. convertScoresTimeout counts seconds of waiting, and each time
	 * it passes 2 a refetch is issued and convertScoresTimeoutItterate goes up by one.
	 */
	static int	convertScoresTimeoutItterate;

	static int	convertScoresTimeout;
	boolean	convertScores;
	/**
	 * Decoded leaderboard rows. init fills all 99 slots with HighscoreEntry objects so that
	 * decoding never meets a null entry, and INSCORES shows only the first 12.
	 */
	HighscoreEntry[]	scoreList=new HighscoreEntry[99];
	HighscoreEntry	myBest= new HighscoreEntry();
	
	/**
	 * Queue of up to five pending ranking uploads, paired by index with their leaderboard ids,
	 * where -1 marks a free slot. addScoreCache appends, and renderPostLights pops slot 0 once the
	 * social service finishes its previous upload.
	 */
	int[]	scoreCache=new int[5];
	int[]	scoreCacheLeaderboardIDX=new int[5];

	// swap button has to be released before the next character swap
	private boolean	touchSwapButtonReleased=true;
	// boolean to block unneeded/repeat achievements
	private boolean[]	tempLocalAchievements=new boolean[64];

	/**
	 * Writes the build identification lines to the debug log, adding the console plugin's VERSION
	 * line when the console is present.
	 */
	@Override
	public void setConsoleInfo()
	{
		Globals.debug("Heroes of Loot 2 - code version:"+gameVersion);
		Globals.debug("LibGDX :1.9.2");
		if(myConsole!=null) Globals.debug(myConsole.VERSION());
		Globals.debug("-----------------");
	}


	/**
	 * Black overlay alpha that renderFader draws, and the value it moves toward. A normal fade
	 * moves 16 per updateFade call, so 0 to 255 takes 16 calls (the last one clamps 256 down to
	 * 255); with fadeSlow set it moves 1 per call, so 255 calls.
	 */
	static int	fadeAlpha,fadeAlphaTarget;
	static boolean	fadeSlow;

	/**
	 * Fade callback with a no-op default. Callers subclass it anonymously and override onDone.
	 */
	static class FadeListener {
		public void onDone() {}
	}

	/**
	 * Brings everything up in dependency order: splash texture, profile, display mode, GUI font,
	 * audio queueing, input bindings, restored keys, console, subsystem pools, sprite sheets,
	 * ghosts, score slots, lights and globals. It ends in INLOADER, so the asset loader runs next.
	 */
	public void	init() {
		int	a;


		splashImage=new Texture(Gdx.files.internal("spl2.png"),true);

		splashFrame=0;
		splashDone=false;
		splashAlpha=0;
		splashY=0;
		splashYSpeed=-8;

		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		Globals.debug("....playerXP:"+activePlayer.playerXPLevel+"要点"+activePlayer.playerXPpoints);

		for(a=0;a<tempLocalAchievements.length;a++)tempLocalAchievements[a]=false;

		// A negative stored mode means the profile never had one. It defaults to 2 and is saved at
		// once so the next start finds a stored value.
		windowedModeID = activePlayer.storedWindowedModeID;
		if(windowedModeID < 0) {
			windowedModeID = 2;
			activePlayer.storedWindowedModeID = windowedModeID;
			saveSettings();
			}

		GUI.initGui("uipcfont.png");
		Audio.preLoadassets(manager);
		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;
		Audio.AmbientVolume=activePlayer.ambientVolume;
		Audio.useMusic=activePlayer.useMusic;
		Audio.useSFX=activePlayer.useSFX;

		GameInput.initGameInput();
		// The profile keeps the deadzone as a step count from 0 to 10 (the settings menu enforces
		// that range), and GameInput receives ten times that, 0 to 100.
		GameInput.deadzone1=activePlayer.gamepadDeadzone*10;

		GameInput.IS_IOSPRE8=SWAPVERTICALTOUCHAXIS;


		//create binding keys
		kbCharswap = GameInput.bindKey("交换战车",Input.Keys.Z,Input.Keys.Z);
		// Each call returns an index into GameInput's key arrays; kbRange, kbMelee and kbCharswap
		// keep those indices for handleKeyboardMouseInput.
		kbRange = GameInput.bindKey("Range",Input.Keys.NUM_1,Input.Keys.NUM_1);
		kbMelee = GameInput.bindKey("Melee",Input.Keys.NUM_2,Input.Keys.NUM_2);


		// restore stored keyboard settings, falling back to the defaults
		for(a=0;a<=10;a++) {
			// Covers configurable slots 0 to 10. A negative stored key means the slot is unset:
			// the default is copied back into the profile, so the next settings save keeps it, and
			// is also loaded into the live config.
			if(activePlayer.keyboardSettings[a]<0) activePlayer.keyboardSettings[a]=GameInput.keyboardConfigDefaults[a];
			GameInput.keyboardConfig[a]=activePlayer.keyboardSettings[a];
			}

		// setupConsole registers commands on myConsole, so it must run after initConsole and only
		// when the console plugin exists.
		if(myConsole!=null) {
			myConsole.initConsole();
			setupConsole();
			}



		FX.initFX();
		Monster.initMonster(4);
		Bullets.initBullets();
		Player.initPlayers();
		Spriter.initSpriter();


		// Sprite sheet slots. Slot 2 holds the tileset and is disposed and replaced by
		// loadTileset; slot 4 is the shared sheet used for items, HUD icons, the radar and the
		// cursor.
		sprites[0]=	new Texture(Gdx.files.internal("charelf.png"),true);
		sprites[2]=	new Texture(Gdx.files.internal("t01.png"),true);
		sprites[3]=	new Texture(Gdx.files.internal("a01.png"),true);
		sprites[4]=	new Texture(Gdx.files.internal("m01.png"),true);


		// Both ghosts start with died set; GameLoop clears it each frame while their owners play.
		for(a=0;a<2;a++) {

			myGhosts[a]=new Player();
			myGhosts[a].avatarid=a;
			myGhosts[a].died=true;
			myGhosts[a].visible=true;

			}


		for(a=0;a<99;a++) scoreList[a]=new HighscoreEntry();

		isLightRendering=true;
		Light.initLights("lights.png");


		Globals.initGlobals();

		// -1 marks every score cache slot as free before addScoreCache is first used.
		for(a=0;a<scoreCache.length;a++) {
			scoreCache[a]=-1;
			scoreCacheLeaderboardIDX[a]=-1;
			}


		worldTicks=0;
		// From here the loader in renderPostLights takes over: it waits on the asset manager and
		// then fades into the splash.
		GameState=INLOADER;

		}


	/**
	 * Per-frame logic dispatch on GameState. Menu-like states run renderInterfaceDungeon so a live
	 * dungeon scrolls behind them, in-game overlays redraw the frozen scene, INITMAP builds a
	 * level and INANIMATION steps the current animation. Drawing of menus and HUD happens
	 * separately in renderPostLights.
	 */
	@Override
	public final void LogicLoop()
	{
		switch(GameState) {

			case ININIT:
				{
				 init();
				// fetchWindowMode turns the stored mode id into a windowedModes row, whose width
				// and height then go to setDisplayMode together with the profile's fullscreen
				// flag.
				int set = fetchWindowMode( windowedModeID );
				setDisplayMode( windowedModes[set][propWinWidth], windowedModes[set][propWinHeight], activePlayer.useFullscreen );

				break;
				}

			case INMENU:
			case INSTATSMENU:
			case INBESTIARY:
			case INBESTIARYINFO:
			case INMAGICSPELLS:
			case INMAGICSPELLSINFO:
			case INSCORES:
			case INPLAYMENU:
			case INDIALOGNEWGAME:
			case INDIALOGLOCKED:
			case INCREDITS:
			case INTEMPTRAILERSTUFF:
				renderInterfaceDungeon();
				break;

			case INOPTIONS:
			case INSETTINGS:
			case INCONTROLLERSETUPPC:
				// paused is set when settings were opened from the pause menu. In that case only
				// the scene is redrawn, without advancing the world, so the game stays frozen
				// behind the menu.
				if(paused) renderScene();
				else renderInterfaceDungeon();
				break;

			// Character showcase. It lights the screen centre with ambient row 1, draws the plate
			// image from sprites[3] and updates the player with a fixed stick offset. Its x/y are
			// reassigned after every update, so the avatar stays 50 pixels into the plate, where
			// initCharacters placed the torches using the same tx/ty formulas.
			case INCHARACTERS:
				Light.resetLights();
				Spriter.resetSpriter();
				Render.drawPaint(255,0,0,0);

					tx=World.offsetX+(Render.width>>1);
					ty=World.offsetY+(Render.height>>1);

					Light.addLight(tx-World.offsetX,ty-World.offsetY,Globals.ambientLight[1][0],4,Globals.ambientLight[1][1]/256.0f,Globals.ambientLight[1][2]/256.0f,Globals.ambientLight[1][3]/256.0f,0.6f);


					tx=(Render.width>>1)-101;

					ty=Render.height-64;
					Render.dest.set(tx,ty,tx + 202, ty + 44);
					Render.src.set(0, 0, 202, 44);
					Render.drawBitmap(sprites[3]);


					myPlayer.stickOffsetX = 8;
					myPlayer.update(myWorld);
					myPlayer.x=tx+50+World.offsetX;
					myPlayer.y=ty-10+World.offsetY;

					Player.addPlayerToSpriter(myPlayer,255);

					// Presses action on one frame out of every 200 ticks, so the showcase avatar
					// acts on its own at that interval.
					if ( worldTicks % 200 == 0 )
						myPlayer.actionPressed = true;
					else
						myPlayer.actionPressed = false;

					Light.addLight(tx+50,ty+10,64.0f,5,1.0f,0.8f,0.0f,1.0f);

					FX.renderFX(0,sprites);

					Monster.updateMonster(myWorld);
					FX.updateFX(myWorld);
					Bullets.updateBullets(myWorld);

				FX.renderFX(8,sprites);

				Spriter.renderSpritelist(sprites);

				break;

			case INUNLOCK:
			case INUSESIGN:
			case INPAUSE:
				renderScene();
				break;

			// Builds a level from World.seedX/Y/Z. Filling the random table from the seeds makes
			// the same seeds give the same cave, parallax and start, which the console seed
			// command relies on.
			case INITMAP:
				{
				int a;

				Globals.debug("\t generationseeds:"+World.seedX+","+World.seedY+","+World.seedZ);

				Globals.fillRandomTable(World.seedX,World.seedY,World.seedZ);
				Globals.getRandomSeeded=true;
				myWorld.clearItemMap(true);



				// Story hooks at levels 3 and 6. The first time, the animation plays and the
				// method returns; its onDone sets GameState back to INITMAP, so this case runs
				// again. On that second pass initAnimation returns false because the profile now
				// marks the animation as seen, and generation goes on.
				if(World.level == 3) {
					if(initAnimation(4, false, new AnimationListener() {

						@Override
						public void onDone() {
							GameState = INITMAP;
							World.dungeonProgressUnlocked[1] = true;
							World.needArenaRoom = true;
						}

					 }))	return;

					World.dungeonProgressUnlocked[1] = true;
				}
				if(World.level==6) {
 					if(initAnimation(3,false,new AnimationListener() {

						@Override
						public void onDone() {
						GameState = INITMAP;
						World.dungeonProgressUnlocked[2] = true;
						World.needTeleporters = true;
					}

				 }))	return;

					World.dungeonProgressUnlocked[2] = true;
				}

		 // Parallax rows start at getRandom(48) and each next line lies (getRandom(64)+4) units
		 // further on, stored multiplied by 16. A start of 10 followed by a step of 20 gives rows
		 // 160 and 480.
		 ty=Globals.getRandom(48);
		for(a=0;a<10;a++)
		{
			horizontalParallaxY[a]=ty*16;
			ty+= Globals.getRandom(64)+4;
		}

		tx=Globals.getRandom(48);
		for(a=0;a<10;a++)
		{
			verticalParallaxX[a]=tx*16;
			tx+= Globals.getRandom(64)+4;
		}

		topParallaxType=Globals.getRandom(4);
		// The loop below ends only once generateCave leaves isExitSet true, needTeleporters false,
		// and either at least four rooms or a final boss level. Pools are reset before every
		// attempt so a rejected cave leaves no monsters, FX or bullets behind.
		myWorld.isExitSet=false;
		// regenerate until the map has an exit and enough rooms
		while(!myWorld.isExitSet||World.needTeleporters|| myWorld.myRoomCount<4 && ! myWorld.isFinalBossLevel)
		{
			resetObjectPools();
			myWorld.generateCave(false);
		}

		// Survivor runs pick their first party member with getRandom(4) on every level instead of
		// using the selection screen.
		if(World.gameType == World.gameTypeSurvivor) {
			myPlayer.characterParty[0]=Globals.getRandom(4);
			myPlayer.setAvatar();
		}

		// Carried items are dropped before respawning, so nothing carries over from the previous
		// level.
		myPlayer.dropAllCarrying();

		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);
		myPlayer.didTeleport=false;

		// The ghost starts at the negated player coordinates; GameLoop later moves it onto the
		// player's trail.
		myGhosts[0].spawnPlayer(-myPlayer.x, -myPlayer.y);
		myGhosts[0].visible=true;

		if(myPlayer.died) Monster.addMonster(Monster.mAVATAR,-World.playerStartX,-World.playerStartY,9, null, myWorld);

		if(World.gameType==World.gameTypeCOOP) {
				myPlayer2.dropAllCarrying();
				// Player two spawns one unit to the right of the start point, so the two players
				// do not share a spot.
				myPlayer2.spawnPlayer(World.playerStartX + 1, World.playerStartY);
				myPlayer2.didTeleport=false;

				myGhosts[1].spawnPlayer(-myPlayer2.x, -myPlayer2.y);
				myGhosts[1].visible=true;

				if(myPlayer2.died) Monster.addMonster(Monster.mAVATAR,-(World.playerStartX+1),-World.playerStartY,9, null, myWorld);
			}


			// -99 means the touch stick has never been placed on this level; renderControls then
			// draws the stick at its default corner, unlike -1, which hides it.
			GameInput.joystick1CenterX=-99;
			GameInput.joystick1CenterY=-99;
			GameInput.joystick1TouchID=-1;
			updateAmbient();
			// The level is revealed with a fade from black and play switches to INGAME;
			// initFadeIn(null) runs no callback at the end.
			initFadeIn( null );

			GameState=INGAME;


			// Normal levels start on the calm track at 60. Arena and final boss levels switch
			// straight to the fight track at 100 with a sound, and coin rooms keep calm music but
			// play their own jingle.
			calmMusicVolume=60;
			fightMusicVolume=0;

			if(World.isArenaRoom||myWorld.isFinalBossLevel) {
				Audio.playSound(Audio.FX_MINIBOSS);
				calmMusicVolume=0;
				fightMusicVolume=100;
				}
			else
				if(World.isCoinRoom) {
					calmMusicVolume=60;
					fightMusicVolume=0;
					Audio.playSound(Audio.FX_JINGLESECRET);
					unlockAchievement(12);
					}


			// Each tileset family reports its own achievement id when a level using it is
			// generated; unlockAchievement keeps repeats from uploading again.
			if(World.SpriteSet==World.setWATER) unlockAchievement(13); else
				if(World.SpriteSet==World.setGRASS) unlockAchievement(14); else
					if(World.SpriteSet==World.setSNOW) unlockAchievement(22);

			Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, false);
			myPlayer.removeItemAnyCharacter(0);
			if(isCOOP) myPlayer2.removeItemAnyCharacter(0);

			tx=myPlayer.x>>4;
			ty=(myPlayer.y>>4)+2;

		break;
				}

			case INCHARSELECT:
				renderInterfaceDungeon();
				break;

			case INDIALOGGAME:
			case INDIALOGQUIT:
				renderScene();
				break;

			// The animation object both advances and draws here; renderPostLights adds its
			// post-light layer and, when it has a title, the chapter banner.
			case INANIMATION:
				((CoreAnimation)animation).update();
				((CoreAnimation)animation).render(sprites);
				break;

			default:
				break;
			}

		// The console asks for a warning sound once; resetting the flag after playing it stops a
		// repeat on the next frame.
		if(myConsole!=null && myConsole.playAudioWarning() ) {
			Audio.playSound(Audio.FX_UIDISAPPEAR);
			myConsole.resetAudioWarning();
		}



	}

    /**
     * One frame of play, in this order: input, player and world update, camera, tileset effects,
     * lighting, ghost followers, sprite submission, pool updates, fade, drawing, achievement
     * checks, and finally world triggers that may change GameState or start a level-exit fade.
     */
    public final void GameLoop() {
        // Below 50 fps shiny floors are switched off; only the next loadTileset can turn them back
        // on.
        if (Render.myFramerate < 50) {
            World.shinyFloors = false;
        }

        Light.resetLights();
        Spriter.resetSpriter();

        // handle input
        handleInput();

        // clear item map
        myWorld.clearItemMap(false);
		 

        // updateGame
        Player.updatePlayers(myWorld);
        myWorld.handleCamera(myPlayer, myPlayer2);
        myWorld.destroyWalls();
        myWorld.update();

        // Cinematic bars appear while the camera is taken over or while a player has aiState 1,
        // and go away otherwise.
        if (myWorld.CameraTakeOver || myPlayer.aiState == 1 || (isCOOP && myPlayer2.aiState == 1)) {
            cineBarTarget = 16;
        } else {
            cineBarTarget = 0;
        }

        // Scans only tiles whose screen position lies between -16 and the screen edge. The effect
        // is placed at a random x inside the tile and at its bottom edge, converted back to world
        // coordinates by adding the camera offset, and skipped for tiles with no fog value.
        if (World.SpriteSet == World.setWATER) {
            // spawn effects on visible tiles 12 and 60
            tx = -World.offsetX;
            for (int x = 0; x < World.tileMapW; x++) {
                if (tx > -16 && tx < Render.width) {
                    ty = -World.offsetY;
                    for (int y = 0; y < World.tileMapH; y++) {
                        if (ty > -16 && ty < Render.height) {
                            tile = myWorld.renderMap[(y * World.tileMapW) + x];
                            if (tile == 12 || tile == 60) {
                                if (myWorld.getFog(x, y) > 0) {
                                    FX.addFX(FX.fSENSE, World.offsetX + tx + Globals.getRandomForcedUnseeded(14), World.offsetY + ty + 16, FX.senseWater, myWorld);
                                }
                            }
                        }

                        ty += 16;
                    }
                }
                tx += 16;
            }
        }

        // spawn particle bullets for sprite set 14
        if (World.SpriteSet == World.setSNOW && Render.myFramerate > 54) {
            Bullets.addBullet(Bullets.bOWNER_ANYONE, 0, Bullets.bRAINDROP, World.offsetX + Globals.getRandom(Render.width), World.offsetY + Globals.getRandom(Render.height), 1, 0, 0, myWorld);
        }

        // add ambient light ;)
        tx = World.offsetX + (Render.width >> 1);
        ty = World.offsetY + (Render.height >> 1);
        Light.addLight(tx - World.offsetX, ty - World.offsetY, Globals.ambientLight[World.SpriteSet - 1][0], 4, Globals.ambientLight[World.SpriteSet - 1][1] / 256f, Globals.ambientLight[World.SpriteSet - 1][2] / 256f, Globals.ambientLight[World.SpriteSet - 1][3] / 256f, 0.6f);

        // The ghost shows the inactive party member: with characterid 0 it takes
        // characterParty[1]. It follows slot 8 of the player's position trail.
        myGhosts[0].avatarid = myPlayer.characterParty[1 - myPlayer.characterid];
        myGhosts[0].died = false;
        tx = myPlayer.ghostX[8];
        ty = myPlayer.ghostY[8];
        tx2 += 8;

        myGhosts[0].updateNPC(myWorld, myPlayer, tx, ty);
        if (myGhosts[0].avatarid == 2) {
            addWizardLight(myGhosts[0].x, myGhosts[0].y, myGhosts[0].MirrorFrame);
        }

        if (isCOOP) {
            myGhosts[1].avatarid = myPlayer2.characterParty[1 - myPlayer2.characterid];
            myGhosts[1].died = false;
            tx = myPlayer2.ghostX[8];
            ty = myPlayer2.ghostY[8];
            tx2 += 8;

            myGhosts[1].updateNPC(myWorld, myPlayer2, tx, ty);
            if (myGhosts[1].avatarid == 2) {
                addWizardLight(myGhosts[1].x, myGhosts[1].y, myGhosts[1].MirrorFrame);
            }
        }

        if (myPlayer.avatarid == 2) {
            addWizardLight(myPlayer.x, myPlayer.y, myPlayer.MirrorFrame);
        }

        // coop mode
        if (World.gameType == World.gameTypeCOOP && myPlayer2.avatarid == 2) {
            addWizardLight(myPlayer2.x, myPlayer2.y, myPlayer2.MirrorFrame);
        }

        // add ghost characters to spriter
        if (myPlayer.aiState != 1 && !myPlayer.died && !World.isArenaRoom) {
            Player.addPlayerToSpriter(myGhosts[0], 180);
        }
        if (World.gameType == World.gameTypeCOOP && myPlayer2.aiState != 1 && !myPlayer2.died && !World.isArenaRoom) {
            Player.addPlayerToSpriter(myGhosts[1], 180);
        }

        // add main characters to spriter
        Player.addPlayerToSpriter(myPlayer, myPlayer.alpha);
        if (World.gameType == World.gameTypeCOOP) {
            Player.addPlayerToSpriter(myPlayer2, myPlayer2.alpha);
        }

        // Pools update after the players were added to the spriter, so monster, FX and bullet
        // changes made here show up in this frame's draw.
        Monster.updateMonster(myWorld);
        FX.updateFX(myWorld);
        Bullets.updateBullets(myWorld);
        updateFade();

        // cineBar moves one pixel per frame toward its target, so opening the 16-pixel bars takes
        // 16 frames.
        if (cineBar < cineBarTarget) {
            cineBar++;
        } else if (cineBar > cineBarTarget) {
            cineBar--;
        }

        // Logic runs on every call, but drawing runs every frame only in fps60 mode; otherwise it
        // runs on even frame counters only.
        if (Render.fps60 || Render.frameCounter % 2 == 0) {
            renderScene();
            renderFader();
        }

        // check for achievements
        if (!isCOOP) {

            for (int i = 0; i <= 1; i++) {
                // A level-up flag counts only when the character's level is exactly 5; the
                // achievement id is 0 plus the party member's character id.
                if (myPlayer.characterPartyLevelUp[i] && myPlayer.characterLevel[i] == 5) {
                    myPlayer.characterPartyLevelUp[i] = false;
                    unlockAchievement(0 + myPlayer.characterParty[i]);
                }
            }

            if (myPlayer.killedMinotaur) {
                myPlayer.killedMinotaur = false;
                unlockAchievement(6);
            }
            if (myPlayer.killedScarab) {
                myPlayer.killedScarab = false;
                unlockAchievement(21);
            }

            // Any non-negative completed quest type is recorded in the profile; achievement 15
            // follows once the profile reports all types complete.
            if (myPlayer.questTypeCompleted>=0) {
            	activePlayer.setQuestTypeCompleted(myPlayer.questTypeCompleted);
            	if (activePlayer.allQuestTypeCompleted()) {
            		unlockAchievement(15);
            	}
            }

            if (myPlayer.usedSoulSword) {
                myPlayer.usedSoulSword = false;
                unlockAchievement(24);
            }
            if (myPlayer.usedThunderclaw) {
                myPlayer.usedThunderclaw = false;
                unlockAchievement(25);
            }
            if (myPlayer.usedFirefist) {
                myPlayer.usedFirefist = false;
                unlockAchievement(23);
            }

        }

        // check for world specific triggers like doDialog; 
        if (World.doDialog) {
        	// Only one trigger is handled per frame, in priority order: dialog, step-sign unlock,
        	// use-sign animation, then end of game or level exit. The dialog flag is cleared here
        	// so it opens once.
        	World.doDialog = false;
        	GUI.buttonHover=-1;
            cineBarTarget = 16;
            GameState=INDIALOGGAME;
        } else if (World.unlockStepSign>=0) {
            // activate step sign
        	GameState=INUNLOCK;
        	Audio.playSound(Audio.FX_SWORDHIT);
            
        } else if (World.unlockUseSign>=0) {
        	// activate use sign
        	GameState=INUSESIGN;
        	Audio.playSound(Audio.FX_OPENCHEST);
        	
        } else {

            // The ending uses the slow fade. fadeSlow is set after initFadeOut because initFadeOut
            // resets it to false. The onDone runs the game-over bookkeeping and then switches
            // straight to credits, replacing the animation state initGameOver set.
            if (World.doTheEnd && !inFade()) {
                initFadeOut(new FadeListener() {

                    @Override
                    public void onDone() {
                        initGameOver();
                        activePlayer.clearGamefile("hol2", isCOOP);
                        syncUpdatedUnlocks();
                        initCredits(); // load credits
                        // INCREDITS draws the ending image instead of the logo while this flag is
                        // set; the credits entry in the stats menu clears it instead.
                        World.doTheEnd = true; // set doTheEnd again
                    }
                });

                fadeSlow = true;
            } else if (World.exitLevel && !inFade()) {

                // The inFade guard lets the exit fade start only once, although exitLevel stays
                // set across the frames of the fade.
                if (World.isArenaRoom) {
                    unlockAchievement(11);
                }

                initFadeOut(new FadeListener() {

                    @Override
                    public void onDone() {

                        // In non-co-op games the level is capped at 50. New seeds come from the
                        // unseeded generator, so the next cave differs from run to run. A jump
                        // from below 10 straight to 30 or more reports only achievement 7, because
                        // the checks are chained with else-if.
                        int oldLevel = World.level;
                        
                        World.level +=World.warpAmountOfLevels;
                        if (World.gameType!=World.gameTypeCOOP) {
	                        if (World.level > 50) {
	                            World.level = 50;
	                        }
	                        if (World.level == 50) {
	                        	unlockAchievement(20);
	                        }
                        }
                        World.visualLevel = World.level;

                        World.seedX = Globals.getRandomForcedUnseeded(9999);
                        World.seedY = Globals.getRandomForcedUnseeded(9999);
                        World.seedZ = Globals.getRandomForcedUnseeded(9999);


                        if (World.level >= 10 && oldLevel < 10) {
                            unlockAchievement(7);
                        } else if (World.level >= 30 && oldLevel < 30) {
                            unlockAchievement(8);
                        }

                        // The tileset is chosen before saving so the saved SpriteSet matches the
                        // next level; loading sets forceTileset from it to restore the same art.
                        loadTileset();
                        if (!isCheatOn) {
                            if (World.gameType == World.gameTypeStandard) {
                                // A fresh level save resets the load counter. initNewgame raises
                                // it on every load and halves the score once it passes 1, so
                                // reloading the same save repeatedly costs score.
                                activePlayer.saveGameLoadCount = 0;
                                activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
                            } else if (World.gameType == World.gameTypeCOOP) {
                                activePlayer.saveGameLoadCount = 0;
                                activePlayer.saveGamefile(myWorld, myPlayer, "hol2", myPlayer2);
                            }
                        }

                        GameState = INITMAP;
                    }
                });
            }
        }

        // Losing deletes the save file at once, so the run cannot be resumed.
        if (World.isGameOver) {
            activePlayer.clearGamefile("hol2", isCOOP);
            World.isGameOver = false;
        }


    }

    /**
     * Adds two lights converted to screen space: a small one on the side the sprite faces, 15 or 3
     * pixels in depending on mirrorframe, and a large radius-128 light centred about 9 pixels into
     * the sprite.
     */
    public static final void addWizardLight(int myx, int myy, int mirrorframe) {
        if (mirrorframe == 0) {
            Light.addLight(myx + 15 - World.offsetX, myy + 8 - World.offsetY, 24, 4, 0, 0.6f, 1.0f, 0.4f);
        } else {
            Light.addLight(myx + 3 - World.offsetX, myy + 8 - World.offsetY, 24, 4, 0, 0.6f, 1.0f, 0.4f);
        }
        Light.addLight(myx + 9 - World.offsetX, myy + 9 - World.offsetY, 128, 5, 0, 0.6f, 1.0f, 1.0f);
    }

    /**
     * Clears player one's per-frame input flags before anything else, so a direction never stays
     * held from a previous frame. An open console returns right after that clear, which stops the
     * player.
     */
    public final void handleInput() {

        // Stick offsets are not reset here; each handler overwrites them when its device is
        // active.
        myPlayer.mouseAim = false;
        myPlayer.autoAim = true;
        myPlayer.twinStick = false;
        myPlayer.leftPressed = false;
        myPlayer.rightPressed = false;
        myPlayer.downPressed = false;
        myPlayer.upPressed = false;

    	
    	if (myConsole!=null) {
    		if (myConsole.isConsoleActive()) {
    			return;
    		}
    	}

        // handle controllers
        if (World.gameType == World.gameTypeCOOP) {

            // Player two defaults to twin-stick aiming each frame; the keyboard or touch handler
            // overrides this when that device is assigned.
            myPlayer2.twinStick = true;
            myPlayer2.mouseAim = false;
            myPlayer2.autoAim = false;
            myPlayer2.leftPressed = false;
            myPlayer2.rightPressed = false;
            myPlayer2.downPressed = false;
            myPlayer2.upPressed = false;

            // In co-op each living player reads only the device its controller type names, so two
            // inputs never steer the same player.
            if (!myPlayer.died) {
                switch (playerControllerType1) {
                    case inputKeyboard:
                        handleKeyboardMouseInput(myPlayer);
                        break;
                    case inputGamepad1:
                        handleGamepadInput(myPlayer, 0);
                        break;
                    case inputGamepad2:
                        handleGamepadInput(myPlayer, 1);
                        break;
                    case inputTouch:
                        handleTouchInput(myPlayer);
                        break;
                }
            }
            if (!myPlayer2.died) {
                switch (playerControllerType2) {
                    case inputKeyboard:
                        handleKeyboardMouseInput(myPlayer2);
                        break;
                    case inputGamepad1:
                        handleGamepadInput(myPlayer2, 0);
                        break;
                    case inputGamepad2:
                        handleGamepadInput(myPlayer2, 1);
                        break;
                    case inputTouch:
                        handleTouchInput(myPlayer2);
                        break;
                }
            }

        } else {

            // Single player reads keyboard, gamepad and touch in that order, and each active
            // device overwrites the stick offsets written before it.
            if (!myPlayer.died) {
                handleKeyboardMouseInput(myPlayer);
                handleGamepadInput(myPlayer, 0);
                handleTouchInput(myPlayer);
            }
        }


        // Back or gamepad SPECIAL2 opens pause only on a fresh press; the button that fired is
        // locked so the pause menu does not close it again on the same press.
        if (GameState == INGAME && ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked))) {
            if (GameInput.backPressed) {
                GameInput.backLocked = true;
            } else {
                GameInput.gamepads[0].BUTTON_SPECIAL2locked = true;
            }
            InitPauseMenu();
        }
    }

    /**
     * Reads keyboard and mouse into a player. Mouse aiming applies only when the cursor lies
     * inside the window. Directions give full deflection of ±16, and character switching is
     * edge-triggered through the lock arrays and disabled in arena rooms.
     */
    public final void handleKeyboardMouseInput(Player tmpPlayer) {

        if (GameInput.cursorX > 0 && GameInput.cursorY > 0) {
            tx = tmpPlayer.x - World.offsetX;
            ty = tmpPlayer.y - World.offsetY;
            tmpPlayer.mouseAim = true;
            tmpPlayer.autoAim = false;

            // The aim vector scales the cursor-to-player distance so 160 pixels map to 256: a
            // cursor 80 pixels to the right gives stick2OffsetX 128.
            tmpPlayer.stick2OffsetX = (int) (((GameInput.cursorX - tx) / 160f) * 256f);
            tmpPlayer.stick2OffsetY = (int) (((GameInput.cursorY - ty) / 160f) * 256f);

        }

        // Holding action keeps actionPressed true every frame; the lock set here is what the menus
        // test, not this handler.
        if (GameInput.keyboardPressed[GameInput.kbAction] || GameInput.mbLeft) {
            if (GameInput.mbLeft) {
                GameInput.mbLeftLocked = true;
            } else {
                GameInput.keyboardLocked[GameInput.kbAction] = true;
            }
            tmpPlayer.actionPressed = true;
        } else {
            // In co-op character select, releasing action sets actionReleased, which lets the
            // select screen toggle ready once per press.
            if (GameState == INCHARSELECTCOOP) {
                tmpPlayer.actionPressed = false;
                tmpPlayer.actionReleased = true;
            }
        }

        // Direction keys set the same ±16 that the gamepad and touch handlers clamp to, so
        // movement speed matches across devices.
        if (GameInput.keyboardPressed[GameInput.kbLeft]) {
            GameInput.keyboardLocked[GameInput.kbLeft] = true;
            tmpPlayer.stickOffsetX = -16;
            tmpPlayer.leftPressed = true;
        } else {
            // The player's lock flags clear only while the key is up; the co-op select screen sets
            // them to take one menu step per press.
            tmpPlayer.leftLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbRight]) {
            GameInput.keyboardLocked[GameInput.kbRight] = true;
            tmpPlayer.stickOffsetX = 16;
            tmpPlayer.rightPressed = true;
        } else {
            tmpPlayer.rightLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbUp]) {
            GameInput.keyboardLocked[GameInput.kbUp] = true;
            tmpPlayer.stickOffsetY = -16;
            tmpPlayer.upPressed = true;
        } else {
            tmpPlayer.upLocked = false;
        }
        if (GameInput.keyboardPressed[GameInput.kbDown]) {
            GameInput.keyboardLocked[GameInput.kbDown] = true;
            tmpPlayer.stickOffsetY = 16;
            tmpPlayer.downPressed = true;
        } else {
            tmpPlayer.downLocked = false;
        }

        // kbRange selects character 0 and kbMelee character 1. The wheel and kbCharswap flip
        // between the two with 1-characterid, and the wheel flags are cleared so one notch swaps
        // once.
        if (!World.isArenaRoom) {
            if (GameInput.keyboardPressed[kbRange] && !GameInput.keyboardLocked[kbRange]) {
                GameInput.keyboardLocked[kbRange] = true;
                tmpPlayer.characterid = 0;
                tmpPlayer.setAvatar();
            }

            if (GameInput.keyboardPressed[kbMelee] && !GameInput.keyboardLocked[kbMelee]) {
                GameInput.keyboardLocked[kbMelee] = true;
                tmpPlayer.characterid = 1;
                tmpPlayer.setAvatar();
            }
            if (GameInput.scrollWheelUp) {
                GameInput.scrollWheelUp = false;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
            if (GameInput.scrollWheelDown) {
                GameInput.scrollWheelDown = false;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
            if (GameInput.keyboardPressed[kbCharswap] && !GameInput.keyboardLocked[kbCharswap]) {
                GameInput.keyboardLocked[kbCharswap] = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
        }
    }

    /**
     * Reads a gamepad into a player. Sticks and d-pad apply only while GameInput.isGamepad is set,
     * whereas the action and swap buttons are read regardless.
     */
    public final void handleGamepadInput(Player tmpPlayer, int gamepadID) {

        if (GameInput.isGamepad) {
            tmpPlayer.mouseAim = false;
            tmpPlayer.autoAim = false;
            tmpPlayer.twinStick = true;

            // left stick
            tmpPlayer.stickOffsetX = GameInput.gamepads[gamepadID].AXIS_LX >> 2;
            // The left stick is divided by 4 with >>2, so a raw 40 becomes 10, and it is clamped
            // to ±16 below; the right stick goes through unscaled as the aim vector.
            tmpPlayer.stickOffsetY = GameInput.gamepads[gamepadID].AXIS_LY >> 2;

            // right stick
            tmpPlayer.stick2OffsetX = GameInput.gamepads[gamepadID].AXIS_RX;
            tmpPlayer.stick2OffsetY = GameInput.gamepads[gamepadID].AXIS_RY;

            // d-pad
            if (GameInput.gamepads[gamepadID].leftPressed) {
                // A d-pad press gives full ±16 deflection and turns twin-stick off, so aiming
                // falls back to movement direction.
                GameInput.gamepads[gamepadID].leftLocked = true;
                tmpPlayer.stickOffsetX = -16;
                tmpPlayer.leftPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.leftLocked = false;
            }
            if (GameInput.gamepads[gamepadID].rightPressed) {
                GameInput.gamepads[gamepadID].rightLocked = true;
                tmpPlayer.stickOffsetX = 16;
                tmpPlayer.rightPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.rightLocked = false;
            }
            if (GameInput.gamepads[gamepadID].upPressed) {
                GameInput.gamepads[gamepadID].upLocked = true;
                tmpPlayer.stickOffsetY = -16;
                tmpPlayer.upPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.upLocked = false;
            }
            if (GameInput.gamepads[gamepadID].downPressed) {
                GameInput.gamepads[gamepadID].downLocked = true;
                tmpPlayer.stickOffsetY = 16;
                tmpPlayer.downPressed = true;
                tmpPlayer.twinStick = false;
            } else {
                tmpPlayer.downLocked = false;
            }

            // Clamps movement to ±16, the range the other input handlers also produce.
            if (tmpPlayer.stickOffsetX > 16) {
                tmpPlayer.stickOffsetX = 16;
            } else if (tmpPlayer.stickOffsetX < -16) {
                tmpPlayer.stickOffsetX = -16;
            }

            if (tmpPlayer.stickOffsetY > 16) {
                tmpPlayer.stickOffsetY = 16;
            } else if (tmpPlayer.stickOffsetY < -16) {
                tmpPlayer.stickOffsetY = -16;
            }

        }

        // In co-op character select, A works like action and sets actionReleased while up, for
        // press-once toggling. In play, X presses action but nothing here clears it.
        if (GameState == INCHARSELECTCOOP) {
            if (GameInput.gamepads[gamepadID].BUTTON_A) {
                tmpPlayer.autoAim = true;
                GameInput.gamepads[gamepadID].BUTTON_Alocked = true;
                tmpPlayer.actionPressed = true;
            } else {
                tmpPlayer.actionPressed = false;
                tmpPlayer.actionReleased = true;
            }
        } else {
            if (GameInput.gamepads[gamepadID].BUTTON_X) {
                tmpPlayer.autoAim = true;
                GameInput.gamepads[gamepadID].BUTTON_Xlocked = true;
                tmpPlayer.actionPressed = true;
            }
        }



        // RB, LB and Y all flip the active party member, each edge-triggered by its own lock;
        // arena rooms block swapping.
        if (!World.isArenaRoom) {
            if (GameInput.gamepads[gamepadID].BUTTON_RB && !GameInput.gamepads[gamepadID].BUTTON_RBlocked) {
                GameInput.gamepads[gamepadID].BUTTON_RBlocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }

            if (GameInput.gamepads[gamepadID].BUTTON_LB && !GameInput.gamepads[gamepadID].BUTTON_LBlocked) {
                GameInput.gamepads[gamepadID].BUTTON_LBlocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }

            if (GameInput.gamepads[gamepadID].BUTTON_Y && !GameInput.gamepads[gamepadID].BUTTON_Ylocked) {
                GameInput.gamepads[gamepadID].BUTTON_Ylocked = true;
                tmpPlayer.characterid = 1 - tmpPlayer.characterid;
                tmpPlayer.setAvatar();
            }
        }
    }

	/**
	 * respond to touch input
	 * 
	 * @param tmpPlayer player desiring input handling
	 */
	public final void handleTouchInput(Player tmpPlayer) {
		// Everything here runs only on a touchscreen. swap records whether any finger is on the
		// swap zone this frame, which re-arms touchSwapButtonReleased at the end.
		if (GameInput.isTouchscreen) {
			boolean swap = false;
			tmpPlayer.mouseAim = false;
			tmpPlayer.autoAim = true;
			tmpPlayer.twinStick = false;

			// A finger already owns the stick. Its offset from the centre is multiplied by
			// touchSense and clamped to ±16: with sense 3, a finger 4 pixels right gives 12.
			if (GameInput.joystick1TouchID >= 0) {
				if (GameInput.mTouchX[GameInput.joystick1TouchID] >= 0 && GameInput.mTouchY[GameInput.joystick1TouchID] >= 0) {
					GameInput.touchReleased = false;
					GameInput.joystick1X = GameInput.mTouchX[GameInput.joystick1TouchID];
					GameInput.joystick1Y = GameInput.mTouchY[GameInput.joystick1TouchID];
					tmpPlayer.stickOffsetX = (GameInput.joystick1X - GameInput.joystick1CenterX) * myCanvas.activePlayer.touchSense;
					tmpPlayer.stickOffsetY = (GameInput.joystick1Y - GameInput.joystick1CenterY) * myCanvas.activePlayer.touchSense;

					if (tmpPlayer.stickOffsetX > 16) {
						tmpPlayer.stickOffsetX = 16;
					} else if (tmpPlayer.stickOffsetX < -16) {
						tmpPlayer.stickOffsetX = -16;
					}

					if (tmpPlayer.stickOffsetY > 16) {
						tmpPlayer.stickOffsetY = 16;
					} else if (tmpPlayer.stickOffsetY < -16) {
						tmpPlayer.stickOffsetY = -16;
					}

					// A floating stick drags its centre so the finger stays within 48 pixels of
					// it, then keeps the centre between 16 and width-64 horizontally and below
					// height-16 vertically; a centre above 16 is moved to 48.
					if (!myCanvas.activePlayer.fixedStick) {
						if (GameInput.joystick1X < GameInput.joystick1CenterX - 48) {
							GameInput.joystick1CenterX = GameInput.joystick1X + 48;
						} else if (GameInput.joystick1X > GameInput.joystick1CenterX + 48) {
							GameInput.joystick1CenterX = GameInput.joystick1X - 48;
						}

						if (GameInput.joystick1Y < GameInput.joystick1CenterY - 48) {
							GameInput.joystick1CenterY = GameInput.joystick1Y + 48;
						} else if (GameInput.joystick1Y > GameInput.joystick1CenterY + 48) {
							GameInput.joystick1CenterY = GameInput.joystick1Y - 48;
						}

						if (GameInput.joystick1CenterX < 16) {
							GameInput.joystick1CenterX = 16;
						} else if (GameInput.joystick1CenterX > Render.width - 64) {
							GameInput.joystick1CenterX = Render.width - 64;
						}

						if (GameInput.joystick1CenterY < 16) {
							GameInput.joystick1CenterY = 48;
						} else if (GameInput.joystick1CenterY > Render.height - 16) {
							GameInput.joystick1CenterY = Render.height - 16;
						}
					}
				} else {
					// The finger lifted, so the stick is released; -1 also hides it in
					// renderControls.
					GameInput.joystick1CenterX = -1;
					GameInput.joystick1CenterY = -1;
					GameInput.joystick1TouchID = -1;
				}
			}

			// Each active touch is tested against zones in order: the pause icon, action for x
			// beyond width-48, swap for x between width-80 and width-48, and otherwise a new stick
			// if none exists yet. Because action is checked first, the swap zone only takes the
			// narrower strip.
			for (int j = 0; j < GameInput.mTouchX.length; j++) {
				if (GameInput.mTouchX[j] >= 0 && GameInput.mTouchY[j] >= 0) {
					int tmpY = GameInput.mTouchY[j];
					int tmpX = GameInput.mTouchX[j];

					tx = (Render.width >> 1) - 7;
					ty = Render.height - 24;
					if (tmpX > tx - 4 && tmpX < tx + 18 && tmpY > ty - 4 && tmpY < ty + 20 && GameInput.touchReleased) {
						// tapped pause
						paused = true;
						InitPauseMenu();
						GameInput.touchReleased = false;
					} else if (tmpX > Render.width - 48 && tmpY > 16) {
						// Action stays pressed only while a finger rests in the zone.
						tmpPlayer.actionPressed = true;
						GameInput.touchReleased = false;
					} else if (tmpX > Render.width - 80 && tmpY > 16) {
						// tapped to switch character
						if (!World.isArenaRoom) {
							swap = true;
							// Swaps once per press: the flag stays false until a frame passes with
							// no finger on the swap zone.
							if (touchSwapButtonReleased) {
								tmpPlayer.characterid = 1 - tmpPlayer.characterid;
								tmpPlayer.setAvatar();
								GameInput.touchReleased = false;
								touchSwapButtonReleased = false;
							}
						}
					} else if (tmpX > 16 && tmpY > 16 && tmpX < Render.width - 64 && tmpY < Render.height - 16 && GameInput.joystick1TouchID < 0) {
						GameInput.joystick1CenterX = tmpX;
						GameInput.joystick1CenterY = tmpY;
						GameInput.joystick1X = tmpX;
						GameInput.joystick1Y = tmpY;
						GameInput.joystick1TouchID = j;
						GameInput.touchReleased = false;
					}
				}
			}

			if (!swap) {
				touchSwapButtonReleased = true;
			}
		}
	}

	/**
	 * Clears all per-level pools, monsters, FX, bullets and lights, before a new cave or
	 * animation.
	 */
	public void resetObjectPools() {
		Monster.resetMonsters();
		FX.resetFX();
		Bullets.resetBullets();
		Light.resetLights();
	}

	/**
	 * Draws the 163x53 stats panel at the caller's tx/ty. For avatarid -1 only the empty panel is
	 * drawn. Otherwise four star rows are drawn from characterStatistics columns 0 to 3, plus a
	 * signature item when column 4 is nonzero. tx, ty, tx2 and ty2 are all changed.
	 */
	public static final void renderCharacterStats(int avatarid) {
		Render.dest.set(tx, ty, tx + 163, ty + 53);
		Render.src.set(334, 203, 497, 256);
		Render.drawBitmap(GUI.guiImage);

		if (avatarid >= 0) {
			ty += 2;
			tx = (Render.width >> 1) - 76;
			tx2 = (Render.width >> 1) + 8;

			GUI.renderText("速度:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][0], tx2, ty);
			ty += 11;

			GUI.renderText("攻击:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][1], tx2, ty);
			ty += 11;

			GUI.renderText("力量:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][2], tx2, ty);
			ty += 11;

			GUI.renderText("魔法:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][3], tx2, ty);

			// Column 4 indexes m_Treasure.itemValues, where [1] and [2] are the icon size and [3]
			// and [4] its sheet position; the icon's bottom is lined up with ty+7 whatever its
			// height.
			if (Globals.characterStatistics[avatarid][4] != 0) {
				ty2 = Globals.characterStatistics[avatarid][4];
				ty += 12;

				GUI.renderText("秘密武器", 0, tx, ty, 240, 0, 0);
				Render.dest.set(tx2, ty + 7 - m_Treasure.itemValues[ty2][2], tx2 + m_Treasure.itemValues[ty2][1], ty + 7);
				Render.src.set(m_Treasure.itemValues[ty2][3], m_Treasure.itemValues[ty2][4], m_Treasure.itemValues[ty2][3] + m_Treasure.itemValues[ty2][1],
						m_Treasure.itemValues[ty2][4] + m_Treasure.itemValues[ty2][2]);
				Render.drawBitmap(sprites[4]);

				GUI.renderText(m_Treasure.ItemNames[ty2], 0, tx2 + m_Treasure.itemValues[ty2][1] + 4, ty, 240, 0, 0);

			}
		}
	}

	/**
	 * Draws one leaderboard row at myX/myY. The rankings board shows XP level, an XP bar, name and
	 * average dungeon; the other boards show rank, name, an optional load count, a six-digit score
	 * and dungeon. Idx -1 (the player's best) skips the rank.
	 */
	public static final void renderScore(int idx, HighscoreEntry myScore, int myX, int myY) {

		switch (scoreBoardIDX) {
		case Globals.SCOREBOARD_RANKINGS:
			int playerXP = myScore.playerXP;
			if (playerXP >= 0) {
				GUI.renderText(String.format("%3s", playerXP), 0, myX, myY, 120, 0, 0);
			}

			Render.dest.set(myX + 15, myY, myX + 15 + 34, myY + 6);
			Render.src.set(260, 236, 296, 242);
			Render.drawBitmap(GUI.guiImage);
			// 0.064 pixels per XP point turns the 500-point level span into a 32-pixel bar: 250
			// points draw 16 pixels.
			float percent = (int) (myScore.playerXPPoints * 0.064f);

			Render.dest.set(myX + 16, myY + 2, myX + 16 + (int) percent, myY + 4);
			Render.src.set(265, 232, 265 + (int) percent, 234);
			Render.drawBitmap(GUI.guiImage);

			if (myScore.playerName != null) {
				// player name
				GUI.renderText(myScore.playerName, 0, myX + 55, myY, 120, 0, 0);
			}

			// level reached
			GUI.renderText(String.format("%3s", myScore.levelReached), 0, myX + 190, myY, 80, 0, 0);

			break;
		default:
			// Ranks below 10 get a leading space to align with two-digit ranks. The rank is placed
			// at the shared tx/ty, which INSCORES keeps equal to myX/myY.
			if (idx < 10 && idx > 0) {
				GUI.renderText(" " + idx + ":", 0, tx, ty, 120, 0, 0);
			} else if (idx > 0) {
				GUI.renderText(idx + ":", 0, tx - 1, ty, 120, 0, 0);
			}
			if (myScore.playerName != null) {
				// player name
				GUI.renderText(myScore.playerName, 0, myX + 10, myY, 120, 0, 0);
			}

			// Load counts are hidden on the survival board; a count of 0 shows as two dashes.
			if (scoreBoardIDX != Globals.SCOREBOARD_SURVIVAL) {
				// load count
				if (myScore.loadCount > 0) {
					GUI.renderText(String.format("%02d", myScore.loadCount), 0, myX + 110, myY, 80, 0, 0);
				} else {
					GUI.renderText("--", 0, myX + 110, myY, 80, 0, 0);
				}
			}

			// score
			GUI.renderText(String.format("%06d", myScore.score), 0, myX + 140, myY, 80, 0, 0);

			// level reached
			GUI.renderText(String.format("%3s", myScore.levelReached), 0, myX + 190, myY, 80, 0, 0);

			break;
		}
	}

	/**
	 * The logo slides down as the menu fades in: at menuAlpha 0 its y is 8-127=-119, and at 255 it
	 * is 8.
	 */
	public final void renderLogo() {
		renderLogo(8 - ((255 - menuAlpha) >> 1));
	}

	/**
	 * Draws the 185x64 logo centred at forceY with two animated flame sprites at fixed offsets,
	 * then adds six orange lights relative to the second flame.
	 */
	public final void renderLogo(int forceY) {
		Render.setAlpha(menuAlpha);

		tx = (Render.width >> 1) - 92;
		ty = forceY;
		if (menuShake > 0) {

			tx += Globals.getRandomForcedUnseeded(4) - 2;
			ty += Globals.getRandomForcedUnseeded(4) - 2;
		}

		Render.dest.set(tx, ty, tx + 185, ty + 64);
		Render.src.set(0, 101, 185, 165);
		Render.drawBitmap(GUI.guiImage);

		tx += 17;
		ty += 46;

		Render.dest.set(tx, ty, tx + 18, ty + 7);
		Render.src.set(309, (menuFlagFrame * 7) + 44, 327, (menuFlagFrame * 7) + 51);
		Render.drawBitmap(sprites[4]);
		// Each flame frame lasts five calls, and the frame index wraps from 0 back to 6, giving
		// seven frames at sheet rows 44+frame*7.
		if (menuFlagDelay > 0) {
			menuFlagDelay--;
		} else {
			menuFlagDelay = 4;
			menuFlagFrame--;
			if (menuFlagFrame < 0) {
				menuFlagFrame = 6;
			}
		}

		tx += 152;
		ty += 2;

		Render.dest.set(tx, ty, tx + 18, ty + 7);
		Render.src.set(309, (menuFlagFrame2 * 7) + 44, 327, (menuFlagFrame2 * 7) + 51);
		Render.drawBitmap(sprites[4]);
		if (menuFlagDelay2 > 0) {
			menuFlagDelay2--;
		} else {
			menuFlagDelay2 = 4;
			menuFlagFrame2--;
			if (menuFlagFrame2 < 0) {
				menuFlagFrame2 = 6;
			}
		}

		Light.addLight(tx + 5, ty + 19, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 20, ty + 18, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 16, ty + 42, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 50, ty + 39, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 72, ty + 43, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 100, ty + 19, 64, 5, 1.0f, 0.6f, 0, 1.0f);
	}

	/**
	 * Draws on the row the caller left in ty.
	 */
	public static final void renderChapterName(String caption) {
		GUI.renderText(caption, 0, GUI.textCenter, ty, 166, 0, 3);
	}

	/**
	 * Shows the level banner for the first 256 ticks of worldAge. Alpha ramps as age<<3 over the
	 * first 32 ticks, holds at 255, then falls as (255-age)<<3 after tick 223; age 240, for
	 * example, gives 120.
	 */
	public static final void renderChapter() {

		if (World.worldAge < 256) {
			if (World.worldAge < 32) {
				tx2 = World.worldAge << 3;
			} else if (World.worldAge > 223) {
				tx2 = 255 - World.worldAge << 3;
			} else {
				tx2 = 255;
			}
			ty = Render.height - 40;

			Render.setAlpha(tx2);

			tx = (Render.width >> 1) - 79;
			ty = Render.height - 56;

			Render.dest.set(tx, ty, tx + 158, ty + 25);
			Render.src.set(98, 220, 256, 245);
			Render.drawBitmap(GUI.guiImage);
			ty += 8;

			if (myCanvas.GameState == INANIMATION) {
				renderChapterName(((CoreAnimation) animation).animationTitle);
			} else if (myWorld.isFinalBossLevel) {
				renderChapterName("国王战利品");
			} else if (World.isArenaRoom) {
				renderChapterName("竞技房间");
			} else if (World.isCoinRoom) {
				renderChapterName("财宝房间");
			} else if (World.SpriteSet == World.setGRASS) {
				renderChapterName("森林");
			} else if (World.SpriteSet == World.setWATER) {
				renderChapterName("下水道");
			} else {
				renderChapterName("地牢 " + World.visualLevel);
			}

			// Story progress marker on a 100-pixel line. Standard games move 2 pixels per level,
			// so level 50 reaches the end; other types move 3.33 per visual level, reaching the
			// end at 30.
			if (myCanvas.GameState != INANIMATION && World.gameType != World.gameTypeSurvivor && !myWorld.isFinalBossLevel) {
				// story progress
				tx = (Render.width >> 1) - 50;
				ty += 8;

				Render.setAlpha(tx2 >> 1);
				Render.dest.set(tx, ty, tx + 100, ty + 1);
				Render.src.set(0, 250, 100, 251);
				Render.drawBitmap(GUI.guiImage);
				Render.setAlpha(tx2);

				float percent;
				if (World.gameType == World.gameTypeStandard) {
					percent = (int) (2.0f * World.level);
				} else {
					percent = (int) (3.3333333f * World.visualLevel);
				}
				tx += percent;
				Render.dest.set(tx - 2, ty - 1, tx + 2, ty + 3);
				Render.src.set(0, 252, 4, 256);
				Render.drawBitmap(GUI.guiImage);
			}

			// Beyond level 1 a save notice shows under the banner, its alpha capped at 100.
			if (World.level > 1) {
				if (tx2 > 100) {
					Render.setAlpha(100);
				}
				GUI.renderText("保存游戏", 0, GUI.textCenter, Render.height - 16, 166, 0, 0);
			}
			Render.setAlpha(255);
		}
	}

	/**
	 * Draws the black fade overlay only when it is not fully transparent.
	 */
	public final void renderFader() {
		if (fadeAlpha != 0) {
			Render.drawPaint(fadeAlpha, 0, 0, 0);
		}
	}

	/**
	 * Backdrop behind the menus. It runs the menu dungeon's world and monsters, draws it, and
	 * every 2560 frames fades to black, moves the camera onto a random living monster and fades
	 * back in.
	 */
	public final void renderInterfaceDungeon() {

		Light.resetLights();
		Spriter.resetSpriter();

		if (menuFadeDelay > 0) {
			menuFadeDelay--;

			if (menuFadeDelay == 0) {
				// start fade
				initFadeOut(new FadeListener() {

					@Override
					public void onDone() {
						// set delay high to avoid overwriting on the fade-in
						menuFadeDelay = 999;

						// pick a random live monster to center the view on
						int i = Globals.getRandom(Monster.monsterList.length);
						// Keeps drawing random slots until it finds a monster neither deleted nor
						// dead, so the menu world must hold at least one living monster.
						while (Monster.monsterList[i].deleted || Monster.monsterList[i].died) {
							i = Globals.getRandom(Monster.monsterList.length);
						}

						World.offsetX = Monster.monsterList[i].x - (Render.width >> 1);
						World.offsetY = Monster.monsterList[i].y - (Render.height >> 1);
						initFadeIn(new FadeListener() {
							@Override
							public void onDone() {
								menuFadeDelay = 2560;
							}
						});
					}
				});
			}
		}

		// No player input or bullets run here; only walls, world, monsters, FX and the fade
		// advance.
		myWorld.destroyWalls();

		myWorld.update();

		// now we have potentially loaded new monsters, update them
		Monster.updateMonster(myWorld);
		FX.updateFX(myWorld);

		updateFade();

		renderScene();
		renderFader();
	}

	/**
	 * Draws ten horizontal and ten vertical strips that scroll at twice the camera speed. Strips
	 * within 16 pixels of the player's centre (tx2/ty2) are drawn at alpha 96 so the player stays
	 * visible.
	 */
	public final void renderTopParallax() {
		tx2 = myPlayer.x + 9 - World.offsetX;
		ty2 = myPlayer.y + 9 - World.offsetY;

		// horizontal parallax lines
		int i;
		for (i = 0; i < 10; i++) {
			// Doubling the camera offset makes the strips move twice as fast as the map, which
			// sets them apart as a foreground layer.
			ty = horizontalParallaxY[i] - (World.offsetY << 1);
			if (ty > -14 && ty < Render.height) {
				// The horizontal phase is the doubled offset modulo the 64-pixel tile width, so
				// tiles line up while scrolling.
				tx = -((World.offsetX << 1) % 64);

				while (tx < Render.width) {
					if (ty < ty2 + 16 && ty + 14 > ty2 - 16) {
						Render.setAlpha(96);
					}
					Render.dest.set(tx, ty, tx + 64, ty + 14);
					Render.src.set(0, (topParallaxType * 14) + 372, 64, (topParallaxType * 14) + 372 + 14);
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(255);
					tx += 64;
				}
			}
		}

		// vertical parallax lines
		for (i = 0; i < 10; i++) {
			tx = verticalParallaxX[i] - (World.offsetX << 1);
			if (tx > -14 && tx < Render.width) {

				ty = -((World.offsetY << 1) % 64);
				while (ty < Render.height) {

					if (tx < tx2 + 16 && tx + 14 > tx2 - 16) {
						Render.setAlpha(96);
					}

					Render.dest.set(tx, ty, tx + 14, ty + 64);
					Render.src.set((topParallaxType * 14) + 65, 372, (topParallaxType * 14) + 65 + 14, 372 + 64);
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(255);

					ty += 64;
				}
			}
		}
	}

    /**
     * Draws a 48x48-tile minimap, one pixel per tile, whose top-left screen corner is x-24,y-24
     * with the player's tile at x,y. A dead first player in co-op moves the view to player two.
     */
    public final void renderRadar(int x, int y) {
        Render.setAlpha(140);

        // top-left map cell of the 48x48 radar window
        int startX = (myPlayer.x >> 4) - 24;
        int startY = (myPlayer.y >> 4) - 24;

        // screen position of the quest marker, clamped to the radar edge when off-window
        int markerX = x + 24;
        int markerY = y + 24;

        if (World.gameType == World.gameTypeCOOP && myPlayer.died) {
            startX = (myPlayer2.x >> 4) - 24;
            startY = (myPlayer2.y >> 4) - 24;
        }

        // The quest marker starts at the bottom-right edge and moves to the left or top edge when
        // the quest lies before the window; the loop replaces each axis with the exact pixel when
        // that row or column is visible.
        if (myWorld.radarQuestX < startX) {
            markerX = x - 24;
        }

        if (myWorld.radarQuestY < startY) {
            markerY = y - 24;
        }

        myCanvas.tx = x - 24;

        for (int ix = startX; ix < startX + 48; ix++) {
            myCanvas.ty = y - 24;

            for (int iy = startY; iy < startY + 48; iy++) {

                // Only map cells with indices 2 to 254 are read.
                if (ix > 1 && iy > 1 && ix < 255 && iy < 255) {

                    int tile = myWorld.itemMap[iy * World.tileMapW + ix];

                    // Visible non-solid floor shows one pixel colour for itemMap 999 and another
                    // for 0. Item values from 1 to 998 pick a colour at x=(value-1)*3+91, so item
                    // 1 samples x 91 and item 2 x 94.
                    if (myWorld.getTile(ix, iy) != World.tSOLID && myWorld.fogMap[iy * World.tileMapW + ix] > 0) {
                        if (tile == 999) {
                            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                            Render.src.set(56, 45, 57, 46);
                            Render.drawBitmap(sprites[4]);
                        } else if (tile == 0) {
                            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                            Render.src.set(55, 50, 56, 51);
                            Render.drawBitmap(sprites[4]);
                        }
                    }

                    if (tile > 0 && tile < 999) {
                        tx2 = myWorld.itemMap[iy * World.tileMapW + ix] - 1;
                        Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                        Render.src.set(tx2 * 3 + 91, 32, tx2 * 3 + 92, 33);
                        Render.drawBitmap(sprites[4]);
                    }

                    if (ix == myWorld.radarQuestX) {
                        markerX = myCanvas.tx;
                    }

                    if (iy == myWorld.radarQuestY) {
                        markerY = myCanvas.ty;
                    }

                }

                myCanvas.ty++;
            }
            myCanvas.tx++;
        }
        Render.setAlpha(255);

        // A negative radarQuest means no active quest, so no marker is drawn.
        if (myWorld.radarQuest >= 0) {
            myCanvas.tx = markerX;
            myCanvas.ty = markerY;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 2, myCanvas.ty + 2);
            Render.src.set(17, 1, 19, 3);
            Render.drawBitmap(sprites[4]);
        }

        // The player dot is drawn while either player lives.
        if (!myPlayer.died || (World.gameType == World.gameTypeCOOP && !myPlayer2.died)) {
            myCanvas.tx = x + 1;
            myCanvas.ty = y + 1;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
            Render.src.set(14, 14, 15, 15);
            Render.drawBitmap(sprites[4]);
        }

    }

    /**
     * Draws the map in two tile passes around the sprites: floors and wall bases first, FX layer 0
     * and an optional shiny reflection, then walls at their shake offsets, sprites, and FX layer 8
     * last.
     */
    public final void renderScene() {
        // Clears to the tileset's background colour held in columns 4 to 6 of its ambientLight
        // row.
        Render.drawPaint(255, Globals.ambientLight[World.SpriteSet - 1][4], Globals.ambientLight[World.SpriteSet - 1][5], Globals.ambientLight[World.SpriteSet - 1][6]);

        tx = -World.offsetX;
        ty = -World.offsetY;

        // background
        tx = -World.offsetX;
        // Only tiles within the screen, from -16 to width or height, are drawn. Each is faded by
        // its fog value used as alpha.
        for (int ix = 0; ix < World.tileMapW; ix++) {
            if (tx > -16 && tx < Render.width) {
                ty = -World.offsetY;
                for (int iy = 0; iy < World.tileMapH; iy++) {
                    if (ty > -16 && ty < Render.height) {

                        if (myWorld.getTile(ix, iy) != World.tSOLID) {
                            Render.setAlpha(myWorld.fogMap[iy * World.tileMapW + ix]);

                            tile = myWorld.renderMap[iy * World.tileMapW + ix];
                            Render.dest.set(tx, ty, tx + 16, ty + 16);
                            // Tile sheets are 8 tiles of 16 pixels per row: tile 13 reads x
                            // (13&7)<<4=80, y (13>>3)<<4=16.
                            Render.src.set((tile & 7) << 4, (tile >> 3) << 4, (tile & 7) * 16 + 16, (tile >> 3) * 16 + 16);
                            Render.drawBitmap(sprites[2]);

                        } else {
                            // A displaced solid tile gets the floor tile at column 3, row 13 drawn
                            // under it, so the shaking wall leaves no hole.
                            if (myWorld.xOffsetMap[iy * World.tileMapW + ix] + myWorld.yOffsetMap[iy * World.tileMapW + ix] != 0) {
                                Render.setAlpha(myWorld.fogMap[iy * World.tileMapW + ix]);
                                Render.dest.set(tx, ty, tx + 16, ty + 16);
                                Render.src.set(3 * 16, 13 * 16, 3 * 16 + 16, 13 * 16 + 16);
                                Render.drawBitmap(sprites[2]);
                            }
                        }
                    }
                    ty += 16;
                }
            }
            tx += 16;
        }

        FX.renderFX(0, sprites);

        if (World.shinyFloors) {
            Spriter.renderSpritelistShining(sprites);
        }

        tx = -World.offsetX;
        for (int ix = 0; ix < World.tileMapW; ix++) {
            if (tx > -16 && tx < Render.width) {
                ty = -World.offsetY;
                for (int iy = 0; iy < World.tileMapH; iy++) {
                    if (ty > -16 && ty < Render.height) {
                        tile = myWorld.renderMap[iy * World.tileMapW + ix];
                        if (tile > 0) {
                            if (myWorld.getTile(ix, iy) == World.tSOLID) {
                                // The wall's shake offset is added to tx/ty for this tile and
                                // subtracted again after drawing, so the grid walk stays aligned.
                                tx += myWorld.xOffsetMap[iy * World.tileMapW + ix];
                                ty += myWorld.yOffsetMap[iy * World.tileMapW + ix];
                                Render.setAlpha(myWorld.fogMap[iy * World.tileMapW + ix]);

                                Render.dest.set(tx, ty, tx + 16, ty + 16);
                                Render.src.set((tile & 7) << 4, (tile >> 3) << 4, ((tile & 7) * 16) + 16, ((tile >> 3) * 16) + 16);
                                Render.drawBitmap(sprites[2]);

                                tx -= myWorld.xOffsetMap[iy * World.tileMapW + ix];
                                ty -= myWorld.yOffsetMap[iy * World.tileMapW + ix];
                            }
                        }
                    }
                    ty += 16;
                }
            }
            tx += 16;
        }

        Spriter.renderSpritelist(sprites);

        FX.renderFX(8, sprites);
    }

    /**
     * Draws the active character's items in a row 14 pixels apart, growing rightward from x on the
     * left half and leftward on the right half. The parameters x and y are reused as sheet
     * coordinates once the row start is copied into the local tx/ty.
     */
    public final void renderStatusBarInventory(int x, int y, Player tmpPlayer) {
        boolean right = false;

        int tx = x;
        int ty = y;

        if (x > (Render.width >> 1)) {
            right = true;
            tx -= 14;
        }

        for (int i = 0; i < tmpPlayer.characterItems[tmpPlayer.characterid].length; i++) {
            if (tmpPlayer.characterItems[tmpPlayer.characterid][i] >= 0) {
                tx2 = tmpPlayer.characterItems[tmpPlayer.characterid][i];
                ty2 = m_Treasure.itemValues[tx2][2];

                // Items with life above 1 get extra handling. When lit up, the sprite switches to
                // an alternate frame and a 12-pixel life bar is drawn: life 5 of max 10 fills 6
                // pixels.
                if (tmpPlayer.characterItemsLife[tmpPlayer.characterid][i] > 1) {
                    // x and y now hold the sprite source offset of the item
                    if (tmpPlayer.characterItemsLightup[tmpPlayer.characterid][i] > 0) {
                        // Magic scrolls keep their alternate frame one row below the icon; other
                        // items keep it four icon-widths to the right.
                        if (m_Treasure.isMagicScroll(tx2)) {
                            y = m_Treasure.itemValues[tx2][4] + m_Treasure.itemValues[tx2][2] + 1;
                            x = m_Treasure.itemValues[tx2][3];
                        } else {
                            x = m_Treasure.itemValues[tx2][3] + ((m_Treasure.itemValues[tx2][1] + 1) * 4);
                            y = m_Treasure.itemValues[tx2][4];
                        }

                        Render.setAlpha(180);
                        percent = (12.0F / tmpPlayer.characterItemsLifeMax[tmpPlayer.characterid][i]) * tmpPlayer.characterItemsLife[tmpPlayer.characterid][i];
                        Render.dest.set(tx, ty + 13, tx + (int) percent, ty + 14);
                        Render.src.set(61, 278, 61 + (int) percent, 279);
                        Render.drawBitmap(sprites[4]);
                        Render.setAlpha(255);

                    } else {
                        x = m_Treasure.itemValues[tx2][3];
                        y = m_Treasure.itemValues[tx2][4];
                    }
                    Render.dest.set(tx, ty, tx + m_Treasure.itemValues[tx2][1], ty + m_Treasure.itemValues[tx2][2]);
                    Render.src.set(x, y, x + m_Treasure.itemValues[tx2][1], y + m_Treasure.itemValues[tx2][2]);
                    Render.drawBitmap(sprites[4]);
                } else {
                    Render.dest.set(tx, ty, tx + m_Treasure.itemValues[tx2][1], ty + m_Treasure.itemValues[tx2][2]);
                    Render.src.set(m_Treasure.itemValues[tx2][3], m_Treasure.itemValues[tx2][4], m_Treasure.itemValues[tx2][3] + m_Treasure.itemValues[tx2][1], m_Treasure.itemValues[tx2][4] + m_Treasure.itemValues[tx2][2]);
                    Render.drawBitmap(sprites[4]);
                }

                if (right) {
                    tx -= 14;
                } else {
                    tx += 14;
                }
            }
        }
    }

    public final void renderNewStatusbar(int x, int y, Player tmpPlayer) {
        // blink when life is low
        if (tmpPlayer.life < 80 && (worldTicks % 24) < 12) {
            // Below 80 life the whole panel blinks, hidden for 12 of every 24 ticks.
            return;
        }

        // Left-half panels grow rightward; right-half panels are mirrored to end at x, for player
        // two in co-op.
        if (x < (Render.width >> 1)) {

            Render.dest.set(x + 3, y + 3, x + 17, y + 17);
            Render.src.set(216, 198, 216 + 14, 198 + 14);
            Render.drawBitmap(GUI.guiImage);
            Render.dest.set(x + 5, y + 5, x + 5 + 11, y + 5 + 10);
            Render.src.set(190 + tmpPlayer.avatarid * 12, 114, 190 + 11 + tmpPlayer.avatarid * 12, 114 + 10);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x, y, x + 57, y + 20);
            Render.src.set(159, 198, 216, 218);
            Render.drawBitmap(GUI.guiImage);

            // The life bar is 32 pixels: 150 of 300 visual life draws 16. A second pass over it
            // gets alpha scaled with life, 255 at full.
            percent = (32.0F / tmpPlayer.maxLife) * tmpPlayer.visualLife;
            Render.dest.set(x + 20, y + 5, x + 20 + (int) percent, y + 7);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);

            Render.setAlpha((int) ((255.0F / tmpPlayer.maxLife) * tmpPlayer.visualLife));
            Render.dest.set(x + 20, y + 5, x + 20 + (int) percent, y + 7);
            Render.src.set(0, 236, (0 + (int) percent), 238);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(255);

            Render.setAlpha(240);
            GUI.renderText(Integer.toString(tmpPlayer.life), 0, x + 25, y + 2, 240, 0, 0);
            Render.setAlpha(255);

            // remaining continues
            for (int i = 0; i < tmpPlayer.continueCount; i++) {
                // Each remaining continue adds a small pip 5 pixels along, scaled by
                // World.unlockStatusBarSignSize.
                Render.dest.set(x + 20 + (i * 5), y + 13, x + 24 + (i * 5), y + 17);
                Render.src.set(0, 245, 4, 249);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockStatusBarSignSize);
            }

            // The XP bar spans 24 pixels in proportion to xp over maxXP.
            percent = (24.0F / myPlayer.maxXP) * myPlayer.xp;
            Render.dest.set(x + 20, y + 10, x + 20 + (int) percent, y + 12);
            Render.src.set(0, 239, (0 + (int) percent), 241);
            Render.drawBitmap(GUI.guiImage);

        } else {

            // The right-hand panel is shifted left by its 57-pixel width. It moves 38 back at the
            // end so the shared level text lands inside the panel.
            x = x - 57;

            Render.dest.set(x + 40, y + 3, x + 40 + 14, y + 17);
            Render.src.set(216, 198, 216 + 14, 198 + 14);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x + 42, y + 5, x + 42 + 12, y + 5 + 10);
            Render.src.set(190 + tmpPlayer.avatarid * 12, 124, 190 + 11 + tmpPlayer.avatarid * 12, 124 + 10);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x, y, x + 57, y + 20);
            Render.src.set(256, 172, 256 + 57, 172 + 20);
            Render.drawBitmap(GUI.guiImage);

            percent = (32.0F / tmpPlayer.maxLife) * tmpPlayer.visualLife;
            Render.dest.set(x + 37 - (int) percent, y + 4, x + 37, y + 6);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);

            Render.setAlpha((int) ((255.0F / tmpPlayer.maxLife) * tmpPlayer.visualLife));
            Render.dest.set(x + 37 - (int) percent, y + 4, x + 37, y + 6);
            Render.src.set(0, 236, (0 + (int) percent), 238);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(255);

            Render.setAlpha(240);
            GUI.renderText(Integer.toString(tmpPlayer.life), 0, x + 16, y + 2, 240, 0, 0);
            Render.setAlpha(255);

            // remaining continues
            for (int i = 0; i < tmpPlayer.continueCount; i++) {
                Render.dest.set(x + 32 - (i * 5), y + 13, x + 36 - (i * 5), y + 17);
                Render.src.set(0, 245, 4, 249);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockStatusBarSignSize);
            }

            percent = (24.0F / tmpPlayer.maxXP) * tmpPlayer.xp;
            Render.dest.set(x + 37 - (int) percent, y + 9, x + 37, y + 11);
            Render.src.set(0, 239, (0 + (int) percent), 241);
            Render.drawBitmap(GUI.guiImage);

            x = x + 38;
        }

        // Level of the active character, drawn near the portrait.
        GUI.renderText(Integer.toString(tmpPlayer.characterLevel[tmpPlayer.characterid]), 0, x + 7, y + 14, 30, 0, 3);
    }

    /**
     * Draws the HUD: the boss bar when a boss has energy, then either the cinematic bars alone or
     * the player panels, inventories, score and currency counters.
     */
    public final void renderStatusbar() {

        // The boss bar is 32 pixels, in proportion to energy over max energy.
        if (World.monsterBossEnergy > 0) {
            myCanvas.tx = (Render.width >> 1) - 17;
            myCanvas.ty = Render.height - 64;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 34, myCanvas.ty + 6);
            Render.src.set(260, 236, 294, 242);
            Render.drawBitmap(GUI.guiImage);

            percent = (32.0F / World.monsterBossEnergyMax) * World.monsterBossEnergy;
            Render.dest.set(myCanvas.tx + 1, myCanvas.ty + 2, myCanvas.tx + 1 + (int) percent, myCanvas.ty + 3);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);
        }

        // The bars replace the HUD, so player panels and counters are hidden during cutscenes.
        if (cineBar != 0) {
            Render.setARGB(255, 0, 0, 0);
            Render.fillRect(0, 0, Render.width, cineBar);
            Render.fillRect(0, Render.height - cineBar, Render.width, cineBar);
            return;
        }

        // player one and inventory
        renderNewStatusbar(10, 8, myPlayer);
        renderStatusBarInventory(30, 28, myPlayer);

        if (World.gameType == World.gameTypeCOOP) {
            // player two and inventory
            renderNewStatusbar(Render.width - 10, 8, myPlayer2);
            renderStatusBarInventory(Render.width - 30, 28, myPlayer2);
        }

        // score
        GUI.renderText(String.format("%06d", World.score), 0, GUI.textCenter, 8, 80, 0, 3);

        // coins
        if (World.gameType == World.gameTypeCOOP) {
            // Co-op puts the currency counters in a row along the bottom left, 64 pixels apart;
            // single player stacks them in the top right corner.
            myCanvas.tx = 16;
            myCanvas.ty = Render.height - 24;
        } else {
            myCanvas.tx = Render.width - 40;
            myCanvas.ty = 6;
        }
        Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 9);
        Render.src.set(123, 32, 132, 41);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.coins), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);

        // purple gems
        if (World.gameType == World.gameTypeCOOP) {
            myCanvas.tx = myCanvas.tx + 64;
            myCanvas.ty = Render.height - 24;
        } else {
            // In single player, stepping back 10 undoes the text shift so the icons stack in one
            // column, each 10 pixels below the last.
            myCanvas.tx = myCanvas.tx - 10;
            myCanvas.ty = myCanvas.ty + 10;
        }
        Render.dest.set(myCanvas.tx - 1, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 8);
        Render.src.set(123, 79, 123 + 10, 87);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.purpleGems), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);

        // blue gems
        if (World.gameType == World.gameTypeCOOP) {
            myCanvas.tx = myCanvas.tx + 64;
            myCanvas.ty = Render.height - 24;
        } else {
            myCanvas.tx = myCanvas.tx - 10;
            myCanvas.ty = myCanvas.ty + 10;
        }
        Render.dest.set(myCanvas.tx + 1, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 9);
        Render.src.set(123, 88, 123 + 8, 97);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.blueGems), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);
    }

    /**
     * Touch-only overlay matching the hit zones in handleTouchInput: the stick, the action button
     * at the right edge, the swap button left of it (hidden in arena rooms, where swapping is
     * disabled) and the pause icon at the bottom centre.
     */
    public final void renderControls() {

        if (GameInput.isTouchscreen) {
            Render.setAlpha(120);

            // -99 means the stick was never placed, so a hint stick sits at the corner; a centre
            // of 0 or more draws the live stick with its dot under the finger; -1 draws nothing.
            if (GameInput.joystick1CenterX == -99) {
                myCanvas.tx = 32;
                myCanvas.ty = Render.height - 24;
                Render.dest.set(myCanvas.tx - 12, myCanvas.ty - 12, myCanvas.tx + 12, myCanvas.ty + 12);
                Render.src.set(129, 299, 129 + 24, 299 + 24);
                Render.drawBitmap(GUI.guiImage);

            } else if (GameInput.joystick1CenterX >= 0) {

                myCanvas.tx = GameInput.joystick1CenterX - 12;
                myCanvas.ty = GameInput.joystick1CenterY - 12;
                Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 24, myCanvas.ty + 24);
                Render.src.set(129, 299, 129 + 24, 299 + 24);
                Render.drawBitmap(GUI.guiImage);

                // top dot
                Render.dest.set(GameInput.joystick1X - 4, GameInput.joystick1Y - 4, GameInput.joystick1X + 4, GameInput.joystick1Y + 4);
                Render.src.set(153, 299, 153 + 8, 299 + 8);
                Render.drawBitmap(GUI.guiImage);
            }

            myCanvas.tx = Render.width - 34;
            myCanvas.ty = Render.height - 34;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 30, myCanvas.ty + 30);
            Render.src.set(177, 267, 177 + 30, 267 + 30);
            Render.drawBitmap(GUI.guiImage);

            if (!World.isArenaRoom) {
                myCanvas.tx = Render.width - 80;
                myCanvas.ty = Render.height - 34;
                Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 30, myCanvas.ty + 30);
                Render.src.set(208, 267, 208 + 30, 267 + 30);
                Render.drawBitmap(GUI.guiImage);
            }

            myCanvas.tx = (Render.width >> 1) - 7;
            myCanvas.ty = Render.height - 24;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 11, myCanvas.ty + 12);
            Render.src.set(169, 299, 180, 311);
            Render.drawBitmap(GUI.guiImage);

            Render.setAlpha(255);
        }
    }

// ============================================================================================================================================
// RENDERING PHASE
// - dispatches to correct states 
// - handles most of the "fade" routines
// - throws in some music
// ============================================================================================================================================
	@Override
	public final void renderPostLights() {
		// upload the next cached score once the previous upload is done
		if (mySocial!=null && mySocial.doneUploadingScore() && scoreCache[0]!=-1) {
			// Sends cached ranking scores one at a time: slot 0 uploads, slots 1 to 4 shift down,
			// and slot 4 is cleared. At most one upload starts per frame, and only after the
			// previous one has finished.
			Globals.debug("加工上传分数"+scoreCacheLeaderboardIDX[0]+" :"+scoreCache[0]);
			mySocial.uploadScore(scoreCacheLeaderboardIDX[0], scoreCache[0], true);
			for (int i=1;i<5;i++) {
				scoreCache[i-1]=scoreCache[i];
				scoreCacheLeaderboardIDX[i-1]=scoreCacheLeaderboardIDX[i];
			}
			scoreCache[4]=-1;
			scoreCacheLeaderboardIDX[4]=-1;
		}

		// Once per second the music state is checked, except on the scoreboard, which uses
		// secondPassed for its own timeout. After inDangerDelay reaches 0, in-game danger above
		// 80, life at or below a quarter (maxLife>>2, so 100 of 400) or an arena room picks fight
		// music and holds it at 40, otherwise calm music at 20.
		if (secondPassed && myPlayer!=null && GameState!=INSCORES) {
			secondPassed = false;
			// switch between calm and fight music depending on the danger the player is in
			if (myPlayer.inDangerDelay==0) {
				if (GameState==INGAME && (myPlayer.inDangerValue>80 || myPlayer.life<=myPlayer.maxLife>>2 || World.isArenaRoom)) {
					Audio.setMusicVolumes(0, 100, false);
					myPlayer.inDangerDelay=40;
				} else {
					Audio.setMusicVolumes(60, 0, false);
					myPlayer.inDangerDelay=20;
				}
			}
			Audio.handleCrossFade();
		}
		
		// Per-state drawing. Most menu screens both draw and handle their input here, and many
		// transitions are made by assigning GameState from button listeners.
		switch(GameState){
		


		// ============================================ preload
		case INLOADER:
			// Loader screen: a black screen with a progress bar until every queued asset is
			// loaded.
			Render.drawPaint(255, 0, 0, 0); // clear screen
			Render.setAlpha(255);

			tx = (Render.width >> 1) - 37;
			ty = (Render.height >> 1) - 8;


			Render.dest.set(tx,ty,tx+74,ty+16);
			Render.src.set(260,215,334,231);
			Render.drawBitmap(GUI.guiImage);

			// Progress is cut to tenths and each tenth draws 6.4 pixels, so 0.57 becomes 5 and 32
			// pixels, reaching 64 when complete.
			percent = (int)(manager.getProgress()*10)*6.4f;
			Render.dest.set(tx +5,ty +9,tx+5+(int)percent,ty +11);
			Render.src.set(265,232,265+(int)percent,234);
			Render.drawBitmap(GUI.guiImage);


			// The inFade guard starts the fade-out once. At full black, sounds are initialised
			// from the manager and the splash begins with worldTicks reset.
			if (manager.update() && !inFade()) {
				initFadeOut(new FadeListener(){
					@Override
					public void onDone() {
						Audio.initSounds(manager,true);
						Audio.playSound(Audio.FX_SPLASH);
						GameState=INSPLASH;
						worldTicks=0;
					}			
				});
			}
			updateFade();
			renderFader();
			break;







		// ============================================ splash logo
		case INSPLASH:
			// Splash: a white screen while the logo fades in by 32 per frame, plays its frames and
			// bounces; once the animation is done and more than 48 ticks have passed, the game
			// moves on to the intro or the menu.
			Render.drawPaint(255, 255, 255, 255);
			Render.setAlpha(splashAlpha);
			if (!splashDone || splashAlpha<255) {
				splashAlpha+=32;
				if (splashAlpha>255) splashAlpha=255;
			}
			// Steps 16 pixels every second tick through six frames; on reaching 96 it wraps to
			// frame 0 and marks the splash done.
			if (!splashDone && worldTicks%2==0) {
				splashFrame+=16;
				if (splashFrame==96) {
					splashFrame=0;
					splashDone=true;
				}
			}
			if (splashYSpeed<6 && worldTicks%2==0) splashYSpeed++;
			splashY+=splashYSpeed;
			if (splashY>=0) {
				splashY=0;
				splashYSpeed=-(splashYSpeed>>1);
			}

			

			tx=(Render.width >> 1) - 36;
			ty=(Render.height >> 1) -48+splashY;
			Render.dest.set(tx,ty,tx+72,ty+72);

			Render.src.set(splashFrame,0,splashFrame+16,16);
			Render.drawBitmap(splashImage);

			tx=(Render.width >> 1) - 61;
			ty=(Render.height >> 1) +30;
			Render.dest.set(tx,ty,tx+122,ty+26);
			Render.src.set(0,16,122,42);
			Render.drawBitmap(splashImage);

			// ------------------------------------------------------------- go to the menu state
			if (worldTicks>48 && splashDone) {			
				// Social login starts here, once the splash ends, rather than in init.
				if(mySocial!=null){
					mySocial.initSocial();
					mySocial.loginSocial();
				}
		
						
				// A first stick position of -999 means touch controls were never laid out, so
				// defaults are computed for this screen size.
				if (activePlayer.stickX[0]==-999){
			    	activePlayer.resetControls(Render.width,Render.height);
				} 
				
				// start playing menu music. calm=60 and battle =0
				calmMusicVolume=60;
				fightMusicVolume=0;
				Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);

				// ====== PLAY ANIMATION BEFORE GOING TO THE MENU
				if(!initAnimation(1,false, new AnimationListener(){
					// Reached only when the intro plays. Saving settings stores that the intro was
					// seen, so later starts go straight to initMenu through the else branch.
					public void onDone(){				
						saveSettings();
						Audio.stopBackgroundMusic();
						initMenu();
					}
				})){
					// no animation assigned, go directly to menu
					initMenu();
				}
			}
			break;


		// ============================================ main menu
		case INMENU:
			// Main menu: logo, faded credit line, XP bar and level, then Continue (only when a
			// save exists), Start or New Game, Options and Quit (not on iOS).
			renderLogo();

			Render.setAlpha(64);
			GUI.renderText("示例君", 0, Render.width-45, Render.height-8, 45, 1, 0);
			Render.setAlpha(255);

			tx= (Render.width >> 1) - 37;		
			ty= Render.height-11;
			// On screens under 160 pixels tall the XP bar moves to the top so it does not cover
			// the buttons.
			if (Render.height<160) ty=2;
			else ty=Render.height-11;
			
			Render.dest.set(tx,ty,tx+74,ty+11);
			Render.src.set(260,220,334,231);
			Render.drawBitmap(GUI.guiImage);

			// 0.128 pixels per XP point fills the 64-pixel bar at 500 points.
			percent = (int)(0.128f * activePlayer.playerXPpoints);
			Render.dest.set(tx +5,ty +4,tx+5+(int)percent,ty +6);
			Render.src.set(265,232,265+(int)percent,234);
			Render.drawBitmap(GUI.guiImage);

			GUI.renderText(("你的等级为:" + activePlayer.playerXPLevel), 0, GUI.textCenter, ty-7, 240, 0, 0);
						
			GUI.menuSelectedItem2=0;
			Render.setAlpha(menuAlpha);
			tx = (Render.width >> 1) - 39;
			ty = (255-menuAlpha>>4)+80;
			String menuName="开始";
			// With a save present the start button asks for confirmation through INDIALOGNEWGAME
			// before the save can be replaced.
			if(activePlayer.hasSavedGamefile("hol2", false)){
				menuName="新游戏";
				
				GUI.renderMenuButton("继续", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						initNewgame(true,World.gameTypeStandard);
					}});
				if(Globals.isDesktop) ty+=16; else ty += 20;
			}
			
			GUI.renderMenuButton(menuName, true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					if(activePlayer.hasSavedGamefile("hol2", false)){
						GameState = INDIALOGNEWGAME;
					} else {
						GUI.setDefaultSelected(0);
						GameState = INPLAYMENU;
					}
				}
			});
			
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("选项", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INOPTIONS;
				}
			});


			if (!Globals.isIOS) {
				// no quit button on iOS
				if(Globals.isDesktop) ty+=16; else ty += 20;
				GUI.renderMenuButton("退出", true, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);						
						Gdx.app.exit();
					}
				});
			}

			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, false, null);


			// At full alpha the logo shakes for 16 frames and a pitched explosion plays once.
			if (menuAlpha<255) {
				menuAlpha+=32;
				if (menuAlpha>=255) {
					menuAlpha=255;
					menuShake=16;
					Audio.playSoundPitched(Audio.FX_EXPLODE1);
				}
			}

			menuShake--;
			break;



		// ====================================================== INGAME
		case INGAME:
			// In-game overlay drawn after lighting: FX layers 9 and 7, the optional parallax
			// strips, radar, prompts, HUD, banner and touch controls, then the game-over check,
			// the hit flash and the ending image.
			if (myPlayer!=null) {
				
				if (myConsole!=null) {
					myConsole.addTickVariable("playerDamage:", myPlayer.inDangerValue);
				} 
						
				Render.setAlpha(255);
				FX.renderFX(9,sprites);
				FX.renderFX(7,sprites);
				// Parallax strips appear only for the water and wooden tilesets and never in
				// co-op.
				if (World.gameType!=World.gameTypeCOOP && (World.SpriteSet==World.setWATER || World.SpriteSet==World.setWOODEN)) renderTopParallax();


				// Phones and tablets show the radar at the top left; desktop and Android TV show
				// it at the bottom right.
				if(!Globals.isDesktop && !Globals.isAndroidTV){
					renderRadar(48,64);
				} else {
					renderRadar(Render.width-32,Render.height-32);
				}


				renderSystemMessage();

				renderStatusbar();
				renderChapter();
				renderControls();
				
				
				// Game over waits until the death counter reaches 0; in co-op both players must be
				// dead.
				if (myPlayer.died && myPlayer.diedCounter==0) {
					if (World.gameType==World.gameTypeCOOP) {
						if (myPlayer2.died && myPlayer2.diedCounter==0) {
							initGameOver();
						}
					} else {
						initGameOver();
					}
				}
				// The red hit flash uses a quarter of hitAlphaRed as alpha: 200 gives 50.
				if (myPlayer.hitAlphaRed>0) Render.drawPaint(myPlayer.hitAlphaRed>>2, 0xff, 0x0, 0x0);
				
				// During the final slow fade the ending image fades in with the same alpha as the
				// black overlay.
				if(World.doTheEnd){
					if (inFade()){
						Render.setAlpha(fadeAlpha);
						tx=(Render.width >> 1) - 60;
						ty=(Render.height >> 1) -15;
						Render.dest.set(tx,ty,tx +119, ty + 29);
						Render.src.set(0,257,119,286);
						Render.drawBitmap(GUI.guiImage);
					}
				}
				Render.setAlpha(255);
			} else {
				return;
			}
			
		break;
	


		// ====================================================== options menu
		case INOPTIONS:
			// Options menu with stats, settings and back. Its menuAlpha slide and logo shake work
			// as in the main menu.
			renderMenuTitle("选项");
			renderLogo();

			GUI.menuSelectedItem2=0;
			Render.setAlpha(menuAlpha);
			tx = (Render.width >> 1) - 39;
			ty = (255-menuAlpha>>4)+80;
			GUI.renderMenuButton("统计/数据", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INSTATSMENU;
				}});
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("设置", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INSETTINGS;
				}});
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("返回", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INMENU;
				}});


			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INMENU;
				}});

			if(menuAlpha<255){
				menuAlpha+=32;
				if (menuAlpha>=255){
					menuAlpha=255;
					menuShake=16;
					Audio.playSoundPitched(Audio.FX_EXPLODE1);
				}
			}
			menuShake--;	
			break;




		// ====================================================== system settings
		case INSETTINGS:
			// Settings take effect at once. The music and sound listeners write their values into
			// activePlayer immediately, while windowedModeID is held only locally until Apply;
			// Apply saves and sets the display mode, and Back restores windowedModeID and saves.
			renderMenuTitle("设置");
			boolean applyChanges=false;
			boolean cancelChanges=false;


			if (GameInput.isMouse){
				// The mouse Apply button appears only when the chosen resolution differs from the
				// stored one.
				if (activePlayer.storedWindowedModeID!=windowedModeID) {

					tx=16;
					ty=Render.height-24;

					if (GameInput.cursorX>= tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18) {
						Render.dest.set(tx,ty,tx+31,ty+10);
						Render.src.set(0,221,31,231);
						Render.drawBitmap(GUI.guiImage);
					} else {
						Render.dest.set(tx,ty,tx+31,ty+10);
						Render.src.set(32,221,63,231);
						Render.drawBitmap(GUI.guiImage);
					}

					GUI.renderText("apply", 0, tx+5, ty+1, 29, 0, 0);
					// Both a released touch and a fresh left click inside the margin box count;
					// both are locked so the click does not also hit the menu.
					if ((GameInput.touchReleased && (GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18)) || 
							(GameInput.cursorX>=tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18  && GameInput.mbLeft && !GameInput.mbLeftLocked)){
						GameInput.touchReleased=false;
						GameInput.mbLeftLocked=true;
						applyChanges=true;
					} 
				}
				tx=Render.width-36;
				ty=Render.height-24;

				if (GameInput.cursorX>= tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18) {
					Render.dest.set(tx,ty,tx+31,ty+10);
					Render.src.set(0,221,31,231);
					Render.drawBitmap(GUI.guiImage);
				} else {
					Render.dest.set(tx,ty,tx+31,ty+10);
					Render.src.set(32,221,63,231);
					Render.drawBitmap(GUI.guiImage);
				}
				if ((GameInput.touchReleased && (GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18))  || 
						(GameInput.cursorX>=tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18  && GameInput.mbLeft && !GameInput.mbLeftLocked)){
					GameInput.touchReleased=false;
					GameInput.mbLeftLocked=true;
					cancelChanges=true;
				} 
				GUI.renderText("返回", 0, tx+3, ty+1, 29, 0, 0);	
				Render.setAlpha(255);
			} else if (GameInput.isGamepad){
				if (activePlayer.storedWindowedModeID!=windowedModeID || activePlayer.musicVolume!=Audio.MusicVolume || activePlayer.soundVolume!=Audio.SoundVolume || activePlayer.ambientVolume!=Audio.AmbientVolume) {
					GUI.renderText("~0:应用", 0, 16, Render.height-24, 64, 0, 0);
				}
				GUI.renderText("~1:返回", 0, Render.width-48, Render.height-24, 64, 0, 0);
			} else if (GameInput.isKeyboard){
				if (activePlayer.storedWindowedModeID!=windowedModeID || activePlayer.musicVolume!=Audio.MusicVolume || activePlayer.soundVolume!=Audio.SoundVolume || activePlayer.ambientVolume!=Audio.AmbientVolume) {
					GUI.renderText("~4:应用", 0, 16, Render.height-24, 64, 0, 0);
				}
				GUI.renderText("~6:返回", 0, Render.width-58, Render.height-24, 64, 0, 0);
			} else if (GameInput.isTouchscreen) {
				tx=Render.width-36;
				ty=Render.height-24;

				Render.dest.set(tx,ty,tx+31,ty+10);
				Render.src.set(32,221,63,231);
				Render.drawBitmap(GUI.guiImage);
					
				if ((GameInput.touchReleased && (GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18))  || 
						(GameInput.cursorX>=tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18  && GameInput.mbLeft && !GameInput.mbLeftLocked)){
					GameInput.touchReleased=false;
					GameInput.mbLeftLocked=true;
					cancelChanges=true;
				} 
				GUI.renderText("返回", 0, tx+3, ty+1, 29, 0, 0);	
				Render.setAlpha(255);
			}			

			
			
			GUI.menuSelectedItem2=0;
			tx = (Render.width >> 1) - 80;
			ty = 52;
			
			if (Globals.isDesktop){
				// The last windowedModes entry stands for fullscreen, so it is labelled as such
				// rather than by its size.
				if (windowedModeID==windowedModes.length-1) {
					GUI.menuSelectionTitle = "fullscreen";
				} else {
					GUI.menuSelectionTitle = windowedModes[windowedModeID][propWinWidth]+"x"+windowedModes[windowedModeID][propWinHeight];
				}
				GUI.renderMenuOptionSelector("Resolution", tx, ty, new GUIListener(){
					@Override
					public void onPrevious() {
						if (windowedModeID>0) {
							windowedModeID--;
						}						
					}

					@Override
					public void onNext() {
						if (windowedModeID<windowedModes.length-1) {
							windowedModeID++;
						}											
					}});
			}
			if(Globals.isDesktop){
				ty+=12;
				GUI.renderMenuOptionThin("键盘设置", tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						GameState=INCONTROLLERSETUPPC;						
					}});	
			}
			
			if (Globals.isDesktop || (GameInput.isGamepad)) {
				ty+=12;				
				// The deadzone changes in steps between 0 and 10 and is applied to GameInput at
				// ten times the step at once.
				GUI.renderMenuOptionProgress("手柄区", tx, ty, activePlayer.gamepadDeadzone, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (activePlayer.gamepadDeadzone>0) {
							activePlayer.gamepadDeadzone--;
							GameInput.deadzone1=activePlayer.gamepadDeadzone*10;
						}						
					}

					@Override
					public void onNext() {
						if (activePlayer.gamepadDeadzone<10) {
							activePlayer.gamepadDeadzone++;
							GameInput.deadzone1=activePlayer.gamepadDeadzone*10;
						}							
					}});		
			}
				
			if(Globals.isDesktop) ty+=12; else ty += 18;
			GUI.renderMenuOptionProgress("音乐音量", tx, ty, Audio.MusicVolume, 10, new GUIListener(){
				@Override
				public void onPrevious() {
					// Lowering music to 0 stops the track and turns music off. Raising from 0, or
					// while music is off, turns it back on and restarts playback at the current
					// calm and fight mix.
					if (Audio.MusicVolume>0) {
						Audio.MusicVolume--;
						if (Audio.MusicVolume==0) {
							Audio.MusicVolume=0;
							Audio.stopBackgroundMusic();
							activePlayer.useMusic=false;
							Audio.useMusic=false;
						} else {
							Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume,true);
						}
					}
					activePlayer.musicVolume=Audio.MusicVolume;
				}

				@Override
				public void onNext() {
					if (Audio.MusicVolume<10) {
						if (Audio.MusicVolume>=1 && Audio.useMusic) {
							Audio.MusicVolume++;
							if(!activePlayer.useMusic){
								activePlayer.useMusic=true;
								Audio.useMusic=true;					
								Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
							}		
							Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, true);
						} else {
							activePlayer.useMusic=true;
							Audio.useMusic=true;	
							Audio.MusicVolume++;
							Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
						}
					}
					activePlayer.musicVolume=Audio.MusicVolume;
				}});
			if(Globals.isDesktop) ty+=12; else ty += 18;	
			// Sound effects turn off at volume 0 and back on at the first step up.
			GUI.renderMenuOptionProgress("音量", tx, ty, Audio.SoundVolume, 10, new GUIListener(){
				@Override
				public void onPrevious() {
					if (Audio.SoundVolume>0) {
						Audio.SoundVolume--;
						if (Audio.SoundVolume==0) {
							Audio.SoundVolume=0;
							activePlayer.useSFX=Audio.useSFX=false;
						}
					}
					activePlayer.soundVolume=Audio.SoundVolume;
				}

				@Override
				public void onNext() {
					if (Audio.SoundVolume<10) {
						if (Audio.SoundVolume==0) {
							activePlayer.useSFX=Audio.useSFX=true;
							Audio.SoundVolume++;
						} else {
							Audio.SoundVolume++;
						}
					}
					activePlayer.soundVolume=Audio.SoundVolume;
				}});
			
			if(Globals.isDesktop) ty+=12; else ty += 18;
			// Brightness moves in steps of 5 between 0 and 30 and adds brightness/100 to the
			// ambient light: 30 adds 0.3.
			GUI.renderMenuOptionProgress("亮度", tx, ty, activePlayer.brightness, 30, new GUIListener(){
				@Override
				public void onPrevious() {
					if (activePlayer.brightness>0) {
						activePlayer.brightness-=5;
					}
					if (activePlayer.brightness<=0) activePlayer.brightness=0;
					updateAmbient();
				}

				@Override
				public void onNext() {
					if (activePlayer.brightness<30) {
						activePlayer.brightness+=5;
					}
					if (activePlayer.brightness>30) activePlayer.brightness=30; 
					updateAmbient();
				}});

			if (GameInput.isTouchscreen) {		
				ty+=18;
				// Touch sensitivity runs from 1 to 6; handleTouchInput multiplies the finger
				// offset by it.
				GUI.renderMenuOptionProgress("触觉灵敏度", tx, ty, activePlayer.touchSense, 6, new GUIListener(){
					@Override
					public void onPrevious() {
						if (activePlayer.touchSense>1) {
							activePlayer.touchSense--;
						} else {
							activePlayer.touchSense=1;
						}
					}
	
					@Override
					public void onNext() {
						if (activePlayer.touchSense<6) {
							activePlayer.touchSense++;
						}
					}});			

				ty+=18;
				String buttonText;
				if (activePlayer.fixedStick) {
					buttonText="固定的方向杖";
				} else {
					buttonText="流动的方向杖";
				}
				GUI.renderMenuOptionThin(buttonText, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {		
						activePlayer.fixedStick =! activePlayer.fixedStick;				
					}});
			}
			
			// == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == == 
			GUI.handleMenuSelection();

		
			// Apply runs when something differs from the profile and the user pressed A, action or
			// the mouse Apply button.
			if (  
					(activePlayer.storedWindowedModeID!=windowedModeID || activePlayer.musicVolume!=Audio.MusicVolume|| 
					activePlayer.soundVolume != Audio.SoundVolume || activePlayer.ambientVolume != Audio.AmbientVolume) &&
					 ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || applyChanges)) {
				if(GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction] = true;					
				} else {
					GameInput.gamepads[0].BUTTON_Alocked = true;
				}

				Audio.playSound(Audio.FX_UIDISAPPEAR);

				// windows resolution
				activePlayer.storedWindowedModeID=windowedModeID;				
				// Choosing the last mode turns fullscreen on; the display is changed only on
				// desktop.
				if (windowedModeID==windowedModes.length-1) activePlayer.useFullscreen=true;
				else activePlayer.useFullscreen=false;
				
				if(Globals.isDesktop){
					int setID = fetchWindowMode(windowedModeID);
					setDisplayMode(windowedModes[setID][propWinWidth], windowedModes[setID][propWinHeight], activePlayer.useFullscreen);
				}
				
				// audio
				activePlayer.musicVolume=Audio.MusicVolume;	
				activePlayer.soundVolume=Audio.SoundVolume;
				activePlayer.ambientVolume=Audio.AmbientVolume;				
				Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume,true); 
				
				saveSettings();
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				// After applying, the screen returns to pause when settings came from the game;
				// otherwise initMenu rebuilds the backdrop and the options screen is shown again.
				if (paused) {				
					InitPauseMenu(); 
				} else {
					initMenu();
					GameState=INOPTIONS;
				}
			}
			

			// Back discards only the resolution choice; volumes and other options keep their new
			// values and are saved.
			if ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].BUTTON_B && !GameInput.gamepads[0].BUTTON_Blocked) || cancelChanges) {                 
				if (GameInput.gamepads[0].BUTTON_B) {
					GameInput.gamepads[0].BUTTON_Blocked = true;
				} else {
					GameInput.backLocked = true;
				}
				GUI.setDefaultSelected(0);
				
				windowedModeID=activePlayer.storedWindowedModeID;	
				saveSettings();
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				if (paused) {
					InitPauseMenu();
				} else {
					GUI.setDefaultSelected(0);
					GameState=INOPTIONS;					
				}
			} 
			break;


		// ====================================================== keyboard setup
		case INCONTROLLERSETUPPC: {
			// Key binding list: seven rows in two columns, indices 0 to 3 on the left and 4 to 6
			// on the right, plus a reset row with index 7. Choosing a row moves to
			// INCONTROLLERSETUPPCSET with that row still in GUI.menuSelectedItem.
			renderMenuTitle("键盘设置");
			
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					saveSettings();
					if (paused) {
						InitPauseMenu();
					} else {
						GameState=INSETTINGS;
					}					
				}});
			

			GUI.menuSelectedItem2 = 0;
			tx = (Render.width >> 1) - 80;
			ty = 72;
			int i;
			// After index 3 the column switches to the right half and ty returns to 72.
			for (i=0;i<7;i++) {
				GUI.renderMenuOptionInputSetup(tx, ty, i);
				
				// Hovering a row selects it; moving off it in mouse mode clears the selection so
				// nothing stays highlighted.
				if(GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
					if(GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
				} else {
					if(GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) GUI.menuSelectedItem=-1;
				}
				if((GUI.menuSelectedItem==GUI.menuSelectedItem2) && ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
					if(GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction] = true;					
					} else if(GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					} else {
						GameInput.gamepads[0].BUTTON_Alocked = true;
					}

					Audio.playSound(Audio.FX_UIAPPEAR);
					// Locks the last key so the press that opened the row is not taken as the new
					// binding.
					GameInput.lastKeyLocked=true;
					GameState=INCONTROLLERSETUPPCSET;
					return;
				}
				GUI.menuSelectedItem2++;
				
				ty += 12;
				if (i == 3) {
					tx = (Render.width >> 1) + 10;
					ty = 72;
				}				
			}
			
 		
			// reset buttons
			GUI.renderMenuOptionInputSetup(tx, ty, -1);
			if(GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
				if(GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
			} else {
				if(GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) GUI.menuSelectedItem=-1;
			}
			
			// The reset row restores defaults for all eleven slots, 0 to 10, in the live config
			// and the profile.
			if((GUI.menuSelectedItem==GUI.menuSelectedItem2) && ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
				if(GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction] = true;					
				} else {
					GameInput.gamepads[0].BUTTON_Alocked = true;
				}

				Audio.playSound(Audio.FX_UIAPPEAR);
				for (i = 0; i <= 10; i++) {
					activePlayer.keyboardSettings[i] = GameInput.keyboardConfig[i] = GameInput.keyboardConfigDefaults[i];
				}
				return;
			}

			GUI.menuSelectedItem2++;

			// Up and down stay within 0 to count-1. Left from the right column subtracts 4 and
			// right from the left column adds 4, so row 2 goes to 6 and row 3 goes to the reset
			// row 7.
			if (GUI.menuSelectedItem > 0) {
				if (GameInput.anyUpPressed(true, true)) GUI.menuSelectedItem--;									
			}
			if (GUI.menuSelectedItem < GUI.menuSelectedItem2 - 1) {
				if (GameInput.anyDownPressed(true, true)) GUI.menuSelectedItem++;									
			}
			if (GUI.menuSelectedItem > 3) {
				if (GameInput.anyLeftPressed(true, true)) GUI.menuSelectedItem -= 4;									
			}		
			if (GUI.menuSelectedItem < 4) {
				if (GameInput.anyRightPressed(true, true)) GUI.menuSelectedItem += 4;									
			}

			if (GameInput.backPressed && !GameInput.backLocked) {
				GameInput.backLocked=true;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				GUI.setDefaultSelected(0);
				saveSettings();
				GameState=INSETTINGS;
			}
			break;
		}

		// ====================================================== wait for a key to assign
		case INCONTROLLERSETUPPCSET:
			// Waits for a key for the row chosen in the list; GUI.menuSelectedItem still names
			// that slot.
			renderMenuTitle("输入设置");
			tx=(Render.width >> 1)-79;
			ty=64;
			Render.dest.set(tx,ty,tx+158,ty+48);
			Render.src.set(0,171,158,219);
			Render.drawBitmap(GUI.guiImage);
			tx+=2;
			ty+=18;
			GUI.renderText("按键"+GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, ty, 154, 3, 2);

			// Modifier keys, DEL, RIGHT_BRACKET and a locked or missing key code are rejected.
			if(!GameInput.lastKeyLocked && GameInput.lastKeyCode != -1 && GameInput.lastKeyCode != Input.Keys.RIGHT_BRACKET && GameInput.lastKeyCode != Input.Keys.SHIFT_LEFT && GameInput.lastKeyCode != Input.Keys.SHIFT_RIGHT && GameInput.lastKeyCode != Input.Keys.CONTROL_LEFT && GameInput.lastKeyCode != Input.Keys.CONTROL_RIGHT && GameInput.lastKeyCode != Input.Keys.ALT_LEFT && GameInput.lastKeyCode != Input.Keys.ALT_RIGHT && GameInput.lastKeyCode != Input.Keys.DEL) {
				int CharValue = Input.Keys.toString(GameInput.lastKeyCode).charAt(0);									
				// The key is accepted when the first character of its Input.Keys name is an ASCII
				// digit or ':' (48 to 58), an uppercase letter (65 to 90), or one of 9, 13, 27 or
				// 32.
				if((CharValue >= 48 && CharValue <= 58) || ((CharValue >= 65 && CharValue <= 90)) || CharValue == 32 || CharValue == 9 || CharValue == 27 || CharValue == 32 || CharValue == 13) {

					GameInput.keyboardConfig[GUI.menuSelectedItem] = GameInput.lastKeyCode;
					activePlayer.keyboardSettings[GUI.menuSelectedItem] = GameInput.keyboardConfig[GUI.menuSelectedItem];

					Audio.playSound(Audio.FX_UIDISAPPEAR);
					// Locks back and action so the key just bound does not act on the list screen
					// on the next frame.
					if(GameInput.backPressed) GameInput.backLocked=true;
					if( GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction] = true;
					GameState=INCONTROLLERSETUPPC;
				}					
			}			
			break;


		
		// ====================================================== stats menu
		case INSTATSMENU:			
			// Stats menu: bestiary, spell book, online entries when connected (leaderboards, and
			// achievements off desktop), a login entry on Android when not logged in, and credits.
			renderMenuTitle("统计/数据");

			Render.setAlpha(menuAlpha);
			tx = (Render.width >> 1) - 80;
			ty = (255-menuAlpha>>4)+80;
			GUI.menuSelectedItem2=0;
			GUI.renderMenuOptionThin("怪物集", tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					initBestiary();
				}});
			
			if(Globals.isDesktop) ty+=12; else ty += 18;
			GUI.renderMenuOptionThin("魔法书", tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					menuStartOffset=0;
					menuBestiaryIndex=-1;
					GameState=INMAGICSPELLS;
				}});

			if(mySocial!=null && mySocial.isConnected()){
				if(Globals.isDesktop) ty+=12; else ty += 18;
				GUI.renderMenuOptionThin("Leaderboards", tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						// Opening leaderboards requests a fresh download of the rankings board,
						// clears the timeout counters and lets its menuAlpha run down from 16.
						refetchScores=true;
						convertScoresTimeoutItterate=0;
						convertScoresTimeout=0;
						convertScores=true;
						
						scoreBoardIDX=Globals.SCOREBOARD_RANKINGS;
						menuAlpha=16;
						GameState=INSCORES;					

					}});
				
				if(!Globals.isDesktop){	
					ty+=18;
					GUI.renderMenuOptionThin("Achievements", tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							mySocial.showAchievements();

						}});
					if(Globals.isAndroid){
						Render.dest.set(tx+144,ty,tx+151,ty+10);
						Render.src.set(52,233,59,243);
						Render.drawBitmap(GUI.guiImage);
					}
				}
			} else {
				if(Globals.isAndroid && mySocial!=null && !mySocial.isLoggedIn()){
					ty+=18;
					GUI.renderMenuOptionThin("      Google Play login", tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);	
							mySocial.loginSocial();
						}});
					Render.dest.set(tx,ty,tx+10,ty+7);
					Render.src.set(40,233,50,240);
					Render.drawBitmap(GUI.guiImage);
				}
			}


			if(Globals.isDesktop) ty+=12; else ty += 18;
			GUI.renderMenuOptionThin("样例翻译团队", tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					initCredits();
					// Clearing doTheEnd makes the credits show the logo instead of the ending
					// image.
					World.doTheEnd=false;
				}});

			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState = INOPTIONS;
				}});

			if (menuAlpha<255) {
				menuAlpha+=32;
				if (menuAlpha>=255) {
					menuAlpha=255;
					menuShake=16;
					Audio.playSoundPitched(Audio.FX_EXPLODE1);
				}
			}

			break;			


		// ====================================================== bestiary list
		case INBESTIARY:
			// Bestiary grid in columns 80 pixels apart that scroll sideways. Mouse and touch get
			// arrow buttons; keyboard and gamepad scroll by moving the selection.
			renderMenuTitle("怪物集");
			GUI.menuSelectedItem2 = 0;
			// Each frame closes a quarter of the gap and snaps once within 3 pixels: from 320
			// toward 80 it goes 260, then 215, and so on.
			if (menuLeftXOffset>menuLeftXOffsetTarget) {
				menuLeftXOffset-=menuLeftXOffset-menuLeftXOffsetTarget>>2;
				if (menuLeftXOffset<=menuLeftXOffsetTarget+3) {
					menuLeftXOffset=menuLeftXOffsetTarget;
				} 
			} else if (menuLeftXOffset<menuLeftXOffsetTarget) {
				menuLeftXOffset+=menuLeftXOffsetTarget-menuLeftXOffset>>2;
				if (menuLeftXOffset>=menuLeftXOffsetTarget-3) {
					menuLeftXOffset=menuLeftXOffsetTarget;
				} 
			}		
			if(menuLeftXOffset==menuLeftXOffsetTarget){
				// Arrows appear only once scrolling has stopped, and each click shifts the target
				// by one 80-pixel column.
				if (menuLeftXOffset<(Render.width >> 1)-80 && (GameInput.isTouchscreen || GameInput.isMouse)) {
					tx=(Render.width >> 1)-109;
					ty=(Render.height >> 1)-7;
					Render.dest.set(tx,ty,tx+9,ty+14);
					Render.src.set(195,56,204,70);
					Render.drawBitmap(GUI.guiImage);
					
					if ((GameInput.touchReleased && (GameInput.touchX>=tx && GameInput.touchX<tx+20 && GameInput.touchY>=ty && GameInput.touchY<=ty+20)) || 
							(GameInput.cursorX>=tx && GameInput.cursorX<tx+20 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+20 && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
						GameInput.touchReleased=false;
						GameInput.mbLeftLocked=true;
						menuLeftXOffsetTarget+=80;
					} 
				}

				if (menuLeftXOffset>(Render.width >> 1)-320 && (GameInput.isTouchscreen || GameInput.isMouse)) {	
					tx=(Render.width >> 1)+100;
					ty=(Render.height >> 1)-7;
					Render.dest.set(tx,ty,tx+9,ty+14);
					Render.src.set(222,56,231,70);
					Render.drawBitmap(GUI.guiImage);
																		
					if ((GameInput.touchReleased && (GameInput.touchX>=tx && GameInput.touchX<tx+20 && GameInput.touchY>=ty && GameInput.touchY<=ty+20)) || 
							(GameInput.cursorX>=tx && GameInput.cursorX<tx+20 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+20 && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
						GameInput.touchReleased=false;
						GameInput.mbLeftLocked=true;
						menuLeftXOffsetTarget-=80;
					} 
				}		
			}
			
				
			tx = menuLeftXOffset;
			ty = 48;
			menuStartOffset=0;
			for (int i = 0; i < Globals.bestiaryName.length; i++) {
				// scroll the columns to keep the selected entry visible
				if((GameInput.isGamepad || GameInput.isKeyboard) && menuLeftXOffset==menuLeftXOffsetTarget){
					// When the selected entry's column is off the centre area, the target moves
					// one column so the selection comes back into view.
					if(i==GUI.menuSelectedItem){
						if (tx>Render.width >> 1) menuLeftXOffsetTarget-=80;
						else if (tx<(Render.width >> 1) - 80) menuLeftXOffsetTarget+=80;							
					}
				}
				
				// Mouse and touch draw only the two columns around the centre; keyboard and
				// gamepad draw every column so each button keeps its selection index.
				if (GameInput.isGamepad || GameInput.isKeyboard || (tx>=(Render.width >> 1) - 84 && tx<=(Render.width >> 1) + 16)) {

					// Entries stay locked until the profile count reaches the encounter
					// requirement. Locked buttons get the current GameState as index, so the
					// locked dialog returns to this list.
					if (PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][Globals.propEncounterCount]) {
						GUI.renderMenuButton("     "+PlayerProfile.bestiaryFoundCount[i]+" / "+Globals.bestiaryData[i][Globals.propEncounterCount], false, tx, ty, new GUIListener(GameState){
							@Override
							public void onSelected() {
								initDialogLocked(index,"通过杀够足够数量的怪兽开锁");
							}});					
					} else {
						// Unlocked entries also cap the stored count at the requirement.
						PlayerProfile.bestiaryFoundCount[i]=Globals.bestiaryData[i][Globals.propEncounterCount];
						GUI.renderMenuButton("    "+Globals.bestiaryName[i][0], false, tx, ty, new GUIListener(i){
							@Override
							public void onSelected() {
								if(menuBestiaryIndex==-1){
									menuBestiaryIndex=index;
									GameState=INBESTIARYINFO;
								}
							}});
					} 

					if (PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][Globals.propEncounterCount]) Render.setAlpha(100);

					tx2=Globals.bestiaryData[i][Globals.propW];
					ty2=Globals.bestiaryData[i][Globals.propH];
					// Large monsters are squeezed into a 12-pixel box: the width becomes 12
					// whenever either side is too big, and the height only when it exceeds 12.
					if (tx2>12 || ty2>12) { // huge sprites need to be limited
						tx2=12;
						if (ty2>12) ty2=12;
					}
					Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
					Render.src.set(Globals.bestiaryData[i][Globals.propXoffset],Globals.bestiaryData[i][Globals.propYoffset],Globals.bestiaryData[i][Globals.propXoffset]+Globals.bestiaryData[i][Globals.propW],Globals.bestiaryData[i][Globals.propYoffset]+Globals.bestiaryData[i][Globals.propH]);
					Render.drawBitmap(sprites[4]);
					
					Render.setAlpha(255);		
				
				}
				// Five entries per column: rows at 48, 66, 84, 102 and 120, and after the fifth,
				// 138+18 passes 150 and the column wraps.
				ty += 18;
				if (ty+18>150) {
					ty = 48;
					tx += 80;
				}

			}
						
			GUI.handleMenuSelection();

			// Left and right move five entries, one whole column, clamped to the list.
			if (GameInput.anyLeftPressed(true, true)){
				GUI.menuSelectedItem-=5;
				if (GUI.menuSelectedItem<0) GUI.menuSelectedItem=0;
			}

			if (GameInput.anyRightPressed(true, true)){
				GUI.menuSelectedItem+=5;
				if (menuStartOffset+GUI.menuSelectedItem>Globals.bestiaryData.length-1) 
					GUI.menuSelectedItem=(Globals.bestiaryData.length-1)-menuStartOffset;	    	
			}



			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					if (menuBestiaryIndex!=-1) {
						menuBestiaryIndex=-1;
					} else {
						GUI.setDefaultSelected(0);
						GameState=INSTATSMENU;
					}
				}});
			break;


		// ====================================================== bestiary entry details
		case INBESTIARYINFO:
			// Bestiary detail page: sprite, name row 0 and description row 1 of bestiaryName,
			// weakness row 2, and speed and danger stars.
			renderMenuTitle(Globals.bestiaryName[menuBestiaryIndex][0]);
			
			tx=(Render.width >> 1) - 82;
			ty=48;
			Render.dest.set(tx,ty, tx + 163, ty + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);
			Render.dest.set(tx,ty+28, tx + 163, ty + 28 + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);

			tx2=Globals.bestiaryData[menuBestiaryIndex][Globals.propW];
			ty2=Globals.bestiaryData[menuBestiaryIndex][Globals.propH];
			tx=(Render.width >> 1) - 82 + 4;
			ty+=4;
			Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
			Render.src.set(Globals.bestiaryData[menuBestiaryIndex][Globals.propXoffset],Globals.bestiaryData[menuBestiaryIndex][Globals.propYoffset],Globals.bestiaryData[menuBestiaryIndex][Globals.propXoffset]+Globals.bestiaryData[menuBestiaryIndex][Globals.propW],Globals.bestiaryData[menuBestiaryIndex][Globals.propYoffset]+Globals.bestiaryData[menuBestiaryIndex][Globals.propH]);
			Render.drawBitmap(sprites[4]);
			GUI.renderText(Globals.bestiaryName[menuBestiaryIndex][1], 0, tx+32, ty, 120, 4, 0);

			tx=(Render.width >> 1) - 76;
			tx2=(Render.width >> 1) + 8;
			ty=81;
			GUI.renderText("弱点", 0, tx, ty, 160, 3, 0);
			GUI.renderText("^6"+Globals.bestiaryName[menuBestiaryIndex][2], 0, tx2, ty, 160, 3, 0);
			ty+=10;
			GUI.renderText("speed:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.bestiaryData[menuBestiaryIndex][Globals.propSpeed], tx2, ty);
			ty+=7;
			GUI.renderText("危险:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.bestiaryData[menuBestiaryIndex][Globals.propDanger], tx2, ty);

			GUI.renderXToContinue(new GUIListener(){
				@Override
				public void onSelected() {
					menuBestiaryIndex=-1;
					GameState=INBESTIARY;
				}});
			break;


		// ====================================================== magic book list
		case INMAGICSPELLS: {
			// Spell book list in columns of four. A spell unlocks after four fragments, and extra
			// sets of four raise the level badge shown on its icon.
			renderMenuTitle("魔法书");
			GUI.menuSelectedItem2 = 0;
			tx = (Render.width >> 1) - 80;
			ty = 48;
			menuStartOffset=0;
			boolean fullLibrary=true;
			for (int i = 0; i < m_Treasure.ItemNamesSpecial.length; i++) {		
				// Any spell below four fragments makes the library incomplete, so achievement 18
				// is reported only when all are unlocked; the per-session flags in
				// unlockAchievement keep this per-frame call from uploading again.
				if(PlayerProfile.magicBookFoundCount[i]<4) {
					fullLibrary=false;
					Render.setAlpha(100);
					GUI.renderMenuButton("    "+PlayerProfile.magicBookFoundCount[i]+" / 4", false, tx, ty, new GUIListener(GameState){
						@Override
						public void onSelected() {
							initDialogLocked(index,"通过在游戏中知道魔法碎片开锁");
						}});
					Render.setAlpha(100);
				} else {
					GUI.renderMenuButton("    "+m_Treasure.ItemNamesSpecial[i][0], false, tx, ty, new GUIListener(i){
						@Override
						public void onSelected() {
							if(menuBestiaryIndex==-1){
								menuBestiaryIndex=index;
								GameState=INMAGICSPELLSINFO;
							}
						}});
				}
				
				Render.dest.set(tx + 2, ty+2, tx + 12 + 2, ty + 12+2);
				Render.src.set((i * 12) + 37, 179, (i * 12) + 49,191);
				Render.drawBitmap(sprites[4]);
				if (PlayerProfile.magicBookFoundCount[i]>3){ // > 3 means it is >=4
					// Badge index is fragments divided by 4: four fragments give 1, drawn from
					// sheet x 162; eight give 2.
					tx2=PlayerProfile.magicBookFoundCount[i]/4;
					Render.dest.set(tx,ty,tx+5,ty+7);
					Render.src.set(156+(tx2*6),48,161+(tx2*6),55);
					Render.drawBitmap(GUI.guiImage);
				} 
				Render.setAlpha(255);
				
				ty += 18;
				// The column wraps after index 3, so each column holds four spells.
				if (i == 3) {
					ty = 48;
					tx += 80;
				}
			}
			
			
			if (fullLibrary){
				unlockAchievement(18);
			}
						
			// List input is handled only while no spell page is open.
			if(menuBestiaryIndex==-1){
				GUI.handleMenuSelection();

				if (GameInput.anyLeftPressed(true, true)){
					GUI.menuSelectedItem-=4;
					if (GUI.menuSelectedItem<0) GUI.menuSelectedItem=0;
				}

				if (GameInput.anyRightPressed(true, true)){
					GUI.menuSelectedItem+=4;
					if (menuStartOffset+GUI.menuSelectedItem>m_Treasure.ItemNamesSpecial.length-1) 
						GUI.menuSelectedItem=(m_Treasure.ItemNamesSpecial.length-1)-menuStartOffset;	    	
				}



				GUI.renderNavigateInstructions(true, true, new GUIListener(){
					@Override
					public void onSelected() {
						if (menuBestiaryIndex!=-1) {
							menuBestiaryIndex=-1;
						} else {
							GUI.setDefaultSelected(0);
							GameState=INSTATSMENU;
						}
					}});
			}
			break;
		}
			
		// ====================================================== magic book details
		case INMAGICSPELLSINFO:
			// Spell detail page: the full magic circle, the spell icon and its description, row 2
			// of ItemNamesSpecial.
			renderMenuTitle(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][0]);
			
			tx = (Render.width >> 1)-70;
			ty = 80;		
			Render.dest.set(tx,ty, tx + 163, ty + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);
			
			tx=(Render.width>>1)-110;
			
			// With unlockStep 4 every step i from 0 to 3 passes the unlockStep>i test in
			// renderMagicCircle; menuBestiaryIndex doubles as the unlockSigns row, which has nine
			// rows.
			World.unlockStep=4; // we dont want to render all signs, just this one
			World.unlockStepSign=menuBestiaryIndex;
			// tx/ty here put the circle at the left of the panel, at ty 80.
			renderMagicCircle();
			
			tx+=60;
			Render.dest.set(tx+8,ty+4,tx+20,ty+16);
			Render.src.set((menuBestiaryIndex*12)+37,192,(menuBestiaryIndex*12)+49,204);
			Render.drawBitmap(sprites[4]);
			
			GUI.renderText(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][2], 0, tx+28, ty+4, 110, 4, 0);
			
			GUI.renderXToContinue(new GUIListener(){
				@Override
				public void onSelected() {
					menuBestiaryIndex=-1;
					World.unlockStepSign=-1;
					GameState=INMAGICSPELLS;
				}});
			break;
			
		
		// ============================================================================= character select
		case INCHARACTERS:
			FX.renderFX(9,sprites);
		
			renderMenuTitle(Globals.characterName[myPlayer.avatarid]);
			
			// renderMenuTitle leaves ty at 30, so the start-level line is drawn at 38.
			ty+=8;
			GUI.renderText("level "+Integer.toString(PlayerProfile.characterStartLevel[myPlayer.avatarid]), 0, GUI.textCenter, ty, 180, 0, 0);


			tx=(Render.width >> 1) - 82;
			ty=48;
			
			renderCharacterStats(myPlayer.avatarid);
			
			
			// Wheel and left and right step the showcased avatar through ids 0 to 3 without
			// wrapping.
			if (GameInput.scrollWheelUp) {
				GameInput.scrollWheelUp=false;
				if (myPlayer.avatarid>0) {
					myPlayer.avatarid--;
				}
				charSelectDelay=0;
			}
			if (GameInput.scrollWheelDown) {
				GameInput.scrollWheelDown=false;
				if (myPlayer.avatarid<3) {
					myPlayer.avatarid++;
				}
				charSelectDelay=0;
			}					
			
			
			if (GameInput.anyLeftPressed(true, true) && myPlayer.avatarid>0) {
				myPlayer.avatarid--;
			}
			if (GameInput.anyRightPressed(true, true) && myPlayer.avatarid<3) {
				myPlayer.avatarid++;
			}

			
			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					initMenu();
					GameState=INSTATSMENU;
				}});
			break;


		// ====================================================== picked up a magic sign
		case INUNLOCK: {
			// Shows a collected sign step: the circle centred with a one-frame shake offset, then
			// the new step growing down onto its place, the step counter and the sign's name and
			// text.
			tx=((Render.width)>>1)-30;
			ty=((Render.height)>>1)-30;
			tx+=World.unlockShakeX;
			ty+=World.unlockShakeY;	
			World.unlockShakeX = 0;
			World.unlockShakeY = 0;

			// = = = = =  show half transparent stuff that will disappear soon
			Render.setARGB(180, 0, 0, 0);
			Render.fillRect(0,ty-16,Render.width,92);
			Render.setAlpha(255);
			
			renderMagicCircle();

			// = = = now show the magic sign/thing we found
			int i=World.unlockStep;
			// Step i reads its six values at i*6+6 to i*6+11 of the sign's row; the destination
			// offset is relative to the circle's corner and scaled by World.unlockSize.
			Render.dest.set(tx+unlockSigns[World.unlockStepSign][i*6+ 10],ty+unlockSigns[World.unlockStepSign][i*6 + 11],tx+ unlockSigns[World.unlockStepSign][i*6+ 10] +  unlockSigns[World.unlockStepSign][i*6+8],ty+ unlockSigns[World.unlockStepSign][i*6+11] + unlockSigns[World.unlockStepSign][i*6+9]);
			Render.src.set(  unlockSigns[World.unlockStepSign][i*6+6], unlockSigns[World.unlockStepSign][i*6+7],unlockSigns[World.unlockStepSign][i*6+6] + unlockSigns[World.unlockStepSign][i*6+8],unlockSigns[World.unlockStepSign][i*6+7] + unlockSigns[World.unlockStepSign][i*6+9]);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);



			// draw explanation of what we got
			renderMenuTitle(World.signNames[World.unlockStepSign*2]);
			// Signs below 8 that already have four fragments show a level of fragments/4+1: nine
			// fragments give level 3.
			if (World.unlockStepSign<8 && PlayerProfile.magicBookFoundCount[World.unlockStepSign]>3) {
				tx2=(PlayerProfile.magicBookFoundCount[World.unlockStepSign]/4)+1;
				ty+=6;
				GUI.renderText("level "+tx2, 0, GUI.textCenter, ty, 166, 0, 0);	
			}

			ty=Render.height-64;		
			GUI.renderText((World.unlockStep+1)+" / 4", 0, GUI.textCenter, ty, 240, 1, 2);


			// signNames holds two entries per sign, the title at sign*2 and the description at
			// sign*2+1.
			GUI.renderText(World.signNames[(World.unlockStepSign*2)+1],0,GUI.textCenter,ty+8,240,2,0);


			// The step shrinks by 0.3 per frame; reaching 1 plays the unlock sound, sets a random
			// shake and starts a 64-frame countdown. Starting from 2.5, for example, it lands
			// after five frames.
			if (World.unlockSize>1) {
				World.unlockSize-=0.3f;
				if (World.unlockSize<=1) {
					Audio.playSound(Audio.FX_UIUNLOCK);
					World.unlockSize=1;
					World.unlockShakeX = Globals.getRandomForcedUnseeded(8)-4;
					World.unlockShakeY = Globals.getRandomForcedUnseeded(8)-4;
					World.unlockCountDown=64;
				}
			} else {
				// The first 16 frames of the countdown keep the step shaking; after 0 the prompt
				// appears and X returns to the game.
				if (World.unlockCountDown>48) {
					World.unlockShakeX = Globals.getRandomForcedUnseeded(4)-2;
					World.unlockShakeY = Globals.getRandomForcedUnseeded(4)-2;
				}
				if (World.unlockCountDown>0) {
					World.unlockCountDown--;
				} else {

					if(GameInput.isTouchscreen){
						renderInstructionText("~t");
					} else if (GameInput.isGamepad) {
						renderInstructionText("~2 ok"); // digital drawn button
					} else if (GameInput.isKeyboard || GameInput.isMouse) {
						renderInstructionText("~4 ok"); // digital drawn button
					}

					if (GameInput.anyButtonX(true, true)) {
						// Completing the fourth step, index 3, of a sign below 8 reports
						// achievement 4.
						if(World.unlockStepSign<8 && World.unlockStep==3) unlockAchievement(4);
						World.unlockStepSign=-1;
						GameState=INGAME;
					}
				}

			}
			break;  
		}


		// ====================================================== using a magic sign
		case INUSESIGN:
			// Using a sign: its icon grows by 0.15 per frame until it reaches 3 while alpha falls
			// by 2 per frame, then play resumes. Growing from 1 takes about 14 frames and costs 28
			// alpha.
			tx=((Render.width)>>1)-30;
			ty=((Render.height)>>1)-30;

			Render.setAlpha(World.unlockUseAlpha);
			Render.dest.set(tx       , ty ,  tx+ usingSigns[World.unlockUseSign][2] , ty+usingSigns[World.unlockUseSign][3]);						
			Render.src.set(usingSigns[World.unlockUseSign][0], usingSigns[World.unlockUseSign][1], usingSigns[World.unlockUseSign][0]+usingSigns[World.unlockUseSign][2], usingSigns[World.unlockUseSign][1]+usingSigns[World.unlockUseSign][3]);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);

			Render.setAlpha(255);


			World.unlockUseAlpha-=2;
			if (World.unlockSize<3) {
				World.unlockSize+=0.15f;
			} else {
				// unlockUseSign+8==8 holds only for sign 0, which reports achievement 5.
				if (World.unlockUseSign+8==8) unlockAchievement(5);
				World.unlockUseSign=-1;
				GameState=INGAME;
			}

			break;



		// ====================================================== pause menu
		case INPAUSE:
			// Pause menu over the frozen HUD: title, level, and Continue, Settings and Quit.
			// Settings sets paused so the settings screens come back here and LogicLoop keeps the
			// scene frozen behind them.
			FX.renderFX(9,sprites);
			renderStatusbar();
			FX.renderFX(7,sprites);
			
			Render.setAlpha(characterSelectAlpha);

			renderMenuTitle("暂停");
			Render.setAlpha(255);
			ty+=6;
			GUI.renderText("地牢 "+World.visualLevel, 0,GUI.textCenter,ty+3, 166, 0, 0);


			GUI.menuSelectedItem2=0;
			tx = (Render.width >> 1) - 39;
			ty = 80;
			GUI.renderMenuButton("继续", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GameState = INGAME;
				}
			});

			ty+=18;
			GUI.renderMenuButton("设置", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					paused = true;
					GUI.setDefaultSelected(0);
					GameState = INSETTINGS;
				}
			});

			ty+=18;
			GUI.renderMenuButton("退出", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.buttonHover=-1;
					GUI.menuSelectedItem=-1;
					// Clearing the hover and selection keeps the quit dialog from acting on the
					// button that opened it.
					GameState=INDIALOGQUIT;
				}
			});


			// ================================================================================ get menu interaction
			GUI.handleMenuSelection();


			// ================================================================================ draw a mouse cursor
			if (GameInput.cursorX>0 && GameInput.cursorY>0) {
				Render.setAlpha(255);
				tx = (int)GameInput.cursorX;
				ty = (int)GameInput.cursorY;					
				Render.dest.set(tx,ty,tx+11,ty+11);
				Render.src.set(43,32,54,43);
				Render.drawBitmap(sprites[4]);
			}
			
			// On non-touch devices back or SPECIAL2 resumes play; the button that fired is locked
			// first.
			if (!GameInput.isTouchscreen) {
				if ((GameInput.backPressed && !GameInput.backLocked)  || (GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked)) {
					if(GameInput.gamepads[0].BUTTON_SPECIAL2) {
						GameInput.gamepads[0].BUTTON_SPECIAL2locked=true;
					} else {
						GameInput.backLocked = true;
					}
					GameState = INGAME;
				} 
			}

			characterSelectAlpha+=48;
			if (characterSelectAlpha>=255) characterSelectAlpha=255;
			
			break;

			
		
		// ====================================================== party select (single player)
		case INCHARSELECT:						
			// Single-player party selection in two rounds, slot 0 then slot 1, each offering the
			// two characters listed in Globals.characterIDS for that slot. After the second round
			// the party's life and avatar are set and the level is built.
			FX.renderFX(9,sprites);
			switch(menuBestiaryIndex){
			case 0:
				renderMenuTitle("挑选你的游骑兵");
				break;
			case 1:
				renderMenuTitle("挑选你的战士");
				break;									
			}
			
			GUI.menuSelectedItem2=0;
			tx=(Render.width >> 1) - 82;
			ty=48;
			Render.dest.set(tx,ty,tx+163,ty+53);
			Render.src.set(334,203,497,256);
			Render.drawBitmap(GUI.guiImage);
			
			tx+=8;
			ty+=6;
			
			for (int i=0;i<2;i++) {
				GUI.renderMenuOptionShort("     "+Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], tx, ty, (GUI.menuSelectedItem==GUI.menuSelectedItem2));

				if(GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
					if(GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
				} else {
					if(GameInput.isMouse && GUI.menuSelectedItem==GUI.menuSelectedItem2) GUI.menuSelectedItem=-1;
				}
				// A touch selects a character and remembers it; confirming still needs the
				// continue button or an action press.
				if (GameInput.touchX>=tx && GameInput.touchX<=tx+75 && GameInput.touchY>=ty && GameInput.touchY<=ty+14) {
					if (GameInput.touchReleased) {
						if(GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
						touchedCharacter=Globals.characterIDS[menuBestiaryIndex][i];
					}
				}
				// Either gamepad's A, the action key or a left click confirms the highlighted row;
				// only the input that fired is locked.
				if((GUI.menuSelectedItem==GUI.menuSelectedItem2) && ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
					if(GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction] = true;
					} else if(GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					} else if (GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) {
						GameInput.gamepads[0].BUTTON_Alocked = true;
					} else {
						GameInput.gamepads[1].BUTTON_Alocked = true;
					}
					touchedCharacter=Globals.characterIDS[menuBestiaryIndex][i];
					menuPlayerReady1=true;
				}
				Render.dest.set(tx,ty-3,tx+14,ty+9);
				Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,171,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,184);
				Render.drawBitmap(GUI.guiImage);

				GUI.menuSelectedItem2++;
				ty+=20;

			}
			
			Render.setAlpha(255);
			
			// The touch continue button appears once something is selected.
			if (GameInput.isTouchscreen && GUI.menuSelectedItem!=-1) {
				// ---------------------------------- touchscreen continue button
				tx = 16;
				ty = Render.height-24;
					
				Render.dest.set(tx,ty,tx+31,ty+10);
				Render.src.set(32,221,63,231);
				Render.drawBitmap(GUI.guiImage);
				GUI.renderText("继续", 0, tx+5, ty+1, 29, 0, 0);
					
				if (GameInput.touchReleased) {
					if (GameInput.touchX>= tx-8 && GameInput.touchX<=tx+36) {
						if (GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18) {
							GameInput.touchReleased=false;	
							menuPlayerReady1=true;
						}
					}
				}
			}

			
			tx = (Render.width >> 1) - 82;
			ty = 86;	
			// The stats panel follows the highlighted row and is empty with no selection (-1).
			if (GUI.menuSelectedItem>-1) {
				renderCharacterStats(Globals.characterIDS[menuBestiaryIndex][GUI.menuSelectedItem]);	
			} else {
				renderCharacterStats(-1);	
			}
			
			GUI.handleMenuSelection();

			if (menuPlayerReady1 ) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				Globals.debug("挑选人物"+touchedCharacter);
				// The chosen character goes into the current slot; the slot index then advances.
				myPlayer.characterParty[menuBestiaryIndex]=touchedCharacter;
				
				menuBestiaryIndex++;

				if (menuBestiaryIndex>1) {
					GameState=INITMAP;
					myPlayer.setBaseLife();
					myPlayer.setAvatar();
					return;
				} 
				
				// = =  reset for 2nd character
				menuPlayerReady1=false;	
				// The second round starts with no selection for mouse and touch and with row 0 for
				// keys and gamepad.
				if (GameInput.isMouse || GameInput.isTouchscreen) {
					GUI.setDefaultSelected(-1);
				} else {
					GUI.setDefaultSelected(0);
				}
			}			
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					// Back from the second round returns to the first; from the first it returns
					// to the main menu.
					if (menuBestiaryIndex>0) {
						menuBestiaryIndex=0;
					} else {
						GameState=INMENU;
					}
				}});

			break;	


		// ====================================================== party select (local co-op)
		case INCHARSELECTCOOP: {
			// Co-op party selection: two panels, one per player, each showing its controller icon.
			// Each player moves a cursor and toggles ready; when both are ready the round is
			// committed.
			FX.renderFX(9,sprites);
			switch(menuBestiaryIndex){
			case 0:
				renderMenuTitle("select your ranger");
				break;
			case 1:
				renderMenuTitle("挑选你的战士");
				break;									
			}
			
			tx=(Render.width >> 1) - 82;
			ty=40;
			Render.dest.set(tx,ty,tx+163,ty+53);
			Render.src.set(334,203,497,256);
			Render.drawBitmap(GUI.guiImage);
			renderControllerType(tx,ty,playerControllerType1);
			

			int i;
			if (menuPlayerReady1) {
				GUI.renderText("ready!", 0, GUI.textCenter, ty+40, 163, 1, 0);
				for (i=0;i<2;i++) {
					if (menuPlayerSelected1==i) {
						GUI.renderMenuOptionShort("     "+Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], GUI.textCenter, ty, true);
						Render.dest.set(tx+74,ty+7,tx+88,ty+20);
						Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,171,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,184);
						Render.drawBitmap(GUI.guiImage);						
					}

				}
			} else {
				GUI.renderText("玩家1", 0, GUI.textCenter, ty+40, 163, 1, 0);
				
				tx+=8;
				ty+=6;

				for (i=0;i<2;i++) {
					GUI.renderMenuOptionShort("     "+Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], tx, ty, (menuPlayerSelected1==i));
					Render.dest.set(tx,ty-3,tx+14,ty+9);
					Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,171,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,184);
					Render.drawBitmap(GUI.guiImage);
					ty+=20;
				}
			}

			tx=(Render.width >> 1) - 82;
			ty=90;
			Render.dest.set(tx,ty, tx + 163, ty + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);
			
			renderControllerType(tx,ty,playerControllerType2);
			if (menuPlayerReady2) {				
				GUI.renderText("ready!", 0, GUI.textCenter, ty+40, 163, 1, 0);
				for (i=0;i<2;i++) {
					if (menuPlayerSelected2==i) {
						GUI.renderMenuOptionShort("     "+Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], GUI.textCenter, ty, true);
						Render.dest.set(tx+74,ty+7,tx+88,ty+20);
						Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,185,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,198);
						Render.drawBitmap(GUI.guiImage);						
					}

				}
			} else {
				GUI.renderText("玩家2", 0, GUI.textCenter, ty+40, 163, 1, 0);
				tx+=8;
				ty+=6;
				for (i=0;i<2;i++) {
					GUI.renderMenuOptionShort("     "+Globals.characterName[Globals.characterIDS[menuBestiaryIndex][i]], tx, ty, (menuPlayerSelected2==i));
					Render.dest.set(tx,ty-3,tx+14,ty+9);
					Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,185,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,198);
					Render.drawBitmap(GUI.guiImage);
					ty+=20;
				}
			}


			// Input goes through handleInput, so each player steers their own cursor with their
			// assigned device.
			handleInput();

			// Here menuSelectedItem2 is only the highest row index, 1, used to clamp both cursors.
			GUI.menuSelectedItem2=1;

			// The direction locks make each press move the cursor one row, and they clear when the
			// key or pad direction is released.
			if (!menuPlayerReady1) {
				if (myPlayer.downPressed && !myPlayer.downLocked) {
					myPlayer.downLocked=true;
					menuPlayerSelected1++;
					if (menuPlayerSelected1>GUI.menuSelectedItem2) menuPlayerSelected1=GUI.menuSelectedItem2;
				} else if (myPlayer.upPressed && !myPlayer.upLocked) {
					myPlayer.upLocked=true;
					menuPlayerSelected1--;
					if (menuPlayerSelected1<0) menuPlayerSelected1=0;
				}
			}

			if (!menuPlayerReady2) {
				if (myPlayer2.downPressed && !myPlayer2.downLocked) {
					myPlayer2.downLocked=true;
					menuPlayerSelected2++;
					if (menuPlayerSelected2>GUI.menuSelectedItem2) menuPlayerSelected2=GUI.menuSelectedItem2;
				} else if (myPlayer2.upPressed && !myPlayer2.upLocked) {
					myPlayer2.upLocked=true;
					menuPlayerSelected2--;
					if (menuPlayerSelected2<0) menuPlayerSelected2=0;
				}
			}


			// actionReleased is set only while action is up in this state, so each press toggles
			// ready exactly once.
			if (myPlayer.actionPressed && myPlayer.actionReleased) {
				myPlayer.actionReleased=false;
				menuPlayerReady1=!menuPlayerReady1;
			} 
			if (myPlayer2.actionPressed && myPlayer2.actionReleased) {
				myPlayer2.actionReleased=false;
				menuPlayerReady2=!menuPlayerReady2;
			}

			if (menuPlayerReady1 && menuPlayerReady2) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				Globals.debug("挑选人物"+menuPlayerSelected1+" and "+menuPlayerSelected2);
				myPlayer.characterParty[menuBestiaryIndex]=Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected1];
				myPlayer2.characterParty[menuBestiaryIndex]=Globals.characterIDS[menuBestiaryIndex][menuPlayerSelected2];

				menuBestiaryIndex++;

				if (menuBestiaryIndex>1) {
					GameState=INITMAP;
					myPlayer.setBaseLife();
					myPlayer.setAvatar();
					myPlayer2.setBaseLife();
					myPlayer2.setAvatar();
					return;
				} 
				// = =  reset for 2nd character
				menuPlayerReady1=false;	
				menuPlayerReady2=false;
				menuPlayerSelected1=0;
				// The second round starts with player two on row 1, so the players begin on
				// different characters.
				menuPlayerSelected2=1;
				if (GameInput.isMouse || GameInput.isTouchscreen) {
					GUI.setDefaultSelected(-1);
				} else {
					GUI.setDefaultSelected(0);
				}
			}

			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					initMenu();
				}});

			break;
		}
		

		// ====================================================== scoreboard
		case INSCORES:
			// Scoreboard: request, wait with retry, decode, and then draw twelve rows plus the
			// player's own best below a divider. Arrows switch between boards.
			if(mySocial!=null){
				// A refetch also re-encodes the player's own best for the current board into
				// myBest, so the bottom row matches the board.
				if (refetchScores){
					mySocial.getScores(scoreBoardIDX);				
					
					switch(scoreBoardIDX){
					case Globals.SCOREBOARD_RANKINGS: // player ranks
						myBest.encodeRanking(activePlayer.playerXPLevel,activePlayer.playerXPpoints, activePlayer.playerAverageLevel);
						myBest.playerName="你的等级";
						break;
					case Globals.SCOREBOARD_SCORES: // best score
						myBest.encodeScore(activePlayer.bestScore, activePlayer.bestDungeon,activePlayer.bestLoadCount);
						myBest.playerName="你的最好";
						break;
					case Globals.SCOREBOARD_SURVIVAL: // best dungeon survival
						myBest.encodeScore(activePlayer.bestScoreSurvive, activePlayer.bestDungeonSurvive,0);
						myBest.playerName="你的最好";
						break;
					}
										
					menuArrowOffset=0;
					menuArrowOffsetSpeed=8;
					
					convertScoresTimeout=0;
					convertScoresTimeoutItterate=0;
					refetchScores=false;
					convertScores=true;			
				}
				

				Render.setARGB(0xff,0xff,0xff,0xff);
				tx=((Render.width)>>1)-79;
				ty=2;
				Render.dest.set(tx,ty,tx+158,ty+25);
				Render.src.set(98,220,256,245);
				Render.drawBitmap(GUI.guiImage);
				
				ty+=10;
				GUI.renderText(Globals.SCOREBOARDNAMES[scoreBoardIDX], 0, GUI.textCenter, ty, 999, 0, 2);


				// Without a connection only a notice is drawn, and the arrows and row drawing are
				// skipped.
				if(!mySocial.isConnected()){
					ty=(Render.height >> 1)-8;
					GUI.renderText("not connected", 0, GUI.textCenter, ty, 300, 0, 0);	
				} else {				
					if(mySocial.doneDownloadingScores() || mySocial.noLeaderboardFound()){		
						// Decoding runs once per download; scoreList has 99 slots for the social
						// service's entries.
						if (convertScores) {
							for (int i=0;i<mySocial.getMaxHighscoreCount();i++){
								switch(scoreBoardIDX){
								case Globals.SCOREBOARD_RANKINGS:
									scoreList[i].decodeRanking(mySocial.getHighScores(i), mySocial.getHighScoreName(i));
									break;
								default:
									scoreList[i].decodeScore(mySocial.getHighScores(i), mySocial.getHighScoreName(i));
									break; 
								}

							} 
							convertScores=false;
						}


						int scorealpha=255;
						tx=((Render.width)>>1)-106;
						ty=32;

						// print headers
						switch (scoreBoardIDX) {
						case Globals.SCOREBOARD_RANKINGS:								
							GUI.renderText("lvl", 0, tx,ty, 120, 0, 0);	
							GUI.renderText("player", 0, tx+55,ty, 32, 0, 0);	
							GUI.renderText("average", 0, tx+178,ty-7, 80, 0, 0);	
							GUI.renderText("地牢", 0, tx+178,ty, 80, 0, 0);					
							break;

						default:
							GUI.renderText("player", 0, tx,ty, 120, 0, 0);
							if(scoreBoardIDX!=Globals.SCOREBOARD_SURVIVAL) GUI.renderText("saves", 0, tx+105,ty, 60, 0, 0);
							GUI.renderText("score", 0, tx+140,ty, 80, 0, 0);
							GUI.renderText("地牢", 0, tx+178,ty, 80, 0, 0);	
							break;
						}
						ty+=10;


						// Rows fade by 12 alpha each from 255; row 12 is drawn at 123, above the
						// floor of 96.
						for (int i=1;i<=12;i++) {
							Render.setAlpha(scorealpha);
							if (i<=mySocial.getMaxHighscoreCount()) {
								renderScore(i, scoreList[i-1], tx, ty);
							}
							scorealpha-=12;
							if (scorealpha<=96) scorealpha=96;
							ty+=8;
						}
						ty++;
						Render.setARGB(0xbe,0xff,0xff,0xff);
						Render.fillRect(tx, ty, 212,1);
						ty+=2;
						Render.setAlpha(255);

						// A levelReached of 0 means the player has no result on this board yet.
						if (myBest.levelReached==0) {
							GUI.renderText("没有个人最好", 0, GUI.textCenter, ty, 120, 0, 0);
						} else {
							renderScore(-1,myBest,tx,ty);
						}	


					} else {
						ty=(Render.height >> 1)-8;

						// Every three seconds without scores a refetch is issued, and after two
						// such retries the message changes to timed out, though refetching carries
						// on.
						if (convertScoresTimeoutItterate>=2) {
							GUI.renderText("超时", 0, GUI.textCenter, ty, 300, 0, 0);	
						} else {
							GUI.renderText("吸引人的分数", 0, GUI.textCenter, ty, 300, 0, 0);	
							// Dots grow with the seconds waited: convertScoresTimeout 1 builds the
							// pattern %.2s, which prints two dots.
							GUI.renderText(String.format("%."+(convertScoresTimeout+1)+"s",".....") , 0, GUI.textCenter, ty+7, 300, 0, 0);	
						}

						if (secondPassed) {
							secondPassed=false;
							convertScoresTimeout++;
							if (convertScoresTimeout>2) {
								refetchScores=true;
								convertScoresTimeout=0;
								convertScoresTimeoutItterate++;
							}
						}
					}

					
					// = = = =  show <> arrows to change boards
					if (scoreBoardIDX>Globals.SCOREBOARD_RANKINGS) {
						// The arrows pulse inward by menuArrowOffset>>3; board changes refetch
						// scores.
						tx=((Render.width)>>1)-79+3+(menuArrowOffset>>3);
						ty=7;
						Render.dest.set(tx,ty,tx+9,ty+14);
						Render.src.set(195,56,204,70);
						Render.drawBitmap(GUI.guiImage);
						
						if ((GameInput.touchReleased && (GameInput.touchX>=tx && GameInput.touchX<tx+20 && GameInput.touchY>=ty && GameInput.touchY<=ty+20)) || 
								(GameInput.cursorX>=tx && GameInput.cursorX<tx+20 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+20  && GameInput.mbLeft && !GameInput.mbLeftLocked) || 
								(GameInput.anyLeftPressed(true, true))){
							GameInput.touchReleased=false;
							GameInput.mbLeftLocked=true;
							scoreBoardIDX--;
							refetchScores=true;
						} 

					}
								
					
					// SCOREBOARD_MAX is compared with <, so it is the highest valid board index.
					if (scoreBoardIDX<Globals.SCOREBOARD_MAX) {
						tx=((Render.width)>>1)-79+146-(menuArrowOffset>>3);
						ty=7;
						Render.dest.set(tx,ty,tx+9,ty+14);
						Render.src.set(222,56,231,70);
						Render.drawBitmap(GUI.guiImage);
																							
						if ((GameInput.touchReleased && (GameInput.touchX>=tx && GameInput.touchX<tx+20 && GameInput.touchY>=ty && GameInput.touchY<=ty+20)) || 
								(GameInput.cursorX>=tx && GameInput.cursorX<tx+20 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+20 && GameInput.mbLeft && !GameInput.mbLeftLocked) || 
								(GameInput.anyRightPressed(true, true))){
							GameInput.touchReleased=false;
							GameInput.mbLeftLocked=true;
							scoreBoardIDX++;
							refetchScores=true;
						}						
					}
									 
					// The speed drops by 1 down to -8, and once the offset returns to 0 it
					// restarts at 8; the peak offset of 36 moves the arrows 4 pixels.
					menuArrowOffset+=menuArrowOffsetSpeed;
					if (menuArrowOffsetSpeed>-8) menuArrowOffsetSpeed--;
					if (menuArrowOffset<=0) {
						menuArrowOffset=0;
						menuArrowOffsetSpeed=8;
					}

					if (menuAlpha>0) menuAlpha--;

				}			
				
			}
			GUI.renderNavigateInstructions(false, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INSTATSMENU;
				}});
			break;	


		// ====================================================== game type select
		case INPLAYMENU:
			// Game type menu: standard, survival (locked below XP level 5), local co-op when
			// controllers allow it, and back. Each button that renderMenuButton reports as true
			// shows its hint line at the bottom.
			renderLogo();
			GUI.menuSelectedItem2=0;
			tx=(Render.width >> 1) - 39;
			ty=80;

			if(GUI.renderMenuButton("普通", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					initNewgame(false,World.gameTypeStandard);
				}})){
				Render.setAlpha(100);
				GUI.renderText("你能在40级得到国王战利品吗", 0, GUI.textCenter, Render.height-16, 320, 0, 0);
				Render.setAlpha(255);
			}

			if(Globals.isDesktop) ty+=16; else ty += 20;
			if (activePlayer.playerXPLevel>=5) {					
				if(GUI.renderMenuButton("求生", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						initNewgame(false,World.gameTypeSurvivor);
					}})){
					Render.setAlpha(100);
					GUI.renderText("尽可能活下来", 0, GUI.textCenter, Render.height-16, 320, 0, 0);
					Render.setAlpha(255);
				}
			} else {
				if(GUI.renderMenuButton("求生", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						initDialogLocked(GameState,"当你是5级玩家时游戏会开锁");
					}})){
					Render.setAlpha(100);
					GUI.renderText("玩家5级未锁", 0, GUI.textCenter, Render.height-16, 320, 0, 0);						
					Render.setAlpha(255);
				}
			}

			// Co-op appears on desktop with exactly one controller, which pairs the keyboard with
			// gamepad one, or anywhere with exactly two, which pairs both gamepads.
			if ((Globals.isDesktop && GameInput.controllersFound == 1) || (GameInput.controllersFound == 2)) {
				if(Globals.isDesktop) ty+=16; else ty += 20;
				if(GUI.renderMenuButton("当地的笼子", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						isCOOP=true;
						if (GameInput.controllersFound==2) {
							playerControllerType1=inputGamepad1;
							playerControllerType2=inputGamepad2;
						} else {
							playerControllerType1=inputKeyboard;
							playerControllerType2=inputGamepad1;
						}
						initNewgame(false,World.gameTypeCOOP);
					}})){
					Render.setAlpha(100);
					GUI.renderText("和朋友一起玩", 0, GUI.textCenter, Render.height-16, 320, 0, 0);						
					Render.setAlpha(255);
				}
			}

			if(Globals.isDesktop) ty+=16; else ty +=20;

			GUI.renderMenuButton("返回", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=INMENU;
				}});

			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState= INMENU;
				}});
			break;	


		// ====================================================== ingame dialog
		case INDIALOGGAME:
			// In-game dialog over the HUD: the message types in one character per frame, and the
			// buttons hand the result to World.dialogListener before play resumes and the bars
			// close.
			if (cineBar<cineBarTarget) cineBar++;
			else if (cineBar>cineBarTarget) cineBar--;

			FX.renderFX(9,sprites);
			renderChapter();
			renderStatusbar();
			FX.renderFX(7,sprites);
			// type out the dialog text
			if (World.doDialogTextLength<World.dialogMessage.length()) World.doDialogTextLength++;
			//             ^^^^^^^^text^^^^^^^ length start PosX  PosY  leftbutton  middlebutton   rightbutton        callback  
			if (World.doNoticifationOnly) {
				// Notifications have a single middle button, which forwards to onButtonMid.
				GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "好", "", new GUIListener(myWorld){					
					public void onButtonMid() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						if(World.dialogListener!=null) World.dialogListener.onButtonMid();
						cineBarTarget=0;
						GameState=INGAME;						
					}}); 
			} else {						
				// Questions use yes and no: yes calls onSelected, and no returns to play before
				// calling onCancel.
				GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "是", "", "否", new GUIListener(myWorld){					
					public void onButtonLeft() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						if(World.dialogListener!=null) World.dialogListener.onSelected();
						cineBarTarget=0;
						GameState=INGAME;						
					}
					public void onButtonRight() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						cineBarTarget=0;
						GameState=INGAME;		
						if(World.dialogListener!=null) World.dialogListener.onCancel();
					}
				}); 
			}
			break;


		// Quit confirmation from pause: yes leaves for the main menu through initMenu, no returns
		// to pause.
		case INDIALOGQUIT: // from ingame pause menu to main menu
			FX.renderFX(9,sprites);
			renderStatusbar();
			FX.renderFX(7,sprites);
			Render.setAlpha(characterSelectAlpha);
			renderMenuTitle("暂停");
			GUI.renderDialog("真的不玩了?||(没有保存的进度将丢失)", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "是", "", "否", new GUIListener(){					
				public void onButtonLeft() {
					paused=false;
					initMenu();
				}
				public void onButtonRight() {
					GameState=INPAUSE;	
				}

			});
			break;	

		// Yes leads to the game type menu; the existing save is cleared only when initNewgame then
		// starts a game.
		case INDIALOGNEWGAME: // from menu to starting a new game
			GUI.renderDialog("重写当前游戏", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "是", "", "否",  new GUIListener(){					
				public void onButtonLeft() {
					GUI.setDefaultSelected(0);
					GameState=INPLAYMENU;						
				}
				public void onButtonRight() {
					GameState=INMENU;							
				}			
			});
			break;


		// Locked-item notice; okay returns to whatever state initDialogLocked recorded.
		case INDIALOGLOCKED: // locked item notice
			GUI.renderDialog(lockedMessage, -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "okay", "", new GUIListener() {
				@Override
				public void onButtonMid() {
					GUI.setDefaultSelected(0);
					GameState = returnGameState;								
				}
			});
			break;


		// Animation overlay: the chapter banner when the animation has a title, its post-light
		// layer, and for GameOver the list of unlocks earned this run.
		case INANIMATION: {
			if (((CoreAnimation)animation).animationTitle!="") renderChapter();
			((CoreAnimation)animation).renderPostLight(sprites);
			if (animation instanceof GameOver){
				renderMenuTitle("游戏结束");
				
				// == == == == == == == == check for achievements == == == == == == == == == == == == == == == == == == == == == == == == == == == == == 
				// = = = = = = check magic books found = = = = == 
				int totalUnlocks=0;
				// New unlocks are the entries whose profile count is still below its requirement
				// while this run's count reached it; achievements for a full collection are
				// checked here too.
				boolean fullCollection=true;
				int i;
				for (i=0;i<World.foundMagicBooks.length;i++) {
					if (PlayerProfile.magicBookFoundCount[i]<4 && (World.foundMagicBooks[i]>=4)) {
						totalUnlocks++;
					}
					if (PlayerProfile.magicBookFoundCount[i]<4) {
						fullCollection=false;
					}
				}
				if (fullCollection){
					unlockAchievement(18);
				}
				
				
				fullCollection=true;
				// = = = = = = check monsters found = = = = == 
				for (i=0;i<Globals.bestiaryData.length;i++) {

					// Each monster type newly completed this run also reports achievement 16.
					if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][Globals.propEncounterCount] && (World.slayedMonsterTypes[i]>=Globals.bestiaryData[i][Globals.propEncounterCount])) {
						totalUnlocks++;
						unlockAchievement(16);
					}
					if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][Globals.propEncounterCount]) {
						fullCollection=false;
					}
				}
				if (fullCollection){
					unlockAchievement(17);
				}
								
				tx=(Render.width >> 1) - 82;
				ty=81;
				Render.dest.set(tx,ty,tx+163, ty + 32);
				Render.src.set(334, 224, 497, 256);
				Render.drawBitmap(GUI.guiImage);

				if (totalUnlocks>0) {
					Render.setAlpha(120);
					GUI.renderText("解锁:", 0, GUI.textCenter, ty, 160, 0, 0);		
					Render.setAlpha(255);
					// Unlock icons are 14 pixels apart and centred: three unlocks start at
					// width/2-21.
					tx=(Render.width >> 1)-(totalUnlocks*7);				
					ty+=9;
					for (i=0;i<World.foundMagicBooks.length;i++) {
						if (PlayerProfile.magicBookFoundCount[i]<4 && (World.foundMagicBooks[i]>=4)) {
							Render.dest.set(tx, ty, tx + 12, ty + 12);
							Render.src.set((i * 12) + 37, 179, (i * 12) + 49,191);
							Render.drawBitmap(sprites[4]);
							tx+=14;
						}
					}
					for (i=0;i<Globals.bestiaryData.length;i++) {

						if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][Globals.propEncounterCount] && (World.slayedMonsterTypes[i]>=Globals.bestiaryData[i][Globals.propEncounterCount])) {
							tx2=Globals.bestiaryData[i][Globals.propW];
							ty2=Globals.bestiaryData[i][Globals.propH];
							if (tx2>12 || ty2>12) { // huge sprites need to be limited
								tx2=12;
								ty2=12;
							}
							Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
							Render.src.set(Globals.bestiaryData[i][Globals.propXoffset],Globals.bestiaryData[i][Globals.propYoffset],Globals.bestiaryData[i][Globals.propXoffset]+Globals.bestiaryData[i][Globals.propW],Globals.bestiaryData[i][Globals.propYoffset]+Globals.bestiaryData[i][Globals.propH]);
							Render.drawBitmap(sprites[4]);
							tx+=14;
						}
					}
				} else {
					Render.setAlpha(120);
					GUI.renderText("没有新开锁", 0, GUI.textCenter, ty, 160, 0, 0);		
					Render.setAlpha(255);
				}			

				GUI.renderXToContinue(new GUIListener() {
					@Override
					public void onSelected() {
						syncUpdatedUnlocks();
						initMenu();
					}
				});				

			}
			break;
		}


		// ====================================================== credits
		case INCREDITS:
			// Credits scroll up one pixel every fourth tick from just below the screen, drawing
			// only lines between -8 and the screen height. They end once the offset passes -364 or
			// back is pressed.
			menuAlpha=255;
			// The ending image leads the credits after finishing the game; otherwise the logo
			// does.
			if (World.doTheEnd) {
				tx=(Render.width >> 1) - 60;
				ty=menuStartOffset-((Render.height >> 1) + 15);
				Render.dest.set(tx,ty,tx +119, ty + 29);
				Render.src.set(0,257,119,286);
				Render.drawBitmap(GUI.guiImage);
			} else {
				menuShake=0;
				renderLogo(menuStartOffset-8);
			}

			// only draw the lines that are on screen
			ty=menuStartOffset;
			ty+=72;
			if (ty>-8 && ty<Render.height) GUI.renderText("游戏设计", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("开发商", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=24;
			if (ty>-8 && ty<Render.height) GUI.renderText("code+graphics:", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("开发商", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=24;
			if (ty>-8 && ty<Render.height) GUI.renderText("music:", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("约翰 多伊", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=32;
			if (ty>-8 && ty<Render.height) GUI.renderText("音效", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("简·多伊", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("soundmorph", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("开发商", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=32;
			if (ty>-8 && ty<Render.height) GUI.renderText("特别感谢", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("亚历克斯 样本", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("萨姆 测试", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("克里斯 范例", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("帕特 虚构", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("乔丹 占位", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("robin example", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("demo buddy", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=64;
			if (ty>-8 && ty<Render.height) GUI.renderText("一个橘子像素游戏", 0, GUI.textCenter, ty, Render.width, 0, 2);
			ty+=8;
			if (ty>-8 && ty<Render.height) GUI.renderText("样例翻译团队", 0, GUI.textCenter, ty, Render.width, 0, 2);

			// scroll the credits
			if (worldTicks%4==0) menuStartOffset--;

			// The touch back button is drawn and tested only while touchReleased is set.
			if (GameInput.touchReleased) {
				tx=Render.width-36;
				ty=Render.height-24;

				Render.dest.set(tx,ty,tx+31,ty+10);
				Render.src.set(32,221,63,231);
				Render.drawBitmap(GUI.guiImage);
					
				if (GameInput.touchReleased && GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18) {
					GameInput.touchReleased=false;
					initMenu();
				} 
				GUI.renderText("返回", 0, tx+3, ty+1, 29, 0, 0);	
				Render.setAlpha(255);
			}

			// The back lock keeps the same press from acting on the main menu.
			if (menuStartOffset<-364 || (GameInput.backPressed && !GameInput.backLocked)) {
				GameInput.backLocked=true;
				initMenu();
			}
			break;


		case INTEMPTRAILERSTUFF:
			ty=(Render.height >> 1)-6;
			GUI.renderText("你能生还吗", 0, GUI.textCenter, ty, 240, 0, 2);
			GUI.renderText("寻找国王战利品巢穴", 0, GUI.textCenter, ty+10, 240, 0, 2);
			break;

		default:
			break;
		}




		// ================================================================================ draw a mouse cursor
		if (GameInput.cursorX>0 && GameInput.cursorY>0) {
			Render.setAlpha(255);
			tx = (int)GameInput.cursorX;
			ty = (int)GameInput.cursorY;					
			// The cursor waits until sprites[4] is loaded. Menus use the pointer from the GUI
			// sheet and play uses the 11-pixel cursor from sprites[4].
			if (sprites!=null && sprites[4]!=null) {
				if (GameState != INGAME) {
					Render.dest.set(tx,ty,tx+13,ty+13);
					Render.src.set(79,56,92,69);
					Render.drawBitmap(GUI.guiImage);
				} else {
					Render.dest.set(tx,ty,tx+11,ty+11);
					Render.src.set(43,32,54,43);
					Render.drawBitmap(sprites[4]);
				}
			}
		}
	}
	
	/**
	 * Draws a keyboard or gamepad icon in the top right corner of a 163-pixel player panel; touch
	 * and unknown types draw none. tx and ty here are parameters that hide the static fields.
	 */
	public final void renderControllerType(int tx, int ty, int myType) {
		switch (myType) {
			case inputKeyboard:
				Render.dest.set(tx+142, ty+4, tx+158, ty+14);
				Render.src.set(227, 69, 242, 79);
				Render.drawBitmap(GUI.guiImage);
				break;
			case inputGamepad1:
			case inputGamepad2:
				Render.dest.set(tx+145, ty+5, tx+158, ty+13);
				Render.src.set(227, 80, 240, 88);
				Render.drawBitmap(GUI.guiImage);	
				break;
			default:
				break;
		}
	}
	
	/**
	 * Draws the 60x60 circle at tx/ty, the sign's base image from row entries 0 to 5 (source x, y,
	 * size, offset), and every step below unlockStep. With unlockStep 2, steps 0 and 1 appear.
	 */
	public final static void renderMagicCircle(){
		
		Render.dest.set(tx, ty, tx+60, ty+60);
		Render.src.set(256, 0, 316, 60);
		Render.drawBitmap(GUI.guiImage);
		Render.dest.set(tx+unlockSigns[World.unlockStepSign][4], ty+unlockSigns[World.unlockStepSign][5], tx+unlockSigns[World.unlockStepSign][4]+unlockSigns[World.unlockStepSign][2], ty+unlockSigns[World.unlockStepSign][5]+unlockSigns[World.unlockStepSign][3]);
		Render.src.set(unlockSigns[World.unlockStepSign][0], unlockSigns[World.unlockStepSign][1], unlockSigns[World.unlockStepSign][0]+unlockSigns[World.unlockStepSign][2], unlockSigns[World.unlockStepSign][1]+unlockSigns[World.unlockStepSign][3]);
		Render.drawBitmap(GUI.guiImage);
		// render unlocked steps
		for (int i=0; i<4; i++) {
			if (World.unlockStep > i) {
				Render.dest.set(tx+unlockSigns[World.unlockStepSign][10+i*6], ty+unlockSigns[World.unlockStepSign][11+i*6], tx+unlockSigns[World.unlockStepSign][10+i*6]+unlockSigns[World.unlockStepSign][8+i*6], ty+unlockSigns[World.unlockStepSign][11+i*6]+unlockSigns[World.unlockStepSign][9+i*6]);
				Render.src.set(unlockSigns[World.unlockStepSign][6+i*6], unlockSigns[World.unlockStepSign][7+i*6], unlockSigns[World.unlockStepSign][6+i*6]+unlockSigns[World.unlockStepSign][8+i*6], unlockSigns[World.unlockStepSign][7+i*6]+unlockSigns[World.unlockStepSign][9+i*6]);
				Render.drawBitmap(GUI.guiImage);
			}
		}
	}
	
	/**
	 * Five pips 7 pixels apart, filled while i<stars: 3 stars draw three filled and two empty, and
	 * values above 5 draw all five filled.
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
	
	/**
	 * Draws a 158-pixel title plate at y 20 and its caption at y 30, leaving ty at 30 for callers
	 * that lay out below.
	 */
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
	
	/**
	 * Prompt text sits 42 pixels above the bottom edge; ty is left there.
	 */
	public final static void renderInstructionText(String caption) {
		ty = Render.height-42;
		GUI.renderText(caption, 0, GUI.textCenter, ty, 240, 2, 2);
	}
	
	/**
	 * The talk prompt takes precedence over the shop prompt. A timed message box shows the buy
	 * prompt when messageID is -1 and otherwise the message text in its font.
	 */
	public final void renderSystemMessage() {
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
	
	/**
	 * Prepares the character showcase: clears the pools and the whole map to tile 0, removes the
	 * fog, resets the players and places two floor torches on either side of the plate that
	 * LogicLoop draws at the same tx/ty formulas.
	 */
	public final void initCharacters() {
		
		GUI.menuSelectedItem = 0;
		GameState = INCHARACTERS;
		resetObjectPools();
		World.offsetX = 0;
		World.offsetY = 0;
		myWorld.removeAllFog();
		myWorld.putarea(0, 0, World.tileMapW, World.tileMapH, 0);
		myWorld.questCurrent = -1;
		
		Player.resetPlayers();
		Player.addPlayerToGame();
		
		tx = (Render.width>>1)-101;
		ty = Render.height-64;
		
		Monster.addMonster(Monster.mSCENERY, tx+28, ty+14, m_Scenery.SCENERY_TORCHFLOOR, null, myWorld);
		Monster.addMonster(Monster.mSCENERY, tx+136, ty+3, m_Scenery.SCENERY_TORCHFLOOR, null, myWorld);
		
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
	
	/**
	 * The bestiary starts with its columns off the right edge and eases in to width/2-80.
	 */
	public final void initBestiary() {
		
		GUI.setDefaultSelected(0);
		
		menuStartOffset = 0;
		menuBestiaryIndex = -1;
		// menu scroll-in
		menuLeftXOffsetTarget = (Render.width>>1)-80;
		menuLeftXOffset = Render.width;
		GameState = INBESTIARY;
		
	}
	
	/**
	 * initMenu runs first to rebuild the backdrop and music; then the state is replaced, with the
	 * scroll starting 8 pixels below the screen.
	 */
	public final void initCredits() {
		initMenu();
		GameState = INCREDITS;
		menuStartOffset = Render.height+8;
	}
	
	/**
	 * Builds the main menu backdrop and resets the session to single player: fixed seeds 10, 200
	 * and 320 give the same cave each time, monsters other than doors, scenery, avatars and
	 * treasure are removed, and the camera tour starts on the next frame.
	 */
	public final void initMenu() {
		
		// release the cursor on windowed desktop
		if (Globals.isDesktop  && !Gdx.graphics.isFullscreen()) {
			// Windowed desktop releases the mouse so the pointer can leave the window on the
			// menus.
			Gdx.input.setCursorCatched( false );
		}
		
		isCOOP = false;
		
		World.gameType = World.gameTypeStandard;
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
		GameState = INMENU;
		
		resetObjectPools();
		myWorld.newGame(1);
		World.level = 1;
		// Fixed seeds make the menu cave the same on every visit.
		Globals.fillRandomTable(10, 200, 320);
		
		Globals.getRandomSeeded = true;
		// load tileset
		loadTileset();
		// generate cool cave
		myWorld.generateCave(true);
		myWorld.removeAllFog();
		
		
		// remove all working monsters, except for types 1 to 4
		for (int i=0; i<Monster.monsterList.length; i++) {
			// Only active monsters of the four kept types survive, so the menu dungeon has no
			// enemies moving around.
			Monster tmpMonster = Monster.monsterList[i];
			if (!tmpMonster.deleted && !tmpMonster.died) {
				if (tmpMonster.myType != Monster.mDOOR && tmpMonster.myType != Monster.mSCENERY && tmpMonster.myType != Monster.mAVATAR && tmpMonster.myType != Monster.mTREASURE) {
					tmpMonster.deleted = true;
				}
			}
		}
		
		menuFadeDelay = 1;
		
		calmMusicVolume = 60;
		fightMusicVolume = 0;
		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		
		// The player is initialised and spawned so camera and lighting code that reads myPlayer
		// still works on the menus.
		myPlayer.gameInit();
		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);
				
	}
	
	/**
	 * Starts a run. The profile's unlock counts are first copied into World so this run counts on
	 * from them, then the game is reset and either the save is loaded or a new run goes to
	 * character select (survival skips it with party member 1).
	 */
	public final void initNewgame(boolean tryLoad, int newGameType) {

		Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);
		cineBar = 0;
		cineBarTarget = 0;
		
		// enforce bestiary unlocks
		for (int i=0; i<World.slayedMonsterTypes.length; i++) {
			// syncUpdatedUnlocks later keeps the larger of the run's and the profile's counts, so
			// starting from the profile values loses nothing.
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
			if (World.gameType==World.gameTypeStandard) {
				activePlayer.loadGamefile(myWorld, myPlayer, "hol2");
				activePlayer.saveGameLoadCount++;
				World.loadGameCount++;
				// Loading writes the save straight back with the higher load count. From the
				// second load on the score is halved, so 1000 becomes 500.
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
			// forceTileset makes loadTileset reload the saved tileset instead of picking a random
			// one.
			loadTileset();
			GameState = INITMAP;
			
		} else {
			
			// clear save game files
			activePlayer.clearGamefile("hol2", isCOOP);
			// skip character select for this game type
			if (newGameType == World.gameTypeSurvivor) {
				// initialize player
				myPlayer.characterParty[0] = 1;
				// Survival gets a fixed first party member, 1, and goes straight to level
				// building.
				myPlayer.setBaseLife();
				myPlayer.setAvatar();
				// go directly to game
				GameState = INITMAP;
				
			} else {
				initCharacterSelect();
			}
		}
	}
	
	/**
	 * Resets players and world for a new run: player one starts with party 2 and 1, co-op adds a
	 * second player with alternate frames, and the level starts at 1 with tileset 1 and fresh
	 * unseeded seeds.
	 */
	public final void resetGame(int newGameType) {
		
		Player.resetPlayers();
		Player.addPlayerToGame();
		myPlayer = Player.playerList[0];
		
		myPlayer.gameInit();
		myPlayer.characterParty[0] = 2;
		myPlayer.characterParty[1] = 1;
		myPlayer.setAvatar();
		
		if (isCOOP) {
			Player.addPlayerToGame();
			myPlayer2 = Player.playerList[1];
			myPlayer2.gameInit();
			// altFrame gives player two a different look from player one.
			myPlayer2.altFrame[0] = 1;
			myPlayer2.altFrame[1] = 1;
			World.gameType = World.gameTypeCOOP;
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
	
	/**
	 * Resets both character-select screens. Mouse and touch start with no row selected so hover
	 * decides; keyboard and gamepad start on row 0. isCOOP chooses the co-op variant.
	 */
	public final void initCharacterSelect() {
		
		characterSelectAlpha = 0;
		charSelectDelay = 0;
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
		GameState = INCHARSELECT;
		if (isCOOP) {
			GameState = INCHARSELECTCOOP;
		}
		
	}

	
	/***
	 * Shows a dialog with button to return the initial game state
	 * 
	 * @param returnState	int, new gamestate to return to
	 * @param mMessage	string, message to show player.
	 */
	public final void initDialogLocked(int returnState, String mMessage) {
		// GameState switches immediately and returnState is kept for the okay button; callers
		// usually pass their own state.
		lockedMessage = mMessage;
		returnGameState = returnState;
		GameState = INDIALOGLOCKED;
	}
	
	/**
	 * Ends a run: deletes the save, awards profile XP unless in debug mode, records bests and
	 * uploads the score, then plays the game-over animation (id 2 plays every time) whose end
	 * syncs unlocks and returns to the menu.
	 */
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
			
			// A non-positive average resets both average fields before this game is added.
			if (activePlayer.playerAverageLevel<=0) {
				activePlayer.playerAverageGames = 0;
				activePlayer.playerAverageLevel = 0;
			}
			
			switch (World.gameType) {
				case World.gameTypeSurvivor:	
					// Survival records the visual level as the dungeon reached, and keeps the best
					// only when the score is higher.
					World.level = World.visualLevel;
					// save run as highscore for survival ranking
					if (World.score > activePlayer.bestScoreSurvive) {
						activePlayer.bestScoreSurvive = World.score;
						activePlayer.bestDungeonSurvive = World.level;
					}
					break;
				case World.gameTypeStandard:
					// XP is awarded only past XP level + 1. Below XP level 6 it is
					// level*(6-XPlevel), otherwise level*1.5, plus a milestone bonus: XP level 2
					// at dungeon 12 gives 12*4+10=58.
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
					// A running average that halves the weight of older games: an average of 10
					// and this game at 20 give 15.
					activePlayer.playerAverageLevel = (activePlayer.playerAverageLevel+World.level)/2;
					break;
				default:
					break;
			}		
			
			if (activePlayer.playerXPpoints < 0) {
				activePlayer.playerXPpoints = 0;
			} else if (activePlayer.playerXPpoints > (500-1)) {
				// Every 500 points becomes one XP level: 1120 points leave 120 and add two levels.
				while (activePlayer.playerXPpoints > (500-1)) {
					activePlayer.playerXPpoints -= 500;
					activePlayer.playerXPLevel++;
				}
			}
			
			// Only the highest XP tier reached is reported in this call.
			if (activePlayer.playerXPLevel>=20) {
				unlockAchievement(10);
			} else if (activePlayer.playerXPLevel>=10) {
				unlockAchievement(9);
			} else if (activePlayer.playerXPLevel>=5) {
				unlockAchievement(19);
			}
			
			saveSettings();
			// send score to server.
			if (World.gameType != World.gameTypeCOOP) {
				// Co-op scores are not uploaded.
				uploadScore(World.level, World.score, World.loadGameCount);
			}
		}
		
        paused = false;
        resetObjectPools();
        myWorld.setMessage(20, m_Treasure.ItemNames[0]);
    	Audio.stopBackgroundMusic();
        Audio.playSoundPitched(Audio.FX_EXPLODE1);
		// The onDone syncs unlocks, so a run's bestiary and spell progress reach the profile once
		// the animation finishes.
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
		
		GameState = INPAUSE;
		Audio.stopFootSteps();
		GUI.setDefaultSelected(0);
	}
	
	/**
	 * Plays an animation when the profile has not seen it, when it is id 2, or when forced. It
	 * marks the animation seen and switches to INANIMATION, and returns whether it played so
	 * callers can fall through when it did not.
	 */
	public final boolean initAnimation(int animID, boolean forcePlay, AnimationListener onEnding) {
		
		boolean animationPlayed = false;
		Audio.stopFootSteps();
		
		if (!activePlayer.animations[animID] || animID == 2 || forcePlay) {
			// Pools are cleared and worldAge restarts, so the animation starts on an empty world
			// and its chapter banner fades in fresh.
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
			
			GameState = INANIMATION;
			
		}
		
		return animationPlayed;
		
	}
	
	/**
	 * Merges the run into the profile: monster and spell counts take the larger value, and dungeon
	 * flags are only ever set to true, never cleared. Debug and survival runs are skipped.
	 */
	public final void syncUpdatedUnlocks() {
		
		if (isCheatOn || World.gameType == World.gameTypeSurvivor) return;
		
		// after finishing game, store bestiary values
		for (int i=0; i<Globals.bestiaryName.length; i++) {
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
		// When all five slots are in use the score is not stored.
		int i = 0;
		// find free spot
		while (i < 5 && scoreCache[i] >= 0) {i++;}
		// store score, if available.
		if (i < 5) {
			scoreCache[i] = score;
			scoreCacheLeaderboardIDX[i] = leaderboardid;
		}
	}

	/**
	 * Uploads a finished run when connected and not in debug mode. Standard runs update the
	 * personal best only when the score beats it. The rank is queued through the cache and
	 * uploaded in later frames, while the run score is sent at once to the survival or scores
	 * board.
	 */
	public final void uploadScore(int Dungeon, int Score, int LoadGameCount) {
		if (mySocial!=null && mySocial.isConnected() && isCheatOn==false) {
			int scoreBoard = Globals.SCOREBOARD_SCORES;
			if (World.gameType==World.gameTypeStandard) {
				if (Score > activePlayer.bestScore) {
					activePlayer.bestScore = Score;
					activePlayer.bestLoadCount = LoadGameCount;
					activePlayer.bestDungeon  = Dungeon;
				}

			}	else if (World.gameType==World.gameTypeSurvivor) {
				scoreBoard=Globals.SCOREBOARD_SURVIVAL;
			}

			HighscoreEntry myEntry = new HighscoreEntry();
			addScoreCache(Globals.SCOREBOARD_RANKINGS,myEntry.encodeRanking(activePlayer.playerXPLevel,activePlayer.playerXPpoints,activePlayer.playerAverageLevel));

			mySocial.uploadScore(scoreBoard,myEntry.encodeScore(Score,Dungeon,LoadGameCount),true);
		}
	}

	/**
	 * Reports each id at most once per session through tempLocalAchievements, so callers may call
	 * it every frame. Ids must stay below 64, and co-op, offline and debug sessions report
	 * nothing.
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
	 * Persists the profile's settings unless debug mode is on.
	 */
	public static final void saveSettings() {
		if (isCheatOn==false) {
			activePlayer.saveSettings("hol2");
		}
	}

	/**
	 * True while the overlay is still moving toward its target; it also turns false right after a
	 * fade completes.
	 */
	public static final boolean inFade() {
		return fadeAlpha!=fadeAlphaTarget;
	}

	/**
	 * Starts a fade to black from fully clear at normal speed; set fadeSlow afterwards for the
	 * slow variant.
	 */
	public static final void initFadeOut(FadeListener mListener) {
		fadeAlphaTarget = 255;
		fadeAlpha = 0;

		myFade = mListener;
		fadeSlow = false;
	}

	/**
	 * Starts from black toward clear without touching fadeSlow, so it keeps the speed of the last
	 * fade.
	 */
	public static final void initFadeIn(FadeListener mListener) {
		fadeAlphaTarget = 0;
		fadeAlpha = 255;

		myFade = mListener;
	}

	/**
	 * Moves fadeAlpha toward its target by 16, or by 1 when slow, and clamps it on arrival.
	 * myFade.onDone runs in that same call, so a listener may start the next fade from inside
	 * onDone.
	 */
	public final void updateFade() {
		if (fadeAlpha<fadeAlphaTarget) {
			if (fadeSlow==true) {
				fadeAlpha++;
			} else {
				fadeAlpha+=16;
			}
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

	/**
	 * Sets the base ambient light plus brightness/100; desktop starts darker. Brightness 10 on
	 * mobile gives 0.2, 0.21 and 0.218.
	 */
	public final void updateAmbient() {
		float bright = activePlayer.brightness / 100f;
		if (Globals.isDesktop==false) {
			Light.setAmbientLight(0.1f + bright, 0.11f + bright, 0.118f + bright, 1f);
		} else {
			Light.setAmbientLight(0.08f + bright, 0.09f + bright, 0.098f + bright, 1f);
		}
	}

	/**
	 * Picks and loads the tileset for the current level. A forced value is used once and then
	 * cleared; otherwise a random set near the level's range is chosen that differs from the
	 * previous one. Shiny floors are turned on for sets 2, 5, 8 and 12.
	 */
	public final void loadTileset() {
		int oldTileSet = World.SpriteSet;
		int maxTileSet = 3;

		// level 50 of game type 0 always uses tileset 11
		if (World.gameType == World.gameTypeStandard && World.level==50) {
			// Forcing here means the random branch below never runs for that level.
			World.forceTileset = 11;
		}

		if (World.forceTileset>0) {
			World.SpriteSet = World.forceTileset;
			World.forceTileset = -1;
		} else {
			// The range starts at level/4+1: level 9 starts at 3 and the draw is getRandom(3)+3,
			// clamped between 1 and start+3. From level 44 the start would pass 11, so the range
			// becomes 1 to 11.
			int startTileSet = (World.level / 4) + 1;
			if (startTileSet>11) { maxTileSet=10;  startTileSet=1; }
			// pick a random tileset that differs from the previous one
			while (World.SpriteSet==oldTileSet) {
				// The draw repeats until it differs from the previous set, so consecutive levels
				// never share a tileset.
				World.SpriteSet = Globals.getRandom(maxTileSet) + startTileSet;
				if (World.SpriteSet > startTileSet+maxTileSet) {
					World.SpriteSet = startTileSet+maxTileSet;
				}
				if (World.SpriteSet<1) {
					World.SpriteSet = 1;
				}
			}

		}

		World.shinyFloors = false;
		updateAmbient();

		// free the previous tileset before loading the new one
		sprites[2].dispose();
		// Set numbers do not follow the file names: set 6 loads t09, 10 loads t08, 12 loads t07
		// and 13 loads t06.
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

	/**
	 * Turns debug mode on or off and prints a warning when it turns on; the console commands only
	 * ever pass true.
	 */
	public final void setDebugMode(boolean on) {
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

	// all debug console commands in one place
	public final void setupConsole() {

		// Create commands. the first one is command, the second parameters, and third description
		commandLevelup = myConsole.registerCommand("levelup", "arg", "increase XP level of specified character (0-1). only usable during gameplay", new int[]{2});
		// Registers each console command with its name, argument hint, description and argument
		// type array; the returned ids are stored for the dispatcher below.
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
		// setCommandRange(command, argument index, min, max): the three seed calls bound arguments
		// 0, 1 and 2 to 0 to 9999 each.
		myConsole.setCommandRange(commandTileset,0,0,14);
		myConsole.setCommandRange(commandAnim,0,1,6);
		myConsole.setCommandRange(commandGive,0,0,38);
		myConsole.setCommandRange(commandLevel,0, 0,100);
		myConsole.setCommandRange(commandSeed,0, 0,9999);
		myConsole.setCommandRange(commandSeed,1, 0,9999);
		myConsole.setCommandRange(commandSeed,2, 0,9999);

		myConsole.setCommandRange(commandBrightness,0,1,100);
		myConsole.setCommandRange(commandSetxplevel,0,0,1);
		myConsole.setCommandRange(commandSetxplevel,1,1,20);
		myConsole.setCommandRange(commandEncodescore,0,1,9000);
		myConsole.setCommandRange(commandEncodescore,1,0,99);
		myConsole.setCommandRange(commandEncodescore,2,1,30);

		// Binds names to numbers for console arguments: the anim names match initAnimation's cases
		// (1 Intro, 2 GameOver, 3 Teleportation, 4 ArenaRoom), and the I_ names give item ids for
		// the give command.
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

				// Each command is compared on its own, without else; most of them turn debug mode
				// on first so no progress is saved afterwards.
				if (commandFound==commandLevelup) {
					setDebugMode(true);

					if (GameState!=INGAME && GameState!=INPAUSE) {
						Globals.debug("[ERROR] command only available during gameplay");
					} else {
						myPlayer.addXPPercent(myConsole.getInteger(tokens[1]), -1, -1, 100, myWorld);
					}
				}

				if (commandFound==commandSetxplevel) {
					setDebugMode(true);
					if (GameState!=INGAME && GameState!=INPAUSE) {
						Globals.debug("[ERROR] command only available during gameplay");
					} else {
						// tokens[1] selects the party slot, 0 or 1, and tokens[2] the level to
						// set.
						myPlayer.characterLevel[myConsole.getInteger(tokens[1])] = myConsole.getInteger(tokens[2]);
					}
				}

				if (commandFound==commandTileset) {
					setDebugMode(true);
					// The forced tileset is used by this one loadTileset call and then cleared.
					World.forceTileset = myConsole.getInteger(tokens[1]);
					loadTileset();
				}

				if (commandFound==commandRemap) {
					setDebugMode(true);
					// Remap draws new seeds and rebuilds through INITMAP; seed does the same with
					// the three given values.
					World.seedX = Globals.getRandomForcedUnseeded(9999);
					World.seedY = Globals.getRandomForcedUnseeded(9999);
					World.seedZ = Globals.getRandomForcedUnseeded(9999);
					GameState=INITMAP;
				}

				if (commandFound==commandSeed) {
					setDebugMode(true);
					World.seedX = myConsole.getInteger(tokens[1]);
					World.seedY = myConsole.getInteger(tokens[2]);
					World.seedZ = myConsole.getInteger(tokens[3]);
					GameState=INITMAP;
				}

				if (commandFound==commandShowPlayer) {
					Globals.debug(" [PLAYER AT :"+(myPlayer.x>>4)+"x"+(myPlayer.y>>4)+"]");
				}

				if (commandFound==commandAnim) {
					setDebugMode(true);
					// Forcing plays the animation even if seen; it returns to the menu when it
					// ends.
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

				// Pause and unpause act only when the state allows it: pause when not already
				// paused, unpause only from the pause menu.
				if (commandFound==commandPause && GameState!=INPAUSE) { InitPauseMenu(); }
				if (commandFound==commandUnpause && GameState==INPAUSE) { GameState=INGAME; }

				if (commandFound==commandSave) {
					// keep the same tileset for current level
					World.forceTileset = World.SpriteSet;
					// The tileset is reloaded as the current one so the saved SpriteSet stays the
					// same.
					loadTileset();
					// The save runs before setDebugMode(true), so the first save command still
					// writes while later ones are skipped.
					if (isCheatOn==false) {
						// save the current game progress!
						activePlayer.saveGamefile(myWorld, myPlayer, "hol2");
					}
					setDebugMode(true);
				}

				if (commandFound==commandLoad) {
					setDebugMode(true);
					// load the game from disk
					if (activePlayer.hasSavedGamefile("hol2",false)==false) {
						Globals.debug("没有建立的储存游戏");
					} else {
						// After loading, the saved tileset is forced and the level is rebuilt from
						// the loaded seeds.
						activePlayer.loadGamefile(myWorld, myPlayer, "hol2");

						// keep the same tileset for current level
						World.forceTileset = World.SpriteSet;
						loadTileset();

						GameState=INITMAP;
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
					// Jumping sets both level and visual level, then rebuilds through INITMAP.
					World.level = myConsole.getInteger(tokens[1]);
					World.visualLevel = World.level;
					GameState=INITMAP;
				}

				if (commandFound==commandBrightness) {
					// Applies the desktop ambient formula directly without changing the profile's
					// brightness, so the next updateAmbient call undoes it.
					float bright = myConsole.getInteger(tokens[1]) / 100f;
					Light.setAmbientLight(0.08f + bright, 0.09f + bright, 0.098f + bright, 1f);
				}

				if (commandFound==commandEncodescore) {
					// Arguments arrive as score, reload count and dungeon and are reordered into
					// uploadScore's dungeon, score and load count; the game type becomes standard
					// so the personal best is updated.
					World.gameType=World.gameTypeStandard;
					uploadScore(myConsole.getInteger(tokens[3]),myConsole.getInteger(tokens[1]), myConsole.getInteger(tokens[2]));
				}
			}

		});

	} // setup console
}
