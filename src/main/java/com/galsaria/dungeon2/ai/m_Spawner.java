/*
 * Runs a stationary monster that releases critters into a free neighbouring tile while a player is
 * near. It stops after a fixed number of attempts and shows damage through its sprite offset. When
 * hit removes its last energy, the next update clears its map tile and plays the debris effects.
 * solidify and the dying state both write the spawner's start tile.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Spawner {	
	public static final void init(final Monster mi) {
		mi.w=16;
		mi.h=20;
		
		
		switch (mi.subType) {
			case 0:
				mi.xOffset=422;
				mi.yOffset=129;
				break;
				
			case 1:
				mi.xOffset=422;
				mi.yOffset=150;
				break;
		}
		
		mi.y-=5;
		mi.monsterIDX=10;
		mi.dangerLevel=3;

		// fireDelay is the wait between spawns. aiCountdown caps how many spawn attempts are made.
		mi.fireDelay=mi.myRandom(32)+32;
		mi.aiCountdown=mi.myRandom(16)+16;

		mi.energy=400;
		mi.strength=1;
		
		// -1 marks that the starting energy has not been recorded yet.
		mi.xOffsetAdd=-1;
	}
	
	public static final void update(final Monster mi, final World myWorld, final Player tmpPlayer) {
		int i,tx,ty,myDirection,itterateCount;
		
		if (tmpPlayer.hasFreeze()) {
			// States from 999 up still run during a freeze, so a destroyed spawner is always
			// cleaned up.
			if (mi.aiState<999) {
				return;
			}
		}
	
		
		// xOffsetAdd remembers the starting energy, used to pick the damage sprite
		if (mi.xOffsetAdd==-1) {
			mi.xOffsetAdd=mi.energy;
		}
		
		
		switch (mi.aiState) {
			case 0:
				if (mi.energy==mi.xOffsetAdd) {
					mi.xOffset=422;
				} else {
					// Picks the frame from energy in quarters of the start. For start 400 and
					// energy 250: 250/100=2, so 470-32=438. Energy from 300 to 399 gives 422, and
					// below 100 gives 470.
					mi.xOffset=(422+48)-((mi.energy/(mi.xOffsetAdd/4))*16);
				}
				
				if (mi.fireDelay>0) {
					mi.fireDelay--;
				} else if (mi.playerNear(tmpPlayer,96) && mi.aiCountdown>0) {
					ty=mi.y+mi.myRandom(18);
					tx=mi.x+8;
					

					itterateCount=4;
					myDirection=mi.myRandom(4);
				
					// look for a free tile next to the spawner, starting in a random direction
					while (itterateCount>0) {		
						switch (myDirection) {
							case 0:
								tx=mi.startX;
								ty=mi.startY-1;
								break;
								
							case 1:
								tx=mi.startX+1;
								ty=mi.startY;
								break;
								
							case 2:
								tx=mi.startX;
								ty=mi.startY+1;
								break;

							case 3:
								tx=mi.startX-1;
								ty=mi.startY;
								break;
						}

						if (myWorld.isSolid(tx,ty)) {
							if (++myDirection==4) {
								myDirection=0;
							}
							itterateCount--;
						} else {
							itterateCount=-10;
						}
					}

					if (itterateCount==-10) {
						
						mi.fireDelay=mi.myRandom(16)+64;

						switch (mi.subType) {
							case 0:
								// Tile coordinates are shifted left by 4 to get pixels, 16 per
								// tile.
								Monster.addMonster(Monster.mCRITTER, tx<<4,ty<<4, 0, null, myWorld);
								break;
							
							case 1:
								Monster.addMonster(Monster.mCRITTER, tx<<4,ty<<4, 1, null, myWorld);
								break;
						}
					}
					// An attempt uses up the count even when every neighbour was solid. fireDelay
					// then stays zero, so the next tick tries again.
					mi.aiCountdown--;
				}
				
				
				
				if (mi.onScreen) {
					Light.addLight(mi.x+7-World.offsetX,mi.y+3-World.offsetY,16, 4, 0.0F, 0.66F, 1.0f, 1.0f);
					Light.addLight(mi.x+7-World.offsetX,mi.y+3-World.offsetY,96, 5, 0.0F, 0.66F, 1.0f, 1.0f);
				}

				
				
				mi.signalPlayers(myWorld);
				break;
				
			case 999:
				myWorld.put(mi.startX,mi.startY,0);
				
				World.worldShake=8;
				
				if (mi.myQuestID!=-1) {
					myWorld.decreaseQuestTarget(mi.myQuestID);
					if (myWorld.getQuestTarget(mi.myQuestID)<=0) {
						tmpPlayer.giveItem(0,mi.x,mi.y,myWorld);
					}
				}
				
				
				mi.died=true;

				i=mi.myRandom(3)+3;
				while (--i>=0) {
					FX.addFX(FX.fDEBRI,mi.x,mi.y,FX.DEBRIS_ROCKS, myWorld);
				}
				
				
				i=0;
				// Spreads dust in a ring every 16 degrees, 23 puffs from 0 to 352.
				while (i<360) {
					FX.addFX(FX.fDUST,mi.x+12,mi.y+20,i, myWorld);
					i+=16;
				}
				
				Audio.playSoundPitched(Audio.FX_DEBRISTONES);
				break;
		}
	}
	
	
	public static final boolean hit(final Monster mi, final Bullets myBullet, final World myWorld) {
		if (mi.aiState==999) {return false;}
		mi.hitDelay=3;
		mi.hitFlashCounter=2;
		
		mi.energy-=myBullet.energy;
		// Caps the wait so that a spawner under fire releases its next critter within a few ticks.
		if (mi.fireDelay>4) {
			mi.fireDelay=4;
		}
		
		FX.addFX(FX.fDEBRI,mi.x,mi.y,FX.DEBRIS_ROCKS, myWorld);
		
		mi.defaultDieTest(myBullet, myWorld);
		// Sends the kill signal only if the die test has just moved the spawner to state 999 and a
		// player owner, 0 to 3, fired the bullet.
		if (myBullet.myOwner<=3 && mi.aiState==999) {
			World.signalKill(mi);
		}
		
		return true;
	}
	
	public static final void solidify(final Monster mi, final World myWorld) {
		// Writes 10 into the start tile, which the dying state later resets to 0.
		myWorld.put(mi.startX, mi.startY,10);
	}
	
}
