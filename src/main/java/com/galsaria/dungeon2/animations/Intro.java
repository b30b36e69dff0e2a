/*
 * Plays the opening cutscene, in which four players walk in, talk, and then leave past a sign that
 * flips. init adds the players and the scenery monsters and resets the static scene state. Each
 * update centres the camera, runs a state machine (aiStart, aiSpeech, aiSignFlip, aiEnd) driven by
 * player positions and the frame counter aiCounter, and animates the bobbing signs. It then
 * updates the world, monsters, FX and players, and queues the players for Spriter. render draws
 * that sprite list and then the fader.
 */
package com.galsaria.dungeon2.animations;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.dungeon2.ai.Monster;

public class Intro extends CoreAnimation {
	/**
	 * Frames spent in the current state. It is reset to 0 on entering aiSpeech and aiSignFlip, and
	 * incremented once at the end of each update.
	 */
	public static int aiCounter;
	
	/**
	 * Index returned by Monster.addMonster for the avatar monster. update reads its start
	 * coordinates on every frame.
	 */
	private static int mySerpentID;
	
	/**
	 * Sign bob offset in sixteenths of a pixel, drawn as signBob>>4 subtracted from the sign's y.
	 */
	private static int signBob;
	/**
	 * Per-step change of signBob. It rises by one every third frame, up to 8, and is reset to -4
	 * whenever signBob is back at 0 or above.
	 */
	private static int signBobSpeed;
	
	/**
	 * Column indices into each row of speechTriggers.
	 */
	public static final int propTime=0;  // counter when to trigger
	public static final int propLine=1;  // line ref for screen
	public static final int propCoordX=2;
	public static final int propCoordY=3;
	public static final int propChatSound=4;
	/**
	 * One row per speech line, fired in order. Because only the row at speechTriggerID is tested
	 * for an exact aiCounter match, times must ascend, or later rows never fire.
	 */
	public static final int[][] speechTriggers={	
		{32,0,-1,-1,0},
		{140,1,-1,-1,0},
		{310,2,-3,-3,1},
		{480,3,-1,-1,0},
		{640,4,-1,-1,0},
		{790,5,-1,-1,0},
		{980,6,-1,-1,0},
		{1200,7,-2,-2,1},
		{1320,8,-2,-2,1},
	};
	
	/**
	 * Index of the next row to fire. update also compares it against 7 and 8 to start the exit
	 * walk.
	 */
	public static int speechTriggerID;
	
	/**
	 * Extra aiState values. update tests aiState<=aiSpeech, so their numeric order matters.
	 */
	public static final int aiSpeech=2;
	public static final int aiSignFlip=3;
	
	public Intro() {
		
	}

