/*
 * Drives static room props such as furniture, chests, pillars, torches, altars, teleports,
 * pushable stones and mimics, each stored as a Monster whose subType is one of the SCENERY_ ids.
 * init copies that subType's row of the properties table into the sprite frame, size, energy and
 * flags, nudges the position and picks a starting aiState. update runs once per frame as a state
 * machine on aiState: it writes tile codes into the World grid, adds lights and effects, and moves
 * quest counters. hit reacts to bullets and may set aiDied, which the next update turns into
 * removal. solidify stamps the larger footprints of a few subtypes, and all methods share
 * startX/startY as the object's tile cell.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.DungeonRoom;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.Render;
import com.galsaria.dungeon2.World;
import com.galsaria.dungeon2.myCanvas;
import com.galsaria.utils.Light;

public class m_Scenery {
	/**
	 * Each subtype id is also the row index into properties, so a new id needs a row at the same
	 * position in that table.
	 */
	public static final int SCENERY_TABLE = 0;
	public static final int SCENERY_TABLE2 = 1;
	public static final int SCENERY_BARRELSTANDING = 2;
	public static final int SCENERY_BARRELLYING = 3;
	public static final int SCENERY_MIDROOMPILAR = 4;
	public static final int SCENERY_MIDROOMPILARNEEDSARROW = 5;
	public static final int SCENERY_TABLESHOP = 6;
	public static final int SCENERY_SHOPSIGN = 7;
	public static final int SCENERY_TORCH = 8;
	public static final int SCENERY_TORCHFLOOR = 9;
	public static final int SCENERY_ALTAR = 10;
	public static final int SCENERY_PUSHABLE1 = 11;
	public static final int SCENERY_PUSHABLE2 = 12;
	public static final int SCENERY_BOOKCASE = 13;
	public static final int SCENERY_CHAIR1 = 14;
	public static final int SCENERY_CHAIR2 = 15;
	public static final int SCENERY_CHAIR3 = 16;
	public static final int SCENERY_MAGICCANDLE = 17;
	public static final int SCENERY_CYCLOPDEADRIGHT = 18;
	public static final int SCENERY_CYCLOPDEADLEFT = 19;	
	public static final int SCENERY_VASES = 20;
	public static final int SCENERY_VASES2 = 21;
	public static final int SCENERY_FLAMEPILAR = 22;	
	public static final int SCENERY_TELEPORT = 23;
	public static final int SCENERY_TREASURECHEST = 24;	
	public static final int SCENERY_MAGICALTAR = 25;
	public static final int SCENERY_MIMIC = 26;	
	public static final int SCENERY_FLAMEBLOCK = 27;	
	public static final int SCENERY_WALLBLOCK = 28;	
	public static final int SCENERY_BIGASSHAMMER = 29;
	public static final int SCENERY_BIGSTATUE = 30;
	public static final int SCENERY_HEALTHCHEST = 31;
	public static final int SCENERY_XPCHEST = 32;
	public static final int SCENERY_MAGICCHEST = 33;
	public static final int SCENERY_AFTERLIFECHEST = 34;
	public static final int SCENERY_BIGSKULLSTATUE = 35;

	
		
	/**
	 * The aiState values are neither contiguous nor ordered; update matches exact values, so each
	 * one must stay distinct, and aiDied is checked before the main switch.
	 */
	public static final int aiIdle = 0;
	public static final int aiFlamePilar = 1;
	public static final int aiTableCandle = 2;
	public static final int aiTorch = 4;
	public static final int aiAltar = 20;
	public static final int aiMagicAltar = 25;		// magic altar begins here
	public static final int aiCandleOff = 30;
	public static final int aiCandleON = 31;
	public static final int aiFlamePilarRotate = 53;		// rotating flame pilars
	public static final int aiTeleport = 54;		// teleport
	public static final int aiTeleportOff = 55;		// teleport
	public static final int aiMimic = 56;		// mimic
	public static final int aiMimicTriggered = 57;		// mimic triggered
	public static final int aiWallBlock = 58;		// wall block
	public static final int aiPushable = 50;
	public static final int aiPushableSliding = 51;
	public static final int aiPushableVanished = 52;
		
	public static final int aiDied = 999;
	
	/**
	 * These are column indices into each row of properties.
	 */
	public static final int propFrameX = 0;
	public static final int propFrameY = 1;
	public static final int propW = 2;
	public static final int propH = 3;
	public static final int propSmashable = 4;  // i can be smashed (melee)
	public static final int propEnergy = 5;  // hit points
	public static final int propPushable = 6;  // i can be pushed!
	
	// scenery types that may be placed at random
	public static final int[] placableAtRandom = {
			SCENERY_TABLE, SCENERY_TABLE2, SCENERY_BARRELLYING, SCENERY_BARRELSTANDING,
			SCENERY_BOOKCASE, SCENERY_CHAIR1, SCENERY_CHAIR2, SCENERY_CHAIR3,
			SCENERY_VASES, SCENERY_VASES2, SCENERY_VASES, SCENERY_VASES2,
			SCENERY_TREASURECHEST
	};
	
	/**
	 * There is one row per subtype, in subtype order. X and Y give the sprite-sheet frame, w and h
	 * are in pixels, smash and push are 0/1 flags, and energy is the hit points. Rows 24 and 26
	 * share one frame, so a mimic draws exactly like a treasure chest.
	 */
	private static final int[][] properties = {			// when spawning, defines scenery properties
		//		X    Y   w   h   smash  energy	push	
			{   0,   50, 19,  14,   1,    5,    1 },				// 0 Table
			{  20,   50, 19,  14,   1,    5,    1 },				// 1 Table 2
			{  80,   48,  13,  16,   1,    5, 	0 },				// 2 Barrel standing
			{  94,   50,  13,  14,   1,    5, 	 1 },				// 3 Barrel lying
			{ 429,    0,  16,  32,   1,  256, 	0 },				// 4 Pillar
			{ 429,    32,  16,  32,   1,  128, 	0 },				// 5 Pillar with arrows to hang
			{ 331,    86,  32,  18,   0,   32, 	0 },				// 6 Shoptable
			{ 364,    90,  40,  12,   0,   99, 	0 },				// 7 Shop sign
			{ 0,    30,  5,  8,   0,   99, 	0 },				// 8 Torch
			{ 113,    44,  8,  5,   0,   99, 	0 },				// 9 Torch broken (on floor)
			{ 372,    0,  38,  41,  0,   99, 	0 },				// 10 Altar
			{ 463,    0,  16,  20,  1,   360, 1 },				// 11 Pushable
			{ 463,    21,  16,  20,  1,   360, 1 },				// 12 Pushable
			{ 331,    105,  18,  18,   1,    8,  0 },				// 13 Book case
			{ 350,    105,  8,  13,   1,    2,  0 },				// 14 Chair 1
			{ 359,    105,  8,  13,   1,    2,  0 },				// 15 Chair 2
			{ 368,    105,  8,  13,   1,    2,  0 },				// 16 Chair 3
			{ 446,    35,  9,  17,   1,    8, 	 0 },				// 17 magic Candle
			{ 430,    63, 18,  13,  1,   16, 	 0 },				// 18 Right dead cyclop
			{ 430,    76, 18,  13,  1,   16, 	 0 },				// 19 Left dead cyclop
			{ 377,   103, 16,  16,  1,    2, 	 0 },				// 20 Vases #1
			{ 401,   137, 16,  16,  1,    2, 	 0 },				// 21 Vases #2
			{ 310,    96, 16,  31,  0,   31, 	0 },				// 22 static flame pilar
			{ 219,    30, 16,  12,  0,   99, 	0 },				// 23 Teleport
			{ 422,   212, 15,  14,  1,  120, 	1 },				// 24 Treasure chest
			{ 448,   250, 34,  64,  0,  99, 	0 },				// 25 Magic altar
			{ 422,   212, 15,  14,  1,  120, 	0 },				// 26 Mimic
			{ 446,    53, 16,  16,  1,  120, 	1 },				// 27 flame block
			{ 218,    00, 01,  02,  0,  16, 	0 },				// 28 Wall block
			{ 125,   372, 32,  60,  0,  0, 	0 },				// 29 Big hammer statue
			{ 156,   363, 51,  69,  0,  0, 	0 },		// 30 Big sword statue
			{ 495,   212, 15,  14,  1,  120, 	1 },				// 31 Health chest
			{ 495,   227, 15,  14,  1,  120, 	1 },				// 32 XP chest
			{ 495,   152, 16,  14,  1,  120, 	1 },				// 33 Magic chest
			{ 495,   167, 16,  14,  1,  120, 	1 },				// 34 Afterlife chest
			{ 92,   442, 78,  70,  0,  0, 	0 },				// 35 Big SKULL statue
			
	};
	
	
	
	
	
	/**
	 * Call this once at spawn, with x and y already set in pixels. It must run before update,
	 * because update relies on startX/startY, the size and aiState set here.
	 */
	public final static void init(Monster monster, DungeonRoom myRoom)
	{
				
		monster.isDangerous = false;
		// The tile cell is taken from the spawn position before any of the nudges below, so a
		// nudge never moves the cell; for example, x 100 gives startX 6.
		monster.startX = monster.x >> 4;
		monster.startY = monster.y >> 4;
		monster.aiState = aiIdle;
		monster.dangerLevel = 0;
		monster.fireDelay = 0;

		// The pushable flag is read before the random subtype swap below. Rows 11 and 12 both
		// carry 1, so the swap cannot change the flag.
		if (properties[monster.subType][propPushable] == 1) {
			monster.isPushable = true;
		}
		else {
			monster.isPushable = false;
		}
		// Adding myRandom(2) may move a first pushable stone onto the PUSHABLE2 row. All lookups
		// after this use the new subType.
		if (monster.subType == SCENERY_PUSHABLE1) {		// Chekc if you need to add an extra random value to the pushalbe one
			monster.subType += monster.myRandom(2);
		}
		
		monster.xOffset = properties[monster.subType][propFrameX];
		monster.yOffset = properties[monster.subType][propFrameY];
		monster.w = properties[monster.subType][propW];
		monster.h = properties[monster.subType][propH];
		monster.energy = properties[monster.subType][propEnergy];
		// Smashable props start activated. This makes update stamp tile value 10 at their cell
		// every frame unless they are pushable.
		if (properties[monster.subType][propSmashable] == 1) {
			monster.canBeSmashed = true;
			monster.activated = true;
			monster.dangerLevel = 1;		// assume this object can also trigger quests
		}
		else {
			monster.canBeSmashed = false;
			monster.activated = false;
		}
		monster.activatedDelay = 0;
		
		
		// Per-subtype pixel nudges and starting states. Subtypes without a case keep aiIdle unless
		// they are pushable.
		switch (monster.subType) {
			case SCENERY_TABLE:
				monster.y--;
				break;
			case SCENERY_TABLE2:
				monster.y--;
				break;
				
			case SCENERY_BARRELSTANDING:
				monster.y--;
				monster.x+=4;
				break;
			case SCENERY_BARRELLYING:
				monster.y+=monster.myRandom(2);
				monster.x+=4;
				break;
				
			case SCENERY_MIDROOMPILAR:
				monster.y-=16;
				monster.aiState = aiFlamePilar;
				break;

			// The flame block's row is pushable, so the aiPushable override at the end replaces
			// this state. Its flame is then added from the pushable branch of update.
			case SCENERY_FLAMEBLOCK:
				monster.aiState = aiCandleON;
				break;
					
				
			case SCENERY_MIDROOMPILARNEEDSARROW:
				monster.aiState = aiFlamePilar;
				// ySpeedIncrease stores a wait factor taken from the room size. A room of w 20 and
				// h 12 gives 32>>2 = 8, which hit multiplies by 32 for a 256-frame idle.
				monster.ySpeedIncrease = (myRoom.w+myRoom.h)>>2;
				// The cell is rederived from the sprite's bottom edge minus 4 pixels; for example,
				// y 96 and h 32 give 124>>4 = 7.
				monster.startY = (monster.y+monster.h-4)>>4;
				break;
	
			case SCENERY_TABLESHOP:
				monster.y-=5;
				monster.aiState = aiTableCandle;
				break;
				
			case SCENERY_SHOPSIGN:
				monster.aiState = aiFlamePilar;
				break;

			case SCENERY_TORCH:
				monster.x+=4;
				monster.aiState = aiTorch;
				break;

			case SCENERY_TORCHFLOOR:
				monster.x+=4;
				monster.aiState = aiTorch;
				break;

			case SCENERY_ALTAR:
				monster.x-=2;
				monster.y-=7;
				monster.aiState = aiAltar;
				break;
				

			// Targets and origin start as tile cells. The origin is where a stone that has
			// vanished reappears.
			case SCENERY_PUSHABLE1:
				monster.targetX = monster.startX;
				monster.targetY = monster.startY;
				monster.originX = monster.startX;
				monster.originY = monster.startY;
				monster.y-=5;
				break;

			case SCENERY_PUSHABLE2:
				monster.targetX = monster.startX;
				monster.targetY = monster.startY;
				monster.originX = monster.startX;
				monster.originY = monster.startY;
				monster.y-=5;
				break;
				
			case SCENERY_BOOKCASE:
				monster.y-=5;
				break;

			case SCENERY_CHAIR1:
				monster.x+=4;
				break;

			case SCENERY_CHAIR2:
				monster.x+=4;
				break;

			case SCENERY_CHAIR3:
				monster.x+=4;
				break;

			case SCENERY_MAGICCANDLE:
				monster.x+=4;
				monster.y-=8;
				monster.aiState = aiCandleOff;
				break;

			// Tall statues are lifted so their bottom edge sits 13 px below the spawn y, and
			// startY becomes the bottom edge's cell. For a hammer with h 60 at y 160, y becomes
			// 113 and startY becomes (113+60)>>4 = 10.
			case SCENERY_BIGASSHAMMER:
				monster.x-=9;
				monster.y-=(monster.h-13);
				monster.startY = (monster.y+monster.h)>>4;
				break;

			case SCENERY_BIGSKULLSTATUE:
				monster.y-=(monster.h-13);
				monster.startY = (monster.y+monster.h)>>4;
				break;
				
			case SCENERY_BIGSTATUE:
				monster.x-=9;
				monster.y-=(monster.h-13);
				monster.depth = -24;
				monster.startY = (monster.y+monster.h)>>4;
				Globals.debug("....增加大雕像");
				break;
				
			// The rotating pillar waits 64 frames before its first axis flip. movementDelay picks
			// the firing axis: 0 fires up and down, 1 fires left and right.
			case SCENERY_FLAMEPILAR:
				monster.aiState = aiFlamePilarRotate;
				monster.aiCountdown = 64;
				monster.movementDelay = 0;		// which corner to attack
				monster.activated = true;	
				monster.startY = (monster.y+monster.h-4)>>4;
				break;

			// The teleport starts armed, but targetX/targetY stay 0 here, and update does nothing
			// active until both are non-zero.
			case SCENERY_TELEPORT:
				monster.depth = 32;
				monster.aiState = aiTeleport;
				monster.activated = true;
				monster.fireDelay = 0;
				break;

			// monsterIDX -1 means the contents are drawn at random when the chest is smashed. When
			// getRandom(100) exceeds 50, the frame shifts 15 px down to another chest frame.
			case SCENERY_TREASURECHEST:
				monster.monsterIDX = -1;
				if (Globals.getRandom(100) > 50) {
					monster.yOffset += 15;
				}
				break;

			// The magic chest takes its unlock id from World.spawnMagicUnlock. A negative id
			// removes the chest at once.
			case SCENERY_MAGICCHEST:
				monster.monsterIDX = World.spawnMagicUnlock();
				if (monster.monsterIDX < 0) {
					monster.died = true;
				}
				break;

			case SCENERY_AFTERLIFECHEST:
				// The afterlife chest only stays while player 0 has a continueCount of 3 or less.
				if (Player.playerList[0].continueCount > 3) {
					monster.died = true;
				}
				break;
							
			// aiCountdown 48 is the number of base hits, counted in hit, that are needed to break
			// the magic altar open.
			case SCENERY_MAGICALTAR:			// the magic altar
				monster.x-=2;
				monster.y-=32;
				monster.aiState = aiMagicAltar;
				monster.aiCountdown = 48;
				monster.fireDelay = 0;
				break;
				
			case SCENERY_WALLBLOCK:
				monster.aiState = aiWallBlock;
				break;

			// The mimic's eye timer starts at a random value. Since activated is false, no eyes
			// show until the mimic is first hit.
			case SCENERY_MIMIC:
				if (Globals.getRandom(100) > 50) {
					monster.yOffset += 15;
				}
				monster.aiCountdown = Globals.getRandom(64);
				monster.aiState = aiMimic;
				monster.activated = false;
				break;
		}
		
		// This runs after the switch, so every pushable subtype, chests and the flame block
		// included, ends in aiPushable whatever the switch chose.
		if (monster.isPushable) {
			monster.aiState = aiPushable;
		}	
		

	}
	
	/**
	 * Runs every frame. Nothing happens while the object is off screen on a non-desktop build, or
	 * while a hit delay is running. tmpPlayer is used for pushing, altar checks and transparency,
	 * whereas the teleport reads Player.playerList directly.
	 */
	public final static void update(Monster monster, World myWorld, Player tmpPlayer)
	{
		boolean isHit =false;
		if ((monster.onScreen || Globals.isDesktop) && monster.hitDelay <= 0) {
			monster.hitFlashCounter = 0;
			// aiDied is set by hit. This frame sets died and plays a sound chosen by subtype, but
			// a mimic is revived into aiMimicTriggered so that it can spawn its bomb on the next
			// frame.
			if (monster.aiState == aiDied) {		// scenery has been destroyed
				monster.died = true;
				if (monster.subType == SCENERY_VASES || monster.subType == SCENERY_VASES2) {
					Audio.playSoundPitched(Audio.FX_VASESMASH);
				}
				else if (monster.subType == SCENERY_PUSHABLE1 || monster.subType == SCENERY_PUSHABLE2) {
					Audio.playSoundPitched(Audio.FX_DEBRISTONES);
				}
				else if (monster.subType == SCENERY_MIMIC) {			// trigger the mimic (it will delete itself in moments)
					monster.aiState = aiMimicTriggered;
					monster.died = false;
				}
				else {
					Audio.playSoundPitched(Audio.FX_WOODDEBRI);
				}
				
			}
			else {
				// Activated non-pushable props restamp tile value 10 at their cell every frame.
				// Pushables stamp their own cell inside aiPushable.
				if (monster.activated && monster.isPushable == false) {
					// make this scenery occupy a tile
					myWorld.put(monster.startX, monster.startY, 10); 
				}
				
				// Adds a coloured glow per subtype. Light positions are world pixels minus
				// World.offsetX/offsetY.
				switch (monster.subType) {
					case SCENERY_TREASURECHEST:
					case SCENERY_MIMIC:
						Light.addLight(monster.x+7-World.offsetX, monster.y+7-World.offsetY, 18, 5, 1f, .92f, .54f, 1.0f);
						break;

					case SCENERY_BIGASSHAMMER:
					case SCENERY_BIGSTATUE:
						Light.addLight(monster.x+24-World.offsetX, monster.y+32-World.offsetY, 64, 0, .12f, .32f, .82f, 1.0f);
						break;

					case SCENERY_BIGSKULLSTATUE:
						Light.addLight(monster.x+40-World.offsetX, monster.y+32-World.offsetY, 64, 0, .12f, .32f, .82f, 1.0f);
						break;
						
					case SCENERY_AFTERLIFECHEST:
						Light.addLight(monster.x+7-World.offsetX, monster.y+7-World.offsetY, 18, 5, .99f, .02f, .692f, 1.0f);
						break;
	
					case SCENERY_XPCHEST:
						Light.addLight(monster.x+7-World.offsetX, monster.y+7-World.offsetY, 18, 5, .172f, .02f, .99f, 1.0f);
						break;
	
					case SCENERY_HEALTHCHEST:
						Light.addLight(monster.x+7-World.offsetX, monster.y+7-World.offsetY, 18, 5, .99f, .04f, .172f, 1.0f);
						break;
						
	
					case SCENERY_MAGICCHEST:
						Light.addLight(monster.x+7-World.offsetX, monster.y+7-World.offsetY, 18, 5, .020f, 1.0f, .086f, 1.0f);
						break;
						
						
				}				
				
				
				switch (monster.aiState) {			// what does this scenery piece do?
					case aiPushable:		// we can sit still and be pushed around, if we are ON a target, activate the dungeonroom targets
					{
						// Each frame the stone snaps back to its cell's pixel position. Its y is 5
						// px above the cell top, matching the offset from init.
						monster.x = (monster.startX<<4);
						monster.y = (monster.startY<<4)-5;
						monster.targetX = monster.x;
						monster.targetY = monster.y;
						
						int tx = monster.startX;
						int ty = monster.startY;
						myWorld.put(tx, ty, 10); 

						boolean hitInteraction = false;
						
						// The player's box must overlap the stone's box, widened by a few pixels,
						// while isPushing is set. A stone taller than 16 px moves only for
						// avatarid 1; other avatars get speech 22 once pushingCount passes 28,
						// which is then clamped back to 28.
						if ((tmpPlayer.x+14 >= monster.x-2 && tmpPlayer.x+4 < monster.x+monster.w+4)) {
							if ((tmpPlayer.y+18 >= monster.y-2 && tmpPlayer.y+10 < monster.y+monster.h+4)) {
								if (tmpPlayer.isPushing) {
									tmpPlayer.canPushSomething = true;
									if (monster.h <= 16 || tmpPlayer.avatarid == 1) {
										hitInteraction = true;
									}
									else if (tmpPlayer.pushingCount > 28) {
										tmpPlayer.pushingCount = 28;
										FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, 22, myWorld);
									}
								}													
							}
						}
						// fireDelay counts push frames. Each frame the player moves against the
						// stone in the facing direction, with a free cell beyond it, the count
						// rises by one, and ySpeedIncrease records the direction (0 up, 1 right, 2
						// down, 3 left).
						if (hitInteraction) {
							
							// check if player contects AND is facing us
							if (tmpPlayer.x >= monster.x && tmpPlayer.myDirection == 3 && tmpPlayer.xSpeed < 0) {
								if (myWorld.isSolid(tx-1, ty) == false) {
									monster.fireDelay++;
									monster.ySpeedIncrease = tmpPlayer.myDirection;
								}
							}
							else if (tmpPlayer.x < monster.x && tmpPlayer.myDirection == 1  && tmpPlayer.xSpeed > 0) {
								if (myWorld.isSolid(tx+1, ty) == false) {
									monster.fireDelay++;
									monster.ySpeedIncrease = tmpPlayer.myDirection;
								}
							}
		
							if (tmpPlayer.y >= monster.y && tmpPlayer.myDirection == 0 && tmpPlayer.ySpeed < 0) {
								if (myWorld.isSolid(tx, ty-1) == false) {
									monster.fireDelay++;
									monster.ySpeedIncrease = tmpPlayer.myDirection;
								}
							}
							else if (tmpPlayer.y < monster.y && tmpPlayer.myDirection == 2  && tmpPlayer.ySpeed > 0) {
								if (myWorld.isSolid(tx, ty+1) == false) {
									monster.fireDelay++;
									monster.ySpeedIncrease = tmpPlayer.myDirection;
								}
							}
							
							// After 16 push frames, the target is set 16 px away in the recorded
							// direction, sliding starts, and the old cell gets tile value 1.
							if (monster.fireDelay >= 16) {
								monster.fireDelay = 0;
								switch (monster.ySpeedIncrease) {
									case 1:
										monster.targetX = monster.x + 16;
										break;
									case 3:
										monster.targetX = monster.x - 16;
										break;
									case 0:
										monster.targetY = monster.y - 16;
										break;
									case 2:
										monster.targetY = monster.y + 16;
										break;	
								}								
								monster.aiState = aiPushableSliding;
								Audio.playSoundPitched(Audio.FX_PUSHSTONE);
								myWorld.put(tx, ty, 1); 
								
								// When the stone leaves a cell with render value 105, a stone with
								// no quest shows message 27. A quest stone raises its counter
								// again, because landing on such a cell lowers it in
								// aiPushableSliding.
								if (myWorld.getTileRenderMap(monster.startX, monster.startY) == 105) {
									if (monster.myQuestID == -1) {		// if it has no quest, 
										myWorld.setMessage(27, "");	
									}
									else {
										myWorld.increaseQuestTarget(monster.myQuestID);
										myWorld.setMessage(19, "");	
										
										Globals.debug(".....m_Scenery:Quest_triggered ("+myWorld.getQuestTarget(monster.myQuestID)+")");
									}
								}
								
								
							}
						}
						else if (monster.fireDelay > 0) {
							// A frame without a push drains the count by one, so a paused push
							// loses its progress gradually rather than at once.
							monster.fireDelay--;
						}
						
						if (monster.subType == SCENERY_FLAMEBLOCK) {		// give him this damned flame burst again...
							Monster.addFlame(monster, myWorld);
						}
							
						break;
					}
					// Each frame the stone moves by half the remaining distance, clamped to 4 px,
					// and snaps once it is within 2 px. A 16 px move goes 4, 4, 4, 2, 1 and then
					// snaps on the fifth frame.
					case aiPushableSliding:

						monster.ySpeed = (monster.targetY - monster.y) >> 1;
						if (monster.ySpeed < -4) {		
							monster.ySpeed = -4;
						}
						else if (monster.ySpeed > 4) {		
							monster.ySpeed = 4;
						}
						monster.y += monster.ySpeed;
						if (monster.y > monster.targetY - 2 && monster.y < monster.targetY + 2) {
							monster.y = monster.targetY;
						}
						monster.xSpeed = (monster.targetX - monster.x) >> 1;
						if (monster.xSpeed < -4) {		
							monster.xSpeed = -4;
						}
						else if (monster.xSpeed > 4) {		
							monster.xSpeed = 4;
						}
						monster.x += monster.xSpeed;
						if (monster.x > monster.targetX - 2 && monster.x < monster.targetX + 2) {
							monster.x = monster.targetX;
						}

						
						
						// On arrival the cell is rederived, with +5 undoing the y offset.
						// targetX/targetY hold cell units until the next aiPushable frame sets
						// them back to pixels.
						if (monster.x == monster.targetX && monster.y == monster.targetY) {
							monster.aiState = aiPushable;
							monster.startX = monster.targetX>>4;
							monster.startY = (monster.targetY+5)>>4;
							monster.targetX = monster.startX;
							monster.targetY = monster.startY;

							// Landing a quest stone on a render-value-105 cell lowers its quest
							// counter by one.
							if (myWorld.getTileRenderMap(monster.startX, monster.startY) == 105) {
								if (monster.myQuestID != -1) {		// if it has quest, 
									myWorld.decreaseQuestTarget(monster.myQuestID);
									myWorld.setMessage(19, "");
									Globals.debug(".....m_Scenery:Quest_triggered ("+myWorld.getQuestTarget(monster.myQuestID)+")");
								}
							}

						}

						
						break;

					// The stone stays hidden for aiCountdown frames, set to 200 by hit. It then
					// reappears at its origin cell with 200 energy and a burst effect.
					case aiPushableVanished:
						monster.visible = false;
						if (monster.aiCountdown > 0) {
							monster.aiCountdown--;
							break;
						}
						// reappear at the original position
						monster.visible = true;
						monster.startX = monster.originX;
						monster.startY = monster.originY;
						monster.aiState = aiPushable;
						monster.fireDelay = 0;
						monster.x = (monster.startX<<4);
						monster.y = (monster.startY<<4)-5;
						monster.energy = 200;
						FX.addFX(FX.fLEVELUPFX, monster.x+8, monster.y+monster.h-24, -1, myWorld);
						break;
						

					// The firing axis flips every 128 frames after the first 64. fireDelay is set
					// to 2 and is decremented before the check, so a pair of fireballs goes out
					// every second frame while the pillar is on screen.
					case aiFlamePilarRotate:
						if (monster.aiCountdown > 0) {
							monster.aiCountdown--;
						}
						else {
							monster.movementDelay = 1-monster.movementDelay;
							monster.aiCountdown = 128;
						}
						
						if (monster.fireDelay > 0) {
							monster.fireDelay--;
						}
						
						if (monster.onScreen && monster.fireDelay == 0) {
							switch (monster.movementDelay) {
								case 0:
									Bullets.addBullet(Bullets.bOWNER_MONSTER, 8,Bullets.bFIREBALL, monster.x+4, monster.y+24,0, monster.x + 3+monster.myRandom(3), monster.y +monster.h - 3, myWorld);
									Bullets.addBullet(Bullets.bOWNER_MONSTER, 8,Bullets.bFIREBALL, monster.x+4, monster.y+8,0, monster.x + 3+monster.myRandom(3), monster.y - 23, myWorld);
									break;
								case 1:
									Bullets.addBullet(Bullets.bOWNER_MONSTER, 8,Bullets.bFIREBALL, monster.x-4, monster.y+21,0, monster.x-48, monster.y + 19+monster.myRandom(4), myWorld);
									Bullets.addBullet(Bullets.bOWNER_MONSTER, 8,Bullets.bFIREBALL, monster.x+16, monster.y+21,0, monster.x+63, monster.y +19 + monster.myRandom(4), myWorld);
									break;
							}
							monster.fireDelay = 2;
							World.doFlamerSound = true;
						}						
						break;
					// Once activated, the mimic shows its eyes every myRandom(256)+64 frames. The
					// return skips the float sync and the transparency test below.
					case aiMimic:
						if (monster.aiCountdown > 0) {
							monster.aiCountdown--;
						}
						else {
							if (monster.activated) {
								monster.aiCountdown = (monster.myRandom(256) + 64);
								FX.addFX(FX.fSNEAKYEYES, monster.x+2, monster.y+6, monster.myRandom(3), myWorld);
							}
						}
						
						// If the quest counter linked to the mimic already reads 0, it triggers
						// straight away.
						if (monster.myQuestID != -1) {
							if (myWorld.getQuestTarget(monster.myQuestID) == 0) {		// we already were triggered!
								monster.aiState = aiMimicTriggered;	
							}
						}
						return;
					// Clears its cell, shakes the screen, drops a bomb bullet owned by anyone at
					// its centre, and removes itself.
					case aiMimicTriggered:
						World.worldShake = 16;
						Audio.playSoundPitched(Audio.FX_MIMICLAUGH);
						FX.addFX(FX.fMIMICGHOST, monster.x+1, monster.y, 0, myWorld);
						// delete me and create a mimic
						myWorld.put(monster.startX, monster.startY, 0); 
						
						Bullets.addBullet(Bullets.bOWNER_ANYONE,24,Bullets.bBOMB,monster.x+6, monster.y+6,1,-1, -1, myWorld);
						
						monster.died = true;
						return;

					case aiTeleport:
						FX.addFX(FX.fSHADE, monster.x, monster.y, FX.SHADE_TELEPORTFLOOR, myWorld);
						FX.addFX(FX.fSHADE, monster.x, monster.y, FX.SHADE_TELEPORTINSIDE, myWorld);
					
						// Nothing happens until a destination has been assigned in both targetX
						// and targetY.
						if (monster.targetX != 0 && monster.targetY != 0) {
							myWorld.put(monster.startX, monster.startY, 3); // put this tile in as a hole
						
							
							boolean hitInteraction = false;
							// Player 0 must overlap the pad. In coop, outside the animation state,
							// player 1 must overlap too, but a dead partner counts as present, so
							// a lone survivor can still use the pad.
							if (Player.playerList[0].x+14 >= monster.x  && Player.playerList[0].x+6 < monster.x + monster.w) {
								if (Player.playerList[0].y+18 >= monster.y  && Player.playerList[0].y+10 < monster.y + monster.h) {
									hitInteraction = true;
								}
							}	
							boolean hitInteraction2 = true;							
							
							if (World.gameType == World.gameTypeCOOP && myCanvas.GameState != myCanvas.INANIMATION) {		// coop MODE
								hitInteraction2 = false;
								if (Player.playerList[1].x+14 >= monster.x  && Player.playerList[1].x+6 < monster.x + monster.w) {
									if (Player.playerList[1].y+18 >= monster.y  && Player.playerList[1].y+10 < monster.y + monster.h) {
										hitInteraction2 = true;
									}
								}						
								if (Player.playerList[1].died && !Player.playerList[0].died) {
									hitInteraction2 = true;
								}
								else if (!hitInteraction && Player.playerList[0].died) {
									hitInteraction = true;
								}								
							}

							if (hitInteraction && hitInteraction2) {
								// If either player has already teleported, the pad switches to
								// aiTeleportOff. This stops players who have just arrived from
								// being sent straight back, and the camera is taken over for 48.
								if (Player.playerList[0].didTeleport ||  (World.gameType == World.gameTypeCOOP && Player.playerList[1].didTeleport)) {
									// reset
									monster.aiState = aiTeleportOff;
									
									
									
									myWorld.setCameraTakeOver(monster.x, monster.y, 48);
									return;
								}
								monster.yOffset = 58;
								Light.addLight(monster.x+8-World.offsetX, monster.y+2-World.offsetY, 24, 5, 0f,  .6f, 1f, .4f);
								// fireDelay counts the frames the players stand on the pad. On the
								// 33rd frame each living player respawns with the negated target
								// minus 4 passed to spawnPlayer, is flagged didTeleport, and is
								// stopped.
								monster.fireDelay++;
								if (monster.fireDelay > 32) {
									if (!Player.playerList[0].died) {
										Player.playerList[0].spawnPlayer(-(monster.targetX-4),-(monster.targetY-4));
										Player.playerList[0].didTeleport = true;
										FX.addFX(FX.fLEVELUPFX, Player.playerList[0].x+8, Player.playerList[0].y, -1, myWorld);
										Player.playerList[0].xSpeed = 0;		// no more moving
										Player.playerList[0].ySpeed = 0;		// no more moving										
									}
									
									
									if (World.gameType == World.gameTypeCOOP && !Player.playerList[1].died) {
										Player.playerList[1].spawnPlayer(-(monster.targetX-4),-(monster.targetY-4));
										Player.playerList[1].didTeleport = true;
										FX.addFX(FX.fLEVELUPFX, Player.playerList[1].x+8, Player.playerList[1].y, -1, myWorld);
										Player.playerList[1].xSpeed = 0;		// no more moving
										Player.playerList[1].ySpeed = 0;		// no more moving										
								
									}

									monster.fireDelay = 0;
									Audio.playSound(Audio.FX_TELEPORT);
								}
							}
							else {
								monster.yOffset = 30;		// the teleport's eye is open
								monster.fireDelay = 0;
							}
						}
						return;

					// The pad stays off until no player overlaps it. It then clears both
					// didTeleport flags and rearms itself.
					case aiTeleportOff:
						FX.addFX(FX.fSHADE, monster.x, monster.y, FX.SHADE_TELEPORTFLOOR, myWorld);
						FX.addFX(FX.fSHADE, monster.x, monster.y, FX.SHADE_TELEPORTINSIDE, myWorld);
						
						myWorld.put(monster.startX, monster.startY, 3); // put this tile in as a hole
						
						boolean hitInteraction = false;
						if (Player.playerList[0].x+14 >= monster.x  && Player.playerList[0].x+6 < monster.x + monster.w) {
							if (Player.playerList[0].y+18 >= monster.y  && Player.playerList[0].y+10 < monster.y + monster.h) {
								hitInteraction = true;
							}
						}	
						boolean hitInteraction2 = false;							
						
						if (World.gameType == World.gameTypeCOOP) {		// coop MODE
							if (Player.playerList[1].x+14 >= monster.x  && Player.playerList[1].x+6 < monster.x + monster.w) {
								if (Player.playerList[1].y+18 >= monster.y  && Player.playerList[1].y+10 < monster.y + monster.h) {
									hitInteraction2 = true;
								}
							}						
							if (Player.playerList[1].died && !Player.playerList[0].died) {
								hitInteraction2 = false;
							}
							else if (!hitInteraction && Player.playerList[0].died) {
								hitInteraction = false;
							}								
						}

						if (hitInteraction || hitInteraction2) {
							// don't change
						}
						else {
							Player.playerList[0].didTeleport = false;
							Player.playerList[1].didTeleport = false;
							monster.aiState = aiTeleport;
						}
						return;
						
					// A one-shot state: it writes render value 95 and tile value 6 into its cell,
					// then goes idle.
					case aiWallBlock:
						myWorld.putRendermap(monster.startX, monster.startY, 95);
						myWorld.put(monster.startX, monster.startY, 6); 
						monster.aiState = aiIdle;
						break;

					case aiIdle:
						// A pillar that was pinned by an arrow clears its cell for aiCountdown
						// frames. It then returns to aiFlamePilar, sets its quest target to 1, and
						// plays the spike sound.
						if (monster.subType == SCENERY_MIDROOMPILARNEEDSARROW) {
							myWorld.put(monster.startX, monster.startY, 0);
							if (monster.aiCountdown > 0) {
								monster.aiCountdown--;
								break;
							}
							monster.aiState = aiFlamePilar;
							myWorld.setQuestTarget(monster.myQuestID, 1);
							Audio.playSound(Audio.FX_SPIKE);
						}
						break;
						
					case aiFlamePilar:
					{
						// With fireDelay set to 3, the fire effect spawns every fourth frame.
						// World.worldAge%4 makes the flame and its light position flicker.
						if (monster.fireDelay > 0) {
							monster.fireDelay--;
						}
						
						int fireX = monster.x-2+(World.worldAge%4);
						int fireY = monster.y;
						if (monster.onScreen) {
							if (monster.fireDelay == 0) {
								FX.addFX(FX.fFIRE, monster.x+3+(World.worldAge%4), monster.y, monster.h, myWorld);
								monster.fireDelay = 3;
							}
							Light.addLight(fireX-World.offsetX, fireY-World.offsetY, 16, 4, .99f, .866f, .172f, 1.0f);
							Light.addLight(fireX-World.offsetX, fireY-World.offsetY, 96, 5, .968f, .635f, .05f, 1.0f);
						}
						break;
					}
					case aiTableCandle:
						// The shop table is 32 px wide, so the cell to the right of startX is
						// stamped with 10 as well.
						myWorld.put(monster.startX+1, monster.startY, 10); 

						Light.addLight(monster.x+4-World.offsetX, monster.y+2-World.offsetY, 64+(World.worldAge%8), 5, 1f, .91f, .125f, 1.0f);
						break;

					case aiTorch:
						// A wall torch dies once its own cell is no longer solid. A floor torch is
						// exempt from this check.
						if (!myWorld.isSolid(monster.startX, monster.startY) && monster.subType == SCENERY_TORCH) {	// oops, my ground blew up
							monster.died = true;
						}
						
						if (monster.fireDelay > 0) {
							monster.fireDelay--;
						}
						
						if (monster.onScreen) {
							if (monster.fireDelay == 0) {
								FX.addFX(FX.fFIRE, monster.x-2+(World.worldAge%4), monster.y-6, 0, myWorld);
								// Above 50 fps the fire spawns every fourth frame; otherwise it
								// spawns every seventh frame.
								if (Render.myFramerate > 50) {
									monster.fireDelay = 3;
								}
								else {
									monster.fireDelay = 6;
								}
							}
							int fireX = (monster.x-2+monster.myRandom(4));
							int fireY  = monster.y;
							
							Light.addLight((fireX)-World.offsetX, (fireY)-World.offsetY, 16, 4, .99f, .866f, .172f, 1.0f);
							Light.addLight((fireX)-World.offsetX, fireY-World.offsetY, 96, 5, .968f, .635f, .05f, 1.0f);
						
						}
						break;
					case aiAltar:
						// targetY holds the sword's sink position in 1/16 px. ySpeed grows by 2
						// per frame up to 24, and on reaching (y+18)<<4 it is clamped and reset to
						// -24, so the sword keeps bobbing.
						if (monster.activated) {
							Light.addLight(monster.x+10-World.offsetX, monster.y+18-World.offsetY, 32, 4, 1f, .6f, 0f, 1.0f);
							Light.addLight(monster.x+10-World.offsetX, monster.y+18-World.offsetY, 96, 5, 1f, .6f, 0f, 1.0f);

							if (monster.aiCountdown > 0) {
								monster.aiCountdown--;
							}
							else {			// sink trhe sword to the ground and glow
								
								// Put sword "in" the ground
								monster.targetY += monster.ySpeed;
								if (monster.ySpeed < 24) {
									monster.ySpeed+=2;
								}
								if (monster.targetY >= ((monster.y+18)<<4)) {
									monster.targetY = ((monster.y+18)<<4);
									monster.ySpeed = -24;
								}
							}
						}
						else {
							// fireDelay is the cooldown for the speech hint below.
							if (monster.fireDelay > 0) {
								monster.fireDelay--;
							}
							// check activate player
							if (monster.playerNear(tmpPlayer, (monster.w>>1)+2) && tmpPlayer.hasItem(m_Treasure.I_IDOL, false)) {
								// Within (w>>1)+2 px, which is 21 px for the 38 px altar, a player
								// holding the idol uses it up and activates the altar. When the
								// quest counter reaches 0, item 0 is given.
								tmpPlayer.senseKeyX = -1;
								tmpPlayer.senseKeyY = -1;
								tmpPlayer.useItem(m_Treasure.I_IDOL);
								monster.activated = true;
								monster.ySpeed = -24;
								monster.targetY = ((monster.y+18)<<4);
								monster.targetX = monster.x+10;
								monster.ySpeedIncrease = -16;
								monster.aiCountdown = 0;
								
								if (monster.myQuestID != -1) {
									myWorld.decreaseQuestTarget(monster.myQuestID);
									if (myWorld.getQuestTarget(monster.myQuestID) <= 0) {
										tmpPlayer.giveItem(0, monster.x, monster.y, myWorld);
									}
								}
							}
							else {
								// A nearby player without the idol gets speech 18 at most once per
								// 256 frames. Within 128 px, senseKey is pointed at
								// targetX/targetY when the player has no idol, or at the altar
								// itself when the player has one.
								if (monster.playerNear(tmpPlayer, (monster.w>>1)+2) && monster.fireDelay == 0 && !tmpPlayer.hasItem(m_Treasure.I_IDOL, false)) {
									monster.fireDelay = 256;
									FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, 18, myWorld);
								}
								else if (monster.playerNear(tmpPlayer, 128) && monster.fireDelay == 0) {		
									if (!tmpPlayer.hasItem(m_Treasure.I_IDOL, false)) {						
										tmpPlayer.senseKeyX = monster.targetX;
										tmpPlayer.senseKeyY = monster.targetY;
									}
									else {
										tmpPlayer.senseKeyX = monster.x;
										tmpPlayer.senseKeyY = monster.y;
									}
								}								
							}

						}
						break;

					// While off screen the magic altar returns early, skipping the float sync.
					case aiMagicAltar:
						if (monster.onScreen) {
							if (!monster.activated) {
								
								Light.addLight(monster.x+15-World.offsetX, monster.y+32-World.offsetY, 64, 0, .12f, .32f, .82f, 1.0f);
								Light.addLight(monster.x+16-World.offsetX, monster.y+9-World.offsetY, 32, 0, .0f, .30f, 1f, 1.0f);
								
								
								// A burst of four electricity and puff effects fires when
								// fireDelay is 0, and fireDelay is then parked at 999. hit resets
								// fireDelay to 0, so every counted base hit causes one burst.
								if (monster.fireDelay == 0) {
									
									
									for (int i = 4; --i >= 0;) {
										FX.addFX(FX.fELECTRICTY, monster.x, monster.y, Globals.getRandomForcedUnseeded(2), myWorld);
										FX.addFX(FX.fHITPUFFSMALL, monster.x+monster.myRandom(monster.w), monster.y+monster.myRandom(monster.h), 2, null);
									}
									monster.fireDelay = 999;
								}
								
								if (monster.aiCountdown <= 0) {		// countdown is lowered by hits on the base
									// On activation the altar crumbles for 64 frames, the eye
									// frame moves to 314, and the quest counter drops. When the
									// counter reaches 0, item 0 is given.
									monster.activated = true;
									monster.aiCountdown = 64;
									monster.yOffset = 314;		// ce move the eye
									if (monster.myQuestID != -1) {
										myWorld.decreaseQuestTarget(monster.myQuestID);
										if (myWorld.getQuestTarget(monster.myQuestID) <= 0) {
											tmpPlayer.giveItem(0, monster.x, monster.y, myWorld);
										}
									}

									World.worldShake = 16;
									Audio.playSoundPitched(Audio.FX_EXPLODE2);
									Audio.playSoundPitched(Audio.FX_DEBRISTONES);
								}
								else {
									// check activate player
									if (monster.playerNear(tmpPlayer, (monster.w>>1)+2) && monster.fireDelay == 0 && !tmpPlayer.hasItem(m_Treasure.I_IDOL, false)) {
										monster.fireDelay = 256;
										FX.addFX(FX.fSPEECHINFO, -999, tmpPlayer.playerid, 18, myWorld);
									}
								}							
								
								FX.addFX(FX.fSENSE, monster.x+monster.myRandom(monster.w)-8, monster.y+2+monster.myRandom(monster.h), FX.senseMagic, myWorld);
								
							}
							else {
								
								// The countdown drives the debris height: the first frame reads 63
								// and spawns at y-1, and the last reads 0 and spawns at y+62.
								if (monster.aiCountdown > 0) {
									monster.aiCountdown--;
									FX.addFX(FX.fDEBRI, monster.x+monster.myRandom(monster.w)-8, monster.y+62-(monster.aiCountdown), FX.DEBRIS_ROCKS, myWorld);									
									FX.addFX(FX.fDEBRI, monster.x+monster.myRandom(monster.w)-8, monster.y+2+monster.myRandom(monster.h), FX.DEBRIS_MAGIC, myWorld);
									FX.addFX(FX.fSENSE, monster.x+monster.myRandom(monster.w)-8, monster.y+2+monster.myRandom(monster.h), FX.senseMagic, myWorld);
								}
							}
						}
						else {
							return;
						}				
						break;	
					// Clears the cell and adds a flame every frame. aiCountdown, starting at 16,
					// lowers the quest counter exactly once, on the frame it reaches 0.
					case aiCandleON:
						myWorld.put(monster.startX, monster.startY, 0); 

						Monster.addFlame(monster, myWorld);
						
						if (monster.aiCountdown > 0) {
							monster.aiCountdown--;					
							if (monster.aiCountdown == 0 && monster.myQuestID >= 0) {
								myWorld.decreaseQuestTarget(monster.myQuestID);
							}
						}
						break;

					case aiCandleOff:
						// expand the candle display!
						myWorld.put(monster.startX, monster.startY, 0); 
					
						// A candle with no quest lights itself: it grows 3 px upward by shifting
						// the frame, the height and y together. A candle with a quest waits for a
						// bullet in hit.
						if (monster.myQuestID == -1) {
							monster.yOffset-=3;
							monster.h+=3;
							monster.y-=3;
							monster.floatY = (monster.y<<4);
							monster.aiState = aiCandleON;
							monster.aiCountdown = 16;					
						}

						
						break;
						

				}
				
				// The float coordinates are the pixel coordinates times 16, refreshed every frame.
				monster.floatX = (monster.x<<4);
				monster.floatY = (monster.y<<4);

				isHit = false;
				// A prop taller than 16 px is drawn at alpha 180 while the player's box overlaps
				// it above its bottom 8 px.
				if (tmpPlayer != null) {
					if (tmpPlayer.x+14 >= monster.x  && tmpPlayer.x+6 < monster.x + monster.w) {
						if (tmpPlayer.y+18 >= monster.y  && tmpPlayer.y+10 < monster.y + monster.h-8) {
							isHit = true;
						}
					}		
				}
				if (isHit && monster.h > 16) {
					monster.alpha = 180;
				}
				else {
					monster.alpha = 255;
				}				
				

			}
		}
		
		
	}
	
	/**
	 * Called for a bullet touching this prop. The return value depends on the case, as described
	 * on each branch.
	 */
	public final static boolean hit(Monster monster, Bullets myBullet, World myWorld)
	{
		// While hitDelay runs, the hit returns true with no effect.
		if (monster.hitDelay > 0) {
			return true;
		}
		else if (monster.subType == SCENERY_MAGICALTAR && myBullet.bulletPowerType == 1 && myBullet.y > monster.y+44) {
			monster.aiCountdown--;
			monster.fireDelay = 0;
			World.worldShake = 16;
			if (World.worldAge % 8 == 0) {
				Audio.playSoundPitched(Audio.FX_MINOTAUR);
			}					
			return true;
		}
		else if (monster.subType == SCENERY_WALLBLOCK && myBullet.bulletPowerType == 1) {			// the wall block explodes
			// A power-type-1 bullet destroys a wall block outright and throws two pieces of rock
			// debris.
			World.doExplodeSound = true;
			int debriCount = 2;
			while (--debriCount >= 0) {
				FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
			}
			monster.died = true;
			return true;
		}
		else {
			// Damage applies only to smashable props and only to bullets whose owner is 3 or
			// lower; any other bullet falls through to false.
			if (monster.canBeSmashed && myBullet.myOwner <= 3) {
					
					if (monster.isPushable) {
						if (monster.aiState == aiPushableVanished) {
							// A stone that has vanished lets the bullet pass and returns false.
							return false;
						}
						// Any damage sets hitDelay to 3, which blocks further hits for the next
						// frames.
						monster.hitDelay = 3;
						monster.hitFlashCounter = 2;
						monster.energy -= myBullet.energy;
						if (monster.energy <= 0) {
							monster.myPlayerid = myBullet.myOwner;
							
							
							
							// Quest stones that are not chests never die. They free their cell,
							// vanish for 200 frames and return through aiPushableVanished, and
							// they throw ten dust puffs in 36-degree steps.
							if (monster.myQuestID != -1 && notAChest(monster)) {		
								monster.aiState = aiPushableVanished;
								monster.aiCountdown = 200;
								myWorld.put(monster.startX, monster.startY, 0); 
								monster.visible = false;
								World.doExplodeSound = true;
								int debriCount = monster.myRandom(3)+3;
								while (--debriCount >= 0) {
									FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
								}
								for (int i = 0; i < 360; i+=36) {
									FX.addFX(FX.fDUST, monster.x+12, monster.y+20, i, myWorld);
								}
								monster.energy = 16;
								
							}
							else {
								
								// Other pushables die. Their cell gets tile value 1, and the
								// removal itself happens on the next update.
								monster.aiState = aiDied;
								myWorld.put(monster.startX, monster.startY, 1); 
								
							World.worldShake = 8;
							int debriType = 0;
							if (monster.subType == SCENERY_PUSHABLE1 || monster.subType == SCENERY_PUSHABLE2) {
								debriType = 3;
							}
							// Throws myRandom(3)+3 debris pieces, using stone debris for the two
							// stone subtypes.
							int debriCount = monster.myRandom(3)+3;
							while (--debriCount >= 0) {
								FX.addFX(FX.fDEBRI, monster.x, monster.y, debriType, myWorld);
							}
							if (monster.myRandom(100) > 90 && myBullet.myOwner < 5) {
								Player.playerList[myBullet.myOwner].addXP(monster.x, monster.y, 2, myWorld);
							}
							
							if (monster.myQuestID != -1) {
								myWorld.decreaseQuestTarget(monster.myQuestID);
							}
							
							
							
							// The treasure chest gets a random item unless monsterIDX was preset.
							// The value is written into subType, which becomes the item type of
							// the spawned mTREASURE.
							if (monster.subType == SCENERY_TREASURECHEST) {
								if (monster.monsterIDX == -1) {
									m_Treasure.getRandomChestItem(monster);
								}
								else {
									monster.subType = monster.monsterIDX;
								}
								
								Monster.addMonster(Monster.mTREASURE, monster.x, monster.y, monster.subType, null, myWorld);
							}
							else if (monster.subType == SCENERY_HEALTHCHEST) {
								// Chest rewards go to the player indexed by myOwner: 55 percent
								// life, 25 percent XP, an unlock phase, or a continue.
								Player.playerList[myBullet.myOwner].addLifePercent(55, monster.x, monster.y);
								
								Audio.playSound(Audio.FX_OPENCHEST);

							}
							else if (monster.subType == SCENERY_XPCHEST) {
								Player.playerList[myBullet.myOwner].addXPPercent(monster.x, monster.y, 25, myWorld);
								Audio.playSound(Audio.FX_OPENCHEST);

							}
							else if (monster.subType == SCENERY_MAGICCHEST) {
								// trigger phase quest
								myWorld.initUnlock(monster.monsterIDX, 1);
							}
							else if (monster.subType == SCENERY_AFTERLIFECHEST) {
								Player.playerList[myBullet.myOwner].addContinue(myWorld);
							}
							else {
								// himm, how much XP do we get?
								monster.dangerLevel = monster.myRandom(100);
								// For ordinary pushables, dangerLevel is reused as a roll. Above
								// 80, while on screen, a roll of 90 or more gives 2 XP, and any
								// other roll gives 2 percent life.
								if (monster.onScreen && myBullet.myOwner < 5 && monster.dangerLevel > 80) {		// because this is usefull, give some xp!
									if (monster.dangerLevel >= 90) {
										Player.playerList[myBullet.myOwner].addXP(monster.x, monster.y, 2, myWorld);
									}
									else {
										Player.playerList[myBullet.myOwner].addLifePercent(2, monster.x, monster.y);
									}
								}
							}
							}						
							
						}
					}
					else {
						
						// Smashable props that are not pushable react by subtype; most break in
						// one hit or not at all.
						switch (monster.subType) {				
							case SCENERY_MAGICCANDLE:		// magic candle can be LIT up
								// A candle that is already lit ignores the bullet. A power-type-1
								// bullet lights an unlit candle once and takes over the camera,
								// while any other bullet returns true with no change.
								if (monster.aiState == aiCandleON) {
									return false;
								}
								if (myBullet.bulletPowerType == 1) {
									if (monster.aiState == aiCandleOff) {
										monster.y-=3;
										monster.yOffset-=3;
										monster.h+=3;
										monster.floatY = (monster.y<<4);
										monster.aiState = aiCandleON;
										monster.aiCountdown = 16;
										myWorld.setCameraTakeOver(monster.x, monster.y, 48);
										Audio.playSound(Audio.FX_JINGLESECRET);
										FX.addFX(FX.fCANDLESPARK, monster.x, monster.y-7, 0, myWorld);
									}															
								}
								else {
									return true;
								}
								break;
														
							case SCENERY_MIDROOMPILARNEEDSARROW:
								if (myBullet.bulletPowerType != 3) {		// stop, and abort the arrow NOT being pinned
									return true;
								}
								
								// Pinning sets the quest target to 0 and idles the pillar for
								// ySpeedIncrease*32 frames, after which update sets the target
								// back to 1.
								if (monster.myQuestID != -1) {
									myWorld.setQuestTarget(monster.myQuestID, 0);
									Audio.playSound(Audio.FX_SPIKE);

								}
								monster.energy = 200;
								monster.aiState = aiIdle;
								monster.aiCountdown = (monster.ySpeedIncrease * 32);
								return true;
									
							case SCENERY_MIDROOMPILAR:
								// Only bullet types 0 and 1 with energy at least equal to the
								// pillar's (256 from its row) break it in one hit. Weaker hits
								// return false and deal no damage.
								if (myBullet.myType != 0 && myBullet.myType != 1) {
									return false;
								}
								if (myBullet.energy < monster.energy) {
									return false;
								}
								
	
								
								monster.aiState = aiDied;
								monster.myPlayerid = myBullet.myOwner;
	
								int debriCount = 6;
								while (--debriCount >= 0) {
									FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_ROCKS, myWorld);
								}
	
								for (int i = 0; i < 360; i+=36) {
									FX.addFX(FX.fDUST, monster.x+9, monster.y+16, i, myWorld);
								}
	
								
								monster.canBeSmashed = false;		// can't be smashed, it's dead!
								// Switches to the broken-pillar frame at x 446 and sets
								// aiCountdown to 400.
								monster.xOffset = 446;
								monster.aiCountdown = 400;
								
								if (monster.aiState == aiDied) {
									myWorld.put(monster.startX, monster.startY, 0); 
								}
							break;
	
							case SCENERY_MIMIC:
								// hitFlashCounter blocks repeat hits until the next running update
								// resets it to 0.
								if (monster.hitFlashCounter > 0) {
									return false;		// we are still active!
								}
								monster.activated = true;
								monster.energy -= myBullet.energy;
								monster.defaultDieTest(myBullet, myWorld);
								monster.hitFlashCounter = 3;
								break;
								
							default:
								// A one-hit kill needs bullet energy at least equal to the prop's
								// energy; otherwise the hit returns false with no partial damage.
								if (myBullet.energy < monster.energy) {
									return false;
								}
								
	
								
								monster.aiState = aiDied;
								monster.myPlayerid = myBullet.myOwner;
	
								debriCount = 6;
								while (--debriCount >= 0) {
									FX.addFX(FX.fDEBRI, monster.x, monster.y, FX.DEBRIS_SMALLWOOD, myWorld);
								}
	
								for (int i = 0; i < 360; i+=36) {
									FX.addFX(FX.fDUST, monster.x+9, monster.y+16, i, myWorld);
								}
								if (monster.aiState == aiDied) {
									myWorld.put(monster.startX, monster.startY, 0); 
								}
	
						}
						
						// some XP for smashing stuff!
						monster.dangerLevel = monster.myRandom(30);
						// The reward needs a roll from myRandom(30) above 10 and died already set.
						// A roll of 25 gives 15, then 5 XP; a roll of 14 gives 4, paid as 4
						// percent life.
						if (monster.dangerLevel > 10 && myBullet.myOwner < 5 && monster.died) {		// because this is usefull, give some xp!
							monster.dangerLevel -= 10;
							if (monster.dangerLevel >= 10) {
								monster.dangerLevel-=10;
								Player.playerList[myBullet.myOwner].addXP(monster.x, monster.y, monster.dangerLevel, myWorld);
							}
							else {
								Player.playerList[myBullet.myOwner].addLifePercent(monster.dangerLevel, monster.x, monster.y);
							}
						}
					}
					// Every smashable hit from an accepted owner that reaches this point returns
					// true.
					return true;
			}
		}
		// Props that cannot be smashed, and bullets from owners above 3, return false.
		return false;
	}	
	
	/**
	 * Stamps tile value 10 over multi-cell footprints: a 2x2 block down and right of the start
	 * cell for both altars, two cells three rows below for the hammer statue, two cells on the
	 * start row for the big statue, and one cell for the wall block. Other subtypes get nothing.
	 */
	public final static void solidify(Monster monster, World myWorld)
	{
		switch (monster.subType) {
			case SCENERY_MAGICALTAR:
				int tx = monster.startX; 
				int ty = monster.startY; 
				myWorld.put(tx, ty, 10); 
				myWorld.put(tx+1, ty, 10); 
				myWorld.put(tx+1, ty+1, 10); 
				myWorld.put(tx, ty+1, 10); 
				break;

			case SCENERY_BIGASSHAMMER:
				tx = monster.startX; 
				ty = monster.startY; 
				myWorld.put(tx+1, ty+3, 10); 
				myWorld.put(tx, ty+3, 10); 
				break;

			case SCENERY_BIGSTATUE:
				tx = monster.startX; 
				ty = monster.startY; 
				myWorld.put(tx+1, ty, 10); 
				myWorld.put(tx, ty, 10); 
				break;
				
			case SCENERY_ALTAR:
				tx = monster.startX; 
				ty = monster.startY; 
				myWorld.put(tx, ty, 10); 
				myWorld.put(tx+1, ty, 10); 
				myWorld.put(tx+1, ty+1, 10); 
				myWorld.put(tx, ty+1, 10); 
				break;
			case SCENERY_WALLBLOCK:
				tx = monster.startX; 
				ty = monster.startY; 
				myWorld.put(tx, ty, 10); 
				break;
				
				
		}

	}
	

	
	/**
	 * Returns false for the five chest subtypes and true for every other subtype, including the
	 * mimic.
	 */
	public static final boolean notAChest(Monster monster)
	{
		if (monster.subType == SCENERY_TREASURECHEST || monster.subType == SCENERY_MAGICCHEST || monster.subType == SCENERY_XPCHEST || monster.subType == SCENERY_AFTERLIFECHEST || monster.subType == SCENERY_HEALTHCHEST) {
			return false;
		}
		return true;
	}  
	
	
	
}
