/*
 * Runs one fire-boss monster as a small state machine held in the Monster's aiState, aiCountdown,
 * fireDelay and animDelay fields. init sets size, sprite frame and starting state; a monster tied
 * to a quest starts hidden in quest idle until the players enter its room. update runs once per
 * tick: it adds lights, picks the facing row and idle frame, acts on the current state, chases
 * once activated, and applies contact damage. hit takes bullet damage, switches to the hit state,
 * and at zero energy sets the died state, which update then acts on to hand out rewards.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Flamer {
	/**
	 * Values stored in aiState; update's freeze test relies on Idle and QuestIdle being the two
	 * lowest, since only states at or below QuestIdle keep running while the player is frozen.
	 */
	final public static int aiFlamerIdle=0;
	final public static int aiFlamerQuestIdle=1;
	final public static int aiFlamerHit=2;
	final public static int aiFlamerShootFireball=3;
	final public static int aiFlamerQuestStart=4;
	final public static int aiFlamerDied=999;

	
	final static public void init(Monster thisMonster) {
		thisMonster.w=22;
		thisMonster.h=24;
		
		
		// The spawn position is shifted left 3 and up 13 before it is copied into targetX and
		// targetY, so the target matches the shifted spot.
		thisMonster.x-=3;
		thisMonster.y-=13;
		
		thisMonster.monsterIDX=8;
		thisMonster.targetX=thisMonster.x;
		thisMonster.targetY=thisMonster.y;
		
		// auto activate?
		if (thisMonster.myQuestID !=-1) {
			thisMonster.aiState=aiFlamerQuestIdle;
			thisMonster.visible=false;
		} else {
			thisMonster.aiState=aiFlamerIdle;
			thisMonster.aiCountdown=16;
			thisMonster.visible=true;
		}
		
		thisMonster.xOffset=237;
		thisMonster.yOffset=0;
		thisMonster.dangerLevel=60;
		thisMonster.energy=(800+thisMonster.myRandom(32));
		thisMonster.strength=10;
	}
	

	
	final static public void update(Monster thisMonster, World thisWorld, Player targetPlayer, Boolean hitPlayer) {
		int t;

		// In the shoot state fireDelay also drops inside the switch, so it falls by 2 a tick
		// there: after a shot sets 16, the next shot comes 9 ticks later.
		if (thisMonster.fireDelay>0) {
			thisMonster.fireDelay--;
		}
		
		if (thisMonster.aiState!=aiFlamerQuestIdle) {
			// Lights sit at the sprite centre in screen coordinates and are left out while the
			// monster is hidden in quest idle.
			Light.addLight((thisMonster.x+11)-World.offsetX, (thisMonster.y+12)-World.offsetY, 64, 4, 1f, 0.1f, 0f, 1f);
			Light.addLight((thisMonster.x+11)-World.offsetX, (thisMonster.y+12)-World.offsetY, 256, 5, 1f, 0.2f, 0f, 1f);
		}
		
		if ((targetPlayer.hasFreeze()==false) || (thisMonster.aiState==aiFlamerDied) || (thisMonster.aiState<=aiFlamerQuestIdle)) {

			// Facing row comes from the player centre (x+8) against the monster centre (x+12);
			// when they are equal the previous row stays.
			if (targetPlayer.x+8<thisMonster.x+12) {
				thisMonster.yOffset=162;
			} else {
				if (targetPlayer.x+8>thisMonster.x+12) {
					thisMonster.yOffset=137;
				} 
			}
			
			if ((thisMonster.aiState==aiFlamerQuestStart) || (thisMonster.aiState==aiFlamerQuestIdle) || (thisMonster.aiState==aiFlamerIdle)){
				// animate idle
				if (thisMonster.animDelay>0) {
					thisMonster.animDelay--;
				} else {
					// Flips between two idle frames when animDelay reaches zero, which happens
					// every 5 ticks.
					thisMonster.animDelay=4;
					if (thisMonster.xOffset==237) {
						thisMonster.xOffset=260;
					} else {
						thisMonster.xOffset=237;
					}
				}							
			}
			
			
			// do AI Here
			switch (thisMonster.aiState) {
			case aiFlamerIdle:
				// Every state except quest idle and died feeds the shared boss energy total and
				// maximum.
				World.monsterBossEnergy+=thisMonster.energy;
				World.monsterBossEnergyMax=thisMonster.memoryEnergy;
				if (thisMonster.onScreen==true) {
					// The countdown only runs while on screen; at zero a volley of 3 fireballs
					// begins.
					if (thisMonster.aiCountdown>0) {
						thisMonster.aiCountdown--;
					} else {
						thisMonster.aiState=aiFlamerShootFireball;
						thisMonster.fireDelay=0;
						thisMonster.aiCountdown=3;
					}
					
					
					// flames
					FX.addFX(FX.fFIRE, thisMonster.x+Globals.getRandomForcedUnseeded(12), thisMonster.y+Globals.getRandomForcedUnseeded(4), 0, thisWorld);

				}
				break;
				
			case aiFlamerQuestIdle:
				thisMonster.visible=false;
				// are all players near the room/position?
				if ((Player.playerList[0].isInRoom(World.roomList[thisMonster.myRoomID])==true) && ((World.gameType!=World.gameTypeCOOP) || (Player.playerList[1].isInRoom(World.roomList[thisMonster.myRoomID])==true))) {
					thisMonster.visible=true;
					Audio.playSound(Audio.FX_MINIBOSS);

					targetPlayer.increaseDanger(400);

					thisMonster.aiState=aiFlamerQuestStart;
					// Holds the quest-start state for 128 ticks; it then returns to idle with
					// aiCountdown at 0, so the first volley starts on the next on-screen tick.
					thisMonster.aiCountdown=128;
					thisWorld.setCameraTakeOver(thisMonster.x, thisMonster.y, 96);
					thisWorld.setCameraQuest(thisMonster.myQuestID);
					thisWorld.setMessage(54, "", 3);
					// add magicdoors
					thisWorld.addMagicDoorAtExit(World.roomList[thisMonster.myRoomID], thisMonster.myQuestID);
					thisWorld.addMagicDoorAtEntry(World.roomList[thisMonster.myRoomID], thisMonster.myQuestID);

					// beam attack
					for (int i=0;i<360;i+=16) {
						Bullets.addBullet(Bullets.bOWNER_MONSTER, thisMonster.strength, Bullets.bFIREBALLCIRCLE, thisMonster.x+9, thisMonster.y+thisMonster.h, i, 0, 0, thisWorld);					
					}
				}
				break;			
			
			
			case aiFlamerQuestStart:
				World.monsterBossEnergy+=thisMonster.energy;
				World.monsterBossEnergyMax=thisMonster.memoryEnergy;

				if (thisMonster.aiCountdown>0) {
					thisMonster.aiCountdown--;
					break;
				}
				
				thisMonster.aiState=aiFlamerIdle;
				
				break;				
			case aiFlamerShootFireball:
				World.monsterBossEnergy+=thisMonster.energy;
				World.monsterBossEnergyMax=thisMonster.memoryEnergy;
				thisMonster.xOffset=20+263;
				if (thisMonster.fireDelay>0) {
					thisMonster.fireDelay--;
					break;
				}
				thisMonster.fireDelay=16;
				Audio.playSoundPitched(Audio.FX_FIREBALL);
				// Each fireball is aimed at the player's position at the moment of firing.
				Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bFIREBALL, thisMonster.x+11, thisMonster.y+8, 0, targetPlayer.x, targetPlayer.y, thisWorld);					
				
				thisMonster.aiCountdown--;
				// After the third shot the monster rests in idle for 320 on-screen ticks.
				if (thisMonster.aiCountdown<=0) {
					thisMonster.aiState=aiFlamerIdle;
					thisMonster.aiCountdown=320;
					thisMonster.animDelay=0;
				}
				break;				
						
				
				
				
				
			case aiFlamerHit:
				World.monsterBossEnergy+=thisMonster.energy;
				World.monsterBossEnergyMax=thisMonster.memoryEnergy;
				thisMonster.xOffset=283;
				
				// Shows the hurt frame for the 32 ticks set by hit, then goes idle with
				// aiCountdown at 0, so a volley follows at once.
				if (thisMonster.aiCountdown>0) {
					thisMonster.aiCountdown--;
				} else {
					thisMonster.aiState=aiFlamerIdle;
					thisMonster.animDelay=0;
				}					
				break;
			case aiFlamerDied:
				thisMonster.died=true;
				World.doExplodeSound=true;
				
				// A quest monster lowers the quest target and hands out an item when it reaches
				// zero; any other one drops treasure instead.
				if (thisMonster.myQuestID!=-1) {
					thisWorld.decreaseQuestTarget(thisMonster.myQuestID);
					
					if (thisWorld.getQuestTarget(thisMonster.myQuestID)<=0) {
						targetPlayer.giveItem(0, thisMonster.x, thisMonster.y, thisWorld);
					}					
				} else {

					t=4;
					// --t from 4 runs the loop for t = 3, 2, 1, 0, which spawns 4 treasures at the
					// bottom centre.
					while (--t>=0) {
						Monster.addMonster(Monster.mTREASURE, thisMonster.x+(thisMonster.w>>1)-4, thisMonster.y+thisMonster.h-4, 31, null, thisWorld);
					}
				}			
				break;
			}
			
			// Stays still until a player comes within 64, then moves 4 per axis toward the player
			// and stops on an axis once aligned.
			if ((thisMonster.aiState!=aiFlamerQuestStart) && (thisMonster.aiState!=aiFlamerQuestIdle)) {
				if (thisMonster.activated==true) {
					// chase player
					if (targetPlayer.x>thisMonster.x) {
						thisMonster.xSpeed=4;
					} else {
						if (targetPlayer.x<thisMonster.x) {
							thisMonster.xSpeed=-4;
						} else {
							thisMonster.xSpeed=0;
						}
					}

					if (targetPlayer.y>thisMonster.y) {
						thisMonster.ySpeed=4;
					} else {
						if (targetPlayer.y<thisMonster.y) {
							thisMonster.ySpeed=-4;
						} else {
							thisMonster.ySpeed=0;
						}
					}				
				} else {
					if (thisMonster.playerNear(targetPlayer, 64)==true) {
						thisMonster.activated=true;
					}
				}

			thisMonster.doHorizontal(thisWorld);
			thisMonster.doVertical(thisWorld);
			}

		
		thisMonster.signalPlayers(thisWorld);
		
		
		
		
		// Contact damage is skipped while hidden or during the quest intro.
		if ((hitPlayer==true) && (thisMonster.aiState!=aiFlamerQuestIdle)&& (thisMonster.aiState!=aiFlamerQuestStart)) {
			targetPlayer.hit(thisMonster.strength, thisWorld);
		}
	}
	}

	

	

	final static public boolean hit(Monster thisMonster, Bullets thisBullet, World thisWorld) {
		// Returns false, and takes no damage, while hitDelay is set or the monster is hidden.
		if ((thisMonster.hitDelay>0) || (thisMonster.aiState==aiFlamerQuestIdle)) {
			return false;
		}
		
		
		thisMonster.hitFlashCounter=2;
		// Only the first hit of a stun fires a ring of 8 bullets (0 to 336 in steps of 48) and
		// spawns a critter; later hits during the stun only deal damage.
		if (thisMonster.aiState!=aiFlamerHit) {
			thisMonster.aiState=aiFlamerHit;
			
			thisMonster.aiCountdown=32;
			thisMonster.activated=true;

			// spawn scatterbursts
			for (int i=0;i<360;i+=48) {
				Bullets.addBullet(Bullets.bOWNER_MONSTER, thisMonster.strength, Bullets.bFIREBALLCIRCLE, thisMonster.x+9, thisMonster.y+thisMonster.h, i, 0, 0, thisWorld);					
			}
			Monster.addMonster(Monster.mCRITTER, thisMonster.x+12, thisMonster.y+12, 2, null, thisWorld);
		}
		thisMonster.hitDelay=1;
		
		int hitForce=thisBullet.energy;
		// With bullet energy 10, power type 1 deals 20 and type 3 deals 5 and uses up the bullet.
		switch(thisBullet.bulletPowerType) {
		case 1:
			// double damage
			hitForce=thisBullet.energy<<1;
					
			break;
		case 3:
			// half damage, bullet is used up
			hitForce=thisBullet.energy>>1;
			thisBullet.died=true;
			break;
		default:
			hitForce=thisBullet.energy;
		}

		
		thisMonster.energy-=hitForce;
		if (thisMonster.energy<=0) {
			// Owners below 5 index playerList for the XP and life rewards; only owners up to 3
			// signal the kill.
			if (thisBullet.myOwner<5) {
				thisMonster.myPlayerid=thisBullet.myOwner;
				Player.playerList[thisBullet.myOwner].addXPPercent(thisMonster.x, thisMonster.y, 10, thisWorld);
				Player.playerList[thisBullet.myOwner].addLifePercent(8, thisMonster.x, thisMonster.y);
			}
			World.monsterSlayed++;

			// With dangerLevel 60 the score is 10 + 15 = 25.
			thisWorld.addScore(10+ (thisMonster.dangerLevel >>2), thisMonster.x, thisMonster.y);
			
			thisMonster.aiState=aiFlamerDied;			
			
			if (thisBullet.myOwner<=3) {
				World.signalKill(thisMonster);
			}
			
			return true;
		} else {
			FX.addFX(FX.fPLUME, thisMonster.x, thisMonster.y-4, -hitForce, thisWorld);
		}

		return true;
	}
	
	/**
	 * Does nothing for this monster.
	 */
	final static public void solidify(Monster thisMonster, World thisWorld) {
		
	}
}
