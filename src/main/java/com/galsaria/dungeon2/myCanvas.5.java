package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.dungeon2.animations.AnimationListener;
import com.galsaria.dungeon2.animations.CoreAnimation;
import com.galsaria.dungeon2.animations.GameOver;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Draws the current screen of the game's state machine once per frame. GameState picks the screen,
 * and most screens change it through their button listeners.
 */
public class myCanvas extends ArcadeCanvas {
	
	static PlayerProfile activePlayer;
	static Object animation;
	static int cineBar, cineBarTarget;
	static int convertScoresTimeout, convertScoresTimeoutItterate; // fetch timer and number of fetch attempts, used to time out
	static int fadeAlpha;
	static Player myPlayer, myPlayer2;
	static int scoreBoardIDX;
	static Texture splashImage;
	static int tx, ty, tx2, ty2;

	// per unlock step i: [i*6+6],[i*6+7] source position, [i*6+8],[i*6+9] size, [i*6+10],[i*6+11] destination offset
	public static final int[][] unlockSigns;
	// per sign: source x, source y, width, height
	public static final int[][] usingSigns;

	static int playerControllerType1, playerControllerType2;
	static World myWorld;

	int calmMusicVolume, fightMusicVolume;
	int charSelectDelay;
	int characterSelectAlpha;
	boolean refetchScores, convertScores;
	String lockedMessage;
	int menuAlpha, menuShake;
	int menuArrowOffset, menuArrowOffsetSpeed;	// arrow on the scoreboard indicating we can switch boards
	int menuBestiaryIndex;
	int menuLeftXOffset, menuLeftXOffsetTarget;
	boolean menuPlayerReady1, menuPlayerReady2;
	int menuPlayerSelected1, menuPlayerSelected2;
	int menuStartOffset;
	float percent;
	int returnGameState;
	int splashFrame, splashAlpha, splashY, splashYSpeed;
	boolean splashDone;
	int touchedCharacter;
	boolean isCOOP =false;
	AssetManager manager = new AssetManager();
	
	HighscoreEntry scoreList[]=new HighscoreEntry[99];
	HighscoreEntry myBest=new HighscoreEntry();
	
	/**
	 * This is a five-slot queue of pending score uploads, with the head at index 0 and -1 marking
	 * an empty slot. For example, [a,b,-1,-1,-1] uploads a and becomes [b,-1,-1,-1,-1].
	 */
	int scoreCache[] = new int[5];
	int scoreCacheLeaderboardIDX[] = new int[5];

	/**
	 * Fade callback whose default does nothing. Callers override onDone to run code once the fade
	 * completes.
	 */
	static class FadeListener {
		public void onDone() {}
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
			Globals.debug("加工上传分数"+scoreCacheLeaderboardIDX[0]+" :"+scoreCache[0]);
			mySocial.uploadScore(scoreCacheLeaderboardIDX[0], scoreCache[0], true);
			// Only one score is sent per frame, and only after the previous upload has finished.
			// The queue then shifts left and the freed tail slot is marked empty again.
			for (int i=1;i<5;i++) {
				scoreCache[i-1]=scoreCache[i];
				scoreCacheLeaderboardIDX[i-1]=scoreCacheLeaderboardIDX[i];
			}
			scoreCache[4]=-1;
			scoreCacheLeaderboardIDX[4]=-1;
		}

		// secondPassed is consumed here once per second, except in state 57. There the
		// scoreboard's fetch timer needs the same flag, and clearing it here would stop that
		// timeout from ever counting.
		if (secondPassed && myPlayer!=null && GameState!=57) {
			secondPassed = false;
			// switch between calm and fight music depending on the danger the player is in
			if (myPlayer.inDangerDelay==0) {
				// Fight music starts in game when danger is above 80, life is at or below a
				// quarter of max (for example 3 of 12), or in an arena room. The chosen mix then
				// holds for inDangerDelay before it is re-evaluated.
				if (GameState==6 && (myPlayer.inDangerValue>80 || myPlayer.life<=myPlayer.maxLife>>2 || World.isArenaRoom)) {
					Audio.setMusicVolumes(0, 100, false);
					myPlayer.inDangerDelay=40;
				} else {
					Audio.setMusicVolumes(60, 0, false);
					myPlayer.inDangerDelay=20;
				}
			}
			Audio.handleCrossFade();
		}
		
