/*
 * Runs every shot, hit area, rain drop and bomb as one pooled bullet object in a fixed array of
 * 128 slots that is shared statically. addBullet claims the first free slot and init sets it up
 * for the requested type. updateBullets then runs once per frame over the pool. For each live
 * bullet it calls update for movement and player hits, tests it against every live monster, and
 * either queues its sprite or frees the slot. Positions are kept in fixed point: floatX and floatY
 * hold 1/16 pixels, and x and y are those values shifted right by 4. initBullets must run before
 * any other static method, because the slots are null until then.
 */
package com.galsaria.dungeon2;

import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.utils.Light;

/**
 * One pooled bullet; init rewrites it each time its slot is reused, so per-type state must be set
 * there.
 */
public class Bullets extends Entity {
	
	
	/**
	 * Owners 0 to 3 are players, so the code tests "myOwner <= bOWNER_PLAYER4" for player shots
	 * and "> bOWNER_PLAYER4" for ANYONE or MONSTER; bPOWER values go in bulletPowerType, the
	 * remaining values go in myType.
	 */
	public static final int
		bOWNER_PLAYER							= 0, // player1 fired this bullet
		bOWNER_PLAYER2							= 1, // player2 fired this bullet
		bOWNER_PLAYER3							= 2, // player3 fired this bullet
		bOWNER_PLAYER4							= 3, // player4 fired this bullet
		bOWNER_ANYONE							= 5, // a monster or something attacked you
		bOWNER_MONSTER							= 6,
		
		// bullets can have one of four main types.
		// bullet types are used for determining visual effects etc.
		// in the update() function for the Bullets class
		bPOWER_UNDEFINED						= 0, // some fx-bullets are not doing any attacking.
		bPOWER_MAGIC							= 1, // bullet is an undefined magical thing
		bPOWER_SMASH							= 2, // bullet is a normal axe/spear/sword/hammer
		bPOWER_PROJECTILE						= 3, // generic projectiles (arrows, fireball, etc...)
		
		bSMASHTRIGGER							= 0, // invisible, short-lived hit area
		bEXPLOSION								= 1, // use this bullet type for initial explosion
		bMAGIC									= 2, // create magic explosion at landing spot
		
		bARROWS									= 3, // this is a flying arrow
		bFIREBALL								= 4,
		bFIREBALLCIRCLE							= 5, // circling fireball
		bROCKDEBRI								= 6, // flying rock debris
		bRAINDROP								= 7, // rain falls from sky
		bBOMB									= 8, // this is a thrown bomb
		bMAGICCIRCLE							= 9,
		bSMASHBLOW								= 10, // the sword hitting spark/blow
		
		bGHOSTSWORD								= 11 // homing ghost sword
		;
	
	
	/**
	 * Used both as the bFIREBALL sub-type passed to init and as that fireball's aiState in update.
	 */
	public static final int
		aiFlameDefault							= 0,
		aiFlameOnFloor							= 1
		;
	
	public static final int
		FireBall								= 0,
		FireOnFloor								= 1
		;
	
	/**
	 * init sets this for explosion, smash trigger, magic, ghost sword, arrows, smash blow and
	 * fireball types; other types keep whatever value their slot last held.
	 */
	public int bulletPowerType;
	/**
	 * bFIREBALLCIRCLE is stored as bFIREBALL, so from update on it behaves as an ordinary flying
	 * fireball.
	 */
	public int subType, myType;
	/**
	 * init sets 4 for every type; it is passed to Spriter.addSprite as the sprite sheet.
	 */
	public int SpriteSet;
	/**
	 * animDelay counts down frames between animation steps; animSpeed is the reload value used by
	 * bMAGICCIRCLE.
	 */
	public int animDelay;
	public int animSpeed;
	
	/**
	 * Frames left to live; update sets died once it is already 0, so bombs and floor flames pin it
	 * to 999 and end by their own logic.
	 */
	public int lifeForce;
	public int playerid;
	public int myOwner;
	public int depth;
	
	/**
	 * Damage dealt: passed to Player.hit (a quarter of it for smash blows and flying fireballs)
	 * and halved on each monster hit for projectile power types.
	 */
	public int energy;
	
