/*
 * Sets up and damages twelve critter kinds from one table: each properties row is chosen by
 * subType, and each column by a prop constant. init copies a row's stats into the monster and
 * picks the starting aiState from the delayed-spawn flag, the quest type and a ghoul special case.
 * It then scales strength by level and moves the monster out of walls. hit filters out states that
 * can't be damaged, adjusts damage by bullet power type and subtype, applies knockback, and leaves
 * the death decision to defaultDieTest.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Critters {
	/**
	 * Values for monster.aiState; hit treats any state of 900 or above, including 998 and 999, as
	 * unhittable.
	 */
	public static final int aiCritterDefault=0;
	public static final int aiCritterDelayAttack=1;
	public static final int aiCritterAttack=2;
	public static final int aiCritterAfterAttackDelay=3;
	public static final int aiCritterInvisible=4;
	public static final int aiCritterAppearing=5;
	public static final int aiCritterGhoulWait=6;
	public static final int aiCritterGhoulDelay=7;
	public static final int aiCritterSpawnDelay=8;
	public static final int aiCritterQuestIdle=9;
	public static final int aiCritterLureIdle=10;
	public static final int aiCritterLureSpawn=11;
	
	public static final int aiCritterBigDeath=998;
	public static final int aiCritterDied=999;
	
	// critters
	public static final int critter_skull=0;
	public static final int critter_devil=1;
	public static final int critter_flame=2;
	public static final int critter_rat=3;
	public static final int critter_ghoul=4;
	public static final int critter_wartking=5;
	public static final int critter_skullbaby=6;
	public static final int critter_scarab=7;
	public static final int critter_worm=8;
	public static final int critter_cyclops=9;
	public static final int critter_minotaur=10;
	public static final int critter_skullking=11;
	
	// ====================================================== PROPERTY SET
	public static final int propFrameX=0;
	public static final int propFrameY=1;
	public static final int propW=2;
	public static final int propH=3;
	public static final int propDanger=4;
	public static final int propEnergy=5;
	public static final int propStrength=6;
	public static final int propActivateReach=7;
	public static final int propAttackReach=8;
	public static final int propIdleSpeed=9;
	public static final int propAttackSpeed=10;
	public static final int propHasPreAttackFrame=11;
	public static final int propMonsterIDX=12;
	public static final int propDelayedSpawn=13;
	public static final int propTripleFrame=14;
	public static final int propNoMovementDelay=15;
	
	
	/**
	 * Each row lists the sprite frame position, size, danger, base energy, strength, reaches,
	 * speeds and flags in prop-column order; init reads the frame, size, danger, energy, strength,
	 * monster index and delayed-spawn columns.
	 */
	private static final int[][] properties = new int[][]{
		{308, 0, 10, 10, 10, 40, 1, 120, 16, 2, 8, 0, 0, 1, 0, 0}	// skull
		,{179, 0, 12, 11, 12, 50, 1, 64, 80, 6, 6, 0, 1, 1, 0, 0}	// fire devil
		,{179, 48, 12, 11, 10, 32, 2, 2, 0, 12, 12, 0, 9, 0, 0, 0}	// small fire
		,{446, 90, 7, 5, 5, 8, 1, 100, 8, 4, 8, 0, 3, 0, 0, 0}	// rat
		,{307, 189, 10, 11, 20, 64, 2, 64, 80, 8, 10, 0, 11, 1, 0, 0}	// ghoul
		,{267, 353, 12, 11, 20, 70, 2, 0, 80, 6, 6, 0, 12, 0, 0, 0}	// wartking
		,{468, 89, 6, 6, 5, 18, 1, 100, 12, 24, 16, 0, 14, 0, 0, 0}	// knuckle baby
		,{382, 359, 12, 8, 30, 64, 6, 90, 16, 2, 12, 0, 17, 0, 0, 0}	// scarab
		,{275, 401, 10, 8, 10, 80, 16, 200, 12, 12, 16, 0, 16, 0, 0, 1}	// worm
		,{218, 273, 18, 19, 80, 400, 32, 64, 24, 4, 8, 1, 5, 1, 1, 0}	// cyclops
		,{327, 271, 24, 21, 80, 440, 16, 80, 32, 4, 14, 1, 6, 1, 0, 0}	// minotaur
		,{327, 359, 18, 18, 90, 200, 10, 0, 64, 8, 16, 0, 13, 0, 0, 0}	// skull lord
	};
	public static final void init(Monster monster, World myWorld) {
		monster.xOffset = properties[monster.subType][propFrameX];
		monster.yOffset = properties[monster.subType][propFrameY];
		monster.w = properties[monster.subType][propW];
		monster.h = properties[monster.subType][propH];
		monster.monsterIDX = properties[monster.subType][propMonsterIDX];
		// The frame stride equals the sprite width.
		monster.xOffsetAdd=monster.w;
		monster.dangerLevel = properties[monster.subType][propDanger];
		// Energy is the base plus a random amount bounded by half the base, e.g. a cyclops gets
		// 400 + myRandom(200).
		monster.energy = properties[monster.subType][propEnergy]+monster.myRandom(properties[monster.subType][propEnergy]>>1);
		monster.strength = properties[monster.subType][propStrength];
		monster.activated=false;
		monster.aiCountdown=16;
		monster.aiState=aiCritterDefault;
		// Outside arena rooms, delayed spawners start hidden in aiCritterSpawnDelay, which hit
		// ignores.
		if (properties[monster.subType][propDelayedSpawn]==1) {
			if (!World.isArenaRoom) {
				monster.aiState=aiCritterSpawnDelay;
				monster.visible=false;
			}
		}
		// Quest critters outside arenas idle in the lure or quest state depending on quest type;
		// the ghoul case below keeps the lure state but otherwise overrides it.
		if (monster.myQuestID!=-1 && !World.isArenaRoom) {
			if (myWorld.getQuestType(monster.myQuestID)==Globals.QUEST_ROOMLURE) {
				monster.aiState=aiCritterLureIdle;
			} else {
				monster.aiState=aiCritterQuestIdle;
			}
			// Doubles energy, e.g. 40 becomes 80.
			monster.energy+=monster.energy;
		}
		switch(monster.subType) {
		case critter_rat:
			break;
		case critter_skull:
			break;
		case critter_flame:
			break;
		case critter_devil:
			break;
		case critter_ghoul:
			if (monster.aiState!=aiCritterLureIdle) {
				monster.aiState=aiCritterGhoulWait;
			}
			// Ghouls always start hidden, whether waiting or luring.
			monster.visible=false;
			monster.activatedDelay=0;
			break;
		case critter_wartking:
			break;
		case critter_skullking:
			break;	
		case critter_skullbaby:
			break;
		case critter_cyclops:
			break;
		case critter_minotaur:
			break;
		case critter_worm:
			break;
		case critter_scarab:
			break;
			
		}
		// Integer division adds 1 strength per 6 levels, e.g. level 13 adds 2.
		monster.strength+=(World.level/6);
		// Runs after w and h are set, since the wall check depends on the final size.
		monster.dontSpawnInWall(myWorld);
	}
	
	public static final void solidify(Monster monster,World myWorld) {
	}
	
	public static final boolean hit(Monster monster, Bullets myBullet, World myWorld) {
		
		boolean result = false;
		// No damage while in a dark zone, dying or dead, still in hit cooldown, spawning, in ghoul
		// delay or lure idle. A rat in its default state is also unhittable until its aiCountdown
		// (16 from init) runs out.
		if (monster.inDarkZone || monster.aiState>=900 || monster.hitDelay>0 || monster.aiState==aiCritterSpawnDelay || monster.aiState==aiCritterGhoulDelay || monster.aiState==aiCritterLureIdle || (monster.subType==critter_rat && monster.aiCountdown>0 && monster.aiState==aiCritterDefault)) {
			return result;
		}
		
		monster.hitDelay=1;
		monster.hitFlashCounter=2;
		int energyDecrease=myBullet.energy;
		
		switch(myBullet.bulletPowerType) {
		case Bullets.bPOWER_PROJECTILE:
			if (monster.subType==critter_cyclops) {
				// Power type 3 deals double to cyclops and a quarter to flames, so 10 energy does
				// 2 to a flame.
				energyDecrease=myBullet.energy<<1;
			}
			if (monster.subType==critter_flame) {
				energyDecrease=myBullet.energy>>2;
			}
			break;
		case Bullets.bPOWER_MAGIC: // vs devil monsters additional damage
			if (monster.subType==critter_devil) {
				energyDecrease=myBullet.energy<<1;
			}
			break;
		default:
			break;
		}
		
		// A wartking hit by bullet owner 0 to 3 switches straight into its attack state.
		if (monster.subType==critter_wartking && myBullet.myOwner<=3) {
			monster.fireDelay=1;
			monster.aiState=aiCritterAttack;
		}
		
		if (monster.subType==critter_scarab) {
			// Scarabs consume every bullet that reaches this point.
			myBullet.died=true;
			monster.hitDelay=1;
		}
		
		// Minotaurs and cyclopses get a longer hit cooldown and no knockback.
		if (monster.subType==critter_minotaur || monster.subType==critter_cyclops) {
			monster.hitDelay=2;
			
			if (monster.subType==critter_minotaur && myBullet.myOwner<=3) { // using item 28 takes half of the minotaur's remaining energy
				if (Player.playerList[myBullet.myOwner].useItem(m_Treasure.I_MINOTAURCHAIN)) {
					// This replaces the bullet's damage with half the remaining energy, e.g. 300
					// energy loses 150, but only when useItem returns true.
					energyDecrease=monster.energy>>1;
				}
			}
			
						
		} else {						
			// Knockback is one eighth of the bullet's speed; the arithmetic shift rounds down, so
			// 24 gives 3 and -20 gives -3.
			monster.xSpeed=myBullet.xSpeed>>3;
			monster.ySpeed=myBullet.ySpeed>>3;
		}	
		monster.energy-=energyDecrease;
		// defaultDieTest decides death, so the kill is signalled only if it set aiCritterDied.
		monster.defaultDieTest(myBullet, myWorld);
		if (myBullet.myOwner<=3 && monster.aiState==aiCritterDied) {
			World.signalKill(monster);
		}
		
		// Any hit that passes the first filter reports true, even when the adjusted damage is 0.
		result=true;
		return result;
	}
}
