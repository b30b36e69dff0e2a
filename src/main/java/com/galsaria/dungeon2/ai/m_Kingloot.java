/*
 * Runs a king monster that talks instead of fighting. init places it and resets the speech
 * sequence. update waits in the idle state for a nearby player, then plays the rows of
 * speechTriggers on a frame counter, and sets World.doTheEnd once every row has played. render
 * draws the body, the swinging spikes and, at times, an eye. The speech index and counter are
 * static, so every king shares them, and init must run before update.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.Spriter;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Kingloot {
	
	public static final int aiKLootIdle = 0;
	public static final int aiKlootActivated = 1;
	public static final int aiKLootAnimation = 2;
	public static final int aiKLootDied = 999;
	
	public static final int propTime = 0;
	public static final int propLine = 1;
	public static final int propCoordX = 2;
	public static final int propCoordY = 3;
	public static final int propChatSound = 4;	
	
	/**
	 * Column indexes into each spikes row.
	 */
	static final int propDestX=0;
	static final int propDestY=1;
	static final int propSourceX=2;
	static final int propSourceY=3;
	static final int propWidth=4;
	static final int propHeight=5;
	static final int propPivotX=6;
	static final int propPivotY=7;
	static final int propRotate=8;
	static final int propRotateAdd=9;	

	/**
	 * Index of the next speechTriggers row and the frames counted since the speech sequence
	 * started.
	 */
	static public int speechTriggerID = 0;
	static public int speechTriggerCounter = 0;
	
	// time, text line, x, y (-999 = above the king), chat sound
	public static final int [][]speechTriggers = {
		{ 0, 27, -999, -999, 1},
		{ 0, 28, -999, -999, 1},
		{ 0, 29, -999, -999, 1},
		{ 0, 30, -999, -999, 1},
		
		{ 140, 31, -1, -1, 2},

		{ 290, 32, -999, -999, 1},
		{ 490, 33, -999, -999, 1},
		{ 590, 34, -999, -999, 1},
		{ 680, 35, -1, -1, 2},

		{ 890, 36, -999, -999, 1},
		{ 970, 37, -999, -999, 1},
		{ 1030, 38, -999, -999, 1},
		{ 1190, 39, -1, -1, 2},

		{ 1400, 40, -999, -999, 1},
		{ 1550, 41, -999, -999, 1},
		{ 1700, 42, -1, -1, 2},

		{ 2000, 43, -999, -999, 1},
		{ 2150, 44, -999, -999, 1},
		{ 2250, 45, -1, -1, 2},

		{ 2400, 46, -999, -999, 1},
		{ 2550, 47, -999, -999, 1},
		{ 2700, 48, -1, -1, 2},

		{ 2850, 49, -999, -999, 1},
		{ 3000, 50, -1, -1, 2},
		{ 3150, 51, -999, -999, 1}
	};	
	
	/**
	 * Each row holds one spike's screen offset, source rectangle, pivot, current rotation and
	 * rotation step. render rewrites the last two columns on every call, so every king shares the
	 * swing.
	 */
	static final int [][]spikes = {
		{ 0, -1, 140, 566, 21, 20, 15, 16, 0, 4},
		{ 20, -16, 162, 567, 17, 24, 8, 24, 0, -4},
		{ 38, -17, 180, 567, 17, 20, 9, 20, 0, 6},
		{ 54, -16, 198, 567, 16, 25, 8, 25, 0, -3},
		{ 72, -1, 215, 566, 21, 21, 3, 20, 0, 5},		
	};
	
	/**
	 * Shifts the spawn point 4 left and 48 up for the 93x54 body, and starts idle on the body
	 * frame at source (139, 512).
	 */
	public static final void init(Monster monster) {
		speechTriggerID = 0;
		 
		monster.w = 93;
		monster.h = 54;
		
		monster.x -= 4;
		monster.y -=48;
		
		monster.fireDelay = 0;
		
		monster.monsterIDX = 19;
		monster.targetX = monster.x;
		monster.targetY = monster.y;
		monster.aiState = aiKLootIdle;
		
		monster.xOffset = 139;
		monster.yOffset = 512;
		
		monster.dangerLevel = 100;
		monster.energy = 10;
		monster.strength = 10;
	}
	
	public static final void update(Monster monster, World myWorld,Player tmpPlayer,Boolean hitPlayer) {
			// Once fireDelay reaches zero, any frame where myRandom(100) exceeds 95 reloads it
			// with 16 + myRandom(32). render shows the eye only while fireDelay is above 16.
			if (monster.fireDelay>0) {
				monster.fireDelay--;
			} else {
				if (monster.myRandom(100)>95) {
					monster.fireDelay = 16 + monster.myRandom(32);
				}
			}
			
			if (monster.aiState!=aiKLootDied) {
				if (monster.animDelay>0) {
					monster.animDelay--;
				} else {
					// animDelay counts down from 24 to 0 before the swap, so each body frame holds
					// for 25 updates.
					if (monster.xOffset==139) {
						monster.xOffset = 230;
					} else {
						monster.xOffset = 139;
					}
					monster.animDelay = 24;
				}
				
				switch (monster.aiState) {
					case aiKLootIdle:
						// aiState changes before addSpeech runs, so addSpeech already sees
						// aiKLootAnimation.
						if (monster.playerNear(tmpPlayer, 36)) {
							monster.aiState = aiKLootAnimation;
							speechTriggerCounter = 0;
							speechTriggerID = 3; // start at the 4th text trigger
							addSpeech(monster, myWorld);
						}
					break;
					
					case aiKLootAnimation:
						if (speechTriggerID<16) {
							Player.playerList[0].normalWalkSpeed = true;
							if (World.gameType==World.gameTypeCOOP) {
								Player.playerList[1].normalWalkSpeed = true;								
							}
						}
						// Trigger times are frame counts since the sequence started and must match
						// exactly, so at most one row plays per frame. For example, row 4 (time
						// 140) plays when the counter reaches 140.
						if ((speechTriggerID<speechTriggers.length) && (speechTriggers[speechTriggerID][propTime]==speechTriggerCounter)) {
							addSpeech(monster, myWorld);							
						} else if (speechTriggerID>=speechTriggers.length) {
							// done, signal the end
							World.doTheEnd = true;							
							World.slayedMonsterTypes[monster.monsterIDX]++;
						}
						speechTriggerCounter++;
					break;
				}
				
				monster.signalPlayers(myWorld);
				
				Light.addLight(monster.x + 11 - World.offsetX, monster.y + 27 - World.offsetY, 96, 5, 1, 0.8f, 0.0f, 1.0f);
				Light.addLight(monster.x + 29 - World.offsetX, monster.y + 31 - World.offsetY, 48, 5, 1, 0.8f, 0.0f, 1.0f);
				Light.addLight(monster.x + 51 - World.offsetX, monster.y + 26 - World.offsetY, 96, 5, 1, 0.8f, 0.0f, 1.0f);
	

				if ((monster.onScreen) && (World.SpriteSet == World.setWATER)) {
					if (((World.worldAge % 14) == 0) && ((monster.xSpeed != 0) || (monster.ySpeed != 0))) {
						FX.addFX(FX.fWATERRIPPLE, monster.x + 7, monster.y + 14, 3, myWorld);
						FX.addFX(FX.fWATERRIPPLE, monster.x + 11, monster.y + 14, 1, myWorld);
					}					
				}
				
			}
	}
	
	public static final void render(Monster monster, World myWorld) {		
		int i, tx, ty, tw, th;
		Render.dest.set(monster.x + 43 - World.offsetX, monster.y - World.offsetY, monster.x + 53 - World.offsetX, monster.y + 8 - World.offsetY);
		Render.src.set(171, 499, 181, 507);
		Spriter.addSprite(Render.dest, Render.src, monster.SpriteSet, monster.alpha, 0, monster.depth + 64);
		
		for(i=0;i<spikes.length;i++) {
			tx = monster.x + spikes[i][propDestX] - World.offsetX;
			ty = monster.y + spikes[i][propDestY] - World.offsetY;
			tw = tx + spikes[i][propWidth];
			th = ty + spikes[i][propHeight];
			
			Render.dest.set(tx, ty, tw, th);
			Render.src.set(spikes[i][propSourceX], spikes[i][propSourceY], spikes[i][propSourceX]+spikes[i][propWidth], spikes[i][propSourceY]+spikes[i][propHeight]);
			// The stored rotation is shifted right by 2 before drawing, so 20 is drawn as 5.
			Spriter.addSprite(Render.dest, Render.src, monster.SpriteSet, monster.alpha, spikes[i][propRotate]>>2, monster.depth+48, spikes[i][propPivotX], spikes[i][propPivotY], false);
			
			// Once the rotation passes 16 or -16, the step moves one unit back toward the other
			// side, within -8 to 8. Spike 0 (step 4) goes 4, 8, 12, 16, 20, then 23, 25, 26, 26,
			// 25 and swings back.
			spikes[i][propRotate] += spikes[i][propRotateAdd];
			
			if (spikes[i][propRotate]>16) {
				if (spikes[i][propRotateAdd]>-8) {
					spikes[i][propRotateAdd]--;
				}
			} else if (spikes[i][propRotate]<-16) {
				if (spikes[i][propRotateAdd]<8) {
					spikes[i][propRotateAdd]++;
				}
			}
		}
		
		
		// draw eye, if looking
		
		if (monster.fireDelay>16) {
			tx = monster.x - World.offsetX;
			ty = monster.y - World.offsetY;
			Render.dest.set(tx+30, ty+26, 61+tx, 39+ty);
			Render.src.set(182, 494, 182+31, 494+13);
			Spriter.addSprite(Render.dest, Render.src, monster.SpriteSet, monster.alpha, 0, monster.depth + 64);			
		}
	}
	
	/**
	 * Every bullet is reported as not taken and energy is never reduced, so shots cannot hurt the
	 * king.
	 */
	public static final boolean hit(Monster monster, Bullets myBullet, World myWorld) {
		return false;
	}
	
	
	
	/**
	 * The caller must keep speechTriggerID below speechTriggers.length, because this reads the row
	 * and then advances the index.
	 */
	public static final void addSpeech(Monster monster,World myWorld) {
		int tx,ty;
		tx = speechTriggers[speechTriggerID][propCoordX];
		ty = speechTriggers[speechTriggerID][propCoordY];
		
		// A -999 pair places the text at x + w/2 and y + 24, which is 46 pixels in for the 93-wide
		// body. Only outside aiKLootAnimation does this row also hand the camera and quest focus
		// to the king.
		if ((speechTriggers[speechTriggerID][propCoordX]==-999) && (speechTriggers[speechTriggerID][propCoordY]==-999)) {
			tx = monster.x + (monster.w>>1);		
			ty = monster.y + 24;
			
			if (monster.aiState!=aiKLootAnimation) {
				myWorld.setCameraTakeOver(monster.x, monster.y, 40);
				myWorld.setCameraQuest(monster.myQuestID);				
			}
		}
			
		FX.addFX(FX.fSPEECHANIM, tx, ty, speechTriggers[speechTriggerID][propLine], myWorld);
		
		if (speechTriggers[speechTriggerID][propChatSound]==1) {
			Audio.playSoundPitched(Audio.FX_CHAT1);
		} else {
			Audio.playSoundPitched(Audio.FX_CHAT2);
		}
		
		speechTriggerID++;
	}
}
