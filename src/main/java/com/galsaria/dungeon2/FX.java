/*
 * Runs pooled short-lived sprite effects. They live in the fixed array fxList, which initFX
 * allocates once. addFX claims the first free slot, and init sets its sprite rectangle, motion,
 * frame stride and render pass by effect type and subtype. Each frame, updateFX runs update on
 * every live slot: it steps frames left to right across the sprite sheet and applies per-type
 * motion in 1/16-pixel fixed point. It then frees finished slots and queues passes 1 to 7 as
 * sprites, while renderFX draws one given pass directly, including text for plumes, exit signs and
 * speech boxes. initFX must run before any other static here, and resetFX frees every slot at
 * once.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.utils.Light;

/**
 * Each instance is one pool slot: deleted means free for addFX, died means finished and about to
 * be freed by updateFX, and init clears both.
 */
public class FX extends Entity {

	public static final int PLUME_SUB=0;
	public static final int PLUME_ADD=1;
	public static final int PLUME_NOTHING=2;
	
	/**
	 * Subtypes of fDEBRI; each picks a sprite row, a random variant column, and for blood and
	 * magic its own alpha or acceleration.
	 */
	public static final int DEBRIS_SMALLWOOD=0;
	public static final int DEBRIS_BLOOD=1;
	public static final int DEBRIS_BONES=2;
	public static final int DEBRIS_ROCKS=3;
	public static final int DEBRIS_BIGMEAT=4;
	public static final int DEBRIS_MAGIC=5;
	
	
	/**
	 * Effect type ids: the mType argument of addFX and the key of the switches in init, update and
	 * renderFX; init rewrites fDUSTDARK to fDUST.
	 */
	public static final int fFIRE=0;
	public static final int fDUST=1;
	public static final int fDEBRI=2;
	public static final int fSPEECHINFO=3;
	public static final int fDUSTDARK=4;
	public static final int fHITPUFFSMALL=5;
	public static final int fSHADE=6;
	public static final int fITEMPICKUP=7;
	public static final int fSIGNALARROW=8;
	public static final int fPLUME=9;
	public static final int fFLAREPICKUP=10;
	public static final int fXPPLUME=11;
	public static final int fLEVELUPFX=12;
	public static final int fSMASHSTREAK=13;
	public static final int fEXITSIGN=14;
	public static final int fCANDLESPARK=15;
	public static final int fSENSE=16;
	public static final int fFLOORMARKS=17;
	public static final int fWANTEDSIGN=18;
	public static final int fSPEECHANIM=19;
	public static final int fSPEECHBUBBLESMALL=20;
	public static final int fARROWTWIRL=21;
	public static final int fELECTRICTY=22;
	public static final int fWATERRIPPLE=23;
	public static final int fSPAWN=24;
	public static final int fSNEAKYEYES=25;
	public static final int fMIMICGHOST=26;
	public static final int fSHIELD=27;
	public static final int fSOULS=28;
	public static final int fTOMBSTONE=29;
	public static final int fHAMMER=30;
	public static final int fSWORD=31;
	public static final int fGOLIATH=32;
	
	
	/**
	 * Subtype of fFLOORMARKS.
	 */
	public static final int floorGlyphs=0;
	
	
	/**
	 * Subtypes of fSENSE; init also handles subtype 3, a sparkle with another sprite column and
	 * full alpha.
	 */
	public static final int senseItem=0;
	public static final int senseMagic=1;
	public static final int senseWater=2;
	
	
	/**
	 * Subtypes of fSHADE; all but SHADE_SPAWNSPOT show one frame for two updates, as traced in
	 * init.
	 */
	public static final int SHADE_DEFAULT=0;
	public static final int SHADE_SPIKE=1;
	public static final int SHADE_TELEPORTFLOOR=2;
	public static final int SHADE_TELEPORTINSIDE=3;
	public static final int SHADE_SPAWNSPOT=4;
	
	
	
	/**
	 * Index into the texture array given to renderFX and the sheet id passed to Spriter; init sets
	 * 4 for every type.
	 */
	public int SpriteSet;
	/**
	 * Passes 1 to 7 are queued as sprites by updateFX; pass 0 and passes from 8 up are drawn only
	 * when renderFX is called with that pass. init defaults to 2.
	 */
	public int renderPass;
	public boolean hasReflection;
	
	/**
	 * Type from the f* constants and its variant; for some types subType is instead a player
	 * index, an item index, an angle or a text index.
	 */
	int myType;
	int subType;
	
	/**
	 * Depth handed to Spriter.addSprite for the sprite-queued passes.
	 */
	public int depth;
	
	/**
	 * Frames sit side by side on the sheet: each frame advance adds xOffsetAdd to xOffset, and the
	 * effect dies once xOffset passes xOffsetMax.
	 */
	int xOffsetMax;
	int xOffsetAdd;
	/**
	 * Velocities in sixteenths of a pixel per update, added to floatX and floatY; a speed of 16
	 * moves one pixel.
	 */
	int ySpeed;
	
	int xSpeed;
	
	/**
	 * Per-update accelerations, used by fSOULS and DEBRIS_MAGIC.
	 */
	int xSpeedInc;
	int ySpeedInc;
	
	/**
	 * Per-type anchor: landing height for debris, tombstone and signal arrow, start height for
	 * level-up, follow point or player index for speech boxes.
	 */
	int targetX;
	int targetY;
	
	/**
	 * animDelay counts down once per update; at zero the frame advances and it reloads from
	 * animSpeed, so each frame lasts animSpeed+1 updates. A positive animStartDelay replaces
	 * animSpeed for the first countdown only.
	 */
	int animStartDelay;
	int animSpeed;
	int animDelay;
	
	/**
	 * Index into Player.playerList that fXPPLUME steers toward; init sets 0.
	 */
	public int playerid;
	
	
	/**
	 * Pool of effect slots, null until initFX runs.
	 */
	public static FX[] fxList;
	
	
	