	// movement-related speeds and anims for bullets
	public int xSpeed;
	/**
	 * Speeds are in 1/16 pixels per frame and are added straight to floatX and floatY.
	 */
	public int ySpeed;
	/**
	 * Raindrops of sub-type 1 use xSpeedInc as a sway acceleration; bombs store the carrying
	 * character id in ySpeedInc, taken from the crystalLevel argument.
	 */
	public int xSpeedInc;
	public int ySpeedInc;
	/**
	 * Sprite-sheet animation: xOffset advances by xOffsetAdd and the bullet dies once it passes
	 * xOffsetMax.
	 */
	public int xOffsetMax;
	public int xOffsetAdd;
	
	
	/**
	 * Ghost swords steer to this point; raindrops and rock debris treat targetY as their floor
	 * row; bombs use targetY as the landing y, or, while carried, as a vertical offset in 1/16
	 * pixels.
	 */
	public int targetX, targetY;
	
	
	// could increase / decrease this.
	static Bullets[] bulletList = new Bullets[128];
	
	
	
	
	/**
	 * Sets deleted to false, but initBullets frees every slot straight after building it.
	 */
	public Bullets() {
		deleted = false;
	}
	
	
	/**
	 * Allocates every slot and then marks them all free; calling it again drops all live bullets.
	 */
	public final static void initBullets() {
		for (int t=bulletList.length-1; t>=0; t--) {
			bulletList[t] = new Bullets();
		}
		resetBullets();
	}
	
	
	/**
	 * Only flags slots as free; fields keep their values until init reuses the slot.
	 */
	public final static void resetBullets() {
		for (int t=0; t<bulletList.length; t++) {
			bulletList[t].deleted=true;
		}
	}
	
	
	/**
	 * Does a linear scan for the first free slot and returns its index, or -1 when all slots are
	 * busy, in which case the shot is not created. init runs before the new UID is stored, so its
	 * seed mixing uses the UID the slot already held.
	 */
	public final static int addBullet(int whoisFiring, int crystalLevel, int bulletType, int bulletX, int bulletY, int bulletSubType, int bulletTargetX, int bulletTargetY, World myWorld) {
		int t;
		
		for (t=0; t<bulletList.length; t++) {
			if (bulletList[t].deleted==true) {
				break;
			}
		}
		// When the scan found no free slot, t equals the array length here.
		if (t<bulletList.length) {
			bulletList[t].init(whoisFiring, bulletType, bulletX, bulletY, bulletSubType, crystalLevel, myWorld, bulletTargetX, bulletTargetY);
			bulletList[t].UID = Entity.getUID();
		} else {
			t=-1;
		}
		return t;
	}
	
	
	/**
	 * Call once per frame; it moves, collides and draws in a single pass, so the draw list gets
	 * each bullet's post-move position.
	 */
	public final static void updateBullets(World myWorld) {
		Bullets tmpBullet;
		Monster tmpMonster;
		int t, m;
		int tx, ty;
		
		for (t=0; t<bulletList.length; t++) {
			tmpBullet = bulletList[t];
			if (tmpBullet.deleted==false && tmpBullet.died==false) {
				tmpBullet.update(myWorld);
				
				// Carried bombs are not activated, and monster-owned bullets fail the owner test,
				// so neither can hurt monsters; the test runs even on the frame update set died,
				// so an explosion with aiCountdown 2 checks monsters on three frames.
				if (tmpBullet.activated==true && tmpBullet.myOwner <= bOWNER_ANYONE) {
					for (m=0; m<Monster.monsterList.length; m++) {
						tmpMonster = Monster.monsterList[m];
						if (tmpMonster.deleted==false && tmpMonster.died==false) {
							// The scan does not stop when the bullet dies, so later monsters in
							// the list can still be hit in the same frame.
							if (tmpBullet.collidesWith(tmpMonster)==true) {
								// The bullet loses energy only when Monster.hit accepts the hit.
								if (tmpMonster.hit(tmpBullet, myWorld)==true) {
									tmpBullet.hit(tmpMonster);
									if (tmpBullet.died==true) {
										tmpBullet.died=true;
										switch(tmpBullet.myType) {
											case bFIREBALL:
												FX.addFX(FX.fFIRE, tmpBullet.x, tmpBullet.y, 0, myWorld);
											break;
											
											case bARROWS:
												FX.addFX(FX.fHITPUFFSMALL, tmpBullet.x, tmpBullet.y, 0, myWorld);
											break;
										}
										
									}
								}
							}
						}
					}
				}
				
				
				// Explosions and smash triggers are invisible hit areas and are never drawn.
				if (tmpBullet.died==false && tmpBullet.visible==true) {
					// render bullet
					tx = tmpBullet.x - World.offsetX;
					ty = tmpBullet.y - World.offsetY;
					
					Render.dest.set(tx, ty, tx+tmpBullet.w, ty+tmpBullet.h);
					// Source rectangle: a w by h cell at (xOffset, yOffset) in the sprite sheet.
					Render.src.set(tmpBullet.xOffset, tmpBullet.yOffset, tmpBullet.xOffset+tmpBullet.w, tmpBullet.yOffset+tmpBullet.h);
					Spriter.addSprite(Render.dest, Render.src, tmpBullet.SpriteSet, tmpBullet.alpha, tmpBullet.rotate, tmpBullet.depth);
					
				} else if (tmpBullet.died==true) {
					// The slot is freed in the same frame, so addBullet may reuse it straight
					// away.
					tmpBullet.deleted = true;
					if (tmpBullet.myType==bARROWS && tmpBullet.myOwner!=bOWNER_ANYONE) {
						FX.addFX(FX.fHITPUFFSMALL, tmpBullet.x, tmpBullet.y, 0, myWorld);
					}
				}
			}
		}
	}
	
	
	/**
	 * Sets shared defaults and then per-type values; floatX and floatY are derived from x and y at
	 * the end, so any per-type shift of x or y must happen inside the switch.
	 */
	public void init(int whoisFiring, int bulletType, int bulletX, int bulletY, int bulletSubType, int crystalLevel, World myWorld, int bulletTargetX, int bulletTargetY) {
		int t;
		
		
		// Mixes UID, type and x into the per-bullet random state used by myRandom; Java uses only
		// the low five bits of UID as the shift count.
		t = (UID * bulletType)^((bulletX << UID)<<11);
		myRandom = (myRandom ^ myRandom>>19 ^ (t>>8^t));
		
		deleted = false;
		died = false;
		visible = true;
		depth = 0;
		
		subType = bulletSubType;
		myType = bulletType;
		myOwner = whoisFiring;
		
		x = bulletX;
		y = bulletY;
		
		xSpeed = 0;
		ySpeed = 0;
		activated = true;
		
		energy = 2;
		SpriteSet = 4;
		
		alpha = 255;
		rotate = 0;
		aiState = 0;
		// Default lifetime of 32 frames for types that do not override it, such as explosions,
		// smash triggers, raindrops and rock debris.
		lifeForce = 32;
		
		switch(myType) {
			// The sub-type is the side of a square hit area centred on the given point; for
			// example, 48 at (100, 100) covers 76 to 124 on both axes, and crystalLevel becomes
			// the damage.
			case bEXPLOSION:
				bulletPowerType = bPOWER_UNDEFINED;
				w = (bulletSubType); // (w==h)
				h = (bulletSubType);
				energy = crystalLevel;
				x = x - (w>>1);
				y = y - (h>>1);
				aiCountdown = 2; // how long before explosion dies out
				visible = false;
			break;
			
			
			// Same centred square as the explosion, but with no player check in update; it lives
			// until aiCountdown runs out or it hits.
			case bSMASHTRIGGER:
				bulletPowerType = bPOWER_SMASH;
				w = (bulletSubType); // (w==h)
				h = (bulletSubType);
				energy = crystalLevel;
				x = x - (w>>1);
				y = y - (h>>1);
				aiCountdown = 2; // how long before it dies out
				visible = false;
			break;
			
			
			// Monster magic flies at speed 40 and player magic at speed 80, both aimed at the
			// target point.
			case bMAGIC:
				if (myOwner == bOWNER_MONSTER) {
					// slightly slower
					bulletPowerType = bPOWER_MAGIC;
					calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 40);
					xOffset = 115;
					yOffset = 142;
					w = 8;
					h = 8;
					lifeForce = 96 + (crystalLevel * 4);
					energy = crystalLevel + 2;
					
				} else {
					bulletPowerType = bPOWER_MAGIC;
					calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 80);
					// Picks a sprite column by crystal level: levels 1 and 2 give 40, levels 3 and
					// 4 give 48, capped at 73.
					xOffset = 40 + ((crystalLevel-1)>>1) * 8;
					if (xOffset>73) xOffset = 73;
					yOffset = 95;
					w = 8;
					h = 8;
					lifeForce = crystalLevel * 4 + 32;
					// For example, level 4 gives energy 90, which is at least 80, so update draws
					// the four-puff trail.
					energy = 10 + crystalLevel*20;
				}
				aiCountdown = 0;
			break;
			
			
			// Aims at the target point at speed 80; update steers there and then re-aims at the
			// owner's nearest monster.
			case bGHOSTSWORD:
				bulletPowerType = bPOWER_PROJECTILE;
				xSpeed = (int)(24 * Globals.getCos(bulletSubType));
				ySpeed = (int)(18 * Globals.getSin(bulletSubType));
				calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 80);
				xOffset = 164;
				yOffset = 9;
				w = 8;
				h = 8;
				rotate = myRandom(350);
				lifeForce = 48;
				energy = 64 + (crystalLevel<<1);
				alpha = 180;
				
				targetX = bulletTargetX;
				targetY = bulletTargetY;
			break;
			
			
			
			case bARROWS:
				bulletPowerType = bPOWER_PROJECTILE;
				calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 80);
				// Travel angle in degrees plus 90, wrapped into 0 to 359; a target straight right
				// gives 90, straight up gives 0, and up-left gives -45, which wraps to 315.
				rotate = (int)(Math.toDegrees(Math.atan2(bulletTargetY - y, bulletTargetX - x) + Math.PI/2) );
				if (rotate<0) rotate+=360;
				// Levels 1 and 2 use column 0, levels 3 and 4 use column 8, and so on up to 32.
				xOffset = (((crystalLevel-1)>>1) * 8);
				if (xOffset>32) xOffset = 32;
				yOffset = 94;
				w = 7;
				h = 9;
				// For example, level 2 lives 20 frames with energy 48.
				lifeForce = 12 + (crystalLevel * 4);
				energy = 24 + (crystalLevel * 12);
			break;
			
			
			// Placed on a 24 by 18 ellipse around the point at the angle given by the sub-type;
			// its lifeForce of 999 means the animation ends it, stepping xOffset 18, 24, 30 and
			// dying at 36.
			case bMAGICCIRCLE:
				w = 6;
				h = 6;	
				xOffset = 18;
				yOffset = 205;
				xOffsetMax = 30;
				xOffsetAdd = 6;
				animSpeed = 3;
				energy = (bulletSubType * crystalLevel);
				lifeForce = 999;
				ySpeed = 0;
				
				if (Globals.getRandomForcedUnseeded(100)>50) {
					xSpeedInc = 2;
				} else {
					xSpeedInc = -2;
				}
				x += (int)(24 * Globals.getCos(bulletSubType));
				y += (int)(18 * Globals.getSin(bulletSubType));
				
			break;
			
			
			// The crystalLevel argument is kept in ySpeedInc as the carrier's character id.
			// Activated is false, so the bomb never touches monsters; its damage comes from the
			// explosion it spawns.
			case bBOMB:
				xOffset = 171;
				yOffset = 433;
				w = 9;
				h = 10;
				fireDelay = 0;
				x += 5;
				y -= 4;
				playerid = 0;
				
				ySpeedInc = crystalLevel;
				ySpeed = 0;
				
				// Sub-type 1 is tossed straight up at once, lands back on its start row and gets
				// 64 extra fuse frames; other sub-types start held over the player for 8 frames.
				if (bulletSubType==1) {
					targetY = y;
					aiState = 3;
					ySpeed = -32;
					fireDelay = 64;
				
				} else {
					aiState = 1;
					aiCountdown = 8;
				}
				lifeForce = 999;
				activated = false;
			break;
			
			
			// Flies outward along the angle on a 90 by 70 ellipse and slows in update; the
			// animation runs xOffset from 8 up to 32.
			case bSMASHBLOW:
				bulletPowerType = bPOWER_PROJECTILE;
				xSpeed = (int)(90 * Globals.getCos(bulletSubType));
				ySpeed = (int)(70 * Globals.getSin(bulletSubType));
				w = 8;
				h = 8;
				xOffset = 8;
				yOffset = 32;
				
				xOffsetAdd = 8;
				xOffsetMax = 32;
				animDelay = 2;
				
				rotate = myRandom(350);
				lifeForce = 48;
				energy = 5 + (crystalLevel<<1);
				
				aiState = 0;
			break;
			
			
			case bFIREBALL:
				bulletPowerType = bPOWER_PROJECTILE;
				
				// Player fireballs fly at speed 40 for 24 frames; fireballs from others fly at
				// speed 20 for 124 frames.
				switch(bulletSubType) {
					case aiFlameDefault:
						lifeForce = 24;
						if (myOwner <= bOWNER_PLAYER4) {
							calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 40);
						} else {
							lifeForce = 124;
							calculateSpeed((bulletTargetX - x), (bulletTargetY - y), 20);
						}
						
						xOffset = 164;
						yOffset = 0;
						w = 8;
						h = 8;
						rotate = myRandom(350);
						energy = (crystalLevel<<1);
						// Walls are ignored for the first 4 frames (see update).
						aiCountdown = 4;
						aiState = aiFlameDefault;
					break;
					
					
					case aiFlameOnFloor:
						aiCountdown = 128;
						w = 6;
						h = 8;	
						xOffset = 0;
						yOffset = 10;
						animSpeed = 4;
						xOffsetAdd = 12;
						
						// Sets how many times the floor flame's flicker cycle restarts: 0 for
						// non-player owners, 6 for players.
						if (myOwner > bOWNER_PLAYER4) {
							aiCountdown = 0;
						} else {
							aiCountdown = 6;
						}
						
						energy = 4 + crystalLevel;
						aiState = aiFlameOnFloor;
						lifeForce = energy * (aiCountdown + 1);
					break;
				}
			break;
			
			
			// Starts moving along an ellipse direction from the given angle, then lives 24 frames
			// as a normal fireball.
			case bFIREBALLCIRCLE:
				bulletPowerType = bPOWER_PROJECTILE;
				xSpeed = (int)(24 * Globals.getCos(bulletSubType));
				ySpeed = (int)(18 * Globals.getSin(bulletSubType));
				
				xOffset = 164;
				yOffset = 0;
				w = 8;
				h = 8;
				rotate = myRandom(350);
				lifeForce = 24;
				energy = (crystalLevel<<1);
				aiCountdown = 0;
				aiState = aiFlameDefault;
				myType = bFIREBALL;
			break;
			
			
			case bRAINDROP:
				switch(bulletSubType) {
					case 0:
						w = 4;
						// The streak height is clipped so the cell stays within an 11-row strip;
						// for example, yOffset 7 with h 5 becomes h 4. The strip is then moved
						// down to row 76.
						h = 2 + myRandom(4);
	
						xOffset = 122;
						yOffset = myRandom(8);
						if (yOffset + h>11) {
							h = 11 - yOffset;
						}
						yOffset += 76;
						
						
						// The sub-type is reused as a temporary: a draw k gives xSpeed 4k-32 and
						// ySpeed 64+16k, for example k=1 gives -28 and 80. The sub-type is then
						// set back to 0.
						bulletSubType = myRandom(3);
						xSpeed = (bulletSubType<<2)-32;
						ySpeed = 64 + (bulletSubType<<4);
						
						// The drop lands on a random screen row, converted to world coordinates.
						targetY = World.offsetY + myRandom(Render.height);
						
						bulletSubType = 0;
						alpha = 190;
					break;
					
					
					// Small particle that sways sideways: xSpeedInc starts opposite to the initial
					// drift, and update flips it past ±16.
					case 1:
						w = 1+(myRandom(2));
						h = w;
						xOffset = 87;
						yOffset = 13;
						targetY = World.offsetY + myRandom(Render.height);
						
						xSpeed = (myRandom(3)<<2);
						ySpeed = ((1 + myRandom(3))<<3);
						
						if (xSpeed>0) {
							xSpeedInc = -8;
						} else {
							xSpeedInc = 8;
						}
							
						
						
					break;
				}
			break;
		}
		// Seeds the 1/16-pixel position from the final x and y.
		floatX = x<<4;
		floatY = y<<4;
	}
	
	
	/**
	 * Scales the vector (deltaX, deltaY) to length baseSpeed in 1/16-pixel units. For example,
	 * (30, 40) with base 80 gives xSpeed 48 and ySpeed 64. A zero vector divides to NaN, and the
	 * int cast turns that into 0, so the bullet stays put.
	 */
	public final void calculateSpeed(int deltaX, int deltaY, int baseSpeed) {
		double mydistance = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
		xSpeed = (int)((deltaX/mydistance) * baseSpeed);
		ySpeed = (int)((deltaY/mydistance) * baseSpeed);
		
	}
	
	
	/**
	 * Per-frame behaviour by type; the nearest player is looked up once and used for every player
	 * hit test below.
	 */
	public final void update(World myWorld) {
		int i, j;
		Player tmpPlayer;
		
		tmpPlayer = Player.getNearestPlayer(this);
		
		// The type branch still runs on the frame died is set.
		if (lifeForce>0) lifeForce--;
		else died = true;
		
		switch(myType) {
			case bEXPLOSION:
				if (aiCountdown>0) aiCountdown--;
				else {
					died = true;
				}
				// Only explosions not fired by players hurt players here; player explosions damage
				// monsters through updateBullets.
				if (myOwner==bOWNER_ANYONE || myOwner==bOWNER_MONSTER) {
					// hit any player?
					if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
						tmpPlayer.hit(energy, myWorld);
						died = true;
					}
				}
			break;
			
			case bSMASHTRIGGER:
				if (aiCountdown>0) aiCountdown--;
				else died = true;
			break;
			
			case bGHOSTSWORD:
				// steer towards the target spot
				if (x>targetX && xSpeed>-64) xSpeed -= 16;
				else if (x<targetX && xSpeed<64) xSpeed += 16;
				
				if (y>targetY && ySpeed>-64) ySpeed -= 16;
				else if (y<targetY && ySpeed<64) ySpeed += 16;
				
				// reached it, head for the nearest monster of the owner
				if (x>=targetX-8 && x<=targetX+8 && y>=targetY-8 && y<=targetY+8) {
					xSpeed = (int)(24 * Globals.getCos(subType));
					ySpeed = (int)(18 * Globals.getSin(subType));
					calculateSpeed(Player.playerList[myOwner].nearMonsterX - x, Player.playerList[myOwner].nearMonsterY - y, 80);
				}
				
				floatX += xSpeed;
				floatY += ySpeed;
				x = floatX>>4;
				y = floatY>>4;
				
				// Spins 16 degrees per frame, wrapping at 360.
				rotate += 16;
				if (rotate>359) rotate -=360;
				
				if (World.worldAge%2==0) {
					FX.addFX(FX.fSOULS, x-4, y-4, 0, myWorld);
				}
			break;
			
			case bMAGIC:
				basicMovement();
				
				Light.addLight(x+3 - World.offsetX, y+3 - World.offsetY, 48, 5, 0.f, 0.6f, 1.f, 1.f);
				// Cycles aiCountdown from 0 to 360 in steps of 8.
				aiCountdown+=8;
				if (aiCountdown>360) aiCountdown = 0;
				
				
				if (myOwner == bOWNER_MONSTER) {
					FX.addFX(FX.fSENSE, x, y, FX.senseMagic, myWorld);
					
				} else {
					// Every third frame adds a trail puff; the variant depends on the sprite
					// column (below 55 is the lower crystal levels) and whether energy is at least
					// 80.
					if (lifeForce%3==0) {
						if (energy<80) {
							if (xOffset<55) {
								FX.addFX(FX.fHITPUFFSMALL, x, y, 5, myWorld);
							} else {
								FX.addFX(FX.fHITPUFFSMALL, x, y, 6, myWorld);
							}
						} else {
							for (i=0; i<4; i++) {
								if (xOffset<55) {
									FX.addFX(FX.fHITPUFFSMALL, x+(myRandom(4)-2), y+(myRandom(4)-2), 7, myWorld);
								} else {
									FX.addFX(FX.fHITPUFFSMALL, x+(myRandom(4)-2), y+(myRandom(4)-2), 8, myWorld);
								}
							}
						}
					}
				}
				
				// did it hit the player?
				if (myOwner==bOWNER_ANYONE || myOwner == bOWNER_MONSTER) {
					if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
						tmpPlayer.hit(energy, myWorld);
						died = true;
					}
				}
				
				// Converts to 16-pixel tile coordinates, probing 5 pixels below the top.
				i = x>>4;
				j = (y+5)>>4;
				if (myWorld.isSolidExBullet(i, j)==true) {
					FX.addFX(FX.fHITPUFFSMALL, x, y, 2, myWorld);
					died = true;
				}
			break;
			
			
			case bARROWS:
				basicMovement();
				
				// trail
				if (World.worldAge%2==0) {
					// An xOffset of 15 or more means crystal level 5 and up, which gets the second
					// trail style.
					if (xOffset>=15) {
						FX.addFX(FX.fARROWTWIRL, x, y, 1, myWorld);
					} else {
						FX.addFX(FX.fARROWTWIRL, x, y, 0, myWorld);
					}
				}
				
				if (myWorld.isSolidExBullet(x>>4, (y+5)>>4)==true) {
					FX.addFX(FX.fHITPUFFSMALL, x, y, 0, myWorld);
					died = true;
				}
				
				// did it hit the player?
				if (myOwner==bOWNER_ANYONE || myOwner == bOWNER_MONSTER) {
					if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
						tmpPlayer.hit(energy, myWorld);
						died = true;
					}
				}
			break;
			
			
			// Moves at half speed and loses 2 units per frame on each axis toward zero.
			case bSMASHBLOW:
				floatX += xSpeed>>1;
				floatY += ySpeed>>1;
				
				x = floatX>>4;
				y = floatY>>4;
			
				// move it
				if (xSpeed>0) {
					xSpeed -=2;
				} else if (xSpeed<0) {
					xSpeed +=2;
				}
				
				// vertical movement
				if (ySpeed>0) {
					ySpeed -=2;
				} else if (ySpeed<0) {
					ySpeed +=2;
				}
				visible = true;
				
				
				// animate it
				if (animDelay>0) {
					animDelay--;
				} else {
					animDelay = 2;
					xOffset += xOffsetAdd;
					if (xOffset>xOffsetMax) {
						died = true;
					}
				}

				// rotate
				rotate += 16;
				if (rotate>359) rotate -=360;
				
				// player collision
				if (myOwner>bOWNER_PLAYER4 && tmpPlayer!=null) {
					if ((tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
						tmpPlayer.hit(energy>>2, myWorld);
						died = true;
					}
				}
				
				
				if (died==true || myWorld.isSolid(x>>4, (y + 5)>>4)==true) {
					died = true;
				}
			break;
			
			
			case bMAGICCIRCLE:
				// Each step waits animSpeed frames, then moves xOffset on by xOffsetAdd.
				if (animDelay>0) {
					animDelay--;
				} else {
					animDelay = animSpeed;
					xOffset += xOffsetAdd;
					if (xOffset>xOffsetMax) {
						died = true;
					}
				}
			break;
			
			
			case bRAINDROP:
				switch(subType) {
					case 0:
						floatX += xSpeed;
						floatY += ySpeed;
						
						x = floatX>>4;
						y = floatY>>4;
					
						// world collisions?
						if (y>targetY) {
							// Snaps y to the 16-pixel row above minus the drop height; for
							// example, y 100 with h 4 becomes 92.
							y = ((y>>4)<<4) - h; // show raindrop lying at old 1/16th position
							died = true;
						}
						
						// Drops that touch a player just vanish; no damage is dealt.
						if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
							died = true;
						}
					break;
					
					
					case 1:
						// it has a target-y to determine "floor"
						floatX += xSpeed;
						floatY += ySpeed;
						
						x = floatX>>4;
						y = floatY>>4;
				
						if (y>targetY) died = true;
						
						if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
							died = true;
						}
						
						// Sway: xSpeedInc flips sign whenever xSpeed passes ±16.
						xSpeed += xSpeedInc;
						if (xSpeed>16) xSpeedInc = -8;
						else if (xSpeed < -16) xSpeedInc = 8;
					break;
					
				}
			break;
			
			
			
			// Gravity adds 8 per frame up to 384; the bullet rests on targetY, loses 1 unit of
			// sideways speed per frame, and rotates by its sideways speed.
			case bROCKDEBRI:
				basicMovement();
				if (myWorld.isSolidExBullet(x>>4, y>>4)==true) {
					died = true;
				}
				if (ySpeed<384) ySpeed+=8;
				
				if (y>targetY) {
					y = targetY;
					ySpeed = 0;
				}
				
				if (xSpeed<0) {
					xSpeed++;
					if (xSpeed>=0) xSpeed = 0;
				} else
				if (xSpeed>0) {
					xSpeed--;
					if (xSpeed<=0) xSpeed = 0;
				}
				
				
				rotate += xSpeed;
				if (rotate<0) rotate +=360;
				else if (rotate>359) rotate -= 360;
				
				if (aiCountdown>0) {
					aiCountdown--;
				} else {
					died = true;
				}
				
				// hit player?
				if (xSpeed!=0 || ySpeed!=0) {
					if (tmpPlayer!=null && (tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
						tmpPlayer.hit(energy, myWorld);
						died = true;
					}
				}
			break;
			
			
			
			case bFIREBALL:
				
				switch(aiState) {
					case aiFlameDefault:
						basicMovement();
						rotate = rotate+16;
						if(rotate>359) rotate-=360;
						
						
						if (myOwner > bOWNER_PLAYER4 && tmpPlayer!=null) {
							if ((tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
								tmpPlayer.hit(energy>>2, myWorld);
								died = true;
							}
						}
						
						if (aiCountdown > 0) aiCountdown--;
						
						
						
						// A wall stops the fireball only after its 4-frame grace countdown ends;
						// fireballs from non-players leave puff and fire effects when they end.
						if (died==true || (myWorld.isSolid(x>>4, (y + 5)>>4)==true && aiCountdown == 0)) {
							if (myOwner>bOWNER_PLAYER4) {
								FX.addFX(FX.fHITPUFFSMALL, x, y, 0, myWorld);
								FX.addFX(FX.fFIRE, x, y, 0, myWorld);
							}
							died = true;
						}
					break;
					
					
					case aiFlameOnFloor:
						// Pinned alive; the flicker cycle ends the floor flame instead.
						lifeForce = 999;
						
						// Each 9-frame step moves xOffset 0, 6, 12, then 18, which ends a cycle;
						// while aiCountdown remains the cycle restarts at 0, so a player's flame
						// runs 7 cycles.
						if (animDelay>0) {
							animDelay--;
							
							if (myOwner <= bOWNER_PLAYER4) {
								FX.addFX(FX.fFIRE, x, y, 0, myWorld);
							}
						} else {
							xOffset += 6;
							if (xOffset>12) {
								FX.addFX(FX.fHITPUFFSMALL, x, y, 0, myWorld);
								
								if (aiCountdown>0) {
									aiCountdown--;
									xOffset = 0;
								} else {
									died = true;
								}
							}
							animDelay = 8;
						}
						
						if (myOwner > bOWNER_PLAYER4 && tmpPlayer!=null) {
							if ((tmpPlayer.x + 14)>= x && (tmpPlayer.x + 6)< x+w  && (tmpPlayer.y + 18)>= y && (tmpPlayer.y + 10)< y+h) {
								tmpPlayer.hit(energy, myWorld);
								died = true;
							}
						}
					break;
				}
				
				// The fire light is only added while the frame rate stays above 50.
				if (Render.lowestFramerate>50) {
					Light.addLight(x+3 - World.offsetX, y+3 - World.offsetY, 48, 5, 1.f, 0.6f, 0.f, 1.f);
				}
			break;
			
			
			case bBOMB:
				animDelay = 64;
				
				// bomb stays alive until it explodes
				lifeForce = 999;
				// Player bombs track their owner instead of the nearest player, which requires
				// myOwner to be 0 to 3.
				if (myOwner <= bOWNER_PLAYER4) tmpPlayer = Player.playerList[myOwner];
				
				
				switch(aiState) {
					// When the idle countdown ends, switches to the bob state with targetY as a
					// 1/16-pixel offset starting at 0.
					case 1: // idle over player's head
						// aiCountdown tells us how long we get to look happy...
						if (aiCountdown>0) {
							aiCountdown--;
						} else {
							ySpeed = -16;
							aiState = 2;
							targetY = 0;
						}
						// player no longer carries this bomb: throw it
						if (myOwner <= bOWNER_PLAYER4 && tmpPlayer.isCarryingItem(ySpeedInc)==false) {
							targetY = (tmpPlayer.y + 18) - h;
							aiState = 3;
							ySpeed = -32;
							
							switch(tmpPlayer.myDirection) {
								case 0: // up
									ySpeed -=32;
									targetY -= 24;
								break;
								case 1: // right
									xSpeed = 32;
								break;
								case 2:
									targetY +=24;
								break;
								case 3: // left
									xSpeed = -32;
								break;
							}
							
							rotate = 0;
						}
					break;
					
					// The offset goes -16, -28, -36, -40, -40, -36, -28, -16, then 0: a 2.5-pixel
					// hop, after which it idles 24 frames.
					case 2: // bomb bobbing above player's head
						targetY += ySpeed;
						rotate += 20;
						if (rotate >=360) rotate-=360;
						
						if (ySpeed < 48) ySpeed += 4;
						
						if (targetY >=0) {
							targetY = 0;
							aiCountdown = 24;
							aiState = 1;
						}
					break;
					
					// Horizontal speed drops by 1 per frame; on a wall the speed is reflected and
					// the bomb is snapped out of the tile.
					case 3: // bomb thrown, bounces off walls
						floatX += xSpeed;
						x = floatX>>4;
						if (xSpeed > 0) {
							xSpeed--;
							if (myWorld.isSolid((x+8)>>4, (y+10)>>4) == true) {
								// Snaps left of the wall tile; for example, x 30 probes 38 (tile
								// 2, starting at 32), so x becomes 23.
								x = (((x+8)>>4)<<4) - w;
								floatX = x<<4;
								xSpeed = -xSpeed;
							}
						} else if (xSpeed < 0) {
							xSpeed++;
							if (myWorld.isSolid((x)>>4, (y+10)>>4) == true) {
								// Snaps to the right edge of the wall tile; for example, x 30
								// becomes 32.
								x = (((x)>>4)<<4) + 16;
								floatX = x<<4;
								xSpeed = -xSpeed;
							}
						}
						
						
						floatY += ySpeed;
						y = floatY>>4;
						// Gravity adds 4 per frame, capped at 48.
						if (ySpeed < 48) ySpeed += 4;
						
						if (ySpeed < 0) {
							if (myWorld.isSolid((x+8)>>4, (y + h)>>4) == true) {
								y = (((y + h)>>4)<<4) + 16;
								floatY = y<<4;
								ySpeed = 0;
							}
						} else if (ySpeed > 0) {
							if (myWorld.isSolid((x+8)>>4, (y + h)>>4) == true) {
								y = (((y + h)>>4)<<4) - h;
								floatY = y<<4;
								ySpeed = 0;
								
								// land it at last possible position, not its max Y
								targetY = y;
							}
						}
						
						// On landing, the fuse runs 80 frames plus fireDelay.
						if (y >= targetY) {
							y = targetY;
							floatY = y<<4;
							ySpeed = 0;
							
							aiState = 4;
							// explode after fuse is done
							aiCountdown = 80 + fireDelay;
						}
						
						// Draws the shadow at the landing row, not at the bomb's current height.
						FX.addFX(FX.fSHADE, x + (w>>1), targetY + h - 1, FX.SHADE_DEFAULT, myWorld);
					break;
					
					case 4: // Landed, fuse counting down
						floatX += xSpeed;
						x = floatX>>4;
						if (xSpeed > 0) {
							xSpeed--;
						} else if (xSpeed < 0) {
							xSpeed++;
						}
						
						FX.addFX(FX.fFIRE, x + Globals.getRandomForcedUnseeded(2), y - 6 + Globals.getRandomForcedUnseeded(2), 0, myWorld);
						
						// Alternates the sprite column every 4 frames between 221 and 171.
						if (aiCountdown%4 == 0) {
							xOffset = 575-354;
						} else {
							xOffset = 575-404;
						}
						
						// after X amount of times, die
						if (aiCountdown<=0) {
							
							// kaboom!
							World.worldShake = 32;
							World.doExplodeSound = true;
							
							i = (x + (w>>1)) >>4;
							j = (y + (h>>1)) >>4;
							
							// explode surrounding blocks.. opens pit in ground
							for (int m=i-1; m<=i+1; m++) {
								for (int n=j-1; n<=j+1; n++) {
									myWorld.put(m, n, 6);
									// add some map damage so we cover this hole with fx
									myWorld.setDamageMap(m, n, 16);
								}
							}
							
							i = Globals.getRandomForcedUnseeded(3) + 6;
							while (--i>=0) {
								FX.addFX(FX.fDEBRI, x - 16 + Globals.getRandomForcedUnseeded(64), y - 16 + Globals.getRandomForcedUnseeded(64), FX.DEBRIS_BONES, myWorld);
							}
							
							i = x + 5;
							j = y;
							
							Light.addLight(i-World.offsetX, j - World.offsetY, 32, 4, 1.f * 0.99f, 1.f * 0.866f, 1.f * 0.172f, 1.0f);
							Light.addLight(i-World.offsetX, j - World.offsetY, 192, 5, 1.f * 0.968f, 1.f * 0.635f, 1.f * 0.05f, 1.0f);
							
							// The hit area is a 48-pixel square owned by ANYONE with energy
							// level*2+32, so it hurts monsters in updateBullets and the nearest
							// player in update. If the pool is full, no damage is dealt; a slot
							// after the current index is updated in this same frame.
							addBullet(Bullets.bOWNER_ANYONE, World.level * 2 + 32, Bullets.bEXPLOSION, x+6, y+6, 48, -1, -1, myWorld);
							
							for (i=0; i<360; i+=45) {
								FX.addFX(FX.fDUST, x+8, y+8, i, myWorld);
							}
							
							died = true;
						}
						else {
							aiCountdown--;
						}
						
						
						
						
						
						FX.addFX(FX.fSHADE, x + (w>>1), targetY + h - 1, FX.SHADE_DEFAULT, myWorld);
					break;
				}
				
				
				// if not thrown yet, keep the bomb with the player's avatar
				if (myOwner <= bOWNER_PLAYER4 && aiState < 3) {
					x = tmpPlayer.getAvatarX(ySpeedInc) + 5;
					y = tmpPlayer.getAvatarY(ySpeedInc) + 1;
					alpha = 255;
					
					// dim when out of place
					if (tmpPlayer.characterid != ySpeedInc) alpha = 96;
					
					floatY = (y<<4) + targetY;
					floatX = (x<<4);
					y = (floatY>>4);
					
				}
			break;
		}
		
	}

	
	/**
	 * Steps by the speed in 1/16 pixels and rounds down to whole pixels.
	 */
	public final void basicMovement() {
		floatX += xSpeed;
		x = floatX>>4;
		floatY += ySpeed;
		y = floatY>>4;
	}
	
	
	/**
	 * The owner test is true exactly when myOwner is bOWNER_MONSTER. Otherwise the boxes are
	 * compared inclusively, so touching edges count as a hit.
	 */
	public final boolean collidesWith(Monster myMonster) {
		boolean collide = false;
		
		// monster bullets don't hit monsters
		if (myOwner != bOWNER_ANYONE && myOwner == bOWNER_MONSTER) {
			collide = false;
		} else {
			int cw = x+w;
			int ch = y+h;
			
			if (myMonster.x <= cw && myMonster.x + myMonster.w >= x && myMonster.y <= ch && myMonster.y + myMonster.h >= y) {
				collide = true;
			}
		}
		
		
		return collide;
	}
	
	
	
	/**
	 * First applies the power-type effect, then the type decides survival. An arrow with energy 48
	 * halves to 24, 12, 6, 3, and on its fifth hit reaches 1, which becomes 0 and kills it. Ghost
	 * swords die when energy reaches 0. Every other type dies on its first hit.
	 */
	public final void hit(Monster myMonster) {
		// certain bullet types do different elemental damage
		switch(bulletPowerType) {
			case bPOWER_UNDEFINED:
				
			break;
			
			
			case bPOWER_MAGIC:
				FX.addFX(FX.fHITPUFFSMALL, x, y, 2, null);
				
			break;
			
			
			case bPOWER_PROJECTILE:
				energy = energy>>1;
				if (energy<2) {
					energy = 0;
					died = true;
				}
			break;	
			
			
			
		}
		
		
		switch(myType) {
			case bARROWS:
				if (energy>2) {
					died = false;
				} else {
					died = true;
				}
			break;
			
			
			case bGHOSTSWORD:
				if (energy<=0) {
					died = true;
				} else {
					died = false;
				}
			break;
			
			
			default:
				died = true;
			break;
		}
	}
	
	

}