	@Override
	public void init(String textureName, AnimationListener myAnimationListener) {
		super.init(textureName, myAnimationListener);
		
		// Adds four players, spawns each at -8,-74 and gives it the avatar matching its index.
		// update addresses indices 0 to 3 directly.
		for (int p=0;p<4;p++) {
			Player.addPlayerToGame();
			Player.playerList[p].spawnPlayer(-8,-74);
			Player.playerList[p].setAvatar(p);			
		}
		
		// The index is kept so update can write to the world at this monster's start position.
		mySerpentID=Monster.addMonster(Monster.mAVATAR,132,83, 12,null,myWorld);
		
		Monster.addMonster(Monster.mSCENERY,48,72, 30,null,myWorld);
		Monster.addMonster(Monster.mSCENERY,116,72, 30,null,myWorld);
		Monster.addMonster(Monster.mSCENERY,110,96, 24,null,myWorld);
		Monster.addMonster(Monster.mSCENERY,100,80, 9,null,myWorld);
		Monster.addMonster(Monster.mSCENERY,24,93, 9,null,myWorld);
		
		// These are statics, so they are reset here for each run of the scene.
		signBob=0;
		signBobSpeed=-4;
		speechTriggerID=0;

		animationTitle="一个新的冒险";
	}
	
	
	@Override
	public void update() {
		int sceneX,sceneY;
		super.update();
		
		
		// Puts scene point 101,82 at the screen centre; a 320-wide screen gives sceneX 59 and offsetX
		// -59.
		sceneX=(Render.width>>1)-101;
		sceneY=(Render.height>>1)-82;
		World.offsetX=-sceneX;
		World.offsetY=-sceneY;
		
		switch (aiState) {
			case aiStart:
				// Until player 0 reaches x 90, the four players get different stick offsets and so
				// walk in at different speeds. After that the state moves to speech, and aiCounter
				// restarts so trigger times count from that moment.
				if (Player.playerList[0].x<90) {
					Player.playerList[0].stickOffsetX=10;
					Player.playerList[1].stickOffsetX=8;
					Player.playerList[2].stickOffsetX=6;
					Player.playerList[3].stickOffsetX=8;
				} else {
					aiState=aiSpeech;
					aiCounter=0;
				}
				break;	
		
			case aiSpeech:
				// At most one row fires per frame, and only on the exact frame given by its time.
				if (speechTriggerID<speechTriggers.length) {
					if (aiCounter==speechTriggers[speechTriggerID][propTime]) {
						FX.addFX(FX.fSPEECHANIM, speechTriggers[speechTriggerID][propCoordX], speechTriggers[speechTriggerID][propCoordY], speechTriggers[speechTriggerID][propLine],myWorld);
						
						if (speechTriggers[speechTriggerID][propChatSound]==0) {
							Audio.playSoundPitched(Audio.FX_CHAT1);
						} else {
							Audio.playSoundPitched(Audio.FX_CHAT2);
						}
						
						switch (speechTriggerID) {
							case 1:
								Player.playerList[0].myDirection=3;
								break;
							
							case 2:
								Player.playerList[3].myDirection=3;
								Player.playerList[1].myDirection=3;
								break;
								
							case 4:
								Player.playerList[3].myDirection=1;
								Player.playerList[1].myDirection=1;
								break;
								
							case 5:
								Player.playerList[0].myDirection=1;
								Player.playerList[2].myDirection=2;
								break;
						}
						
						speechTriggerID++;
					}					
				}
				
				// Once seven rows have fired (row 6 fires at frame 980), players 0, 2 and 3 walk
				// off.
				if (speechTriggerID>=7) {
					Player.playerList[0].stickOffsetX=8;
				}
												
				if (speechTriggerID>=7) {
					Player.playerList[2].stickOffsetX=6;
					Player.playerList[3].stickOffsetX=8;
				}
								
				// After all nine rows have fired, player 1 follows. Once it passes x 168, the
				// others are respawned out of the scene and the sign starts flipping.
				if (speechTriggerID>8) {
					//we are obviously late to the show
					//drag number one along now
					Player.playerList[1].stickOffsetX=8;
					
					if (Player.playerList[1].x>168) {
						for (int p=0;p<Player.playerList.length;p++) {
							if (p!=1) {
								Player.playerList[p].spawnPlayer(-100, -40);
							}
						}
						
						aiState=aiSignFlip;
						aiCounter=0;
						
						FX.addFX(FX.fWANTEDSIGN, 131, 53-(signBob>>4), 2, myWorld);						
					}
				}
				break;
				
			case aiSignFlip:
				Player.playerList[1].stickOffsetX=8;
				// After 10 frames, sign frame 3 is queued on every frame.
				if (aiCounter>10) {
					FX.addFX(FX.fWANTEDSIGN, 131, 53-(signBob>>4), 3,myWorld);
				}
				
				// Entering aiEnd leaves this case, so the fade-out is started only once.
				// endAnimation runs when the fade finishes.
				if (aiCounter>200) {
					initFadeOut(new FadeListener() {
						@Override
						public void onDone () {
							endAnimation();
						}
					});
					
					aiState=aiEnd;
				}
				break;
		}
		
		
		
		
		// Worked case: starting from 0 with speed -4, signBob goes -4, -7, -9, -10, -10, -9, -7,
		// -4, 0 and then resets the speed. signBob>>4 is therefore -1 or 0, a one-pixel bob.
		if (aiCounter%3==0) {
			signBob+=signBobSpeed;
			if (signBobSpeed<8) {
				signBobSpeed++;
			}
		}
		
		if (signBob>=0) {
			signBobSpeed=-4;
		}
		
		FX.addFX(FX.fWANTEDSIGN, 142, 70-(signBob>>4), 0,myWorld);
				
		// Frame 1 of the second sign is shown only up to the speech state. After that, frames 2
		// and 3 are queued instead.
		if (aiState<=aiSpeech) {
			FX.addFX(FX.fWANTEDSIGN, 131, 53-(signBob>>4), 1,myWorld);	
		}
		
		
		// A counter reset to 0 in a state change becomes 1 before the next state's first frame.
		aiCounter++;
				
		
		myWorld.update();
		Monster.updateMonster(myWorld);
		// Runs after the monster update on every frame, writing 0 at the avatar monster's start
		// coordinates.
		myWorld.put(Monster.monsterList[mySerpentID].startX, Monster.monsterList[mySerpentID].startY,  0);
								
		FX.updateFX(myWorld);
		
		Player.updatePlayers(myWorld);
				
		// Each player's mirror frame is set before it is queued, with 255, into the Spriter list.
		for (int p=0;p<Player.playerList.length;p++) {
			Player.playerList[p].setMirrorFrame();
			Player.addPlayerToSpriter(Player.playerList[p],255);
		}
	}

	@Override
	public void render(Texture[] sprites) {
		super.render(sprites);
		
				
		Spriter.renderSpritelist(sprites);
	
		// The fader is drawn after the sprites, so a fade covers the whole scene.
		renderFader();		

	}

	@Override
	public void renderPostLight(Texture[] sprites) {
		super.renderPostLight(sprites);
		
		
		
	}

}
