/*
 * Plays a cutscene in which four players walk across, run back and trade lines until a fade-out.
 * init spawns the players in a row, swaps the avatars and positions of players 0 and 1, and adds
 * scenery. Two of the scenery monsters are given each other's positions as targets. Each update
 * centres the camera and moves through aiStart, aiPanic and aiJokeStart, switching on player x
 * positions. Speech rows fire by aiCounter whatever the state. The world, monsters, FX and players
 * are then updated and drawn as in the intro.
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

public class Teleportation extends CoreAnimation {
	/**
	 * Frames since init. No state change here resets it, so both the speech times and the 1100
	 * cutoff count from the start.
	 */
	public static int aiCounter;
	
	public static final int propTime=0;  // counter when to trigger
	public static final int propLine=1;  // line ref for screen
	public static final int propCoordX=2;
	public static final int propCoordY=3;
	public static final int propChatSound=4;
	
	/**
	 * State numbers used with CoreAnimation's aiStart and aiEnd.
	 */
	public static final int aiPanic=2;
	public static final int aiJokeStart=3;
	public static final int aiSpeech=4;
	
	public static int speechTriggerID;
	/**
	 * Rows fire in order on an exact aiCounter match, so times must ascend. Line refs continue
	 * from the intro's 0 to 8.
	 */
	public static final int[][] speechTriggers={	
		{20,9,-2,-2,0},
		{140,10,-1,-1,1},
		{290,11,-2,-2,0},
		{480,12,-3,-3,1},
		{580,13,-2,-2,0},
		{680,14,-3,-3,1},
		{780,15,-4,-4,0},
		{880,16,-1,-1,1},
		{920,17,-2,-2,0},
	};
	
	@Override
	public void init(String textureName, AnimationListener myAnimationListener) {
		super.init(textureName, myAnimationListener);
		
		// The loop spawns players 0 to 3 at -90, -100, -110 and -120.
		for (int p=0;p<4;p++) {
			Player.addPlayerToGame();
			Player.playerList[p].spawnPlayer(-(90+(p*10)), -78);
			Player.playerList[p].setAvatar(p);			
		}
		
		
		
		
		// Player 0 then takes avatar 1 at -100 and player 1 takes avatar 0 at -90, swapping them.
		Player.playerList[0].spawnPlayer(-100, -78);
		Player.playerList[0].setAvatar(1);
		Player.playerList[1].spawnPlayer(-90, -78);
		Player.playerList[1].setAvatar(0);

				
		// The first type-23 monster at 32,77 targets 162,82, and the second at 160,77 targets
		// 34,82, pairing the two.
		int m=Monster.addMonster(Monster.mSCENERY,32,77, 23,null,myWorld);
		Monster.monsterList[m].targetX=162;
		Monster.monsterList[m].targetY=82;
		
		m=Monster.addMonster(Monster.mSCENERY,160,77, 23,null,myWorld);
		Monster.monsterList[m].targetX=34;
		Monster.monsterList[m].targetY=82;

		Monster.addMonster(Monster.mSCENERY,64,74, 29,null,myWorld);
		
		Monster.addMonster(Monster.mSCENERY,100,78, 9,null,myWorld);
		Monster.addMonster(Monster.mSCENERY,24,93, 9,null,myWorld);
		
		animationTitle="teleportation";
		
		// These statics are reset here for each run.
		speechTriggerID=0;
		aiCounter=0;
		
	}
	
	
	@Override
	public void update() {
		int sceneX,sceneY;
		super.update();
		
		
		sceneX=(Render.width>>1)-101;
		sceneY=(Render.height>>1)-82;
		World.offsetX=-sceneX;
		World.offsetY=-sceneY;
		
		
		switch (aiState) {
			case aiStart:
				Player.playerList[1].myDirection=3;
				
				// From frame 65 on, player 0 is pushed with offset -6 while its x is above 32.
				if (Player.playerList[0].x>32) {
					if (aiCounter>64) {
						Player.playerList[0].stickOffsetX=-6;
					}
				}
								
				if (Player.playerList[0].x<80) {
					Player.playerList[3].myDirection=3;
					Player.playerList[2].myDirection=3;
				}
				
				// The change to aiPanic keeps aiCounter running.
				if (Player.playerList[0].x>120) {
					aiState=aiPanic;
				}
				break;	
				
			case aiPanic:
				// Players 1 to 3 are pushed until player 1 reaches x 50. Player 0 is pushed with
				// -8 on every panic frame.
				if (Player.playerList[1].x>50) {
					Player.playerList[1].stickOffsetX=-16;
					Player.playerList[2].stickOffsetX=-16;
					Player.playerList[3].stickOffsetX=-20;
				} else {
					aiState=aiJokeStart;
				}
				
				
				Player.playerList[0].stickOffsetX=-8;
				break;
			
			case aiJokeStart:
				// Player 0 is pushed while its x is above 120. Otherwise it faces direction 1
				// until four rows have fired.
				if (Player.playerList[0].x>120) {
					Player.playerList[0].stickOffsetX=-8;
				} else {
					if (speechTriggerID<4) {
						Player.playerList[0].myDirection=1;
					}
				}
				
				// After rows 0 to 3 have fired, player 0 is pushed again while its x is above 90.
				if (speechTriggerID>3) {
					if (Player.playerList[0].x>90) {
						Player.playerList[0].stickOffsetX=-8;
					}
				}
				
				// Entering aiEnd leaves this case, so the fade-out starts only once. endAnimation
				// runs when it finishes.
				if (aiCounter>1100) {
					//anothr sneaky fadeout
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
		
		
		// This sits outside the state switch, so rows keep firing in any state, including aiEnd,
		// at most one per frame.
		if (speechTriggerID<speechTriggers.length) {
			if (aiCounter==speechTriggers[speechTriggerID][propTime]) {
				FX.addFX(FX.fSPEECHANIM, speechTriggers[speechTriggerID][propCoordX], speechTriggers[speechTriggerID][propCoordY], speechTriggers[speechTriggerID][propLine],myWorld);
				
				if (speechTriggers[speechTriggerID][propChatSound]==0) {
					Audio.playSoundPitched(Audio.FX_CHAT1);
				} else {
					Audio.playSoundPitched(Audio.FX_CHAT2);
				}
				
				
				// Only the last row, at frame 920, turns players 1 to 3 to direction 1.
				switch (speechTriggerID) {
					case 8:
						Player.playerList[1].myDirection=1;
						Player.playerList[2].myDirection=1;
						Player.playerList[3].myDirection=1;
						break;
				}
				speechTriggerID++;
			}					
		}
		
		
		aiCounter++;
				
		
		// Same update order as the intro, without the world write.
		myWorld.update();
		Monster.updateMonster(myWorld);
		
								
		FX.updateFX(myWorld);
		
		Player.updatePlayers(myWorld);
		
		for (int p=0;p<Player.playerList.length;p++) {
			Player.playerList[p].setMirrorFrame();
			Player.addPlayerToSpriter(Player.playerList[p],255);
		}
	}

	@Override
	public void render(Texture[] sprites) {
		super.render(sprites);
		
		Spriter.renderSpritelist(sprites);
	
		// The fader is drawn last, so the fade covers the sprites.
		renderFader();		

	}

	@Override
	public void renderPostLight(Texture[] sprites) {
		super.renderPostLight(sprites);
		
		
		
	}

}