	/**
	 * Builds every slot up front, 6400 on desktop or Android TV and 1024 elsewhere, then flags
	 * them free through resetFX, so addFX never allocates.
	 */
	public static final void initFX() {
		if ((Globals.isDesktop) || (Globals.isAndroidTV)) {
			fxList=new FX[6400];
		} else {
			fxList=new FX[1024];		
		}
		for (int i=fxList.length-1;i>=0;i--) {
			fxList[i]=new FX();
		}
		resetFX();
	}
	
	
	/**
	 * Scans linearly for the first free slot, so the cost grows with the live effects ahead of it.
	 * Returns the slot index, or -1 when every slot is busy, in which case nothing is spawned;
	 * check the result before indexing fxList with it.
	 */
	public static final int addFX(int mType, int aX, int aY,int mSubType, World myWorld) {
		int i=0;
		while ((i<fxList.length) && (!fxList[i].deleted)) {i++;}
		if (i<fxList.length) {
			// init runs before the new UID is stored, so the seed mixing in init sees the UID the
			// slot held before.
			fxList[i].init(mType, aX, aY,mSubType, myWorld);
			fxList[i].UID=getUID();
			return i;
		}
		else {
			return -1;
		}
	}
	
	
	/**
	 * Frees every slot at once without running update; live effects vanish from the next updateFX
	 * and renderFX.
	 */
	public static final void resetFX() {
		for (int i=0;i<fxList.length;i++) {
			fxList[i].deleted=true;
		}
	}
	
	
	
	
	/**
	 * Reconfigures a pooled slot for a new effect. Shared fields are reset first, and then the
	 * switch sets type-specific values; an unknown type keeps the defaults. The fixed-point
	 * position is derived from x and y at the end, so x and y shifts made inside a case carry
	 * over.
	 */
	public void init(int mType, int aX, int aY,int mSubType, World myWorld) {
		int t;
		
		deleted=false;
		died=false;
		
		depth=0;
		pivotX=-1;
		pivotY=-1;
		hasReflection=true;
		// Mixes type, UID and x into this entity's random state so effects spawned together draw
		// different myRandom values; Java shifts by UID modulo 32 here.
		t=(mType*UID)^(aX<<UID)<<11;
		myRandom=myRandom^myRandom>>19^(t^t>>8);
		
	
		renderPass=2;
		subType=mSubType;
		myType=mType;
		x=aX;
		y=aY;
		xSpeed=0;
		ySpeed=0;
		xOffsetMax=0;
		SpriteSet=4;
		alpha=255;
		rotate=0;
		aiState=0;
		visible=true;
		animStartDelay=0;
		
		switch (myType) {
			
			
			// A single frame, because xOffsetMax equals xOffset, so it lives animSpeed+1 = 3
			// updates. rotate takes subType, and the pivot at the bottom centre makes the sprite
			// swing about its base.
			case fSWORD: {
				w=10;
				h=14;
				x++;
				xOffset=51; // swoosh
				yOffset=218; 
				xOffsetMax=xOffset;
				xOffsetAdd=8;
				rotate=subType;
				animSpeed=2;
				pivotY=h;
				pivotX=w>>1;
				depth=16;
				hasReflection=false;
				break;
			}
			
			case fHAMMER: {
				w=13;
				h=13;
				xOffset=37; // swoosh
				yOffset=218; 
				xOffsetMax=xOffset;
				xOffsetAdd=8;
				rotate=subType;
				animSpeed=2;
				pivotY=h;
				pivotX=w>>1;
				depth=16;
				hasReflection=false;
				break;
			}
			
		
			case fTOMBSTONE: {
				// subtype ignored, just one effect for now
				w=15;
				h=18;
				xOffset=0;
				yOffset=304; 
				animSpeed=999;
				// Launches upward at 3 px per update; update pulls it back down and clamps it onto
				// targetY, its spawn height.
				ySpeed=-48;
				targetY=y;
				
				break;
			}
			
			
			
			
			
			
			case fSOULS: {
				w=6;
				h=6;
				xOffset=18;
				yOffset=212; 
				xOffsetAdd=6;
				xOffsetMax=30;
				animSpeed=3;
				renderPass=9;
				
				// negative subtype: wider circle and other sprite row
				if (subType<0) {
					yOffset=219;
					subType=-subType;
					// subType is the angle given to Globals.getCos and getSin, placing the soul on
					// an ellipse around the spawn point.
					x+=(int) (24*Globals.getCos(subType));
					y+=(int) (18*Globals.getSin(subType));
				} else {
					x+=(int) (10*Globals.getCos(subType));
					y+=(int) (8*Globals.getSin(subType));
				}
				
				
				
				// Random start velocity; xSpeedInc starts in a random direction, and update keeps
				// flipping it against xSpeed, so the drift sways side to side.
				ySpeed=Globals.getRandomForcedUnseeded(16)-6;
				xSpeed=Globals.getRandomForcedUnseeded(20)-10;
				
				if (Globals.getRandomForcedUnseeded(100)>50) {
					xSpeedInc=4;
				} else {
					xSpeedInc=-4;
				}
				
				hasReflection=false;
				break;
			}
			
			case fSHIELD : {
				w=8;
				h=12;
				
				yOffset=205;
				// The sign of subType picks the left or right sprite and push direction. update
				// decays the speed by 2 and alpha by 16 per update, so from 200 it dies on the
				// 13th update.
				if (subType<0) {
					xOffset=0;
					xSpeed=-12;
				} else {
					xOffset=9;
					xSpeed=12;
				}
				
				animSpeed=640;
				alpha=200;
				xOffsetMax=xOffset;
				xOffsetAdd=16;
				hasReflection=false;
				break;	
			}
			
			case fMIMICGHOST: {
				w=14;
				xOffset=309;
				yOffset=139;
				h=5;
				alpha=200;
				aiState=0;
				aiCountdown=0;
				
				// Starts 5 px tall and rising; update grows it one row per update up to 17, then
				// fades it by 4 per update, spawning magic sparkles along its bottom edge
				// throughout.
				ySpeed=-2;
				animSpeed=999;
				
				hasReflection=false;
				break;
			}
			
			case fSPAWN: {
				// Subtype 0 plays six frames from 338 to 398 in steps of 12; any other subtype
				// plays three frames (17, 49, 81) on the floor pass 0 at low alpha.
				if (subType==0) {
					w=12;
					h=12;	
					xOffset=338;
					yOffset=190;
					xOffsetAdd=12;
					xOffsetMax=398;
					animSpeed=2;
					
				} else {
					renderPass=0;
					w=32;
					h=14;	
					xOffset=17;
					yOffset=304;
					xOffsetAdd=32;
					xOffsetMax=81;
					animSpeed=6;
					alpha=120;
					
				}
				
				hasReflection=false;
				break;
			}
			
			case fSNEAKYEYES: {
			
				// Every variant starts at or past xOffsetMax 199, so the first frame advance,
				// after 33 updates, adds 100 and ends it. Subtype 2 is the right-hand half,
				// shifted 6 px.
				switch(subType) {
					case 0:{
						w=11;
						h=3;
						xOffset=199;
						yOffset=98; 
						break;
					}
					case 1:{
						w=5;
						h=3;
						xOffset=199;
						yOffset=98; 
						break;
					}
					case 2:{
						w=5;
						h=3;
						x+=6;
						xOffset=205;
						yOffset=98; 
						break;
					}
				}
				
				
				xOffsetAdd=100;
				xOffsetMax=199;
				animSpeed=32;
				depth=16;
				hasReflection=false;
				break;
			}
			
			case fWATERRIPPLE: {
				alpha=250;
				yOffset=21;
				w=2;
				h=4;
				
				// Each subtype drifts 3/16 px per update one way: 0 up, 1 right, 2 down, 3 left.
				switch (subType) {
					case 0 : {
						xOffset=116;
						ySpeed=-3;
						
						w=4;
						h=2;
						break;
					}
					case 1 : {
						xOffset=113;
						xSpeed=3;
						break;
					}
					case 2 : {
						xOffset=116;
						yOffset=24;
						w=4;
						h=2;
						ySpeed=3;
						break;
					}
					case 3 : {
						xOffset=110;
						xSpeed=-3;
						break;
					}
				}
				
				
				// Pinned frame; update ends the ripple by alpha, by a solid tile or by a low frame
				// rate instead.
				animSpeed=999;
				hasReflection=false;
				break;
			}
			
			
			
			case fELECTRICTY: {
				renderPass=8;
				animSpeed=2;
				
				
				switch (subType) {
					case 0: {
						x++;
						// Random vertical drop and a random pick between two sprite rows of
						// different heights.
						y+=Globals.getRandomForcedUnseeded(13)+21;
						w=32;
						h=10;	
						xOffset=448;
						yOffset=239; 
						
						if (Globals.getRandomForcedUnseeded(100)>50) {
							yOffset=230;
							h=8;
						}
						
					
						break;
					}
					case 1: {
						x+=6;
						y++;
						w=23;
						h=14;
						xOffset=453;
						yOffset=215;
						break;
					}
					case 3:{
						w=15;
						h=31;	
						// Picks one of the sprite columns spaced 16 px apart and raises the sprite
						// by its height so it stands above the spawn point.
						xOffset=142+Globals.getRandomForcedUnseeded(3)*16;
						yOffset=595; 
						y-=h;
						animSpeed=4;
						
					
						break;
					}
					
				}
				// One light at spawn; afterwards only subtypes 2 and 3 add lights, in update.
				Light.addLight((x+16 )-World.offsetX, y-World.offsetY,32f,5,0f,0.1f,1f,1f);
				break;
			}
			
			case fARROWTWIRL: {
				
				
				switch (subType) {
					
					case 0: {
						w=4;
						h=4;
						xOffset=44;
						yOffset=131; 
						
						xOffsetAdd=4;
						xOffsetMax=64;
					
						break;
					}
					case 1: {
						w=8;
						h=8;
						xOffset=44;
						yOffset=122; 
						
						xOffsetAdd=8;
						xOffsetMax=76;
						
						break;
					}
					
				}
		
				animSpeed=2;
				hasReflection=false;
				break;
			}
			
			
			case fXPPLUME : {
				w=4;
				h=4;
				
				playerid=0;
				
				switch (subType) {
					
					case 0: {
						xOffset=16;
						yOffset=0; 
						break;
					}
					case 1: {
						xOffset=21;
						yOffset=0; 
						break;
					}
					
					case 2: {
						
						// Subtype 2 is never drawn but moves, steers and is collected like the
						// others.
						visible=false;
						
						break;
					}
					
					
				}
				
				// Random burst outward; update then steers the plume to its player.
				xSpeed=Globals.getRandomForcedUnseeded(64)-32;
				ySpeed=Globals.getRandomForcedUnseeded(64)-32;
				alpha=255;
				
				depth=Globals.getRandomForcedUnseeded(16);
				animSpeed=128;
				// update ignores contact with the player until this reaches zero, so the burst
				// scatters first.
				aiCountdown=64;
				depth=16;
				hasReflection=false;
				break;
			}
			
			
			case fLEVELUPFX : {
				w=24;
				h=24;	
				xOffset=0;
				yOffset=154; 
				
				// Nine frames, 0 to 192 in steps of 24; aiCountdown 1 makes update replay them
				// once. targetY keeps the start height restored on replay, and x shifts left by
				// half the 24 px width.
				xOffsetAdd=24;
				xOffsetMax=192;
				animSpeed=4;
				aiCountdown=1;
				targetY=y;
				x-=12;
				break;
			}
			
			case fEXITSIGN: {
				renderPass=9;
				animSpeed=2;
				
				// xOffset and xOffsetMax are both 0, so the frame advance after 3 updates pushes
				// xOffset to 10 and ends the sign. It is drawn as text by renderFX, not from the
				// sheet.
				xOffset=0;
				xOffsetMax=0;
				xOffsetAdd=10;
				hasReflection=false;
				break;
			}
			
			case fCANDLESPARK: {
				w=8;
				h=10;	
				xOffset=0;
				yOffset=132; 
				xOffsetAdd=8;
				xOffsetMax=24;
				animSpeed=2;
				hasReflection=false;
				break;
			}
			
			
			
			
			case fSIGNALARROW : {
				w=9;
				h=8;
				xOffset=43;
				yOffset=44;	
				
				
				renderPass=9;
				aiCountdown=0;
				// Centred on x and lifted above y. Launched up at 2.5 px per update, it falls back
				// under gravity and dies on reaching targetY.
				x-=4;
				y-=h;
				ySpeed=-40;
				targetY=y;
				animSpeed=999;
				hasReflection=false;
				break;
			}
			
			case fPLUME : {
				
				w=7;
				h=7;
				// renderFX draws this sprite only for subType zero; non-zero values are drawn as
				// their number instead.
				if (subType<0) {
					xOffset=0;
					yOffset=0;	
				} else {
					xOffset=8;
					yOffset=0;	
				}
				
				// Rises 2 px per update at first, slowing by 4 each update until it stops after 8
				// updates; update then fades it.
				ySpeed=-32;
				animSpeed=999;
				renderPass=9;
				hasReflection=false;
				break;
			}
			
			case fFLAREPICKUP : {
				
				// Random start angle; update spins it and pins it to the top centre of the screen.
				rotate=Globals.getRandomForcedUnseeded(360);
				
				// Sprite rectangle comes from item table row subType, so subType must be a valid
				// item index.
				w=m_Treasure.itemValues[subType][m_Treasure.pWIDTH];
				h=m_Treasure.itemValues[subType][m_Treasure.pHEIGHT];	
				xOffset=m_Treasure.itemValues[subType][m_Treasure.pXOFFSET];
				yOffset=m_Treasure.itemValues[subType][m_Treasure.pYOFFSET];	
				
				
				
				xOffsetMax=xOffset;
				xOffsetAdd=100;
				
				animSpeed=196;
				renderPass=9;
				hasReflection=false;
				break;
			}
			
			
			
			case fFIRE: {
				w=8;
				h=8;	
				xOffset=0;
				yOffset=21; 
				// Six frames, xOffset 0 to 40, each lasting 5 updates, so a flame lasts about 30
				// updates; depth takes subType when it is non-zero.
				xOffsetMax=(8*5);
				xOffsetAdd=8;
				animSpeed=4;
				if (subType!=0) {
					depth=subType;
				} else {
					depth=16;
				}
				
				alpha=180;
				renderPass=8;
				break;
			}
			case fDUST: {
				w=8;
				h=8;	
				xOffset=24;
				yOffset=32; 
				xOffsetAdd=8;
				xOffsetMax=(8*4);
				animSpeed=2;
				// aiState 1 tells the first update to hold the first frame for 16 more updates.
				aiState=1;
				
				
				rotate=myRandom(350);
				// subType is the travel angle; the factors 24 and 18 make the spread wider than it
				// is tall.
				xSpeed=(int) (24*Globals.getCos(subType));
				ySpeed=(int) (18*Globals.getSin(subType));
				
				break;
			}
			case fDUSTDARK: {
				w=8;
				h=8;	
				xOffset=24;
				yOffset=41; 
				xOffsetAdd=8;
				xOffsetMax=(8*4);
				animSpeed=2;
				aiState=1;
				
				
				rotate=myRandom(350);
				xSpeed=(int) (24*Globals.getCos(subType));
				ySpeed=(int) (18*Globals.getSin(subType));
				
				// Switching to fDUST reuses the dust update code while keeping this darker sprite
				// row.
				myType=fDUST;
				hasReflection=false;
				break;
			}
			case fHITPUFFSMALL: {
				switch (subType) {
					case 0 :{
						w=8;
						h=8;	
						xOffset=74;
						yOffset=11; 
						xOffsetMax=110;
						xOffsetAdd=9;
						animSpeed=2;
						break;
					}
					case 1 :{
						w=12;
						h=12;	
						xOffset=338;
						yOffset=201; 
						xOffsetAdd=12;
						xOffsetMax=399;
						animSpeed=2;
						break;	
					}
					case 2 :{
						w=8;
						h=8;	
						xOffset=338;
						yOffset=214; 
						xOffsetAdd=8;
						xOffsetMax=377;
						animSpeed=2;
						break;	
					}
					
					// Subtypes 3 and 4 are raised 16 px and slide 1 px per update, right or left.
					case 3 :{
						w=12;
						h=16;	
						xOffset=337;
						yOffset=223; 
						xOffsetAdd=12;
						xOffsetMax=409;
						animSpeed=2;
						xSpeed=16;
						y-=16;
						break;	
					}
					
					case 4 :{
						w=12;
						h=16;	
						xOffset=337;
						yOffset=223; 
						xOffsetAdd=12;
						xOffsetMax=409;
						animSpeed=2;
						xSpeed=-16;
						y-=16;
						break;	
					}					
					
					case 5 :{
						w=4;
						h=4;	
						xOffset=82;
						yOffset=94; 
						xOffsetMax=90;
						xOffsetAdd=4;
						animSpeed=1;
						xSpeed=0;
						ySpeed=0;
						break;	
					}
					
					case 6 :{
						w=4;
						h=4;	
						xOffset=82;
						yOffset=98; 
						xOffsetMax=90;
						xOffsetAdd=4;
						animSpeed=1;
						xSpeed=0;
						ySpeed=0;
						break;	
					}

					case 7 :{
						w=6;
						h=6;	
						xOffset=18;
						yOffset=219; 
						xOffsetMax=30;
						xOffsetAdd=6;
						animSpeed=2;
						xSpeed=0;
						ySpeed=0;
						// The first frame lasts 9 updates instead of 3.
						animStartDelay=8;
						break;	
					}
					
					
					case 8 :{
						w=6;
						h=6;	
						xOffset=18;
						yOffset=226; 
						xOffsetMax=30;
						xOffsetAdd=6;
						animSpeed=2;
						xSpeed=0;
						ySpeed=0;
						animStartDelay=8;
						break;	
					}
				}
				
					hasReflection=false;
				break;
			}	
			
			case fWANTEDSIGN: {
				animSpeed=2;
				
				// Subtype 2 animates five frames from 0 to 124 in steps of 31; the other subtypes
				// show one frame for 3 updates.
				switch (subType) {
					case 0 : {
						w=5;
						h=20;	
						xOffset=394;
						yOffset=137; 
						
						xOffsetAdd=w;
						xOffsetMax=xOffset;
						renderPass=8;
						break;
					}
					case 1 : {
						w=31;
						h=18;
						xOffset=0;
						yOffset=352;
						
						xOffsetAdd=w;
						xOffsetMax=xOffset;
						renderPass=8;
						break;
					}
					case 2 : {
						w=31;
						h=18;
						xOffset=0;
						yOffset=352;
						
						xOffsetAdd=w;
						xOffsetMax=124;
						renderPass=8;
						animSpeed=2;
						break;
					}
					case 3 : {
						w=31;
						h=18;
						xOffset=124;
						yOffset=352;
						
						xOffsetAdd=w;
						xOffsetMax=xOffset;
						renderPass=8;
						break;
					}
				}
				hasReflection=false;
				break;
			}			
			
			
			
			case fSENSE : {
				// update fades every sense particle by 8 alpha per update, senseWater by 16, which
				// also falls under gravity and dies 8 px below its start.
				switch (subType) {
					case senseItem : {
						w=(Globals.getRandomForcedUnseeded(2)+1);
						h=w;	
						xOffset=9;
						yOffset=33;
						ySpeed=-((Globals.getRandomForcedUnseeded(3)+1)<<3);
						
						break;
					}
					case senseMagic : {
						
						
						// Random pick between a 4 px and a 3 px sparkle.
						if (Globals.getRandomForcedUnseeded(2)==0) {
							w=4;
							h=4;	
							xOffset=106;
							yOffset=142;
						} else {
							w=3;
							h=3;	
							xOffset=111;
							yOffset=142;
						}
						
						alpha=Globals.getRandomForcedUnseeded(32)+200;	
						
						ySpeed=-((Globals.getRandomForcedUnseeded(3)+1)<<3);
						
						break;
					}
					
					case senseWater : {
						
						w=1;
						h=w;	
						targetY=y+8;
						
						xOffset=9;
						yOffset=33;
						
						// Small sideways scatter and a quick upward hop before gravity in update
						// takes over.
						xSpeed=((Globals.getRandomForcedUnseeded(8)-4)<<2);
						ySpeed=-((Globals.getRandomForcedUnseeded(3)+2)<<2);
						
						
						break;
					}
					
					case 3 : {

						
						
						if (Globals.getRandomForcedUnseeded(2)==0) {
							w=4;
							h=4;	
							xOffset=97;
							yOffset=142;
						} else {
							w=3;
							h=3;	
							xOffset=102;
							yOffset=142;
						}
						
						alpha=255;	
						
						ySpeed=-((Globals.getRandomForcedUnseeded(3)+1)<<3);
						
						break;
					}
				}
				animSpeed=64;
				
				xOffsetMax=xOffset;
				depth=48;
				
				hasReflection=false;
				break;
			}
			
			
			case fSPEECHANIM : {
				
				// Box size follows text length: a 120x22 box over 23 characters, 120x14 over 20,
				// 87 px over 3, else 24 px. Each box is a single frame, so longer texts also stay
				// longer, animSpeed+1 updates.
				if (Globals.animationText[subType].length()>23) {
					// large text box
					w=120;
					h=22;	
					xOffset=0;
					yOffset=251;
					animSpeed=128;
				} else if (Globals.animationText[subType].length()>20) {
					// large text box
					w=120;
					h=14;	
					xOffset=0;
					yOffset=80;
					animSpeed=128;
				} else if (Globals.animationText[subType].length()>3) {
					// medium text box
					w=87;
					h=14;	
					xOffset=25;
					yOffset=65;
					animSpeed=64;
				} else {
					// small message box
					w=24;
					h=14;	
					xOffset=0;
					yOffset=65;
					animSpeed=32;					
					
				}
				
				// Keeps the spawn point; when both values are negative, update treats -(targetX+1)
				// as the index of a player to follow.
				targetX=x;
				targetY=y;
				xOffsetMax=xOffset;
				xOffsetAdd=w;
				ySpeed=-16;
				renderPass=9;
				alpha=255;
				hasReflection=false;
				
				break;
			}
			
			case fSPEECHINFO : {
				
				animSpeed=128;
				
				// A negative subType shows World.shopMessage in the tall box for 9 updates;
				// otherwise the text is Globals.specialInfoEvents[subType] and the box lives 129
				// updates.
				if (subType<0) {
					// large text box
					w=120;
					h=22;	
					xOffset=0;
					yOffset=251;
					animSpeed=8;					
					// shop text with large box
				} else if (Globals.specialInfoEvents[subType].length()>20) {
					// large text box
					w=120;
					h=14;	
					xOffset=0;
					yOffset=80;
				} else if (Globals.specialInfoEvents[subType].length()>3) {
					// medium text box
					w=87;
					h=14;	
					xOffset=25;
					yOffset=65;
				} else {
					// small message box
					w=24;
					h=14;	
					xOffset=0;
					yOffset=65;
				}
				
				// A spawn x of -999, as fLEVELUPFX passes, makes update follow the player whose
				// index came in as y.
				targetX=x;
				targetY=y;
				xOffsetMax=xOffset;
				xOffsetAdd=w;
				ySpeed=-16;
				renderPass=9;
				alpha=255;
				hasReflection=false;
				break;
			}		
			
			
			case fSPEECHBUBBLESMALL : {
				renderPass=4;
				
				w=11;
				h=7;	
				xOffset=39;
				yOffset=57;
				xOffsetAdd=10;
				xOffsetMax=60;
				animSpeed=16;
				renderPass=9;
				hasReflection=false;
				break;
			}
			
			// xOffsetMax 0 lies below every start column here, so every subtype but
			// SHADE_SPAWNSPOT dies at the first frame advance, after 2 updates, and must be
			// re-added each frame to persist.
			case fSHADE: {
				w=12;
				h=4;	
				xOffset=97;
				yOffset=21;
				xOffsetMax=0;
				xOffsetAdd=0;
				animSpeed=1;
				renderPass=0;
				
				switch (subType) {
					case SHADE_DEFAULT : {
						x-=(w>>1);
						break;
					}
					
					case SHADE_SPIKE : {
						xOffset=492;
						yOffset=1;
						w=7;
						h=5;
						x-=(w>>1);
						break;
					}
					
					case SHADE_TELEPORTFLOOR : {
						xOffset=219;
						yOffset=52;
						w=16;
						h=5;	
						y+=14;
						alpha=148;
						break;
					}
					
					case SHADE_TELEPORTINSIDE : {
						xOffset=219;
						yOffset=43;
						w=16;
						h=8;	
						y+=9;
						alpha=220;
						renderPass=1;
						break;
					}
					
					case SHADE_SPAWNSPOT : {
						xOffset=25;
						yOffset=142;
						// Three frames at 25, 41 and 57, each lasting 7 updates.
						xOffsetAdd=16;
						xOffsetMax=57;
						w=16;
						x-=(w>>1);
						h=9;
						alpha=140;
						animSpeed=6;
						aiCountdown=2;
						break;
					}
				}
			
				hasReflection=false;
				break;
			}
			
			// Its frame never advances and no update case sets died, so it lasts until resetFX.
			case fFLOORMARKS : {
				switch (subType) {
					case floorGlyphs : {
						w=64;
						h=64;
						xOffset=329;
						yOffset=124;
						break;
					}
				}
				
				
				animSpeed=999;
				renderPass=0;
				hasReflection=false;
				break;
			}
			
			case fDEBRI : {

				switch (subType) {
					
					
					case DEBRIS_SMALLWOOD : {
						w=5;
						h=5;	
						xOffset=49+(Globals.getRandomForcedUnseeded(4))*6;
						yOffset=21;
						break;
					}
					
					case DEBRIS_BONES : {
						w=5;
						h=5;	
						xOffset=73+(Globals.getRandomForcedUnseeded(4))*6;
						yOffset=21;
						break;
					}
					
					case DEBRIS_ROCKS : {
						w=8;
						h=8;	
						xOffset=119+(Globals.getRandomForcedUnseeded(3))*9;
						yOffset=12;
						break;
					}

					case DEBRIS_BLOOD : {
						w=3;
						h=3;	
						xOffset=49+(Globals.getRandomForcedUnseeded(4))*4;
						yOffset=28;
						
						alpha=128+Globals.getRandomForcedUnseeded(64);
						break;
					}	
					
					
					
					case DEBRIS_BIGMEAT : {
						w=12;
						h=13;	
						xOffset=(Globals.getRandomForcedUnseeded(2))*12;
						yOffset=128+16;
						
						break;
					}
					
					case DEBRIS_MAGIC : {
						w=3;
						h=3;	
						xOffset=125;
						yOffset=142;
						
						// Random accelerations applied every update, so magic debris curves while
						// it fades.
						xSpeedInc=		(Globals.getRandomForcedUnseeded(20)-10);
						ySpeedInc=		(Globals.getRandomForcedUnseeded(20)-10);
						break;
					}
				}
				
				
				// A random value modulo 10 picks a launch profile: 1 to 3 have their own cases and
				// every other value takes the default. targetY is the landing height below the
				// spawn point.
				switch (Globals.getRandomForcedUnseeded(40)%10) {
					case 1 : {
						xSpeed=	(Globals.getRandomForcedUnseeded(4)+2);
						ySpeed=	(Globals.getRandomForcedUnseeded(4)-4);
						
						targetY=y+11;
						break;
					}
					case 2 : {
						xSpeed=	(Globals.getRandomForcedUnseeded(4)-1);
						ySpeed=	(Globals.getRandomForcedUnseeded(4)-3);
						
						targetY=y+2;
						break;
					}
					case 3 : {
						xSpeed=	(Globals.getRandomForcedUnseeded(4)+1);
						ySpeed=	(Globals.getRandomForcedUnseeded(4)-3);
						
						targetY=y+2;
						break;
					}
					default : {
						xSpeed=	(Globals.getRandomForcedUnseeded(4)-2);
						ySpeed=	(Globals.getRandomForcedUnseeded(4)-6);
						
						targetY=y+11;
						break;
					}
				}
				
				// Profiles are in whole pixels; shifting by 4 turns them into fixed-point speeds,
				// e.g. 3 becomes 48.
				xSpeed<<=4;
				ySpeed<<=4;
				
				
				rotate=Globals.getRandomForcedUnseeded(350);
				
				animSpeed=999;

				depth=0;
				hasReflection=false;
				break;
			}	
			
			case fITEMPICKUP : {
				
				// Rises 17 px as ySpeed climbs from -32 by 2 per update, then dies on the 17th
				// update.
				w=m_Treasure.itemValues[subType][m_Treasure.pWIDTH];
				h=m_Treasure.itemValues[subType][m_Treasure.pHEIGHT];	
				xOffset=m_Treasure.itemValues[subType][m_Treasure.pXOFFSET];
				yOffset=m_Treasure.itemValues[subType][m_Treasure.pYOFFSET];	
				
				
				
				ySpeed=-32;
				animSpeed=999;
				aiCountdown=32;
				depth=16;
				targetY=y;
				hasReflection=false;
				break;
			}

			case fSMASHSTREAK : {
				
				targetX=x;
				targetY=y;
				aiState=0;
				
				// subType is a player index; that player's facing, 0 to 3, picks the first streak
				// sprite and offset, and update swaps in two later stages.
				switch (Player.playerList[subType].myDirection) {
					case 0 : {
						w=5;
						h=4;
						xOffset=15;
						yOffset=120;
						x-=3;
						y-=18;
						break;
					}
					case 1 : {
						w=12;
						h=11;
						xOffset=0;
						yOffset=104;
						x-=15;
						y-=18;
						break;
					}
					
					case 2 : {
						w=5;
						h=4;
						xOffset=15;
						yOffset=120;
						x-=3;
						y-=18;
						break;
					}
					
					case 3 : {
						w=12;
						h=11;
						
						xOffset=0;
						yOffset=116;
						x+=4;
						y-=18;
						break;
					}
				}
				
				
				animSpeed=4;
				hasReflection=false;
				break;
			}
			case fGOLIATH : {
				w=58;
				h=15;
				xOffset=58;
				yOffset=323;
				
				// Rises faster each update up to 4 px per update while update fades 16 alpha per
				// tick, so it dies on the 16th update.
				ySpeed=-8;
				animSpeed=64;
				depth=16;
				break;
			}
		}
		
		// Fixed-point position at 16 units per pixel; motion code adds speeds here and shifts back
		// to get x and y.
		floatX=x<<4;
		floatY=y<<4;
		
		if (animStartDelay>0) {
			animDelay=animStartDelay;
		} else {
			animDelay=animSpeed;
		}
	}
	
	
	/**
	 * Advances one effect by one tick. The shared countdown steps frames and may set died before
	 * the type code runs. Types that overwrite animDelay every tick pin their frame and end by
	 * their own rules. updateFX frees the slot once died is set.
	 */
	public final void update(World myWorld) {
		// common to all animated elements
		if (animDelay>0) {
			animDelay--;
			
		} else {
			animDelay=animSpeed;
			xOffset+=xOffsetAdd;
			// Only stepping past the last frame kills it, so the frame at xOffsetMax itself is
			// still shown.
			if (xOffset>xOffsetMax) {
				died=true;
			}
		}
		
		switch (myType) {
		
			case fGOLIATH : {
				floatY+=ySpeed;
				y=floatY>>4;
				
				if (ySpeed>-64) {
					ySpeed-=8;
				}
				
				alpha-=16;
				animDelay=16;
				
				if (alpha<=0) {
					alpha=0;
					died=true;
				}
				
				
				break;
			}
			
			
			case fTOMBSTONE : {
				// Pinned frame; rises, falls under gravity of 8 per update and lands on targetY,
				// where it stays, since nothing here sets died.
				animDelay=999;
				floatY+=ySpeed;
				y=floatY>>4;
	
				if (ySpeed<48) {
					ySpeed+=8;
				}
				
				if (y>targetY) {
					y=targetY;
					floatY=y<<4;
					ySpeed=0;
				}
				
				
				break;
			}
			
			
			
			
			case fSOULS : {
				
				// While moving down, the countdown is held at 3, so the animation advances only
				// once the soul is rising.
				if (ySpeed>0) {
					animDelay=3;
				}
				
				
				floatY+=ySpeed;
				y=floatY>>4;
				
				ySpeed-=4;
				
				floatX+=xSpeed;
				x=floatX>>4;
				xSpeed+=xSpeedInc;
				
				// Flipping the acceleration against xSpeed makes the horizontal speed oscillate
				// around zero.
				if (xSpeed<0) {
					xSpeedInc=4;
				} else if (xSpeed>0) {
					xSpeedInc=(-4);
				}
				
				Light.addLight((x+9)-World.offsetX, (y+12)-World.offsetY,64f,5,0.8f,0.6f,1f,1f);
				break;
			}
			case fSHIELD : {
				floatX+=xSpeed;
				x=floatX>>4;
				
				if (xSpeed<0) {
					xSpeed+=2;
				}
				if (xSpeed>0) {
					xSpeed-=2;
				}
				alpha-=16;
				if (alpha<=0) {
					alpha=0;
					died=true;
				}
				Light.addLight((x+9)-World.offsetX, (y+12)-World.offsetY,64f,5,0.0f,0.2f,1f,1f);
				break;
			}
			
			
			case fMIMICGHOST : {
				animDelay=999;
				floatY+=ySpeed;
				y=floatY>>4;
	
				if (ySpeed>-48) {
					ySpeed--;
				}
				
				if (h<17) {
					h++;
				} else {
					alpha-=4;
					if (alpha<=0) {
						died=true;
						alpha=0;
					}
				}
				
				// One magic sparkle per update at a random point along the bottom edge; skipped
				// when the pool is full.
				addFX(fSENSE, (x+Globals.getRandomForcedUnseeded(w))-8, (y+h)+Globals.getRandomForcedUnseeded(2), senseMagic, myWorld);
				break;
			}
			
			
			
			case fWATERRIPPLE : {
				floatX+=xSpeed;
				x=floatX>>4;
				
				floatY+=ySpeed;
				y=floatY>>4;
				
				
				// Tile lookups use 16 px tiles, so x>>4 is the tile column.
				if (myWorld.isSolid(x>>4,y>>4)) {
					died=true;
				}
				
				alpha-=4;
				animDelay=999;
				// Kept only while alpha stays above 64 and the frame rate is at least 55; from
				// 250, at 4 per update, it dies on the 47th update.
				if ((alpha)>(64) && (Render.myFramerate>=55)) {
					
				} else {
					alpha=0;
					died=true;
				}
				
				break;
			}
			
			case fELECTRICTY : {
				
				switch (subType) {
					case 2:
					case 3:{
						Light.addLight((x+4)-World.offsetX, y-World.offsetY,16f,5,0f,0.1f,1f,1f);
						break;
					}
				}
				break;
			}
			
			case fARROWTWIRL : {
				alpha-=4;
				if (alpha<=0) {
					alpha=0;
					died=true;
				}
				break;
			}
			
			
			case fXPPLUME : {
				floatX+=xSpeed;
				x=floatX>>4;
				
				floatY+=ySpeed;
				y=floatY>>4;
				
				if (aiCountdown>0) {
					aiCountdown--;
				}
				
				// steer towards the player
				if (x>Player.playerList[playerid].x && xSpeed>-64) {
					xSpeed-=4;
				} else if (x<Player.playerList[playerid].x && xSpeed<64) {
					xSpeed+=4;
				}
				
				// Vertical steering matches the horizontal: speed moves 4 toward the player each
				// update and stops growing past 64, i.e. 4 px per update.
				if (y>Player.playerList[playerid].y && ySpeed>-64) {
					ySpeed-=4;
				} else if (y<Player.playerList[playerid].y && ySpeed<64) {
					ySpeed+=4;
				}
				
				// Collected once the grace countdown is over and the plume is inside a 21 px box
				// centred on the player's position.
				if (aiCountdown==0 && x>=Player.playerList[playerid].x-10
						&& y>=Player.playerList[playerid].y-10 && x<=Player.playerList[playerid].x+10
						&& y<=Player.playerList[playerid].y+10) {
					died=true;
				}
				
				// Lights only at high frame rates; subtype 0 gets a different colour from the
				// rest.
				if (Render.myFramerate>55) {
					if (subType==0) {
						Light.addLight(x-World.offsetX, y-World.offsetY,16f,5,0f,0.6f,1f,0.9f);
					} else {
						Light.addLight(x-World.offsetX, y-World.offsetY,16f,5,1f,0.6f,0f,0.9f);
					}
				}
				break;
			}
			
			case fFLAREPICKUP : {
				// Recomputed every tick in world coordinates so it stays at the top centre of the
				// screen however the camera moves.
				x=(Render.width>>1)-(w>>1)+World.offsetX;
				y=(32)+World.offsetY;
				

				
				rotate+=2;
				if (rotate>=360) {
					rotate-=360;
				}
				break;
			}
			
			case fLEVELUPFX : {
				
				
				
				// Over the last two frames, 168 and 192, the effect lifts 2 px per update.
				if (xOffset>=168) {
					y-=2;
				}
				
				
				// On the last tick of the final frame, it replays from frame 0 at the start height
				// while aiCountdown allows. Otherwise it spawns info text 30 once for player
				// subType, and the next frame advance ends the effect.
				if ((animDelay==1) && (xOffset==xOffsetMax)) {
					
					if (aiCountdown>0) {
						aiCountdown--;
						xOffset=0;
						y=targetY;
					} else {
						
						if (subType>=0) {
							FX.addFX(FX.fSPEECHINFO, -999, subType,30,myWorld);
						}
					}
					
				}
				
				// Two lights whose radii grow with the frame column, so the glow widens as the
				// animation plays.
				Light.addLight(
						(x+12)-World.offsetX,
						(y+18)-World.offsetY,
						16+(xOffset>>1),4,
						0.20f,0.745f,1f,1f);
					
				
				Light.addLight(
						(x+12)-World.offsetX,
						(y+18)-World.offsetY,
						80+(xOffset),5,
						0.00f,0.25f,0.85f,1f);
				
				// A non-negative subType is a player index: the 24 px effect is centred on the
				// player's x+9, with its bottom at the player's y+19.
				if (subType>=0) {
					x=Player.playerList[subType].x+9-12;
					y=Player.playerList[subType].y+19-h;
				}
				
				
				break;
			}
			
			
			case fSMASHSTREAK : {
				
				// Tracks the player's anchor each tick. Every third update, when the countdown
				// hits 1 and is reloaded, the streak moves to its next stage and dies at stage 3
				// on the 9th update, so the shared frame advance never fires.
				targetX=Player.playerList[subType].x+9;
				targetY=Player.playerList[subType].y+19;
				
				if (animDelay==1) {
					animDelay=animSpeed;
					aiState++;
					switch (aiState) {
					
					
						case 1 : {
							switch (Player.playerList[subType].myDirection) {
								case 0 : {
									w=9;
									h=11;
									xOffset=21;
									yOffset=120;
									x=targetX-5;
									y=targetY-18;
									break;
								}
								case 1 : {
									w=19;
									h=6;
									xOffset=13;
									yOffset=104;
									x=targetX-12;
									y=targetY-20;
									break;
								}
								case 2 : {
									w=9;
									h=11;
									xOffset=21;
									yOffset=120;
									x=targetX-5;
									y=targetY-18;
									break;
								}
								case 3 : {
									w=19;
									h=6;
									
									xOffset=13;
									yOffset=111;
									x=targetX-6;
									y=targetY-20;
									break;
								}
							}
							
							break;
						}
						case 2 : {
							switch (Player.playerList[subType].myDirection) {
								case 0 : {
									w=11;
									h=11;
									
									xOffset=31;
									yOffset=120;
									x=targetX-5;
									y=targetY-11;
									break;
								}
								case 1 : {
									w=10;
									h=15;
									
									xOffset=33;
									yOffset=104;
									x=targetX+4;
									y=targetY-19;
									break;
								}
								case 2 : {
									w=11;
									h=11;
									
									xOffset=31;
									yOffset=120;
									x=targetX-5;
									y=targetY-11;
									break;
								}
								case 3 : {
									w=10;
									h=15;
									
									
									xOffset=44;
									yOffset=104;
									x=targetX-13;
									y=targetY-19;
									break;
								}
							}
							break;
						}		
						case 3 : {
							died=true;
							break;
						}
					}
				}
				break;
			}
			
			
			case fPLUME : {
				animDelay=999;
				// Pinned frame; once the plume stops rising and aiCountdown runs out, it fades by
				// 8 alpha per update.
				floatY+=ySpeed;
				y=floatY>>4;
	
				if (ySpeed<0) {
					ySpeed+=4;
				}
				
				if (ySpeed>=0) {
					ySpeed=0;
					// hold a moment, then fade out
					if (aiCountdown>0) {
						aiCountdown--;
					} else {
						alpha-=8;
						if (alpha<=0) {
							alpha=0;
							died=true;
						}
					}
				}
				break;
			} 
			
			case fITEMPICKUP : {
				animDelay=999;
				floatY+=ySpeed;
				y=floatY>>4;
	
				if (ySpeed<0) {
					ySpeed+=2;
				} else {
					ySpeed=0;
					died=true;
				}
				break;
			}
			case fSIGNALARROW : {
				// Gravity adds 4 per update up to 64; from -40 the arrow peaks after 10 updates,
				// then dies back on targetY.
				animDelay=999;
				floatY+=ySpeed;
				y=floatY>>4;
				
				if (ySpeed<64) {
					ySpeed+=4;
				}
				
				aiCountdown++;
	
				if (y>=targetY) {
					y=targetY;
					floatY=y<<4;
					ySpeed=-24;
					died=true;
				}
				
				break;
			}
			
			case fDEBRI : {
				// aiState 0 means airborne. On reaching the landing height it stops for good, and
				// dies if it landed on a solid tile or the world uses the water sprite set.
				if (aiState==0) {
					
					floatX+=xSpeed;
					floatY+=ySpeed;
					x=floatX>>4;
					y=floatY>>4;
					if (ySpeed<208) {
						ySpeed+=8;
					}
					if (y>=targetY) {
						aiState=999;
						
						if ((myWorld.isSolid(x>>4,y>>4)) || (World.SpriteSet==World.setWATER)) {
							died=true;
						}
					}
				}
				
				if (subType==DEBRIS_MAGIC) {
					alpha-=8;
					xSpeed+=xSpeedInc;
					ySpeed+=ySpeedInc;
				}
				
				animDelay=999;
				
				// Resting debris fades 1 alpha every fourth world tick, and is dropped at once
				// when the frame rate falls below 55.
				if ((World.worldAge%4)==0) {
					alpha-=1;
				}
				
				if (alpha>0 && (Render.myFramerate>=55)) {
					
				} else {
					alpha=0;
					died=true;
				}
				break;
			}
			
			case fSENSE : {
				floatY+=ySpeed;
				y=floatY>>4;
				
				floatX+=xSpeed;
				x=floatX>>4;
				
				// Water drops fall under gravity, die at targetY and fade twice as fast, 16 per
				// update.
				if (subType==senseWater) {
					if (ySpeed<48) {
						ySpeed+=2;
					}
					
					if (y>=targetY) {
						died=true;
					}
					
					alpha-=8;
				}
				
				alpha-=8;
				
				if (alpha<=0) {
					died=true;
					alpha=0;
				}
				break;
			}
			
			case fSPEECHINFO : {
				
				if (targetX==-999) {
					// follow the player whose id is stored in targetY
					if (w>90) {
						x=Player.playerList[targetY].x-47;
					} else {
						x=Player.playerList[targetY].x-29;
					}
					y=Player.playerList[targetY].y-(h+2);
				} else {
					if (w>90) {
						x=targetX-47;
					} else {
						x=targetX-29;
					}
					y=targetY-18;
					
				}
				
				if (ySpeed<0) {
					ySpeed++;
				} else {
					ySpeed=0;
					if (aiCountdown>0) {
						aiCountdown--;
					}
				}
				
				// Alpha settles from 255 to 196, one step per update.
				if (alpha>196) {
					alpha--;
				}
				
				break;
			}	
			
			
			case fSPEECHANIM : {
				
				if ((targetX<0) &&(targetY<0)) {
					// target is current/updated player ID
					if (w>90) {
						// -(targetX+1) maps -1 to player 0 and -2 to player 1; the offsets 47, 29
						// and 10 match the 120, 87 and 24 px box widths.
						x=Player.playerList[-(targetX+1)].x-47;
					} else if (w>80) {
						x=Player.playerList[-(targetX+1)].x-29;
					
					} else {
						x=Player.playerList[-(targetX+1)].x-10;
					}
					y=Player.playerList[-(targetX+1)].y-16;
					
					
				} else {
					if (w>90) {
						x=targetX-47;
					} else {
						x=targetX-29;
					}
					y=targetY-16;
					
				}
				
				
				if (ySpeed<0) {
					ySpeed++;
				} else {
					ySpeed=0;
					if (aiCountdown>0) {
						aiCountdown--;
					}
				}
				
				if (alpha>196) {
					alpha--;
				}
				
				break;
			}
			case fHITPUFFSMALL : {
				if (subType==2) {
					// loop the animation while fading out
					if (xOffset>362) {
						xOffset=338;
					}
					// From 255 at 8 per update, the puff ends on its 32nd update; the wrap above
					// keeps xOffset under xOffsetMax 377, so the frame advance never ends it.
					alpha-=8;
					if (alpha<=0) {
						alpha=0;
						died=true;
					}
				}
				
				floatX+=xSpeed;
				floatY+=ySpeed;
				x=floatX>>4;
				y=floatY>>4;
				break;
			}
			
			case fFLOORMARKS : {
				animDelay=999;
				break;
			}
			
			case fSHADE : {
				
				if (subType==SHADE_SPAWNSPOT) {
					// The spawn spot emits one magic sparkle per update at a random point across
					// its width.
					addFX(FX.fSENSE,(x-2)+myRandom(w),y+myRandom(2)-2,FX.senseMagic,myWorld);
				}
				
				break;
			}
			
			case fDUST : {
				if (aiState==1) {
					aiState=0;
					animDelay=16;
				}
				
				floatX+=xSpeed;
				x=floatX>>4;
				// Horizontal motion stops against a solid tile; the puff dies only when moving
				// down into one.
				if (myWorld.isSolid(x>>4,y>>4)) {
					xSpeed=0;
				}
				
				floatY+=ySpeed;
				y=floatY>>4;
				if (myWorld.isSolid(x>>4,y>>4) && ySpeed>0) {
					died=true;
				}
				
				rotate+=16;
				if (rotate>359) {
					rotate-=360;
				}
				
				// drop dust when the framerate is low
				if (Render.myFramerate<55) {
					died=true;
				}
				break;
			}
			

			case fFIRE : {
				// Flames only drift upward, by a random step of at least 4 sixteenths per update.
				floatY-=(myRandom(8)+4);
				y=floatY>>4;
				break;
			}
		}
		
		
		
		
	}
	
	
	/**
	 * Runs update on each live slot in index order. It then frees the slot if the effect died, or
	 * queues its rectangle to Spriter when its pass is 1 to 7 and it is visible. Effects spawned
	 * during the loop into a later slot are updated in this same call; those landing in earlier
	 * freed slots wait a frame.
	 */
	public static final void updateFX(World myWorld) {
		// update all fx and queue the visible ones as sprites
		int max=fxList.length;
		int i=0;
		FX tmpFX;
		int tx,ty;
		
		while (i<max) {
			tmpFX=fxList[i];
			if (!tmpFX.deleted && !tmpFX.died) {
				tmpFX.update(myWorld);
				if (!tmpFX.died) {
					// render
					if (tmpFX.renderPass!=0 && tmpFX.renderPass<8 && tmpFX.visible) {
						tx=tmpFX.x-World.offsetX;
						ty=tmpFX.y-World.offsetY;
						// Destination is in screen space: world position minus the camera offset.
						Render.dest.set(tx,ty,tx+tmpFX.w,ty+tmpFX.h);
						Render.src.set(tmpFX.xOffset,tmpFX.yOffset,tmpFX.xOffset+tmpFX.w,tmpFX.yOffset+tmpFX.h);
						Spriter.addSprite(Render.dest, Render.src, tmpFX.SpriteSet, tmpFX.alpha, tmpFX.rotate, tmpFX.depth,tmpFX.pivotX,tmpFX.pivotY,tmpFX.hasReflection);
					}
				} else {
					tmpFX.deleted=true;
				}
				
			}
			
			// next FX
			i++;
		}
	}
	
	
	/**
	 * Draws through Render every live, visible effect whose renderPass equals the argument, in
	 * slot order; sprites is indexed by each effect's SpriteSet.
	 */
	public static final void renderFX(int renderPass, Texture[] sprites) {
		int max=fxList.length;
		int i=0;
		
		FX tmpFX;
		int tx,ty;

		
		while (i<max) {
			tmpFX=fxList[i];
			if (!tmpFX.deleted && !tmpFX.died && (tmpFX.renderPass==renderPass) && tmpFX.visible) {
				
				// pass 7 uses screen coordinates
				if (renderPass==7) {
					tx=tmpFX.x;
					ty=tmpFX.y;
				} else {
					tx=tmpFX.x-World.offsetX;
					ty=tmpFX.y-World.offsetY;
				}
				
				// Flare pickups first get a 128 px rotating glow from the light texture, centred
				// on the sprite with slightly flickering alpha; tx and ty are then reset to the
				// sprite's corner.
				if (tmpFX.myType==fFLAREPICKUP) {
					tx+=tmpFX.w>>1;
					ty+=tmpFX.h>>1;
					
					Render.setAlpha(255-Globals.getRandomForcedUnseeded(16));
					Render.dest.set(tx-64,ty-64,tx+64,ty+64);
					Render.src.set(0,256,256,512);
					Render.drawBitmapRotated(Light.mySprite, Render.src, Render.dest, tmpFX.rotate);
					tx=tmpFX.x-World.offsetX;
					ty=tmpFX.y-World.offsetY;
				}
				
				Render.setAlpha(tmpFX.alpha);
				// Plume text is the signed number held in subType, styled differently for negative
				// and positive values.
				if (tmpFX.myType==fPLUME) {
					if (tmpFX.subType<0) {
						GUI.renderText(Integer.toString(tmpFX.subType),0, tx, ty, 100, 0, 5);
						
					} else if (tmpFX.subType>0) {
						GUI.renderText(Integer.toString(tmpFX.subType),0, tx, ty, 100, 0, 6);
					} else {
						// zero value: draw the plume sprite instead of a number
						Render.dest.set(tx,ty,tx+tmpFX.w,ty+tmpFX.h);
						Render.src.set(tmpFX.xOffset,tmpFX.yOffset,tmpFX.xOffset+tmpFX.w,tmpFX.yOffset+tmpFX.h);
						Render.drawBitmap(sprites[tmpFX.SpriteSet]);
					}
				} else if (tmpFX.myType==fEXITSIGN) {
					// An x of -1 is drawn at 0.
					if (tx==-1) {
						tx=0;
					}
					// The sign whose subType equals the next level number gets a fixed label;
					// others print their number.
					if (tmpFX.subType==World.level+1) {
						GUI.renderText("出口", 0,tx,ty, 32, 2, 0);	
					} else {
						GUI.renderText("exit| "+tmpFX.subType, 0,tx,ty, 32, 2, 0);	
					}
					

				} else {
				
					Render.dest.set(tx,ty,tx+tmpFX.w,ty+tmpFX.h);
					Render.src.set(tmpFX.xOffset,tmpFX.yOffset,tmpFX.xOffset+tmpFX.w,tmpFX.yOffset+tmpFX.h);
					Render.drawBitmap(sprites[tmpFX.SpriteSet]);
				}
				// Speech boxes draw their text over the box frame, inset by 2 px.
				if (tmpFX.myType==fSPEECHINFO) {
					if (tmpFX.subType<0) {
						GUI.renderText(World.shopMessage, 0,tx+2,ty+2, 108, 3, 1);	
					} else {
						GUI.renderText(Globals.specialInfoEvents[tmpFX.subType], 0,tx+2,ty+2, 320, 0, 1);
					}
				} else if (tmpFX.myType==fSPEECHANIM) {
					GUI.renderText(Globals.animationText[tmpFX.subType], 0,tx+2,ty+2, 108, 3, 1);
				}
			}
			
			// next fx
			i++;
		}
		// Leaves the renderer at full alpha for whatever draws next.
		Render.setAlpha(255);
	}
	

	
	
}
