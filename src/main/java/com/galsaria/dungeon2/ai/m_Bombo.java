/*
 * Runs a bomb-like monster as a per-frame state machine on aiState. It waits until the player is
 * near, then drifts toward them. On close contact or lethal damage it starts a flashing countdown,
 * then explodes, damaging nearby cells and spawning debris, lights, dust and an explosion bullet.
 * update advances the states each frame, and hit can start the countdown or jump straight to the
 * explosion. State 999 finishes the monster and may drop a coin.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Bombo {
	
	
	public static final void init(Monster monster) {
		monster.w=10;
		monster.h=12;
		// Frames are w+1 = 11 pixels apart, so 339 and 350 are the two idle frames the animation
		// toggles between, and 361 is the attack frame.
		monster.xOffset = 339 + (monster.myRandom(2) * (monster.w + 1));
		monster.yOffset = 0;
		monster.dangerLevel=7;
		monster.monsterIDX=2;
		monster.energy=monster.myRandom(4)+6;
		monster.strength=8;
		monster.aiState=0;
	}

	public static final void update(Monster monster, World myWorld, Player player) {
		if (monster.onScreen || Globals.isDesktop) {
			int wx;
			int wy;
			int tx;
			int ty;
			
			if (monster.aiState==999) {
				if (monster.myQuestID>=0) {
					myWorld.decreaseQuestTarget(monster.myQuestID);
				}
				monster.died=true;
				if (monster.myRandom(100)>70) {
					Monster.addMonster(Monster.mTREASURE, monster.x, monster.y, m_Treasure.I_COIN, null, myWorld);
				}
			} else {
				// While the player's freeze is active, only states below 900 are paused, so an
				// explosion that has already started still plays out.
				if (player.hasFreeze() && monster.aiState<900) {
					monster.signalPlayers(myWorld);	
				} else {
					switch(monster.aiState) {
					case 0: // waiting
						if (monster.playerNear(player, 64)) {
							monster.aiState=1;
						} else {
							// Returning here skips the glow and player signalling below until the
							// player comes within reach.
							return;
						}
						break;
					case 1: // idle move to player.
						if (monster.movementDelay>0) {
							monster.movementDelay--;
						} else {
							monster.targetPlayer(player,8);
							monster.movementDelay=monster.myRandom(64)+16;
						}
						
						// Clamps both speeds to the range -12..12 after targetPlayer has changed
						// them.
						if (monster.xSpeed<-12) {
							monster.xSpeed=-12;
						} else if (monster.xSpeed>12) {
							monster.xSpeed=12;
						}
						if (monster.ySpeed<-12) {
							monster.ySpeed=-12;
						} else if (monster.ySpeed>12) {
							monster.ySpeed=12;
						}
						
						
						// Contact only arms the bomb while the second idle frame (350) is showing;
						// this sets up the same countdown as a lethal hit in hit().
						if (monster.xOffset!=339 && monster.playerNear(player, 16)) {
							monster.xOffset = 361;
							monster.aiState=2;
							monster.animDelay=0;
							monster.aiCountdown=32;
							monster.xSpeed=0;
							monster.ySpeed=0;
							monster.animDelay=10;
						} 
						
						monster.doVertical(myWorld);
						monster.doHorizontal(myWorld);
						
						
						// Picks the sprite row for facing: row 0 when the point player.x+8 is left
						// of the monster, row h+1 = 13 when it is right of it, and no change when
						// it is within the monster's width.
						if ((player.x+8)<monster.x) {
							monster.yOffset=0;
						} else if ((player.x+8)>(monster.x + monster.w)) {
							monster.yOffset=monster.h+1;
						}
						
						// anim	
						if (monster.animDelay>0) {
							monster.animDelay--;
						} else {
							monster.animDelay=monster.myRandom(8)+8;
							if (monster.xOffset==339) {
								monster.xOffset = 350;
							} else {
								monster.xOffset = 339;
							}
						}
						break;
					case 2: // attack
						// The countdown runs 32 frames before switching to 900, with a hit flash
						// on each frame whose countdown is a multiple of 3.
						if (monster.aiCountdown>0) {
							monster.aiCountdown--;
						} else {
							monster.aiState=900;
						}
						if (monster.aiCountdown%3==0) {
							monster.hitFlashCounter=1;
						}
						
						break;
					// death!
					case 900:	
						monster.visible=false;
						World.worldShake=16;
						World.doExplodeSound=true;

						// find what cell we explode on
						tx = (monster.x+(monster.w>>1))>>4; // divide by 16
						ty = (monster.y+(monster.h>>1))>>4; // divide by 16
						
						// Applies damage 8 to the 3x3 block of cells around the centre cell.
						for (wx=(tx-1); wx<=(tx+1); wx++) {
							for (wy=(ty-1); wy<=(ty+1); wy++) {
								myWorld.setDamageMap(wx, wy, 8);
							}
						}
	
						int i=monster.myRandom(3)+3;
						// The pre-decrement loop runs exactly the starting value of i times.
						while (--i>=0) {
							FX.addFX(FX.fDEBRI,monster.x,monster.y,FX.DEBRIS_ROCKS,myWorld);
						}
						
						// add light
						tx=monster.x+5;
						ty=monster.y;
						Light.addLight(tx-World.offsetX,ty-World.offsetY,32,4,0.99f,0.866f,0.172f,1);
						Light.addLight(tx-World.offsetX,ty-World.offsetY,192,5,0.968f,0.635f,0.05f,1);
		
						// create an explosion wave
						Bullets.addBullet(Bullets.bOWNER_ANYONE, 32+(World.level*2), Bullets.bEXPLOSION, monster.x+6, monster.y+6, 48, -1, -1, myWorld);
						
						// Eight dust puffs, one every 45 degrees.
						for (i=0; i<360; i=i+45) {
							FX.addFX(FX.fDUST,monster.x+8,monster.y+8,i,myWorld);
						}
						
						monster.aiState=901;
						// State 901 counts 8 down to 0 and then switches to 999, so the extra
						// light lasts nine frames.
						monster.aiCountdown=8;
						
						break;
					case 901:	
						// keep the explosion lit for a few more frames
						tx = monster.x+(monster.w>>1);
						ty = monster.y+(monster.h>>1);
						Light.addLight(tx-World.offsetX,ty-World.offsetY,32,4,0.99f,0.866f,0.172f,1);
						Light.addLight(tx-World.offsetX,ty-World.offsetY,192,5,0.968f,0.635f,0.05f,1);

						if (monster.aiCountdown>0) {
							monster.aiCountdown--;
						} else {
							monster.aiState=999;
						}

						break;
					}
					
					
					// add light
					tx=monster.x+5;
					ty=monster.y;
						Light.addLight(tx-World.offsetX,ty-World.offsetY,16,4,0.99f,0.866f,0.172f,1);
					Light.addLight(tx-World.offsetX,ty-World.offsetY,96,5,0.968f,0.635f,0.05f,1);
						
					if (monster.aiState<2) {
						monster.signalPlayers(myWorld);
					}
					
					if (monster.onScreen) {
						if (World.SpriteSet==World.setWATER) {
							// Ripples spawn only on every 14th world tick, and only while the
							// monster is moving.
							if ((World.worldAge%14)==0 && ((monster.xSpeed!=0) || (monster.ySpeed!=0))) {
								FX.addFX(FX.fWATERRIPPLE,monster.x+7,monster.y+14,3,myWorld);
								FX.addFX(FX.fWATERRIPPLE,monster.x+11,monster.y+14,1,myWorld);
							}
							
						}
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Hits are ignored during the attack countdown (state 2). A smash bullet detonates at once,
	 * and other bullets subtract energy, starting the countdown when energy reaches 0 or below.
	 */
	public static final boolean hit(Monster monster, Bullets myBullet, World myWorld) {
		// you can't do anything but wait for it to hit you
		
		boolean result = false;
		if (monster.aiState==2) {
			return result;
		}
		monster.hitDelay=2;
		monster.hitFlashCounter=2;
		int energyDecrease=myBullet.energy;
		switch(myBullet.bulletPowerType) {
		case Bullets.bPOWER_SMASH: // KABOOOOM!
			monster.aiState=900;
			myWorld.addScore(5, monster.x, monster.y);
			result= true;
			break;
		default:
			monster.energy-=energyDecrease;
			if (monster.aiState==0) {
				monster.aiState=1;
			}
			if (monster.energy<=0) {
				// Records the shooter so the later explosion can be credited to them.
				monster.myPlayerid=myBullet.myOwner;
				monster.xOffset = 361;
				monster.aiState=2;
				monster.animDelay=0;
				monster.aiCountdown=32;
				monster.xSpeed=0;
				monster.ySpeed=0;
				monster.animDelay=10;
				World.monsterSlayed++;
				myWorld.addScore(5, monster.x, monster.y);
				// Kills are only signalled for bullet owners numbered 3 or below.
				if (myBullet.myOwner<=3) {
					World.signalKill(monster);
				}
			} else {
				FX.addFX(FX.fPLUME,monster.x,monster.y-4,-energyDecrease,myWorld);
			}
			result= true;
			break;
		}
		return result;
	}
}
