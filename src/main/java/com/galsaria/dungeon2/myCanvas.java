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

public class myCanvas extends ArcadeCanvas {
	public static final String PROFILEID = "hol2";

	AssetManager	manager = new AssetManager();

	static int	tx,tx2;
	static int	ty,ty2;
	static int	tile;
	float	percent;
	int	menuAlpha;
	int	menuShake;
	String	lockedMessage;
	static boolean	foundFirst;
	int	randx,randy,randz;

	int	touchedCharacter;

	static PlayerProfile	activePlayer;
	static Texture	splashImage;
	int	splashFrame;
	boolean	splashDone;
	int	splashAlpha;
	int	splashY;
	int	splashYSpeed;

	static int	cineBar;
	static int	cineBarTarget;
	static boolean	isCheatOn = false;

	int	menuBestiaryIndex;
	int	menuFadeDelay;
	int	questCoin;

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

	int[] horizontalParallaxY = new int[10];
	int[] verticalParallaxX = new int[10];
	int	topParallaxType=2;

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


	int	menuStartOffset;
	int	menuLeftXOffsetTarget;
	int	menuLeftXOffset;
	int	menuArrowOffset;
	int	menuArrowOffsetSpeed;

	public static final int inputKeyboard	=	0;
	public static final int inputGamepad1	=	1;
	public static final int inputGamepad2	=	2;
	public static final int inputTouch		=	3;

	public static int	kbCharswap	;	//is not used as a keyboardSetting

	static int	playerControllerType1=0;
	static int	playerControllerType2=1;
	static int	commandShowPlayer;
	static int	commandDeleteSavefile;
	static int	commandLevel;
	static int	commandBrightness;
	static int	commandLevelup;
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

	static World	myWorld=new World();

	static Player	myPlayer;
	static Player	myPlayer2;

	static Player[]	myGhosts=new Player[2];	// ghosts for player 1 and player 2

	boolean isCOOP=false;


	boolean done;

	static Object	animation;

	int	menuFlagDelay;
	int	menuFlagDelay2;
	int	menuFlagFrame;
	int	menuFlagFrame2;

	int fightMusicVolume;
	int calmMusicVolume;


	static FadeListener myFade;

	int	returnGameState;
	int	characterSelectAlpha;
	int	charSelectDelay;
	int	menuPlayerSelected1;
	int	menuPlayerSelected2;
	boolean	menuPlayerReady1,menuPlayerReady2;


	static int	scoreBoardIDX;
	boolean	refetchScores;

	static int	convertScoresTimeoutItterate;

	static int	convertScoresTimeout;
	boolean	convertScores;
	HighscoreEntry[]	scoreList=new HighscoreEntry[99];
	HighscoreEntry	myBest= new HighscoreEntry();
	int[]	scoreCache=new int[5];
	int[]	scoreCacheLeaderboardIDX=new int[5];

	private boolean	touchSwapButtonReleased=true;
	private boolean[]	tempLocalAchievements=new boolean[64];

	@Override
	public void setConsoleInfo()
	{
		Globals.debug("Heroes of Loot 2 - code version:"+gameVersion);
		Globals.debug("LibGDX :1.9.2");
		if(myConsole!=null) Globals.debug(myConsole.VERSION());
		Globals.debug("-----------------");
	}


	static int	fadeAlpha,fadeAlphaTarget;
	static boolean	fadeSlow;

	static class FadeListener {
		public void onDone() {}
	}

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

		windowedModeID = activePlayer.storedWindowedModeID;
		// A negative stored id means no window mode was ever chosen; mode 2 is written back and
		// saved so the default persists.
		if(windowedModeID < 0) {
			windowedModeID = 2;
			activePlayer.storedWindowedModeID = windowedModeID;
			saveSettings();
			}

		GUI.initGui("uipcfont.png");
		Audio.preLoadassets(manager);
		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;
		Audio.useMusic=activePlayer.useMusic;
		Audio.useSFX=activePlayer.useSFX;

