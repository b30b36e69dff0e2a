/*
 * Runs every door-like object in the dungeon: wooden, secret, locked, metal and magic doors, plus
 * fake walls and exit doors. Each one is a Monster whose subType picks a row of the properties
 * table and a starting aiState in init. update runs each tick as a state machine: it keeps the
 * door's tile blocked in the world map, marks the item map, and moves the door through unlocking,
 * sliding, fading or warping players. hit decides whether a bullet damages the door. When a hit
 * destroys it, hit sets aiDoorDied, and update then plays the debris sound and frees the tile.
 * spreadLight relights the tiles on either side of a door, and solidify writes the door's
 * collision tiles.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

public class m_Door {
	// type 0-3
	public static final int		WOODUP=0;
	public static final int		WOODRIGHT=1;
	public static final int		WOODDOWN=2;
	public static final int		WOODLEFT=3;
	
	// type 4-7
	public static final int		SECRETUP=4;
	public static final int		SECRETRIGHT=5;
	public static final int		SECRETDOWN=6;
	public static final int		SECRETLEFT=7;

	// type 8-11
	public static final int		LOCKEDUP=8;
	public static final int		LOCKEDRIGHT=9;
	public static final int		LOCKEDDOWN=10;
	public static final int		LOCKEDLEFT=11;

	// type 12-15
	public static final int		METALUP=12;
	public static final int		METALRIGHT=13;
	public static final int		METALDOWN=14;
	public static final int		METALLEFT=15;

	// type 16-19
	public static final int		MAGICUP=16;
	public static final int		MAGICRIGHT=17;
	public static final int		MAGICDOWN=18;
	public static final int		MAGICLEFT=19;

	public static final int		FAKEWALL=20;
	public static final int		EXIT=21;
	
	/**
	 * Values for monster.aiState. init picks the first state by subType, and update's switch
	 * advances it.
	 */
	public final static int aiDoorIdle=0;
	public final static int aiDoorMoveDown=1;  // slide away down
	public final static int aiDoorFakeWall=2;
	public final static int aiDoorFakeWallMove=3;
	public final static int aiDoorMagicStart=4;
	public final static int aiDoorMagicWaitForQuest=5;
	public final static int aiDoorMagicVanish=6;
	public final static int aiDoorOpened=7;
	public final static int aiDoorExitDoor=100;
	public final static int aiDoorDied=999;
	
	/**
	 * Indexed directly by subType, so row order must match the constants above. The first four
	 * columns become xOffset, yOffset, w and h in init. The fifth is the facing (0 to 3) that
	 * spreadLight reads to choose which neighbours to relight.
	 */
	private static final int[][] properties=new int[][] {
		// x,y,w,h,facing
		{32,0,16,16,0},	{378,41,12,21,1},	// 0,1 WOODUP, WOODRIGHT
		{32,0,16,16,2},	{378,41,12,21,3},	// 2,3 WOODDOWN, WOODLEFT
		{64,192,16,16,0},	{80,192,16,16,1},	// 4,5 SECRETUP, SECRETRIGHT
		{64,176,16,16,2},	{80,176,16,16,3},	// 6,7 SECRETDOWN, SECRETLEFT
		{146,0,16,16,0},	{378,63,8,21,1},	// 8,9 LOCKEDUP, LOCKEDRIGHT
		{146,0,16,16,2},	{378,63,8,21,3},	// 10,11 LOCKEDDOWN, LOCKEDLEFT
		{446,70,16,16,0},	{397,63,5,21,1},	// 12,13 METALUP, METALRIGHT
		{446,70,16,16,2},	{397,63,5,21,3},	// 14,15 METALDOWN, METALLEFT
		{487,67,16,16,0},	{481,67,5,21,1},	// 16,17 MAGICUP, MAGICRIGHT
		{487,67,16,16,2},	{481,67,5,21,3},	// 18,19 MAGICDOWN, MAGICLEFT
		{112,176,16,16,0},{0,0,16,16,0},		// 20,21 FAKEWALL, EXIT
	};
	
	public final static void init( Monster monster, World myWorld) {
		monster.activatedDelay=0;
		monster.isDangerous=false;
		monster.energy=2;
		// Tile coordinates are taken before the subtype nudges below move x and y. The door
		// therefore stays bound to its original cell; for example, x=37 gives startX=2.
		monster.startX=monster.x>>4;
		monster.startY=monster.y>>4;
		monster.w=16;
		monster.h=16;
		monster.fireDelay=0;
		
		
		// door stuff
		monster.energy=3;
		monster.aiState=aiDoorIdle;
		monster.dangerLevel=2;
		monster.xOffset=properties[monster.subType][0];
		monster.yOffset=properties[monster.subType][1];
		monster.w=properties[monster.subType][2];
		monster.h=properties[monster.subType][3];
		switch(monster.subType) {
		// Side-facing rows are 21 pixels tall, so the sprite is raised 5 pixels. Left-facing
		// variants are also pushed right, by 4 pixels or by 8 for the 8-wide locked door.
		case WOODRIGHT:
			monster.y-=5;
			break;
	
		case WOODLEFT:
			monster.x+=4;
			monster.y-=5;
			break;
			
		case SECRETUP: // secret
			break;
		case SECRETRIGHT:
			break;

		case SECRETDOWN: // secret
			break;
	
		case SECRETLEFT:
			break;
	
		case LOCKEDRIGHT:
			monster.y-=5;
			break;

		case LOCKEDLEFT:
			monster.x+=8;
			monster.y-=5;
			break;

		case METALRIGHT:
			monster.y-=5;
			break;

		case METALLEFT:
			monster.x+=4;
			monster.y-=5;
			break;

		case MAGICUP:
		case MAGICDOWN: {
			monster.aiState=aiDoorMagicStart;
			break;
		}
		case MAGICRIGHT:
			monster.y-=5;
			monster.aiState=aiDoorMagicStart;
			break;

		case MAGICLEFT:
			monster.x+=4;
			monster.y-=5;
			monster.aiState=aiDoorMagicStart;
			break;

		case FAKEWALL: {
			// set initial appearance
			if ((myWorld.isWall(monster.startX-1, monster.startY)) && (myWorld.getTile(monster.startX+1, monster.startY)==World.tEMPTY)) {
				monster.energy=3;
			} else {
				monster.energy=1;
			}
			// set final appearance
			monster.monsterIDX=Globals.getRandom(6);
			
			monster.aiState=aiDoorFakeWall;
			monster.SpriteSet=2;
			break;
		}
		case EXIT: // exit room
			monster.isDangerous=false;
			monster.visible=false;
			monster.fireDelay=0;
			monster.aiState=aiDoorExitDoor;
			monster.energy=0;
			// aiCountdown is not a timer for exits. It is passed to Player.warp and added to
			// World.visualLevel for the exit sign.
			if ((World.SpriteSet==World.setGRASS) || (World.SpriteSet==World.setWATER)) {
				monster.aiCountdown=2;
			} else {
				monster.aiCountdown=1;
			}
			

			break;
		}
	}

	public final static void update( Monster monster, World myWorld, Player tmpPlayer) {
		// Reached only after hit has drained energy. Metal doors play stone debris and every other
		// family plays wood debris, then the door's cell is freed.
		if (monster.aiState==aiDoorDied) {
			if ((monster.subType>=METALUP) && (monster.subType<=METALLEFT)) {
				Audio.playSoundPitched(Audio.FX_DEBRISTONES);
			} else {
				Audio.playSoundPitched(Audio.FX_WOODDEBRI);
			}
			monster.died=true;
			myWorld.put(monster.startX, monster.startY, World.tEMPTY);
		} else {
		
			// make best effort to keep wall in place
			if (!monster.died) {

				// Rewritten every tick so the door keeps blocking its cell until it has died.
				myWorld.put(monster.startX, monster.startY, World.tMonster);
			}

			// set light level
			myWorld.setFog(monster.startX, monster.startY, 255);
		// fireDelay is decremented before the state switch. A value of 2 set by a secret door
		// therefore reaches 0 two ticks later, so the secret-door hint FX can fire at most every
		// second tick.
		if (monster.fireDelay>0) {
			monster.fireDelay--;
		}
		
		// do animations and effects here
		if ((monster.subType>=MAGICUP) && (monster.subType<=MAGICLEFT)) {
			Light.addLight(monster.x+8-World.offsetX, monster.y+8-World.offsetY, 96.f, 5, 0.6f, 0.f,0.f, 1.f);
			Light.addLight(monster.x+8-World.offsetX, monster.y+8-World.offsetY, 48.f, 4, 0.7f, 0.2f,0.01f, 1.f);
			FX.addFX(FX.fSENSE, monster.x-1+monster.myRandom(monster.w), monster.y+monster.h-monster.myRandom(4), 3, myWorld);
			if ((monster.subType==MAGICUP) || (monster.subType==MAGICDOWN)) {
				monster.rotate--;
				if (monster.rotate<0) {
					monster.rotate+=360;
				}
			}
		}
		
		// The radar tracks the lowest outstanding quest id. A negative radarQuest means none is
		// set yet. For example, radarQuest 5 and a door with quest 3 switch the radar to this
		// door's tile.
		if ((monster.myQuestID!=-1) && (myWorld.getQuestTarget(monster.myQuestID)>0)) {
			if ((monster.myQuestID<myWorld.radarQuest) || (myWorld.radarQuest<0)) {
				myWorld.radarQuest=monster.myQuestID;
				myWorld.radarQuestX=monster.x>>4;
				myWorld.radarQuestY=monster.y>>4;
			}
		}
		
		switch (monster.aiState) {
		case aiDoorIdle: {
			
			// If tmpPlayer is null, secret doors skip this branch and fall into the final else,
			// which marks the item map like wooden and locked doors do.
			if ((monster.subType>=SECRETUP) && (monster.subType<=SECRETLEFT) && (tmpPlayer!=null)) {
				// secret doors will scan for player and burst flames if the player is looking
				if (monster.fireDelay==0) {
					if (monster.playerNear(tmpPlayer, 160)) {
						if ((tmpPlayer.avatarid==3) || (tmpPlayer.hasItem(m_Treasure.I_LENSOFSECRETS, false))) {
							FX.addFX(FX.fSENSE, monster.x+(Globals.getRandomForcedUnseeded(16)), monster.y+16, 0, myWorld);
							monster.fireDelay=2;
						}
					}
				}
			} else if ((monster.subType>=METALUP) && (monster.subType<=METALLEFT)) {
				// Energy 3 means no explosion has hit the metal door yet. After the first damaging
				// hit, the item map mark is no longer refreshed.
				if (monster.energy==3) {
					myWorld.setItemMap(monster.startX , monster.startY, 1);
				}
			} else {
				myWorld.setItemMap(monster.startX , monster.startY, 1);
			}
			// check if locked door, and if locked-on to, by quest if needed
			if ((monster.subType>=LOCKEDUP) && (monster.subType<=LOCKEDLEFT)) {
				boolean unlock=false;
				// A quest door opens on its own once its quest target drops to zero or below, or
				// whenever the player holds a key trigger. A plain key only counts within 18
				// pixels.
				if ((monster.myQuestID!=-1) && ((myWorld.getQuestTarget(monster.myQuestID)<=0) || (tmpPlayer.hasItem(m_Treasure.I_KEYTRIGGER, true)))) {
					unlock=true;
					tmpPlayer.questTypeCompleted=myWorld.getQuestType(monster.myQuestID);
					myWorld.setMessage(52, "");
					Audio.playSound(Audio.FX_JINGLESECRET);
				} else {
					if ((tmpPlayer!=null) && (monster.playerNear(tmpPlayer, 18))) {
						if (tmpPlayer.hasItem(m_Treasure.I_KEY, false)) {
							unlock=true;
						}
					}
				}
				
				if (unlock) {
					// Unlocking clears the key-sense marker and frees the cell at once. It uses up
					// the key trigger if one is held, otherwise a key, and grants 5 percent XP.
					tmpPlayer.senseKeyX=-1;
					tmpPlayer.senseKeyY=-1;
					myWorld.put(monster.startX, monster.startY, World.tEMPTY);
					if (tmpPlayer.hasItem(m_Treasure.I_KEYTRIGGER, true)) {
						tmpPlayer.useItem(m_Treasure.I_KEYTRIGGER);
					} else {
						tmpPlayer.useItem(m_Treasure.I_KEY);
					}
					tmpPlayer.addXPPercent(monster.x, monster.y, 5, myWorld);
					// spread light
					switch(monster.subType) {
					case LOCKEDUP:
						myWorld.spreadLight(monster.startX, monster.startY-1);
						myWorld.spreadLight(monster.startX, monster.startY+1);
						break;
					case LOCKEDRIGHT:
						myWorld.spreadLight(monster.startX+1, monster.startY);
						myWorld.spreadLight(monster.startX-1, monster.startY);
						break;
					case LOCKEDDOWN:
						myWorld.spreadLight(monster.startX, monster.startY-1);
						myWorld.spreadLight(monster.startX, monster.startY+1);
						break;
					case LOCKEDLEFT:
						myWorld.spreadLight(monster.startX+1, monster.startY);
						myWorld.spreadLight(monster.startX-1, monster.startY);
						break;
					}
					
					if (monster.myQuestID!=-1) {
						myWorld.setCameraTakeOver(monster.x, monster.y, 64);
						Audio.playSound(Audio.FX_JINGLESECRET);
					}
					// Starts a 20-tick pause before sliding. The xOffset and yOffset changes below
					// switch to the opening sprite, and vertical doors also grow to 17 pixels
					// tall.
					monster.aiCountdown=20;
					monster.aiState=aiDoorMoveDown;
					Audio.playSound(Audio.FX_GATEOPEN);
					if ((monster.subType==LOCKEDUP) || (monster.subType==LOCKEDDOWN)) {
						monster.xOffset=412;
						monster.yOffset=0;
						monster.h=17;
						monster.y-=1;
					} else {
						monster.xOffset=387;
						monster.yOffset=63;
					}
				} else {
					// fireDelay 256 throttles the locked message. Speech info 4 is shown without a
					// key and 29 with one. Between 17 and 128 pixels, the sense-key target becomes
					// the door itself if a key is held, and targetX/targetY otherwise.
					if ((monster.playerNear(tmpPlayer, 17)) && (monster.fireDelay==0) && (!tmpPlayer.hasItem(m_Treasure.I_KEY, true))) {
						monster.fireDelay=256;
						FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, 4, myWorld);
						Audio.playSoundPitched(Audio.FX_GATELOCKED);
					} else if ((monster.playerNear(tmpPlayer, 17)) && (monster.fireDelay==0) && (tmpPlayer.hasItem(m_Treasure.I_KEY, true))) {
						monster.fireDelay=256;
						FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, 29, myWorld);
						Audio.playSoundPitched(Audio.FX_GATELOCKED);
					} else if ((monster.playerNear(tmpPlayer, 128)) && (monster.fireDelay==0)) {
						if (!tmpPlayer.hasItem(m_Treasure.I_KEY, true)) {
							tmpPlayer.senseKeyX=monster.targetX;
							tmpPlayer.senseKeyY=monster.targetY;
						} else {
							tmpPlayer.senseKeyX=monster.x;
							tmpPlayer.senseKeyY=monster.y;
						}
					}
					
				}
			}
			break;
		}
		case aiDoorMoveDown:		
			// The initial aiCountdown pauses the slide; after that the countdown is reset to 4, so
			// the door moves one step every fifth tick. Each step lowers y by 2 and shrinks h by
			// 2. A 16-tall door needs 8 steps and a 21-tall one needs 11. floatY is kept at y
			// times 16 to stay in step with y.
			myWorld.setItemMap(monster.startX , monster.startY, 2);
			
			if (monster.aiCountdown>0) {
				monster.aiCountdown--;
			} else {
				monster.aiCountdown=4;
				
				monster.y+=2;
				monster.h-=2;
				if (monster.h<=0) {
					monster.h=0;
					Audio.playSound(Audio.FX_QUESTCOMPLETED);
					monster.aiState=aiDoorOpened;
					myWorld.put(monster.startX, monster.startY, World.tEMPTY);
				}
				monster.floatY=monster.y<<4;
			}
			// The two added lights are drawn every tick while the door slides, not only when it
			// steps.
			Light.addLight(monster.x+8-World.offsetX, monster.y+8-World.offsetY, 24.f, 4, 0.f, 0.6f,1.f, 0.4f);
			Light.addLight(monster.x+8-World.offsetX, monster.y+8-World.offsetY, 128.f, 5, 0.f, 0.6f,1.f, 1.f);
			break;
		case aiDoorFakeWall:
			// Triggers when the player is within 64 pixels horizontally and vertically inside the
			// wall's room. Room bounds are in tiles, so they are shifted left by 4 to get pixels.
			if ((tmpPlayer.x<monster.x+64) && (tmpPlayer.x+18>monster.x-64)) {
				if ((tmpPlayer.y<((World.roomList[monster.myRoomID].y+World.roomList[monster.myRoomID].h)<<4)) && 
						(tmpPlayer.y+18>((World.roomList[monster.myRoomID].y)<<4))) {
					
					// The cell turns solid and gets damage 16 while the wall moves.
					myWorld.put(monster.startX, monster.startY, World.tSOLID);
					myWorld.setDamageMap(monster.startX, monster.startY, 16);
					monster.aiState=aiDoorFakeWallMove;
					monster.aiCountdown=20;
					Audio.playSound(Audio.FX_GATEOPEN);
				}
			}
			break;
			
		case aiDoorFakeWallMove:
			// Uses the same 20-tick pause and five-tick step as the sliding door, but each step
			// narrows the wall by 2. When the width reaches zero, the wall dies and spawns a
			// critter at the negated start tile.
			if (monster.aiCountdown>0) {
				monster.aiCountdown--;
			} else {
				monster.aiCountdown=4;
				
				if (monster.energy==3) {
					monster.xOffset+=2;
					monster.w-=2;
				} else {
					monster.x+=2;
					monster.w-=2;
				}
				monster.floatX=monster.x<<4;
				if (monster.w<=0) {
					monster.w=0;
					monster.died=true;
					myWorld.put(monster.startX, monster.startY, World.tEMPTY);
					Monster.addMonster(Monster.mCRITTER, -monster.startX, -monster.startY, monster.monsterIDX, null, myWorld);
				}
			}
			break;
		case aiDoorMagicStart:
			// This state lasts exactly one tick. It grabs the camera unless another takeover is
			// already active, then waits on the quest.
			if (!myWorld.CameraTakeOver) {
				myWorld.setCameraTakeOver(monster.x, monster.y, 64);
			}
			Audio.playSound(Audio.FX_OPENCHEST);
			monster.aiState=aiDoorMagicWaitForQuest;
			break;
		case aiDoorMagicWaitForQuest:
			// Flickers alpha each tick. The door stays while it has a quest whose target is still
			// nonzero. A door without a quest id vanishes right away.
			monster.alpha=180-monster.myRandom(32);
			myWorld.setItemMap(monster.startX , monster.startY, 1);
			if ((monster.myQuestID>=0) && (myWorld.getQuestTarget(monster.myQuestID)!=0)) {
				
			} else {
				monster.aiState=aiDoorMagicVanish;
				monster.aiCountdown=50;
				monster.alpha=200;
			}
			break;
		case aiDoorMagicVanish:
			// After 50 ticks the camera pans to the door once more. Alpha then falls by 4 per tick
			// from 200, so the fade takes 50 ticks.
			if (monster.aiCountdown>0) {
				monster.aiCountdown--;
				if (monster.aiCountdown==0) {
					myWorld.setCameraTakeOver(monster.x, monster.y, 64);
					Audio.playSound(Audio.FX_OPENCHEST);
				}
			} else {
				monster.alpha-=4;
				if (monster.alpha<=0) {
					monster.died=true;
					myWorld.put(monster.startX, monster.startY, World.tEMPTY);
					monster.alpha=0;
				}
			}
			break;
			
		case aiDoorOpened:
			// Re-clears the cell every tick so that an opened door never blocks again.
			myWorld.put(monster.startX, monster.startY, World.tEMPTY);
			myWorld.setItemMap(monster.startX , monster.startY, 2);
			break;
	
			
		case aiDoorExitDoor: {
			monster.visible=false;
			myWorld.setItemMap(monster.startX , monster.startY, 3);
			myWorld.putRendermap(monster.x>>4, monster.y>>4, 94);
			// In a dark zone the exit stays solid and unlit. Elsewhere it is opened, its cell and
			// the cell above are lit, and fireDelay spaces the signal arrows 20 ticks apart.
			if (monster.inDarkZone) {
				myWorld.put(monster.x>>4, monster.y>>4, World.tSOLID);
			} else {
				myWorld.put(monster.x>>4, monster.y>>4, World.tEMPTY);
				myWorld.spreadLight(monster.x>>4, monster.y>>4);
				myWorld.spreadLight(monster.x>>4, (monster.y>>4)-1);
				
				
				// add white light
				if (monster.fireDelay==0) {
					monster.fireDelay=20;
					FX.addFX(FX.fSIGNALARROW, monster.x+8, monster.y+2, 0, myWorld);
				}
			}
			if (tmpPlayer.aiState!=Player.aiWarpDoor) {
				FX.addFX(FX.fEXITSIGN, monster.x, monster.y, World.visualLevel+monster.aiCountdown, myWorld);
			} 
	
			
			// Overlap uses an inner box of each player, offset 6 to 14 pixels across and 10 to 18
			// pixels down. hitP2 defaults to true, so only player one matters outside coop.
			boolean hitP1=false;
			boolean hitP2=false;
			if ((Player.playerList[0].x+14>=monster.x) && (Player.playerList[0].x+6<monster.x+monster.w) && (Player.playerList[0].y+18>=monster.y) && (Player.playerList[0].y+10<monster.y+monster.h)) {
				hitP1=true;
			}
			hitP2=true;
			if (World.gameType==World.gameTypeCOOP) {
				if ((Player.playerList[1].x+14>=monster.x) && (Player.playerList[1].x+6<monster.x+monster.w) && (Player.playerList[1].y+18>=monster.y) && (Player.playerList[1].y+10<monster.y+monster.h)) {
					hitP2=true;
				} else {
					hitP2=false;
				}
				
				// In coop, a dead partner counts as standing on the exit, so the surviving player
				// can leave alone.
				if ((Player.playerList[1].died) && (!Player.playerList[0].died)) {
					hitP2=true;
				}
				
				if ((!hitP1) && (Player.playerList[0].died)) {
					hitP1=true;
				}
			}
			
			if ((hitP1) && (hitP2)) {
				// Energy counts consecutive ticks with everyone on the exit and the current player
				// motionless. Any movement or leaving resets it, and the warp fires on the 17th
				// such tick.
				if ((tmpPlayer.aiState!=Player.aiWarpDoor) && (tmpPlayer.xSpeed==0) && (tmpPlayer.ySpeed==0)) {
					monster.energy++;
					
					if (monster.energy>16) {
						Player.playerList[0].warp(monster.aiCountdown, 10, myWorld);
						if (World.gameType==World.gameTypeCOOP) {
							Player.playerList[1].warp(monster.aiCountdown, 10, myWorld);
						}
					}
				} else {
					monster.energy=0;
				}
			} else {
				monster.energy=0;
			}
		}
		}
		}
	}
	
	/**
	 * Returns true when the bullet is absorbed by the door, whether or not it takes damage. Exits,
	 * opened doors and magic doors let every bullet through, and metal doors let through anything
	 * that is not an explosion.
	 */
	public final static boolean hit(Monster monster, Bullets myBullet, World myWorld) {
		boolean hit=false;
		if (monster.subType==EXIT) {
			return false;
		}
		if (monster.aiState==aiDoorOpened) {
			// door has already been burst open
			return false;
		}
		if ((monster.subType>=MAGICUP) && (monster.subType<=MAGICLEFT)) {
			return false;
		}
		if ((monster.subType>=METALUP) && (monster.subType<=METALLEFT)) {
			// metal doors only break if hit with bombs
			if (myBullet.myType!=Bullets.bEXPLOSION) {
				return false;
			}
			// Metal doors lose one energy per explosion, so three explosions destroy them. The
			// xOffset swap shows the damaged sprite, and any damaging hit drops the quest link.
			monster.energy--;
			if ((monster.subType==METALUP) || (monster.subType==METALDOWN)) {
				monster.xOffset=429;
			} else if ((monster.subType==METALRIGHT) || (monster.subType==METALLEFT)) {
				monster.xOffset=404;
			}
			
			if (monster.myQuestID>=0) {
				// destroying quest door cancels the quest
				monster.myQuestID=-1;
			}
			
			if (monster.energy<=0) {
				monster.aiState=aiDoorDied;
				for (int i=6; i>0; i--) {
					FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
				
				}

				spreadLight(monster, myWorld);
			}
			
			hit=true;
			
		} else if ((monster.subType>=LOCKEDUP) && (monster.subType<=LOCKEDLEFT)) {
			// locked doors absorb the hit without taking damage
			hit=true;
		} else {
			
			// hit by swords, sub-swords move will also hurt
			if ((myBullet.myType!=Bullets.bSMASHTRIGGER) && (monster.subType>=SECRETUP)) {
				return false;
			}
			
			monster.energy--;
			if ((monster.subType==WOODUP) || (monster.subType==WOODDOWN)) {
				monster.xOffset=49;
			} else if ((monster.subType==WOODRIGHT) || (monster.subType==WOODLEFT)) {
				monster.xOffset=391;
			}
			if (monster.energy<=0) {
				monster.myPlayerid=myBullet.myOwner;
				// Destroying a secret door sends debris and dust in 8 directions (0 to 315 in
				// steps of 45). It also removes the floor tile and rebuilds the render map over
				// the 3x3 block around the door.
				if ((monster.subType>=SECRETUP) && (monster.subType<=SECRETLEFT)) {
					for (int i=6; i>0; i--) {
						FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
					}
					for (int i=0; i<360; i+=45) {
						FX.addFX(FX.fDUSTDARK, monster.x, monster.y, i, myWorld);
					}
					myWorld.setMessage(1, "");
					myWorld.destroyFloorTile(monster.startX, monster.startY);
					Audio.playSecretSoundForPlayer(myBullet.myOwner);
					for (int x=monster.startX-1; x<=monster.startX+1; x++) {
						for (int y=monster.startY-1; y<=monster.startY+1; y++) {
							myWorld.createRenderMapXY(x, y, false);
						}
					}

					monster.aiState=aiDoorDied;
					
				} else {
					// FX should be dust / planks going forward upon death
					monster.aiState=aiDoorDied;
					for (int i=6; i>0; i--) {
						FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_SMALLWOOD, myWorld);
					}
				}
				spreadLight(monster, myWorld);
			} else { // feedback
				FX.addFX(FX.fPLUME, monster.x, monster.y-4, -1, myWorld);
				if (monster.subType==WOODUP) {
					Audio.playSoundPitched(Audio.FX_WOODHIT);
				}
			}
			hit=true;
		}
		
		return hit;
	}
	
	/**
	 * Facing 0 and 2 both relight the cells above and below, and facing 1 and 3 both relight the
	 * cells left and right. A vertical and a horizontal door of the same facing pair therefore
	 * behave the same.
	 */
	public final static void spreadLight(Monster monster, World myWorld) {
		switch (properties[monster.subType][4]) {
		case 0:
			myWorld.spreadLight(monster.startX, monster.startY-1);
			myWorld.spreadLight(monster.startX, monster.startY+1);
			break;
		case 1:
			myWorld.spreadLight(monster.startX+1, monster.startY);
			myWorld.spreadLight(monster.startX-1, monster.startY);
			break;
		case 2:
			myWorld.spreadLight(monster.startX, monster.startY-1);
			myWorld.spreadLight(monster.startX, monster.startY+1);
			break;
		case 3:
			myWorld.spreadLight(monster.startX+1, monster.startY);
			myWorld.spreadLight(monster.startX-1, monster.startY);
			break;
		}
	}
	
	/**
	 * Marks the door cell as an interactable door. Secret doors also make their own cell and the
	 * cell on their facing side solid, rebuild the render map over the 4x4 block from startX-1 to
	 * startX+2, and then restore the door cell and empty the facing cell. This way the render map
	 * is built while those tiles are solid, but collision is left open.
	 */
	public final static void solidify( Monster monster, World myWorld) {

		myWorld.put(monster.startX, monster.startY, World.tINTERACTDOOR);
		if ((monster.subType>=SECRETUP) && (monster.subType<=SECRETLEFT)) {
			myWorld.put(monster.startX, monster.startY, World.tSOLID);
			switch(monster.subType) {
			case SECRETUP: myWorld.put(monster.startX, monster.startY-1, World.tSOLID); break;
			case SECRETRIGHT: myWorld.put(monster.startX+1, monster.startY, World.tSOLID); break;
			case SECRETDOWN: myWorld.put(monster.startX, monster.startY+1, World.tSOLID); break;
			case SECRETLEFT: myWorld.put(monster.startX-1, monster.startY, World.tSOLID); break;
			}
			for (int x=monster.startX-1; x<=monster.startX+2; x++) {
				for (int y=monster.startY-1; y<=monster.startY+2; y++) {
					myWorld.createRenderMapXY(x, y, false);
				}
			}
			myWorld.put(monster.startX, monster.startY, World.tINTERACTDOOR);
			switch(monster.subType) {
			case SECRETUP: myWorld.put(monster.startX, monster.startY-1, World.tEMPTY); break;
			case SECRETRIGHT: myWorld.put(monster.startX+1, monster.startY, World.tEMPTY); break;
			case SECRETDOWN: myWorld.put(monster.startX, monster.startY+1, World.tEMPTY); break;
			case SECRETLEFT: myWorld.put(monster.startX-1, monster.startY, World.tEMPTY); break;
			}
		}
	}
}
