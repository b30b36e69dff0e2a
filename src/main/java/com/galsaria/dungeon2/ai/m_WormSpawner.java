/*
 * Runs a worm nest. It animates by swapping between two frames, arms itself when a player comes
 * within 24 pixels, and after a random delay bursts into four critters. aiState 999 marks the
 * burst. update and hit both read it, so a nest is only hit while it has not burst. solidify makes
 * the nest's start tile solid.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_WormSpawner {


	
	public static final void init(Monster e) {
		e.w=19;
		e.h=18;
		e.xOffset=236;
		e.yOffset=401+(Globals.getRandom(2)*19);
		e.x-=2;
		e.y-=5;
		
		e.monsterIDX=15;
		e.dangerLevel=3;
		e.fireDelay=32+e.myRandom(32);
		e.animDelay=16;
		// The value set here is replaced with a new random delay when the nest is armed.
		e.aiCountdown=16+e.myRandom(16);
		e.energy=100;
		e.strength=1;
		
		e.xOffsetAdd=-1;
		
	}
	
	public static final void update(Monster e, World myWorld, Player tmpPlayer) {
		
		// Counting animDelay from 16 down through 0 makes the frame swap every 17 ticks.
		if (e.animDelay>0) {
			e.animDelay--;
		} else {
			e.animDelay=16;
			if (e.xOffset==236) {
				e.xOffset=255;
			} else {
				e.xOffset=236;
			}
		}
		
		
		e.signalPlayers(myWorld);
		
		if (e.activated) {
			// run a countdown
			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				// burst open
				e.aiState=999;
			}
			
		} else {
			if (e.playerNear(tmpPlayer, 24)) {
				e.activated=true;
				e.aiCountdown=48+e.myRandom(48);
			}
			
		}
		
		if (e.aiState==999) {
			// break into worms!
			myWorld.put(e.startX, e.startY, 0);
			World.worldShake=16;
			Audio.playSoundPitched(Audio.FX_GORESPLAT);
			FX.addFX(FX.fDEBRI, e.x, e.y, FX.DEBRIS_BIGMEAT, myWorld);
			
			int i=0;
			while(i<4) {
				// spawn a worm
				Monster.addMonster(Monster.mCRITTER, e.x+e.myRandom(e.w-8),e.y+e.h-e.myRandom(4), 8, null, myWorld);
				i++;
			}

			
			e.died=true;
			
			return;
		}

	}
	
	public static final boolean hit(Monster e, Bullets myBullet, World myWorld) {
		boolean hitTaken=true;
		
		// any bullet type damages the nest
		
		if (e.aiState==999) {
			// nest is already gone
			hitTaken=false;
		} else {

		
			e.hitDelay=3;
			e.hitFlashCounter=2;
			
			e.energy-=myBullet.energy;
			
			// A hit shortens fireDelay to at most 4.
			if (e.fireDelay>4) {
				e.fireDelay=4;
			}
			
			FX.addFX(FX.fDEBRI, e.x, e.y, FX.DEBRIS_BLOOD, myWorld);
			
	
	
			e.defaultDieTest(myBullet, myWorld);
			
			// signal all other Monsters if we got killed
			if (myBullet.myOwner<=3 && e.aiState==999) {
				World.signalKill(e);
			}
		}
		
		return hitTaken;
	}
	
	public static final void solidify(Monster e, World myWorld) {
		myWorld.put(e.startX, e.startY, 10);
	}
	
}
