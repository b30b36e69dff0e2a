/*
 * Runs a miniboss that waits hidden until a player comes close or enters its quest room. It then
 * cycles through three states: it picks a spot next to the player, steps there, and releases
 * critters before picking a new spot. update advances that state machine once per tick and drives
 * lighting, the animation frame and contact damage. hit subtracts bullet damage and, at zero
 * energy, switches to the died state. On its next update the died state drops loot or advances the
 * quest.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Scara {
	public static final int aiScaraIdle=0;
	public static final int aiScaraQuestIdle=1;
	public static final int aiScaraPreAttack=2;
	public static final int aiScaraAttack=3;
	public static final int aiScaraAttackSpawn=4;

	public static final int aiScaraDied=999;


	/**
	 * Shifts the spawn point to fit the 46x32 box and sets the first target to the current
	 * position. Both start states leave the monster invisible, and only the idle state gets a
	 * 16-tick countdown before it checks for the player.
	 */
	public static final void init(final Monster mi) {
		mi.w=46;
		mi.h=32;
		mi.x-=10;
		mi.y-=24;
		mi.monsterIDX=18;
		mi.targetX=mi.x;
		mi.targetY=mi.y;
		
		if (mi.myQuestID!=-1) {
			mi.aiState=aiScaraQuestIdle;
			mi.visible=false;
		} else {
			mi.aiState=aiScaraIdle;
			mi.aiCountdown=16;
			mi.visible=false;
		}
		
		mi.xOffset=0;
		mi.yOffset=512;
		
		
		mi.dangerLevel=40+45+5;
		mi.energy=mi.myRandom(32)+600;
		mi.strength=20;
	}
	
	public static final void update(final Monster mi, final World myWorld, final Player tmpPlayer, final Boolean hitPlayer) {
		int i,j;
		
		// Counts down even while the freeze returns early below.
		if (mi.fireDelay>0) {
			mi.fireDelay--;
		}

		// Runs on the first update after hit set the died state. It returns before the freeze
		// check, so death resolves even while the player is frozen.
		if (mi.aiState==aiScaraDied) {
			mi.died=true;
			tmpPlayer.killedScarab=true;

			World.doExplodeSound=true;
			// Sends rock debris out in a ring, starting at a random angle and stepping 24 degrees
			// until it reaches 360.
			for (j=mi.myRandom(45);j<360;j+=24) {
				Bullets.addBullet(Bullets.bOWNER_MONSTER, 0, Bullets.bROCKDEBRI, mi.x+12, mi.y+23, j, mi.x,mi.y, myWorld);
			}
			
			if (mi.myQuestID!=-1) {
				myWorld.decreaseQuestTarget(mi.myQuestID);
				if (myWorld.getQuestTarget(mi.myQuestID)<=0) {
					tmpPlayer.giveItem(0,mi.x,mi.y,myWorld);
				}
			} else {
				i=4;
				// Pre-decrement runs the loop four times, so four treasure monsters drop.
				while (--i>=0) {
					Monster.addMonster(Monster.mTREASURE, mi.x+(mi.w>>1)-4,mi.y+mi.h-4, 31, null, myWorld);
				}
			}
			
			return;
		}

		if (tmpPlayer.hasFreeze()) {
			return;
		}
		
		
		// Covers the three attack states, since died has already returned. The side glow and
		// yOffset follow which side of the body the player's x falls on. When the player is
		// between the two sides, the previous yOffset is kept and only the centre light is added.
		if (mi.aiState>=aiScaraPreAttack) {
			if (tmpPlayer.x+8<mi.x+16) {
				// fire from left
				mi.yOffset=512;
				Light.addLight(mi.x+10- World.offsetX, mi.y+16- World.offsetY, 48, 5, 1.0f, 0.05F, 0.0f, 1.0f);
				Light.addLight(mi.x+20- World.offsetX, mi.y+16- World.offsetY, 48, 5, 1.0f, 0.05F, 0.0f, 1.0f);
			} else if (tmpPlayer.x+8>mi.x+30) {
				// fire from right
				mi.yOffset=545;
				Light.addLight(mi.x+26- World.offsetX, mi.y+16- World.offsetY, 48, 5, 1.0f, 0.05F, 0.0f, 1.0f);
				Light.addLight(mi.x+36- World.offsetX, mi.y+16- World.offsetY, 48, 5, 1.0f, 0.05F, 0.0f, 1.0f);
			}
			
			Light.addLight(mi.x+23- World.offsetX, mi.y+6- World.offsetY, 96, 5, 0.8F, 0.0F, 0.0F, 1.0f);
		}

		doAnimate(mi);

		
		switch (mi.aiState) {
			case aiScaraIdle:
				// The idle countdown must reach zero before any player check. It is then left at
				// zero, so the pre-attack state picks a target on the very next tick.
				if (mi.aiCountdown>0) {
					mi.aiCountdown--;
					break;
				}
				
				if (mi.playerNear(tmpPlayer,78)) {
					mi.visible=true;
					mi.aiState=aiScaraPreAttack;
				}
				
				break;


			case aiScaraQuestIdle:
				mi.visible=false;
				// In co-op mode both players must be inside the room before the fight starts.
				if (Player.playerList[0].isInRoom(World.roomList[mi.myRoomID]) && (World.gameType!=World.gameTypeCOOP || Player.playerList[1].isInRoom(World.roomList[mi.myRoomID]))) {
					mi.aiCountdown=1;
					mi.visible=true;
				
					Audio.playSound(Audio.FX_MINIBOSS);

					tmpPlayer.increaseDanger(400);
					
					
					myWorld.setCameraTakeOver(mi.x,mi.y,96);
					myWorld.setCameraQuest(mi.myQuestID);
					myWorld.setMessage(67, "", 3);

					// sealing chamber
					myWorld.addMagicDoorAtExit(World.roomList[mi.myRoomID],mi.myQuestID);
					myWorld.addMagicDoorAtEntry(World.roomList[mi.myRoomID],mi.myQuestID);

					// Waits 128 ticks in pre-attack before the first charge.
					mi.aiCountdown=128;
					mi.aiState=aiScaraPreAttack;
				}
				
				break;
				
			case aiScaraPreAttack:
				// Adds this monster's energy to the shared boss bar on each tick it is fighting.
				World.monsterBossEnergy+=mi.energy;
				World.monsterBossEnergyMax=mi.memoryEnergy;

				
				if (mi.aiCountdown>0) {
					mi.aiCountdown--;
					break;
				}
				
				// Centres the monster's box on a point offset from the player. With w=46 the
				// target x is player.x+9-23, which is player.x-14.
				mi.targetX=tmpPlayer.x+9-(mi.w>>1);
				mi.targetY=tmpPlayer.y+18-(mi.h-13);
				mi.aiState=aiScaraAttack;
				
				break;

				
			case aiScaraAttack:
				// move
		
				
				World.monsterBossEnergy+=mi.energy;
				World.monsterBossEnergyMax=mi.memoryEnergy;

				
				
				doMoveToTarget(mi,myWorld);
				
				// Speeds are zero only when x and y equal the target exactly, so reaching the
				// target ends the move.
				if (mi.xSpeed==0 && mi.ySpeed==0) {
					mi.aiState=aiScaraAttackSpawn;
					mi.aiCountdown=32;
				}
				
				break;
				
			case aiScaraAttackSpawn:
				World.monsterBossEnergy+=mi.energy;
				World.monsterBossEnergyMax=mi.memoryEnergy;

				// Set after doAnimate, so this frame overrides the idle animation toggle on every
				// spawn tick.
				mi.xOffset=92;
			
				if (mi.aiCountdown>0) {
					mi.aiCountdown--;
					// The countdown starts at 32 and is decremented before the test, so critters
					// appear when it reaches 16 and 0. That gives two per spawn phase.
					if (mi.aiCountdown%16==0) {
						i=Monster.addMonster(Monster.mCRITTER, mi.x+14, mi.y+17, 7, World.roomList[mi.myRoomID], myWorld);
						Monster.monsterList[i].aiState=Monster.aiCritterDefault;
					}
					break;
				}
			
				mi.xOffset=0;
				mi.aiState=aiScaraPreAttack;
				mi.aiCountdown=196;
				break;
			
		}

		
		mi.signalPlayers(myWorld); // tell the players I exist..

		// hitPlayer is a Boolean and is unboxed here. Contact costs half strength (10 at strength
		// 20), and only in the attack states.
		if (hitPlayer && mi.aiState>=aiScaraPreAttack) {
			tmpPlayer.hit(mi.strength>>1,myWorld);
		}
		
		if (mi.onScreen && World.SpriteSet==World.setWATER) {
			// Leaves ripples every 14th world tick while the monster is moving on water sprite
			// sets.
			if (World.worldAge%14==0 && (mi.xSpeed!=0 || mi.ySpeed!=0)) {
				FX.addFX(FX.fWATERRIPPLE,mi.x+7,mi.y+14,3, myWorld);
				FX.addFX(FX.fWATERRIPPLE,mi.x+11,mi.y+14,1, myWorld);
			}
		}
	}

	/**
	 * Sets a fixed speed of 16 toward the target on each axis, or 0 once that axis matches.
	 */
	public static final void doMoveToTarget(final Monster mi, final World myWorld) {
		
		if (mi.targetX>mi.x) {
			mi.xSpeed=16;
		} else if (mi.targetX<mi.x) {
			mi.xSpeed=-16;
		} else {
			mi.xSpeed=0;
		}
		
		if (mi.targetY>mi.y) {
			mi. ySpeed=16;
		} else if (mi.targetY<mi.y) {
			mi.ySpeed=-16;
		} else {
			mi.ySpeed=0;
		}
		
		mi.doHorizontal(myWorld);
		mi.doVertical(myWorld);
	}
	
	/**
	 * Flips the frame between 0 and 46 after animDelay counts down from 8. Each frame therefore
	 * lasts nine calls.
	 */
	public static final void doAnimate(final Monster mi) {
		if (mi.animDelay>0) {
			mi.animDelay--;
		} else {
			if (mi.xOffset==0) {
				mi.xOffset=46;
			} else {
				mi.xOffset=0;
			}
			mi.animDelay=8;
		}
	}
	
	public static final boolean hit(final Monster mi, final Bullets myBullet, final World myWorld) {
		int i,damage;
		
		// Ignores bullets while in a dark zone, when dead (state at least 900), during the hit
		// cooldown, or while still hidden in quest idle.
		if (mi.inDarkZone || mi.aiState>=900 || mi.hitDelay>0 || mi.aiState==aiScaraQuestIdle) {return false;}

		mi.hitFlashCounter=2;
		mi.hitDelay=2;
		
		switch (myBullet.bulletPowerType) {
			// Power type 1 deals the bullet's full energy; any other type deals half. An energy of
			// 10 therefore deals 10 or 5.
			case 1:
				damage=myBullet.energy;
				break;
				
			default:
				damage=myBullet.energy>>1;
				break;
		}
	
				
		
		mi.energy-=damage;
		if (mi.energy<=0) {
			mi.myPlayerid=myBullet.myOwner;
			i=mi.myRandom(3)+3;
			while (--i>=0) {
				FX.addFX(FX.fDEBRI,mi.x,mi.y,FX.DEBRIS_ROCKS, myWorld);
				FX.addFX(FX.fDEBRI,mi.x,mi.y,FX.DEBRIS_ROCKS, myWorld);
			}
			
			// Owners below 5 are used as player indexes for the XP and life rewards. Only owners 0
			// to 3 send the kill signal.
			if (myBullet.myOwner<5) {
				Player.playerList[myBullet.myOwner].addXPPercent(mi.x,mi.y,10,myWorld);
				Player.playerList[myBullet.myOwner].addLifePercent(8,mi.x,mi.y);
			}
			World.monsterSlayed++;
			myWorld.addScore((mi.dangerLevel>>2)+20,mi.x,mi.y);
			mi.aiState=aiScaraDied;
			
			
			if (myBullet.myOwner<=3) {
				World.signalKill(mi);
			}
			
			return true;
		}
		
		if (damage>0) {
			FX.addFX(FX.fPLUME, mi.x,mi.y-4,-damage, myWorld);
		}
		
		return true;
	}
	
	
}