		GameInput.initGameInput();

		GameInput.IS_IOSPRE8=SWAPVERTICALTOUCHAXIS;


		//create binding keys
		kbCharswap = GameInput.bindKey("交换战车",54,54);
		kbRange = GameInput.bindKey("Range",8,8);
		kbMelee = GameInput.bindKey("Melee",9,9);


		// restore stored keyboard settings, falling back to the defaults
		for(a=0;a<=10;a++) {
			if(activePlayer.keyboardSettings[a]<0) activePlayer.keyboardSettings[a]=GameInput.keyboardConfigDefaults[a];
			GameInput.keyboardConfig[a]=activePlayer.keyboardSettings[a];
			}

		if(myConsole!=null) {
			myConsole.initConsole();
			setupConsole();
			}



		FX.initFX();
		Monster.initMonster(4);
		Bullets.initBullets();
		Player.initPlayers();
		Spriter.initSpriter();


		sprites[0]=	new Texture(Gdx.files.internal("charelf.png"),true);
		sprites[2]=	new Texture(Gdx.files.internal("t01.png"),true);
		sprites[3]=	new Texture(Gdx.files.internal("a01.png"),true);
		sprites[4]=	new Texture(Gdx.files.internal("m01.png"),true);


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

		// -1 marks an empty cache slot.
		for(a=0;a<scoreCache.length;a++) {
			scoreCache[a]=-1;
			scoreCacheLeaderboardIDX[a]=-1;
			}