		switch(GameState){
		


		// ============================================ preload
		case 2:
			Render.drawPaint(255, 0, 0, 0); // clear screen
			Render.setAlpha(255);

			tx = (Render.width >> 1) - 37;
			ty = (Render.height >> 1) - 8;


			Render.dest.set(tx,ty,tx+74,ty+16);
			Render.src.set(260,215,334,231);
			Render.drawBitmap(GUI.guiImage);

			// Progress is rounded down to tenths and scaled to a 64-pixel fill. For example, 0.57
			// becomes 5 tenths, which is 32 pixels.
			percent = (int)(manager.getProgress()*10)*6.4f;
			Render.dest.set(tx +5,ty +9,tx+5+(int)percent,ty +11);
			Render.src.set(265,232,265+(int)percent,234);
			Render.drawBitmap(GUI.guiImage);


			// update() returns true once every asset is loaded. The inFade check keeps the
			// fade-out from being started again on each later frame.
			if (manager.update() && !inFade()) {
				initFadeOut(new FadeListener(){
					@Override
					public void onDone() {
						// Sounds are initialised in the fade callback, before the splash sound
						// plays. worldTicks restarts at 0 so the splash timing counts from the
						// state change.
						Audio.initSounds(manager,true);
						Audio.playSound(Audio.FX_SPLASH);
						GameState=3;
						worldTicks=0;
					}			
				});
			}
			updateFade();
			renderFader();
			break;







		// ============================================ splash logo
		case 3:
			Render.drawPaint(255, 255, 255, 255);
			Render.setAlpha(splashAlpha);
			// Alpha climbs by 32 per frame, reaching 255 in eight frames from 0.
			if (!splashDone || splashAlpha<255) {
				splashAlpha+=32;
				if (splashAlpha>255) splashAlpha=255;
			}
			// The logo animates one 16-pixel frame every other tick over six frames (x 0 to 80).
			// It plays once: wrapping at 96 marks splashDone.
			if (!splashDone && worldTicks%2==0) {
				splashFrame+=16;
				if (splashFrame==96) {
					splashFrame=0;
					splashDone=true;
				}
			}
			// The fall speed grows by one every other tick, up to 6. On reaching y 0 the logo
			// bounces back with half its speed, so 6 becomes -3.
			if (splashYSpeed<6 && worldTicks%2==0) splashYSpeed++;
			splashY+=splashYSpeed;
			if (splashY>=0) {
				splashY=0;
				splashYSpeed=-(splashYSpeed>>1);
			}

			

			tx=(Render.width >> 1) - 36;
			ty=(Render.height >> 1) -48+splashY;
			Render.dest.set(tx,ty,tx+72,ty+72);

			// A 16x16 source frame is scaled up to 72x72.
			Render.src.set(splashFrame,0,splashFrame+16,16);
			Render.drawBitmap(splashImage);

			tx=(Render.width >> 1) - 61;
			ty=(Render.height >> 1) +30;
			Render.dest.set(tx,ty,tx+122,ty+26);
			Render.src.set(0,16,122,42);
			Render.drawBitmap(splashImage);

			// ------------------------------------------------------------- go to the menu state
			if (worldTicks>48 && splashDone) {			
				if(mySocial!=null){
					mySocial.initSocial();
					mySocial.loginSocial();
				}
		
						
				// A first stick x of -999 is taken to mean the touch controls were never placed,
				// so they are laid out for the current screen size.
				if (activePlayer.stickX[0]==-999){
			    	activePlayer.resetControls(Render.width,Render.height);
				} 
				
				// start playing menu music. calm=60 and battle =0
				calmMusicVolume=60;
				fightMusicVolume=0;
				Audio.playBackgroundMusic(calmMusicVolume, fightMusicVolume);

				// ====== PLAY ANIMATION BEFORE GOING TO THE MENU
				if(!initAnimation(1,false, new AnimationListener(){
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
		case 4:
			renderLogo();

			Render.setAlpha(64);
			GUI.renderText("示例君", 0, Render.width-45, Render.height-8, 45, 1, 0);
			Render.setAlpha(255);

			tx= (Render.width >> 1) - 37;		
			ty= Render.height-11;
			if (Render.height<160) ty=2;
			else ty=Render.height-11;
			
			Render.dest.set(tx,ty,tx+74,ty+11);
			Render.src.set(260,220,334,231);
			Render.drawBitmap(GUI.guiImage);

			// The fill is 0.128 pixels per XP point, so 500 XP would fill the same 64 pixels the
			// loading bar uses.
			percent = (int)(0.128f * activePlayer.playerXPpoints);
			Render.dest.set(tx +5,ty +4,tx+5+(int)percent,ty +6);
			Render.src.set(265,232,265+(int)percent,234);
			Render.drawBitmap(GUI.guiImage);

			GUI.renderText(("你的等级为:" + activePlayer.playerXPLevel), 0, GUI.textCenter, ty-7, 240, 0, 0);
						
			GUI.menuSelectedItem2=0;
			Render.setAlpha(menuAlpha);
			tx = (Render.width >> 1) - 39;
			// The subtraction binds before the shift, so the buttons slide up as the menu fades
			// in. menuAlpha 95 gives y 90, and 255 gives y 80.
			ty = (255-menuAlpha>>4)+80;
			String menuName="开始";
			// A saved game adds "continue" and makes the new-game button ask for confirmation
			// first (state 62).
			if(activePlayer.hasSavedGamefile("hol2", false)){
				menuName="新游戏";
				
				GUI.renderMenuButton("继续", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						initNewgame(true,0);
					}});
				if(Globals.isDesktop) ty+=16; else ty += 20;
			}
			
			GUI.renderMenuButton(menuName, true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					if(activePlayer.hasSavedGamefile("hol2", false)){
						GameState = 62;
					} else {
						GUI.setDefaultSelected(0);
						GameState = 58;
					}
				}
			});
			
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("选项", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=10;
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


			// The shake and sound fire only on the frame menuAlpha reaches 255. menuShake then
			// counts down each frame.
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
		case 6:
			// With no player, the frame returns early and the mouse cursor at the end is not drawn
			// either.
			if (myPlayer!=null) {
				
				if (myConsole!=null) {
					myConsole.addTickVariable("playerDamage:", myPlayer.inDangerValue);
				} 
						
				Render.setAlpha(255);
				FX.renderFX(9,sprites);
				FX.renderFX(7,sprites);
				// The top parallax is drawn only for sprite sets 6 and 12, and never in game type
				// 2, the local co-op mode started from state 58.
				if (World.gameType!=2 && (World.SpriteSet==12 || World.SpriteSet==6)) renderTopParallax();


				if(!Globals.isDesktop && !Globals.isAndroidTV){
					renderRadar(48,64);
				} else {
					renderRadar(Render.width-32,Render.height-32);
				}


				renderSystemMessage();

				renderStatusbar();
				renderChapter();
				renderControls();
				
				
				// Game over waits for the death counter to run out. In co-op both players must be
				// down.
				if (myPlayer.died && myPlayer.diedCounter==0) {
					if (World.gameType==2) {
						if (myPlayer2.died && myPlayer2.diedCounter==0) {
							initGameOver();
						}
					} else {
						initGameOver();
					}
				}
				// The red flash is drawn at a quarter of hitAlphaRed.
				if (myPlayer.hitAlphaRed>0) Render.drawPaint(myPlayer.hitAlphaRed>>2, 0xff, 0x0, 0x0);
				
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
		case 10:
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
					GameState=14;
				}});
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("设置", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=11;
				}});
			if(Globals.isDesktop) ty+=16; else ty += 20;
			GUI.renderMenuButton("返回", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=4;
				}});


			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState=4;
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
		case 11:
			renderMenuTitle("设置");
			boolean applyChanges=false;
			boolean cancelChanges=false;


			// With a mouse, the apply button only appears when the resolution differs from the
			// stored one. Gamepad and keyboard hints also react to volume changes.
			if (GameInput.isMouse){
				if (activePlayer.storedWindowedModeID!=windowedModeID) {

					tx=16;
					ty=Render.height-24;

					// The hover box is larger than the 31x10 button: 2 pixels wider on each side
					// and 8 pixels taller above and below. Touch gets 8 extra pixels on both
					// sides.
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
					if ((GameInput.touchReleased && (GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>= ty-8 && GameInput.touchY<=ty+18)) || 
							(GameInput.cursorX>=tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>= ty-8 && GameInput.cursorY<=ty+18  && GameInput.mbLeft && !GameInput.mbLeftLocked)){
						// Consuming the touch and locking the mouse button stops the same click
						// from also triggering the back button below.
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
				// The last windowedModes entry stands for fullscreen. Every other entry holds
				// width and height at [1] and [2].
				if (windowedModeID==windowedModes.length-1) {
					GUI.menuSelectionTitle = "fullscreen";
				} else {
					GUI.menuSelectionTitle = windowedModes[windowedModeID][1]+"x"+windowedModes[windowedModeID][2];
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
						GameState=12;						
					}});	
			}
			
			if (Globals.isDesktop || (GameInput.isGamepad)) {
				ty+=12;				
				GUI.renderMenuOptionProgress("手柄区", tx, ty, activePlayer.gamepadDeadzone, 10, new GUIListener(){
					@Override
					public void onPrevious() {
						if (activePlayer.gamepadDeadzone>0) {
							activePlayer.gamepadDeadzone--;
							// The deadzone steps from 0 to 10, and GameInput receives ten times
							// that, 0 to 100.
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
					// Lowering music to 0 stops playback and turns music off in both the profile
					// and Audio.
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
						// If music is already on, raising the volume just adjusts it. Coming from
						// 0 or from music off, this re-enables music and restarts playback.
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
			GUI.renderMenuOptionProgress("音量", tx, ty, Audio.SoundVolume, 10, new GUIListener(){
				@Override
				public void onPrevious() {
					// Sound volume 0 switches the SFX flag off, and raising it from 0 switches it
					// back on.
					if (Audio.SoundVolume>0) {
						Audio.SoundVolume--;
						if (Audio.SoundVolume==0) {
							Audio.SoundVolume=0;
							activePlayer.useSFX=false;
						}
					}
					activePlayer.soundVolume=Audio.SoundVolume;
				}

				@Override
				public void onNext() {
					if (Audio.SoundVolume<10) {
						if (Audio.SoundVolume==0) {
							activePlayer.useSFX=true;					
							Audio.SoundVolume++;
						} else {
							Audio.SoundVolume++;
						}
					}
					activePlayer.soundVolume=Audio.SoundVolume;
				}});
			
			if(Globals.isDesktop) ty+=12; else ty += 18;
			GUI.renderMenuOptionProgress("亮度", tx, ty, activePlayer.brightness, 30, new GUIListener(){
				@Override
				public void onPrevious() {
					// Brightness moves in steps of 5 and is clamped to the range 0 to 30.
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
				GUI.renderMenuOptionProgress("触觉灵敏度", tx, ty, activePlayer.touchSense, 6, new GUIListener(){
					@Override
					public void onPrevious() {
						// Touch sensitivity stays within 1 to 6.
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

		
			// Apply needs a pending resolution or volume change together with a fresh A, action or
			// apply click. The input that triggered it is locked so it does not repeat.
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
				if (windowedModeID==windowedModes.length-1) activePlayer.useFullscreen=true;
				else activePlayer.useFullscreen=false;
				
				if(Globals.isDesktop){
					int setID = fetchWindowMode(windowedModeID);
					setDisplayMode(windowedModes[setID][1], windowedModes[setID][2], activePlayer.useFullscreen);
				}
				
				// audio
				activePlayer.musicVolume=Audio.MusicVolume;	
				activePlayer.soundVolume=Audio.SoundVolume;
				activePlayer.ambientVolume=Audio.AmbientVolume;				
				Audio.setMusicVolumes(calmMusicVolume, fightMusicVolume,true); 
				
				saveSettings();
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				// When settings were opened from the pause menu (state 54 sets paused), both apply
				// and cancel return there instead of to the options menu.
				if (paused) {				
					InitPauseMenu(); 
				} else {
					initMenu();
					// This is set after initMenu so the options screen wins over any state
					// initMenu chooses.
					GameState=10;
				}
			}
			

			if ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].BUTTON_B && !GameInput.gamepads[0].BUTTON_Blocked) || cancelChanges) {                 
				if (GameInput.gamepads[0].BUTTON_B) {
					GameInput.gamepads[0].BUTTON_Blocked = true;
				} else {
					GameInput.backLocked = true;
				}
				GUI.setDefaultSelected(0);
				
				// Cancel only reverts the resolution. Volume, deadzone, brightness and touch
				// changes were already written to the profile live and are saved here.
				windowedModeID=activePlayer.storedWindowedModeID;	
				saveSettings();
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				if (paused) {
					InitPauseMenu();
				} else {
					GUI.setDefaultSelected(0);
					GameState=10;					
				}
			} 
			break;


		// ====================================================== keyboard setup
		case 12: {
			renderMenuTitle("键盘设置");
			
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					if (paused) {
						InitPauseMenu();
					} else {
						GameState=11;
					}					
				}});
			

			GUI.menuSelectedItem2 = 0;
			tx = (Render.width >> 1) - 80;
			ty = 72;
			int i;
			// There are seven bindings in two columns: items 0 to 3 on the left, and 4 to 6 on the
			// right starting at centre+10. The reset entry follows as item 7 at y 108.
			for (i=0;i<7;i++) {
				GUI.renderMenuOptionInputSetup(tx, ty, i);
				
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
					// This lock is released elsewhere. Without it, the action key that chose the
					// entry would immediately become the new binding in state 13.
					GameInput.lastKeyLocked=true;
					GameState=13;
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
			
			if((GUI.menuSelectedItem==GUI.menuSelectedItem2) && ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
				if(GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction] = true;					
				} else {
					GameInput.gamepads[0].BUTTON_Alocked = true;
				}

				Audio.playSound(Audio.FX_UIAPPEAR);
				// Reset restores entries 0 to 10 from the defaults, into both the live config and
				// the profile.
				for (i = 0; i <= 10; i++) {
					activePlayer.keyboardSettings[i] = GameInput.keyboardConfig[i] = GameInput.keyboardConfigDefaults[i];
				}
				return;
			}

			GUI.menuSelectedItem2++;

			// Up and down step within 0 to menuSelectedItem2-1. Left and right jump 4 between the
			// two columns.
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
				GameState=11;
			}
			break;
		}

		// ====================================================== wait for a key to assign
		case 13:
			renderMenuTitle("输入设置");
			tx=(Render.width >> 1)-79;
			ty=64;
			Render.dest.set(tx,ty,tx+158,ty+48);
			Render.src.set(0,171,158,219);
			Render.drawBitmap(GUI.guiImage);
			tx+=2;
			ty+=18;
			GUI.renderText("按键"+GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, ty, 154, 3, 2);

			// A code of -1 means no key has been pressed. The other listed codes are never
			// accepted as bindings, and lastKeyLocked keeps the press that opened this screen from
			// being bound.
			if(!GameInput.lastKeyLocked && GameInput.lastKeyCode != -1 && GameInput.lastKeyCode != 72 && GameInput.lastKeyCode != 59 && GameInput.lastKeyCode != 60 && GameInput.lastKeyCode != 129 && GameInput.lastKeyCode != 130 && GameInput.lastKeyCode != 57 && GameInput.lastKeyCode != 58 && GameInput.lastKeyCode != 67) {
				// The key's name starts with one of these characters when the binding is accepted.
				// ASCII 48 to 58 covers '0' to ':', 65 to 90 covers 'A' to 'Z', and 32, 9, 27 and
				// 13 are space, tab, escape and carriage return.
				int CharValue = Input.Keys.toString(GameInput.lastKeyCode).charAt(0);									
				if((CharValue >= 48 && CharValue <= 58) || ((CharValue >= 65 && CharValue <= 90)) || CharValue == 32 || CharValue == 9 || CharValue == 27 || CharValue == 32 || CharValue == 13) {

					GameInput.keyboardConfig[GUI.menuSelectedItem] = GameInput.lastKeyCode;
					activePlayer.keyboardSettings[GUI.menuSelectedItem] = GameInput.keyboardConfig[GUI.menuSelectedItem];

					Audio.playSound(Audio.FX_UIDISAPPEAR);
					// Locking back and action stops the key just bound from also firing on the
					// setup screen this frame.
					if(GameInput.backPressed) GameInput.backLocked=true;
					if( GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction] = true;
					GameState=12;
				}					
			}			
			break;


		
		// ====================================================== stats menu
		case 14:			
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
					GameState=17;
				}});

			if(mySocial!=null && mySocial.isConnected()){
				if(Globals.isDesktop) ty+=12; else ty += 18;
				GUI.renderMenuOptionThin("Leaderboards", tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						refetchScores=true;
						convertScoresTimeoutItterate=0;
						convertScoresTimeout=0;
						convertScores=true;
						
						scoreBoardIDX=0;
						menuAlpha=16;
						GameState=57;					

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
					World.doTheEnd=false;
				}});

			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true, true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState = 10;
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
		case 15:
			renderMenuTitle("怪物集");
			GUI.menuSelectedItem2 = 0;
			// The offset eases by a quarter of the remaining distance each frame and snaps once it
			// is within 3 pixels. For example, 200 toward 120 goes to 180, then 165, and so on.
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
				// Scroll arrows appear only for touch or mouse, and only once the offset has
				// settled. Each tap moves by 80 pixels, one column, between the bounds centre-80
				// and centre-320.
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
					if(i==GUI.menuSelectedItem){
						if (tx>Render.width >> 1) menuLeftXOffsetTarget-=80;
						else if (tx<(Render.width >> 1) - 80) menuLeftXOffsetTarget+=80;							
					}
				}
				
				// Touch and mouse only draw the entries inside the visible band. Keyboard and
				// gamepad draw every entry so selection can reach off-screen ones.
				if (GameInput.isGamepad || GameInput.isKeyboard || (tx>=(Render.width >> 1) - 84 && tx<=(Render.width >> 1) + 16)) {

					// An entry stays locked until its found count reaches bestiaryData[i][4].
					// Until then it shows progress as "found / required".
					if (PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][4]) {
						// The listener is built with the current GameState, and that value reaches
						// initDialogLocked as the state to return to.
						GUI.renderMenuButton("     "+PlayerProfile.bestiaryFoundCount[i]+" / "+Globals.bestiaryData[i][4], false, tx, ty, new GUIListener(GameState){
							@Override
							public void onSelected() {
								initDialogLocked(index,"通过杀够足够数量的怪兽开锁");
							}});					
					} else {
						// Counts above the threshold are clamped back to it once the entry is
						// unlocked.
						PlayerProfile.bestiaryFoundCount[i]=Globals.bestiaryData[i][4];
						GUI.renderMenuButton("    "+Globals.bestiaryName[i][0], false, tx, ty, new GUIListener(i){
							@Override
							public void onSelected() {
								if(menuBestiaryIndex==-1){
									menuBestiaryIndex=index;
									GameState=16;
								}
							}});
					} 

					if (PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][4]) Render.setAlpha(100);

					tx2=Globals.bestiaryData[i][2];
					ty2=Globals.bestiaryData[i][3];
					// Icons must fit a 12-pixel box. The width is forced to 12 whenever either
					// side is larger, and the height only when it is over 12 itself.
					if (tx2>12 || ty2>12) { // huge sprites need to be limited
						tx2=12;
						if (ty2>12) ty2=12;
					}
					// The icon is centred horizontally on tx+7 and its bottom sits on ty+13,
					// whatever its size.
					Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
					Render.src.set(Globals.bestiaryData[i][0],Globals.bestiaryData[i][1],Globals.bestiaryData[i][0]+Globals.bestiaryData[i][2],Globals.bestiaryData[i][1]+Globals.bestiaryData[i][3]);
					Render.drawBitmap(sprites[4]);
					
					Render.setAlpha(255);		
				
				}
				ty += 18;
				// Entries stack 18 pixels apart starting at y 48 and wrap when the next one would
				// pass 150. That gives rows at 48, 66, 84, 102 and 120: five per column, matching
				// the ±5 of left and right below.
				if (ty+18>150) {
					ty = 48;
					tx += 80;
				}

			}
						
			GUI.handleMenuSelection();

			if (GameInput.anyLeftPressed(true, true)){
				GUI.menuSelectedItem-=5;
				if (GUI.menuSelectedItem<0) GUI.menuSelectedItem=0;
			}

			if (GameInput.anyRightPressed(true, true)){
				GUI.menuSelectedItem+=5;
				// menuStartOffset is 0 here, so this clamps the selection to the last bestiary
				// index.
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
						GameState=14;
					}
				}});
			break;


		// ====================================================== bestiary entry details
		case 16:
			renderMenuTitle(Globals.bestiaryName[menuBestiaryIndex][0]);
			
			tx=(Render.width >> 1) - 82;
			ty=48;
			Render.dest.set(tx,ty, tx + 163, ty + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);
			Render.dest.set(tx,ty+28, tx + 163, ty + 28 + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);

			tx2=Globals.bestiaryData[menuBestiaryIndex][2];
			ty2=Globals.bestiaryData[menuBestiaryIndex][3];
			tx=(Render.width >> 1) - 82 + 4;
			ty+=4;
			Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
			Render.src.set(Globals.bestiaryData[menuBestiaryIndex][0],Globals.bestiaryData[menuBestiaryIndex][1],Globals.bestiaryData[menuBestiaryIndex][0]+Globals.bestiaryData[menuBestiaryIndex][2],Globals.bestiaryData[menuBestiaryIndex][1]+Globals.bestiaryData[menuBestiaryIndex][3]);
			Render.drawBitmap(sprites[4]);
			GUI.renderText(Globals.bestiaryName[menuBestiaryIndex][1], 0, tx+32, ty, 120, 4, 0);

			tx=(Render.width >> 1) - 76;
			tx2=(Render.width >> 1) + 8;
			ty=81;
			GUI.renderText("弱点", 0, tx, ty, 160, 3, 0);
			GUI.renderText("^6"+Globals.bestiaryName[menuBestiaryIndex][2], 0, tx2, ty, 160, 3, 0);
			ty+=10;
			GUI.renderText("speed:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.bestiaryData[menuBestiaryIndex][6], tx2, ty);
			ty+=7;
			GUI.renderText("危险:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.bestiaryData[menuBestiaryIndex][5], tx2, ty);

			GUI.renderXToContinue(new GUIListener(){
				@Override
				public void onSelected() {
					menuBestiaryIndex=-1;
					GameState=15;
				}});
			break;


		// ====================================================== magic book list
		case 17: {
			renderMenuTitle("魔法书");
			GUI.menuSelectedItem2 = 0;
			tx = (Render.width >> 1) - 80;
			ty = 48;
			menuStartOffset=0;
			boolean fullLibrary=true;
			for (int i = 0; i < m_Treasure.ItemNamesSpecial.length; i++) {		
				// A magic book entry unlocks at four fragments. fullLibrary stays true only if
				// every book has reached four, and it is re-checked every frame the list is open.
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
								GameState=18;
							}
						}});
				}
				
				Render.dest.set(tx + 2, ty+2, tx + 12 + 2, ty + 12+2);
				Render.src.set((i * 12) + 37, 179, (i * 12) + 49,191);
				Render.drawBitmap(sprites[4]);
				if (PlayerProfile.magicBookFoundCount[i]>3){ // > 3 means it is >=4
					// The badge column is count/4, six pixels apart on the sheet. For example, 8
					// fragments selects column 2 at x 168.
					tx2=PlayerProfile.magicBookFoundCount[i]/4;
					Render.dest.set(tx,ty,tx+5,ty+7);
					Render.src.set(156+(tx2*6),48,161+(tx2*6),55);
					Render.drawBitmap(GUI.guiImage);
				} 
				Render.setAlpha(255);
				
				ty += 18;
				// Books wrap after index 3, giving four per column, which is why left and right
				// jump by 4.
				if (i == 3) {
					ty = 48;
					tx += 80;
				}
			}
			
			
			if (fullLibrary){
				unlockAchievement(18);
			}
						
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
							GameState=14;
						}
					}});
			}
			break;
		}
			
		// ====================================================== magic book details
		case 18:
			renderMenuTitle(m_Treasure.ItemNamesSpecial[menuBestiaryIndex][0]);
			
			tx = (Render.width >> 1)-70;
			ty = 80;		
			Render.dest.set(tx,ty, tx + 163, ty + 53);
			Render.src.set(334, 203, 497, 256);
			Render.drawBitmap(GUI.guiImage);
			
			tx=(Render.width>>1)-110;
			
			World.unlockStep=4; // we dont want to render all signs, just this one
			World.unlockStepSign=menuBestiaryIndex;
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
					GameState=17;
				}});
			break;
			
		
		// ============================================================================= character select
		case 19:
			FX.renderFX(9,sprites);
		
			renderMenuTitle(Globals.characterName[myPlayer.avatarid]);
			
			ty+=8;
			GUI.renderText("level "+Integer.toString(PlayerProfile.characterStartLevel[myPlayer.avatarid]), 0, GUI.textCenter, ty, 180, 0, 0);


			tx=(Render.width >> 1) - 82;
			ty=48;
			
			renderCharacterStats(myPlayer.avatarid);
			
			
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
					GameState=14;
				}});
			break;


		// ====================================================== picked up a magic sign
		case 20: {
			// The shake offsets are applied once and cleared, so the picture only shakes on frames
			// where new offsets were set.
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
			// World.unlockStep picks which six-value block of this sign's row gets drawn,
			// following the layout described on unlockSigns.
			Render.dest.set(tx+unlockSigns[World.unlockStepSign][i*6+ 10],ty+unlockSigns[World.unlockStepSign][i*6 + 11],tx+ unlockSigns[World.unlockStepSign][i*6+ 10] +  unlockSigns[World.unlockStepSign][i*6+8],ty+ unlockSigns[World.unlockStepSign][i*6+11] + unlockSigns[World.unlockStepSign][i*6+9]);
			Render.src.set(  unlockSigns[World.unlockStepSign][i*6+6], unlockSigns[World.unlockStepSign][i*6+7],unlockSigns[World.unlockStepSign][i*6+6] + unlockSigns[World.unlockStepSign][i*6+8],unlockSigns[World.unlockStepSign][i*6+7] + unlockSigns[World.unlockStepSign][i*6+9]);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);



			// draw explanation of what we got
			renderMenuTitle(World.signNames[World.unlockStepSign*2]);
			// The level line is shown only for signs 0 to 7 with at least four fragments found.
			// The level is count/4+1, so 9 fragments reads "level 3".
			if (World.unlockStepSign<8 && PlayerProfile.magicBookFoundCount[World.unlockStepSign]>3) {
				tx2=(PlayerProfile.magicBookFoundCount[World.unlockStepSign]/4)+1;
				ty+=6;
				GUI.renderText("level "+tx2, 0, GUI.textCenter, ty, 166, 0, 0);	
			}

			ty=Render.height-64;		
			GUI.renderText((World.unlockStep+1)+" / 4", 0, GUI.textCenter, ty, 240, 1, 2);


			GUI.renderText(World.signNames[(World.unlockStepSign*2)+1],0,GUI.textCenter,ty+8,240,2,0);


			// The sign shrinks by 0.3 per frame down to size 1. At that point it plays the unlock
			// sound, shakes once strongly and starts a 64-frame countdown. Input is accepted only
			// after the countdown reaches 0.
			if (World.unlockSize>1) {
				World.unlockSize-=0.3f;
				if (World.unlockSize<=1) {
					Audio.playSound(Audio.FX_UIUNLOCK);
					World.unlockSize=1;
					// Subtracting half the random range centres the shake offset on zero.
					World.unlockShakeX = Globals.getRandomForcedUnseeded(8)-4;
					World.unlockShakeY = Globals.getRandomForcedUnseeded(8)-4;
					World.unlockCountDown=64;
				}
			} else {
				// The smaller shake lasts only for the first 16 frames of the countdown, from 64
				// down to 48.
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
						// Achievement 4 is granted when the fourth step (index 3) of one of the
						// first eight signs is confirmed.
						if(World.unlockStepSign<8 && World.unlockStep==3) unlockAchievement(4);
						World.unlockStepSign=-1;
						GameState=6;
					}
				}

			}
			break;  
		}


		// ====================================================== using a magic sign
		case 21:
			tx=((Render.width)>>1)-30;
			ty=((Render.height)>>1)-30;

			Render.setAlpha(World.unlockUseAlpha);
			Render.dest.set(tx       , ty ,  tx+ usingSigns[World.unlockUseSign][2] , ty+usingSigns[World.unlockUseSign][3]);						
			Render.src.set(usingSigns[World.unlockUseSign][0], usingSigns[World.unlockUseSign][1], usingSigns[World.unlockUseSign][0]+usingSigns[World.unlockUseSign][2], usingSigns[World.unlockUseSign][1]+usingSigns[World.unlockUseSign][3]);
			Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockSize);

			Render.setAlpha(255);


			// While in use, the sign fades by 2 alpha per frame and grows by 0.15 per frame. The
			// game resumes once the size reaches 3.
			World.unlockUseAlpha-=2;
			if (World.unlockSize<3) {
				World.unlockSize+=0.15f;
			} else {
				// unlockUseSign+8==8 holds only when unlockUseSign is 0.
				if (World.unlockUseSign+8==8) unlockAchievement(5);
				World.unlockUseSign=-1;
				GameState=6;
			}

			break;



		// ====================================================== pause menu
		case 54:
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
					GameState = 6;
				}
			});

			ty+=18;
			GUI.renderMenuButton("设置", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					paused = true;
					GUI.setDefaultSelected(0);
					GameState = 11;
				}
			});

			ty+=18;
			GUI.renderMenuButton("退出", true, tx, ty, new GUIListener() {
				@Override
				public void onSelected() {
					GUI.buttonHover=-1;
					GUI.menuSelectedItem=-1;
					GameState=61;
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
			
			// On touchscreens only the resume button leaves the pause menu. Back and special-2 are
			// ignored there.
			if (!GameInput.isTouchscreen) {
				if ((GameInput.backPressed && !GameInput.backLocked)  || (GameInput.gamepads[0].BUTTON_SPECIAL2 && !GameInput.gamepads[0].BUTTON_SPECIAL2locked)) {
					if(GameInput.gamepads[0].BUTTON_SPECIAL2) {
						GameInput.gamepads[0].BUTTON_SPECIAL2locked=true;
					} else {
						GameInput.backLocked = true;
					}
					GameState = 6;
				} 
			}

			// The pause menu fades in by 48 alpha per frame, reaching full after six frames from
			// 0.
			characterSelectAlpha+=48;
			if (characterSelectAlpha>=255) characterSelectAlpha=255;
			
			break;

			
		
		// ====================================================== party select (single player)
		case 55:						
			FX.renderFX(9,sprites);
			// In party select, menuBestiaryIndex is reused as the party slot: 0 for the first pick
			// and 1 for the second. Each slot offers the two characters in characterIDS[slot].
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
				// A touch only selects and remembers a character. Confirming takes the continue
				// button or an action press.
				if (GameInput.touchX>=tx && GameInput.touchX<=tx+75 && GameInput.touchY>=ty && GameInput.touchY<=ty+14) {
					if (GameInput.touchReleased) {
						if(GUI.menuSelectedItem!=GUI.menuSelectedItem2) GUI.menuSelectedItem=GUI.menuSelectedItem2;
						touchedCharacter=Globals.characterIDS[menuBestiaryIndex][i];
					}
				}
				if((GUI.menuSelectedItem==GUI.menuSelectedItem2) && ((GameInput.gamepads[0].BUTTON_A && !GameInput.gamepads[0].BUTTON_Alocked) || (GameInput.gamepads[1].BUTTON_A && !GameInput.gamepads[1].BUTTON_Alocked) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
					if(GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction] = true;
					} else if(GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					} else {
						GameInput.gamepads[0].BUTTON_Alocked = true;
					}
					touchedCharacter=Globals.characterIDS[menuBestiaryIndex][i];
					menuPlayerReady1=true;
				}
				Render.dest.set(tx,ty-3,tx+14,ty+9);
				// Portraits sit 14 pixels apart from x 159 on row 171. Player 2 uses row 185.
				Render.src.set((Globals.characterIDS[menuBestiaryIndex][i]*14)+159,171,(Globals.characterIDS[menuBestiaryIndex][i]*14)+173,184);
				Render.drawBitmap(GUI.guiImage);

				GUI.menuSelectedItem2++;
				ty+=20;

			}
			
			Render.setAlpha(255);
			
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
			if (GUI.menuSelectedItem>-1) {
				renderCharacterStats(Globals.characterIDS[menuBestiaryIndex][GUI.menuSelectedItem]);	
			} else {
				renderCharacterStats(-1);	
			}
			
			GUI.handleMenuSelection();

			// When the second slot is stored, the game moves to state 52 with life and avatar set.
			// The return skips the rest of this frame.
			if (menuPlayerReady1 ) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				Globals.debug("挑选人物"+touchedCharacter);
				myPlayer.characterParty[menuBestiaryIndex]=touchedCharacter;
				
				menuBestiaryIndex++;

				if (menuBestiaryIndex>1) {
					GameState=52;
					myPlayer.setBaseLife();
					myPlayer.setAvatar();
					return;
				} 
				
				// = =  reset for 2nd character
				menuPlayerReady1=false;	
				if (GameInput.isMouse || GameInput.isTouchscreen) {
					GUI.setDefaultSelected(-1);
				} else {
					GUI.setDefaultSelected(0);
				}
			}			
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					// Back from the second slot returns to the first, and back from the first
					// returns to the main menu.
					GUI.setDefaultSelected(0);
					if (menuBestiaryIndex>0) {
						menuBestiaryIndex=0;
					} else {
						GameState=4;
					}
				}});

			break;	


		// ====================================================== party select (local co-op)
		case 56: {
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


			handleInput();

			// In co-op menuSelectedItem2 is the highest option index, which clamps each player's
			// choice to 0 or 1.
			GUI.menuSelectedItem2=1;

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


			// actionReleased makes ready toggle once per press instead of every frame the button
			// is held.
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
					GameState=52;
					myPlayer.setBaseLife();
					myPlayer.setAvatar();
					myPlayer2.setBaseLife();
					myPlayer2.setAvatar();
					return;
				} 
				// = =  reset for 2nd character
				menuPlayerReady1=false;	
				menuPlayerReady2=false;
				// For the second slot the players start on different characters, 0 and 1.
				menuPlayerSelected1=0;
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
		case 57:
			if(mySocial!=null){
				if (refetchScores){
					mySocial.getScores(scoreBoardIDX);				
					
					// The local best is rebuilt from the profile for whichever board is shown.
					// Board 0 encodes XP ranking, board 1 best score, and board 2 survival.
					switch(scoreBoardIDX){
					case 0: // player ranks
						myBest.encodeRanking(activePlayer.playerXPLevel,activePlayer.playerXPpoints, activePlayer.playerAverageLevel);
						myBest.playerName="你的等级";
						break;
					case 1: // best score
						myBest.encodeScore(activePlayer.bestScore, activePlayer.bestDungeon,activePlayer.bestLoadCount);
						myBest.playerName="你的最好";
						break;
					case 2: // best dungeon survival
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


				if(!mySocial.isConnected()){
					ty=(Render.height >> 1)-8;
					GUI.renderText("not connected", 0, GUI.textCenter, ty, 300, 0, 0);	
				} else {				
					if(mySocial.doneDownloadingScores() || mySocial.noLeaderboardFound()){		
						// Downloaded scores are decoded only once per fetch, because convertScores
						// is cleared afterwards. Board 0 holds rankings and the other boards hold
						// scores. getMaxHighscoreCount must not exceed the 99 slots in scoreList.
						if (convertScores) {
							for (int i=0;i<mySocial.getMaxHighscoreCount();i++){
								switch(scoreBoardIDX){
								case 0:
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
						case 0:								
							GUI.renderText("lvl", 0, tx,ty, 120, 0, 0);	
							GUI.renderText("player", 0, tx+55,ty, 32, 0, 0);	
							GUI.renderText("average", 0, tx+178,ty-7, 80, 0, 0);	
							GUI.renderText("地牢", 0, tx+178,ty, 80, 0, 0);					
							break;

						default:
							GUI.renderText("player", 0, tx,ty, 120, 0, 0);
							if(scoreBoardIDX!=2) GUI.renderText("saves", 0, tx+105,ty, 60, 0, 0);
							GUI.renderText("score", 0, tx+140,ty, 80, 0, 0);
							GUI.renderText("地牢", 0, tx+178,ty, 80, 0, 0);	
							break;
						}
						ty+=10;


						// Only the top 12 rows are drawn. Each row is 12 alpha dimmer than the one
						// above, from 255 down to 123, so the 96 floor is never reached with 12
						// rows.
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

						// levelReached of 0 is taken to mean the player has no personal entry for
						// this board.
						if (myBest.levelReached==0) {
							GUI.renderText("没有个人最好", 0, GUI.textCenter, ty, 120, 0, 0);
						} else {
							renderScore(-1,myBest,tx,ty);
						}	


					} else {
						ty=(Render.height >> 1)-8;

						// After two timed-out fetch attempts the timeout text is shown, but
						// refetchScores keeps being set every three seconds.
						if (convertScoresTimeoutItterate>=2) {
							GUI.renderText("超时", 0, GUI.textCenter, ty, 300, 0, 0);	
						} else {
							GUI.renderText("吸引人的分数", 0, GUI.textCenter, ty, 300, 0, 0);	
							// "%.Ns" cuts "....." to N characters, so the dots grow with the
							// seconds waited: timeout 0 shows ".", timeout 2 shows "...".
							GUI.renderText(String.format("%."+(convertScoresTimeout+1)+"s",".....") , 0, GUI.textCenter, ty+7, 300, 0, 0);	
						}

						if (secondPassed) {
							secondPassed=false;
							convertScoresTimeout++;
							// A fetch is retried after three one-second ticks (the counter goes
							// above 2). The refetch resets the timer but not the attempt counter.
							if (convertScoresTimeout>2) {
								refetchScores=true;
								convertScoresTimeout=0;
								convertScoresTimeoutItterate++;
							}
						}
					}

					
					// = = = =  show <> arrows to change boards
					if (scoreBoardIDX>0) {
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
								
					
					// There are three boards, 0 to 2, so the right arrow appears only below 2 and
					// the left arrow only above 0.
					if (scoreBoardIDX<2) {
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
									 
					// The arrow bob works like a small throw. The speed starts at 8 and drops by
					// one each frame to -8, and the offset peaks at 36 before returning to 0.
					// After >>3, that is at most 4 pixels toward the centre.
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
					GameState=14;
				}});
			break;	


		// ====================================================== game type select
		case 58:
			renderLogo();
			GUI.menuSelectedItem2=0;
			tx=(Render.width >> 1) - 39;
			ty=80;

			// The description line is shown while the button reports true.
			if(GUI.renderMenuButton("普通", true, tx, ty, new GUIListener(){
				@Override
				public void onSelected() {
					initNewgame(false,0);
				}})){
				Render.setAlpha(100);
				GUI.renderText("你能在40级得到国王战利品吗", 0, GUI.textCenter, Render.height-16, 320, 0, 0);
				Render.setAlpha(255);
			}

			if(Globals.isDesktop) ty+=16; else ty += 20;
			// Survival stays locked below player level 5.
			if (activePlayer.playerXPLevel>=5) {					
				if(GUI.renderMenuButton("求生", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						initNewgame(false,1);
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

			// Co-op is offered on desktop with one controller plus the keyboard, or anywhere with
			// two controllers. That choice decides the controller types, 1/2 or 0/1.
			if ((Globals.isDesktop && GameInput.controllersFound == 1) || (GameInput.controllersFound == 2)) {
				if(Globals.isDesktop) ty+=16; else ty += 20;
				if(GUI.renderMenuButton("当地的笼子", true, tx, ty, new GUIListener(){
					@Override
					public void onSelected() {
						isCOOP=true;
						if (GameInput.controllersFound==2) {
							playerControllerType1=1;
							playerControllerType2=2;
						} else {
							playerControllerType1=0;
							playerControllerType2=1;
						}
						initNewgame(false,2);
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
					GameState=4;
				}});

			GUI.handleMenuSelection();
			GUI.renderNavigateInstructions(true,true, new GUIListener(){
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					GameState= 4;
				}});
			break;	


		// ====================================================== ingame dialog
		case 60:
			// The cinematic bars move one pixel per frame toward their target, and closing the
			// dialog sets the target back to 0.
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
				GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "好", "", new GUIListener(myWorld){					
					public void onButtonMid() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						if(World.dialogListener!=null) World.dialogListener.onButtonMid();
						cineBarTarget=0;
						GameState=6;						
					}}); 
			} else {						
				GUI.renderDialog(World.dialogMessage, World.doDialogTextLength, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "是", "", "否", new GUIListener(myWorld){					
					public void onButtonLeft() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						if(World.dialogListener!=null) World.dialogListener.onSelected();
						cineBarTarget=0;
						GameState=6;						
					}
					// The right button sets GameState to 6 before calling onCancel, so the
					// listener can still move to another state. The left button calls onSelected
					// first and then forces state 6, which overrides any state the listener chose.
					public void onButtonRight() {
						Audio.playSound(Audio.FX_UIDISAPPEAR);
						cineBarTarget=0;
						GameState=6;		
						if(World.dialogListener!=null) World.dialogListener.onCancel();
					}
				}); 
			}
			break;


		// Clearing paused before leaving keeps settings opened later from returning to the pause
		// menu.
		case 61: // from ingame pause menu to main menu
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
					GameState=54;	
				}

			});
			break;	

		// Confirms overwriting the saved game. Yes leads to game type select, no back to the main
		// menu.
		case 62: // from menu to starting a new game
			GUI.renderDialog("重写当前游戏", -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "是", "", "否",  new GUIListener(){					
				public void onButtonLeft() {
					GUI.setDefaultSelected(0);
					GameState=58;						
				}
				public void onButtonRight() {
					GameState=4;							
				}			
			});
			break;


		// Locked-item notice. Dismissing it returns to returnGameState.
		case 63: // locked item notice
			GUI.renderDialog(lockedMessage, -1, (Render.width >> 1) - 79, (Render.height >> 1) - 20, "", "okay", "", new GUIListener() {
				@Override
				public void onButtonMid() {
					GUI.setDefaultSelected(0);
					GameState = returnGameState;								
				}
			});
			break;


		case 64: {
			if (((CoreAnimation)animation).animationTitle!="") renderChapter();
			((CoreAnimation)animation).renderPostLight(sprites);
			if ((CoreAnimation)animation instanceof GameOver){
				renderMenuTitle("游戏结束");
				
				// == == == == == == == == check for achievements == == == == == == == == == == == == == == == == == == == == == == == == == == == == == 
				// = = = = = = check magic books found = = = = == 
				int totalUnlocks=0;
				// These counts compare this run against the profile, which syncUpdatedUnlocks only
				// updates when the player continues. A collection completed during this run
				// therefore is not counted as full here yet.
				boolean fullCollection=true;
				int i;
				for (i=0;i<World.foundMagicBooks.length;i++) {
					// An entry counts as a new unlock only if the profile is still below the
					// four-fragment threshold and this run reached it.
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

					// Achievement 16 fires for every monster type that crossed its kill threshold
					// this run. bestiaryData[i][4] is that threshold.
					if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][4] && (World.slayedMonsterTypes[i]>=Globals.bestiaryData[i][4])) {
						totalUnlocks++;
						unlockAchievement(16);
					}
					if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][4]) {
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
					// Unlocked icons are 14 pixels apart and centred. For example, 3 unlocks start
					// at centre-21 and span 42 pixels.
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

						if(PlayerProfile.bestiaryFoundCount[i]<Globals.bestiaryData[i][4] && (World.slayedMonsterTypes[i]>=Globals.bestiaryData[i][4])) {
							tx2=Globals.bestiaryData[i][2];
							ty2=Globals.bestiaryData[i][3];
							if (tx2>12 || ty2>12) { // huge sprites need to be limited
								tx2=12;
								ty2=12;
							}
							Render.dest.set(tx+7-(tx2>>1), ty+13-ty2, tx+7-(tx2>>1)+tx2, ty + 13);
							Render.src.set(Globals.bestiaryData[i][0],Globals.bestiaryData[i][1],Globals.bestiaryData[i][0]+Globals.bestiaryData[i][2],Globals.bestiaryData[i][1]+Globals.bestiaryData[i][3]);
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
						// Unlocks are copied into the profile only when the player continues past
						// the game-over screen.
						syncUpdatedUnlocks();
						initMenu();
					}
				});				

			}
			break;
		}


		// ====================================================== credits
		case 65:
			menuAlpha=255;
			if (World.doTheEnd) {
				tx=(Render.width >> 1) - 60;
				// Credits scroll up one pixel every four ticks. Lines are drawn only while within
				// -8 to the screen height, and the screen closes once the offset passes -364 or
				// back is pressed.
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

			if (menuStartOffset<-364 || (GameInput.backPressed && !GameInput.backLocked)) {
				GameInput.backLocked=true;
				initMenu();
			}
			break;


		case 66:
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
			if (sprites!=null && sprites[4]!=null) {
				if (GameState != 6) {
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

}
