/*
 * Runs the wall traps: spikes that shoot out of a wall tile and pull back in, arrow shooters, and
 * flame jets. init sets the position, sprite and starting state for each subType. update then runs
 * one tick of a state machine on e.aiState, with aiCountdown as the timer. While a spike is out,
 * it writes tile 10 into the neighbouring tile and writes 0 there when it pulls back. Any trap is
 * removed once its own start tile is no longer solid.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Wallitem {
	public static final int WALLSPIKE_V=0;
	public static final int WALLSPIKE_H=1;
	public static final int WALLARROWSHOOT=2;
	public static final int WALLARROWSHOOTTIMED=3;
	public static final int WALLARROWFIRESHOOT=4;
	
	public static final int aiInWall=0;
	public static final int aiAboutToExtend=1;
	public static final int aiExtended=2;
	public static final int aiBackToWall=3;
	public static final int aiWallShootDelay=4;
	public static final int aiWallShootFire=5;


	/**
	 * The trap cannot be smashed, so hit has no effect unless canBeSmashed is set again later.
	 */
	public static final void init(Monster e, World myWorld) {
		e.canBeSmashed=false;
		e.activatedDelay=0;
		
		switch(e.subType) {
		case WALLSPIKE_V:
			e.y+=8;
			e.visible=true;
			e.aiState=aiInWall;
			e.aiCountdown=e.myRandom(256);
			break;
		case WALLSPIKE_H:
			e.x+=16;
			e.visible=false;
			e.aiState=aiInWall;
			e.aiCountdown=e.myRandom(256);
			break;
		case WALLARROWSHOOT:
			e.xOffset=493;
			e.yOffset=1;
			e.y+=6;
			e.x+=5;
			e.w=5;
			e.h=5;
			e.aiState=aiWallShootDelay;
			e.aiCountdown=e.myRandom(64);
			break;
		case WALLARROWSHOOTTIMED:
			e.xOffset=493;
			e.yOffset=1;
			e.y+=6;
			e.x+=5;
			e.w=5;
			e.h=5;
			e.aiState=aiWallShootDelay;
			e.aiCountdown=e.myRandom(64);
			break;

			
		case WALLARROWFIRESHOOT:
			e.xOffset=495;
			e.yOffset=1;
			e.w=2;
			e.h=5;
			e.aiState=aiWallShootFire;
			e.aiCountdown=e.myRandom(64);
			
			// The tile tests use tile coordinates (pixel >> 4). The jet faces right when the tile
			// to its right is open and its start tile is solid. Otherwise it faces left if the
			// tile to its left is open.
			if (!myWorld.isSolid((e.x>>4)+1, e.y>>4) && myWorld.isSolid(e.startX, e.startY)) {
				e.xSpeed=1;
			} else {
				if (!myWorld.isSolid((e.x>>4)-1, e.y>>4)) {
					e.xSpeed=-1;
				} else {
					// no open tile on either side to fire into
					e.died=true;
				}
			}

			
			
			break;
		}
	}

	public static final void update(Monster e, World myWorld, Player tmpPlayer) {
		
		// A spike cycles through four states: aiInWall waits a random delay, aiAboutToExtend waits
		// 32 ticks, aiExtended stays out for 96 ticks, and aiBackToWall shrinks until it is back
		// in the wall.
		switch(e.aiState) {
		case aiInWall:
			if (e.subType==WALLSPIKE_V) {
				e.w=12;
				e.h=8;
				e.xOffset=406;
				e.yOffset=90;
			} else {
				e.visible=false;
			}
			
			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				e.aiState=aiAboutToExtend;
				e.aiCountdown=32;				
			}
			
			e.strength=16;

			break;
		case aiAboutToExtend:
			if (e.subType==WALLSPIKE_V) {
				e.w=12;
				e.h=13;
				e.xOffset=419;
				e.yOffset=90;				
			} else {
				e.visible=true;
				e.w=7;
				e.h=13;
				e.xOffset=406;
				e.yOffset=99;				
			}

			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				e.aiState=aiExtended;
				e.aiCountdown=96;
				
				// The explosion is placed one tile past the wall, below a vertical spike or to the
				// right of a horizontal one, so its blast falls where the spike comes out.
				if (e.subType==WALLSPIKE_V) {
					Bullets.addBullet(Bullets.bOWNER_ANYONE, 1, Bullets.bEXPLOSION, e.x, e.y+16, 16, 0, 0, myWorld);
				} else {
					Bullets.addBullet(Bullets.bOWNER_ANYONE, 1, Bullets.bEXPLOSION, e.x+16, e.y, 16, 0, 0, myWorld);
				}
				
				if (e.onScreen) {
					World.worldShake=32;
					World.doExplodeSound=true;
				}
			}
			
			e.strength=16;

			break;
		case aiExtended:
			if (e.subType==WALLSPIKE_V) {
				e.xOffset=432;
				e.w=12;
				
				// Making the covered tile solid means the spike body blocks movement for as long
				// as it is out.
				myWorld.put(e.startX, e.startY+1, 10);
				// The spike grows 4 pixels per tick. It reaches 34 pixels when the tile two below
				// is also open, or stops at 24 otherwise. Moving yOffset by the same amount (for
				// example h=12 gives yOffset=112) keeps the drawn spike lined up with the wall as
				// it grows.
				if (!myWorld.isSolid(e.startX, e.startY+2)) {
					if (e.h<34) {
						e.h+=4;
					} else {
						e.h=34;
					}
					e.yOffset=124-e.h;					
				} else {
					if (e.h<24) {
						e.h+=4;
					} else {
						e.h=24;
					}
					e.yOffset=114-e.h;										
				}

			} else {
				e.h=13;
				e.xOffset=400;
				e.yOffset=113;
				
				myWorld.put(e.startX+1, e.startY, 10);
				if (!myWorld.isSolid(e.startX+2, e.startY)) {
					if (e.w<31) {
						e.w+=4;
					} else {
						e.w=31;
					}
					e.xOffset=431-e.w;					
				} else {
					if (e.w<16) {
						e.w+=4;
					} else {
						e.w=16;
					}
					e.xOffset=416-e.w;										
				}
			}
			
			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				e.aiCountdown=32;
				e.aiState=aiBackToWall;
			}

			// After a hit, fireDelay goes to 8 and must count back down to 0, so a player standing
			// in the spikes is damaged about once every eight ticks instead of every tick.
			if (e.fireDelay>0) {
				e.fireDelay--;
			}
			
			if (e.fireDelay==0) {
				if (e.subType==WALLSPIKE_V) {
					// check player
					if (tmpPlayer.x+16>=e.x+8 && tmpPlayer.x+6<e.x+e.w && tmpPlayer.y+18>=e.y+1 && tmpPlayer.y+10<e.y+e.h) {
						tmpPlayer.hit(e.strength, myWorld);
						e.fireDelay=8;
					}
					
					
				} else {
					// check player
					if (tmpPlayer.x+14>=e.x+3 && tmpPlayer.x+6<e.x+e.w && tmpPlayer.y+18>=e.y+6 && tmpPlayer.y+10<e.y+e.h) {
						tmpPlayer.hit(e.strength, myWorld);
						e.fireDelay=8;
					}
					
					
				}
				
			}
			
			break;
		case aiBackToWall:
			if (e.subType==WALLSPIKE_V) {
				e.xOffset=432;
				e.w=12;
				
				// The blocking tile is cleared at the start of the retract, and the spike shrinks
				// 2 pixels per tick until it is back at its resting size.
				myWorld.put(e.startX, e.startY+1, 0);
				if (e.h>8) {
					e.h-=2;					
				} else {
					e.aiState=aiInWall;
				}

			} else {
				e.h=13;
				e.xOffset=400;
				e.yOffset=113;
				
				myWorld.put(e.startX+1, e.startY, 0);
				if (e.w>0) {
					e.w-=2;					
				} else {
					e.aiState=aiInWall;
				}
			}

			break;
		case aiWallShootDelay:
			// When the linked quest target reaches 0, the camera pans to this shooter once and the
			// secret jingle plays. The shooter is then deactivated and held quiet for 256 ticks.
			if (e.activated && e.myQuestID!=-1) {
				
				if (myWorld.getQuestTarget(e.myQuestID)==0) {
					if (myWorld.CameraTakeOverCountdown==0) {
						myWorld.setCameraTakeOver(e.x, e.y, 64);
						Audio.playSound(Audio.FX_JINGLESECRET);
					}
					e.activated=false;
					e.aiCountdown=256;
				}
			}
			
			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				// A timed shooter fires on a fixed beat: every 64 ticks when linked to a quest, or
				// every 256 ticks otherwise. It only fires while there is no quest or the quest
				// target is still above 0.
				if (e.subType==WALLARROWSHOOTTIMED) {
					
					if (e.myQuestID==-1 || myWorld.getQuestTarget(e.myQuestID)>0) {
						if (e.onScreen) {
							World.doArrowSound=true;
						}
						e.activated=true;
						Bullets.addBullet(Bullets.bOWNER_ANYONE, 1, Bullets.bARROWS, e.x, e.y+4, 0, e.x, e.y+240, myWorld);
					}
					
					if (e.myQuestID!=-1) {
						e.aiCountdown=64;
					} else {
						e.aiCountdown=256;						
					}

				} else {
					// The untimed shooter keeps aiCountdown at 0 and checks every tick until the
					// player is in a column around it and below it. After that check succeeds it
					// waits 32 ticks before checking again.
					if (tmpPlayer.x<e.x+32 && tmpPlayer.x+18>e.x-16 && tmpPlayer.y+18>e.y) {
						// player is in the line of fire
						
						if (e.myQuestID==-1 || myWorld.getQuestTarget(e.myQuestID)>0) {
							if (e.onScreen) {
								World.doArrowSound=true;
							}
							e.activated=true;
							
							Bullets.addBullet(Bullets.bOWNER_ANYONE, 1, Bullets.bARROWS, e.x, e.y+4, 0, e.x, e.y+240, myWorld);
						}
						e.aiCountdown=32;
					}
				}
			}
			
			
			break;
		
		case aiWallShootFire:
			
			
			// The countdown restarts at 200, and the jet fires while it is 100 or above. That
			// gives a flaming half-cycle and then a quiet one. The starting value from init is
			// below 100, so each jet begins in a quiet phase.
			if (e.aiCountdown>0) {
				e.aiCountdown--;
			} else {
				e.aiCountdown=200;
			}
			
			if (e.aiCountdown>=100) {
				if (e.onScreen) {
					World.doFlamerSound=true;
				}
				// Shooting only on even counts halves the fireball rate. Each fireball aims 64
				// pixels out on the facing side, with a small random vertical spread.
				if (e.aiCountdown%2==0) {
					if (e.xSpeed==1) {
						Bullets.addBullet(Bullets.bOWNER_MONSTER, 8, Bullets.bFIREBALL, e.x+4,e.y, 0, e.x+64, e.y+e.myRandom(8), myWorld);
					} else {
						Bullets.addBullet(Bullets.bOWNER_MONSTER, 8, Bullets.bFIREBALL, e.x-4,e.y, 0, e.x-64, e.y+e.myRandom(8), myWorld);						
					}
				}
				
			}

			
			
			break;

		}
		
		// If the wall the trap sits in has been removed, the spike's blocking tile is cleared
		// first so that no stray solid tile is left behind.
		if (!myWorld.isSolid(e.startX, e.startY)) {
			if (e.subType==WALLSPIKE_V) {
				myWorld.put(e.startX, e.startY+1, 0);				
			} else {
				if (e.subType==WALLSPIKE_H) {
					myWorld.put(e.startX+1, e.startY, 0);
				}
			}
			
			e.died=true;
		}
	}

	public static final boolean hit(Monster e, Bullets myBullet, World myWorld) {
		boolean isHit=false;

		if (e.canBeSmashed) {
			// Only bullet types 0 and 1 can damage the trap.
			if (myBullet.myType==0 || myBullet.myType==1) {

				e.hitFlashCounter=2;
				isHit=true;

				e.energy-=myBullet.energy;
				if (e.energy<=0) {
					e.died=true;
					e.myPlayerid=myBullet.myOwner;
					
					if (e.subType==WALLSPIKE_V) {
						myWorld.put(e.startX, e.startY+1, 0);
					} else {
						myWorld.put(e.startX+1, e.startY+1, 0);
					}
					
					int i=e.myRandom(3)+3;
					while(--i>=0) {
						FX.addFX(FX.fDEBRI, e.x, e.y, FX.DEBRIS_BONES, myWorld);
					}

					// did player kill him?
					if (myBullet.myOwner<5) {
						if (e.myRandom%100>50) {
							Player.playerList[myBullet.myOwner].addXP(e.x, e.y, 4, myWorld);							
						} else {
							Player.playerList[myBullet.myOwner].addLifePercent(1, e.x, e.y);							
						}
					}

					
				}

			}
		}
		
		return isHit;
	}

	public static final void solidify(Monster e, World myWorld) {
	
	}

}