		worldTicks=0;
		// Moving to state 2 keeps LogicLoop from calling init again.
		GameState=2;

		}


	@Override
	public final void LogicLoop()
	{
		switch(GameState) {

			case 1:
				{
				 init();
				int set = fetchWindowMode( windowedModeID );
				setDisplayMode( windowedModes[set][1], windowedModes[set][2], activePlayer.useFullscreen );

				break;
				}

			case 4:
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
				// Settings opened from the pause screen are drawn over the game scene rather than
				// the menu backdrop.
				if(paused) renderScene();
				else renderInterfaceDungeon();
				break;

			case INCHARACTERS:
				Light.resetLights();
				Spriter.resetSpriter();
				Render.drawPaint(255,0,0,0);

					tx=World.offsetX+(Render.width>>1);
					ty=World.offsetY+(Render.height>>1);

					Light.addLight(tx-World.offsetX,ty-World.offsetY,Globals.ambientLight[1][0],4,Globals.ambientLight[1][1]/256.0f,Globals.ambientLight[1][2]/256.0f,Globals.ambientLight[1][3]/256.0f,0.6f);


					// Centres the 202-pixel-wide panel; with a width of 320, tx is 59.
					tx=(Render.width>>1)-101;

					// The panel is 44 pixels tall, so it leaves 20 pixels below it.
					ty=Render.height-64;
					Render.dest.set(tx,ty,tx + 202, ty + 44);
					Render.src.set(0, 0, 202, 44);
					Render.drawBitmap(sprites[3]);


					myPlayer.stickOffsetX = 8;
					myPlayer.update(myWorld);
					// The position is reset after update in world coordinates, holding the preview
					// player in place on the panel.
					myPlayer.x=tx+50+World.offsetX;
					myPlayer.y=ty-10+World.offsetY;

					Player.addPlayerToSpriter(myPlayer,255);

					// The action fires on one tick out of every 200.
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

			case INITMAP:
				{
				int a;

				Globals.debug("\t generationseeds:"+World.seedX+","+World.seedY+","+World.seedZ);

				// The random table must be filled from the seeds before any getRandom call below,
				// so the parallax layout and the generated cave both follow from the same three
				// seeds.
				Globals.fillRandomTable(World.seedX,World.seedY,World.seedZ);
				Globals.getRandomSeeded=true;
				myWorld.clearItemMap(true);



				if(World.level == 3) {
					// When the animation starts, generation is abandoned for this tick; onDone
					// sets GameState back to INITMAP, so this case runs again and does the
					// generation then.
					if(initAnimation(4, false, new AnimationListener() {

						@Override
						public void onDone() {
							// World.level is unchanged on the rerun, so initAnimation is called
							// again with the same arguments before generation continues.
							GameState = INITMAP;
							World.dungeonProgressUnlocked[1] = true;
							World.needArenaRoom = true;
						}

					 }))	return;

					// Reached only when the animation did not start, so the progress flag is set
					// here instead of in onDone.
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

		 // Parallax rows are stored in pixels: a tile index times 16. Each later row adds a random
		 // step plus 4 tiles. For example, start 10 gives 160, and a roll of 20 moves the next row
		 // to tile 34, or 544.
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
		myWorld.isExitSet=false;
		// regenerate until the map has an exit and enough rooms
		while(!myWorld.isExitSet||World.needTeleporters|| myWorld.myRoomCount<4 && ! myWorld.isFinalBossLevel)
		{
			// Object pools are reset before every generation attempt so objects placed by a
			// rejected map do not carry over into the next one.
			resetObjectPools();
			myWorld.generateCave(false);
		}

		if(World.gameType == 1) {
			myPlayer.characterParty[0]=Globals.getRandom(4);
			myPlayer.setAvatar();
		}

		myPlayer.dropAllCarrying();

		// spawnPlayer must run first, because the ghost's position below is read from the player's
		// x and y.
		myPlayer.spawnPlayer(World.playerStartX, World.playerStartY);
		myPlayer.didTeleport=false;

		// The ghost is placed at the negated player coordinates.
		myGhosts[0].spawnPlayer(-myPlayer.x, -myPlayer.y);
		myGhosts[0].visible=true;

		if(myPlayer.died) Monster.addMonster(4,-World.playerStartX,-World.playerStartY,9, null, myWorld);

		if(World.gameType==2) {
				myPlayer2.dropAllCarrying();
				// The second player starts one unit to the right of the first.
				myPlayer2.spawnPlayer(World.playerStartX + 1, World.playerStartY);
				myPlayer2.didTeleport=false;

				myGhosts[1].spawnPlayer(-myPlayer2.x, -myPlayer2.y);
				myGhosts[1].visible=true;

				if(myPlayer2.died) Monster.addMonster(4,-(World.playerStartX+1),-World.playerStartY,9, null, myWorld);
			}


			GameInput.joystick1CenterX=-99;
			GameInput.joystick1CenterY=-99;
			GameInput.joystick1TouchID=-1;
			updateAmbient();
			initFadeIn( null );

			// Only set after a map has been accepted, so INITMAP runs once per level unless an
			// animation interrupts it.
			GameState=6;


			calmMusicVolume=60;
			fightMusicVolume=0;

			// Arena and final boss maps switch fully to fight music; coin rooms keep the calm mix.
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


			// This is an else-if chain, so at most one of these achievements unlocks per map.
			if(World.SpriteSet==12) unlockAchievement(13); else
				if(World.SpriteSet==13) unlockAchievement(14); else
					if(World.SpriteSet==14) unlockAchievement(22);

			Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume, false);
			myPlayer.removeItemAnyCharacter(0);
			if(isCOOP) myPlayer2.removeItemAnyCharacter(0);

			// >>4 turns pixels into tiles, e.g. x=100 gives tile 6; ty is two tiles below the
			// player.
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

			case INANIMATION:
				((CoreAnimation)animation).update();
				((CoreAnimation)animation).render(sprites);
				break;

			default:
				break;
			}

		// The warning sound plays once, then the flag is cleared so it does not repeat every tick.
		if(myConsole!=null && myConsole.playAudioWarning() ) {
			Audio.playSound(Audio.FX_UIDISAPPEAR);
			myConsole.resetAudioWarning();
		}



	}




}
