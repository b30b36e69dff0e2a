/*
 * Runs a bat critter: init picks a starting frame, health and a contact damage of 1. update works
 * only while the bat is on screen and the player isn't frozen. The bat wakes when the player comes
 * within 80 pixels, then every 16 or more updates changes its speed toward the player's centre.
 * Every update it moves, deals contact damage when the caller passes hitPlayer, and swings its
 * animation back and forth over three frames. hit takes energy off according to the bullet's power
 * type. A bat that has died drops a coin on its next update.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Bat {

	public static final void init(Monster aiRef) {
		aiRef.w = 12;
		aiRef.h = 12;
		// Starts on frame 339 or 351 of the three frames 339, 351 and 363.
		aiRef.xOffset = ((aiRef.myRandom(2) * 12) + 339);
		aiRef.yOffset = 52;

		aiRef.monsterIDX = 4;

		// Animation moves right by 12 unless the bat starts on the last frame.
		if (aiRef.xOffset==363) {
			aiRef.xOffsetAdd = -12;
		} else {
			aiRef.xOffsetAdd = 12;
		}
		aiRef.dangerLevel = 5; 
		aiRef.energy = aiRef.myRandom(8) + 8;
		aiRef.strength = 1;	
	}	
	
	public static final void update(Monster aiRef, World myWorld, Player tmpPlayer, boolean hitPlayer) {
		if (aiRef.onScreen == true) {

			// The death state set through defaultDieTest is handled here on the next update: a
			// splat sound and a coin drop.
			if (aiRef.aiState==Monster.aiCritterDied) {
				aiRef.died = true;
				Audio.playSoundPitched(Audio.FX_SMALLSPLAT);
				Monster.addMonster(Monster.mTREASURE, aiRef.x, aiRef.y, m_Treasure.I_COIN, null, myWorld);
			} else {
				if (tmpPlayer.hasFreeze()==false) {
					// can apply movement and scripting
					if (aiRef.movementDelay>0) {
						aiRef.movementDelay--;
					} else {
						if (aiRef.activated==true) {
							// fly towards player
							if (tmpPlayer.x + 9 < aiRef.x + 6) {
								if (aiRef.xSpeed>-32) {
									aiRef.xSpeed -= 8;
								}
							} else {
								if ((tmpPlayer.x + 9) > (aiRef.x + 6)) {
									if (aiRef.xSpeed<32) {
										aiRef.xSpeed += 8;
									}
								} else {
									// same x as player, slow down
									if (aiRef.xSpeed<0) {
										aiRef.xSpeed += 4;
									} else if (aiRef.xSpeed>0) {
										aiRef.xSpeed -= 4;
									}
								}
							}
							
							if (tmpPlayer.y + 9 < aiRef.y + 6) {
								if (aiRef.ySpeed>-32)  {
									aiRef.ySpeed -= 8;
								}
							} else {
								if ((tmpPlayer.y + 9) > (aiRef.y + 6)) {
									if (aiRef.ySpeed<32)  {
										aiRef.ySpeed += 8;
									}
								} else {
									// same y as player, slow down
									if (aiRef.ySpeed<0) {
										aiRef.ySpeed += 4;
									} else if (aiRef.ySpeed>0) {
										aiRef.ySpeed -= 4;
									}
								}
							}
						} else {
							if (aiRef.playerNear(tmpPlayer, 80)) {
								aiRef.activated = true;
							}
						}
						// The next course change comes after 16 plus myRandom(64) updates; between
						// changes the bat keeps its speed.
						aiRef.movementDelay = aiRef.myRandom(64)+16;
					}
					
					// apply movement
					
					if (hitPlayer) {
						tmpPlayer.hit(aiRef.strength, myWorld);
					}
								
					aiRef.doVertical(myWorld);
					aiRef.doHorizontal(myWorld);

					if (aiRef.animDelay>0) {
						aiRef.animDelay--;
					} else {
						aiRef.animDelay = aiRef.myRandom(8)+8;
						aiRef.xOffset += aiRef.xOffsetAdd;
						// Ping-pong animation: 339 to 351 to 363, then back down, with the bounds
						// pinned so the frame never leaves the strip.
						if (aiRef.xOffset>=363) {
							aiRef.xOffset = 363;
							aiRef.xOffsetAdd = -12;
						} 
						if (aiRef.xOffset<=339) {
							aiRef.xOffset = 339;
							aiRef.xOffsetAdd = 12;
						} 
					}
					aiRef.signalPlayers(myWorld);
				}
			}
		}
	}

	public static final boolean hit(Monster aiRef, Bullets b, World myWorld) {
		aiRef.hitDelay = 3;
		aiRef.hitFlashCounter = 2;

		// check for power types
		int power = b.energy;
		
		// Magic and projectile bullets deal their full energy; other types deal
		// myRandom(b.energy)+1, so a bullet of energy 4 deals myRandom(4)+1.
		switch (b.bulletPowerType) {
			case Bullets.bPOWER_MAGIC:
				// extra bonus damage!
				power = b.energy;
				break;
				
			case Bullets.bPOWER_PROJECTILE:
				power = b.energy;
				break;
			default:
				power = aiRef.myRandom(b.energy) + 1;
				break;
		}
		
		aiRef.energy -= power;
		aiRef.defaultDieTest(b, myWorld);
		
		// A kill is signalled only for bullets whose owner value is 3 or less, and only when this
		// hit killed the bat.
		if (b.myOwner<=3) {
			if (aiRef.aiState==Monster.aiCritterDied) {
				// special event!
				World.signalKill(aiRef);
			}
		}
		
		return(true);
	}

	
}
