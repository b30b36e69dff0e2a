/*
 * Runs floor-trap monsters. init sets each trap's size, sprite offsets and starting aiState from
 * its subType, and update is called each frame to advance that aiState machine and hurt the
 * player. hit handles bullets that strike smashable traps, and solidify writes a pressure plate
 * into the world map. All state lives on the Monster passed in, with aiCountdown, fireDelay and
 * animDelay reused as timers, so init must run before update. Many traps read and change the
 * World's quest target for their myQuestID, which lets spikes, buttons, glyphs and spawners work
 * together through one shared counter.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Audio;
import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.FX;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;
import com.galsaria.utils.Light;

/**
 * Holds only static methods; each takes the trap Monster as an argument, so one body of code
 * serves every floor item.
 */
public class m_Flooritem {
	
	//flooritems: floor traps
	public final static int PRESSUREPLATE = 0;
	public final static int SHARPBONES =1;
	public final static int SHARPSPIKES = 2;
	public final static int SHARPSPIKESQUEST = 3;
	public final static int SHARPSPIKESDOWN = 4;
	public final static int SHARPSPIKESUP = 5;
	public final static int FLAMER = 6;
	public final static int FLAMERQUEST = 7;
	public final static int FLAMERDOWN = 8;
	public final static int FLAMERUP = 9;
	public final static int FLOORBUTTON = 10;
	public final static int GLYPHCIRCLE = 11;
	public final static int VERTICALSAW = 12;
	public final static int HORIZONTALSAW = 13;
	public final static int BOMBDISPENSOR = 14;
	public final static int SPAWNTRIGGERPREQUEST = 15;
	public final static int SPAWNTRIGGERARENAMODE = 16;
	
	// aiState
	public final static int aiHarmPlayer = 0;
	public final static int aiPressurePlate = 1;
	public final static int aiSpikeAppearing = 11;
	public final static int aiSpikeDown = 10;
	public final static int aiSpikeUp = 12;
	public final static int aiSpikeQuestUp = 13;
	/**
	 * States 14 to 18, aiSpikeDisabled through aiSpikeSwitchUpDelay, are tested as a numeric range
	 * in update to draw the spike shade, so these values must stay contiguous and above
	 * aiSpikeQuestUp.
	 */
	public final static int aiSpikeDisabled = 14;
	public final static int aiSpikeSwitchDown = 15;
	public final static int aiSpikeSwitchDownDelay = 16;
	public final static int aiSpikeSwitchUp = 17;
	public final static int aiSpikeSwitchUpDelay = 18;
	public final static int aiButtonUp = 19;
	public final static int aiButtonDown = 20;
	public final static int aiGlyph = 21;
	public final static int aiFlamerOff = 22;
	public final static int aiFlamerAppearing = 23;
	public final static int aiFlamerOn = 24;
	public final static int aiSawDelay = 25;
	public final static int aiSawMove = 26;
	public final static int aiBombDispensor = 27;
	public final static int aiBombDispensorWaitForPlayer = 28;
	public final static int aiSpawnTriggerTriggeredByPlayer = 29;
	public final static int aiSpawnTriggerRoomBased = 30;
	public final static int aiSpawnTriggerSpawn = 31;
	
	
	/**
	 * Subtypes without a case here, such as FLAMERQUEST, FLAMERDOWN and FLAMERUP, keep only
	 * canBeSmashed false and activatedDelay 0. Saws scan the world from startX/startY, which are
	 * tile coordinates on entry, to find their track.
	 */
	public final static void init(Monster flooritem, World w) {
		flooritem.canBeSmashed = false;
		flooritem.activatedDelay = 0;
		
		switch (flooritem.subType) {		
		case PRESSUREPLATE:
			flooritem.w = 16;
			flooritem.h = 16;
			flooritem.visible =false;
			flooritem.aiState = aiPressurePlate;
			flooritem.fireDelay = 20; 
			break;
		case SPAWNTRIGGERPREQUEST:
			flooritem.w = 16;
			flooritem.h = 16;
			flooritem.visible =false;
			flooritem.aiState = aiSpawnTriggerTriggeredByPlayer;
			flooritem.monsterIDX = 0;
			flooritem.aiCountdown = 5;
			// animDelay is the current gap in frames between spawn waves; update copies it into
			// fireDelay and shrinks it by one after each wave.
			flooritem.animDelay = 96;
			flooritem.fireDelay = flooritem.animDelay;
			// dangerLevel is the budget per wave: update keeps spawning until the spawned
			// monsters' dangerLevel sum reaches it or three attempts are used up.
			flooritem.dangerLevel = 300;
			break;
			
		case SPAWNTRIGGERARENAMODE:
			flooritem.w = 16;
			flooritem.h = 16;
			flooritem.visible =false;
			flooritem.aiState = aiSpawnTriggerRoomBased;
			flooritem.monsterIDX = 0;
			// The number of waves grows with the level, e.g. level 3 gives 2*3+6 = 12 waves.
			flooritem.aiCountdown = (2 * World.level) + 6;
			flooritem.animDelay = 128;
			flooritem.fireDelay = flooritem.animDelay;
			flooritem.dangerLevel = 300;
			break;
			
		case SHARPBONES:
			flooritem.w=16;
			flooritem.h=16;
			flooritem.xOffset = 412;
			flooritem.yOffset = 18;
			flooritem.strength = 2;
			flooritem.aiState = aiHarmPlayer;
			flooritem.energy=32;
			flooritem.fireDelay = 0;
			flooritem.canBeSmashed = true;
		break;
		
		case SHARPSPIKES:
			flooritem.w=9;
			flooritem.h=16;
			flooritem.y-=10;
			flooritem.strength = 1;
			flooritem.xOffset = 481;
			// A random multiple of 17 picks the sprite row.
			flooritem.yOffset = 0+flooritem.myRandom(2)*17;
			flooritem.aiState = aiSpikeDown;
			flooritem.visible=false;
			break;
			
		case SHARPSPIKESUP:

			flooritem.w=9;
			flooritem.h=16;
			flooritem.x+=3;
			flooritem.y-=4;
			flooritem.strength = 1;
			flooritem.xOffset = 481;
			flooritem.yOffset = 0+flooritem.myRandom(2)*17;
			// Starts visible in the switch cycle, half a cycle apart from SHARPSPIKESDOWN, which
			// starts hidden in aiSpikeSwitchDown.
			flooritem.aiState = aiSpikeSwitchUp;
			flooritem.aiCountdown = 64;
			break;
			
		case SHARPSPIKESQUEST:
			flooritem.w=9;
			flooritem.h=16;
			flooritem.x+=3;
			flooritem.y-=4;
			flooritem.strength = 1;
			flooritem.xOffset = 481;
			flooritem.yOffset = 0+flooritem.myRandom(2)*17;
			flooritem.aiState = aiSpikeQuestUp;
			break;
		case SHARPSPIKESDOWN:
			flooritem.w=9;
			flooritem.h=16;
			flooritem.x+=3;
			flooritem.y-=4;
			flooritem.strength = 1;
			flooritem.xOffset = 481;
			flooritem.yOffset = 0+flooritem.myRandom(2)*17;
			flooritem.aiState = aiSpikeSwitchDown;
			flooritem.aiCountdown = 64;
			flooritem.visible = false;
			break;
			
		case FLAMER:
			flooritem.w=16;
			flooritem.h=16;
			flooritem.xOffset = 0;
			flooritem.yOffset = 0;

			flooritem.aiState = aiFlamerOff;
			// A fireDelay of 0 makes the first update leave aiFlamerOff at once and begin warming
			// up.
			flooritem.fireDelay=0;
			break;
			
		case BOMBDISPENSOR:
			flooritem.w=16;
			flooritem.h=16;
			flooritem.visible = true;
			flooritem.aiState = aiBombDispensorWaitForPlayer;
			flooritem.aiCountdown=8;
		break;
			
		case VERTICALSAW:
			flooritem.w=4;
			flooritem.h=12;
			flooritem.xOffset = 493;
			flooritem.yOffset = 13;
			flooritem.x+=4;
			
			// Walk up the column to a wall and step back one, so startY is the topmost free tile;
			// targetY likewise ends on the lowest free tile. The column must be closed by walls
			// above and below for these loops to stop.
			while (w.isWall(flooritem.startX,flooritem.startY) == false) {
				flooritem.startY--;
			}
			flooritem.startY++;
			flooritem.targetY = flooritem.startY;
			while (w.isWall(flooritem.startX,flooritem.targetY) == false) {
				flooritem.targetY++;
			}
			flooritem.targetY--;
			
			
			// mark the saw's track on the render map
			int i = flooritem.startY;
			while (i <= flooritem.targetY) {
				// Track tiles get render value 108, or 110 where the tile already shows 109.
				if (w.getTileRenderMap(flooritem.startX,i) == 109) {
					w.putRendermap(flooritem.startX,i,110);
				} else {
					w.putRendermap(flooritem.startX,i,108);
				}
				i++;
			}

			// A track spanning fewer than three tiles removes the saw, e.g. startY 4 and targetY 6
			// give 2, so the saw dies.
			if (flooritem.targetY - flooritem.startY < 3) {
				// not enough room to move
				flooritem.died = true;
			} else {
				// From here on startY and targetY are pixel coordinates (tile times 16), which the
				// movement code compares against y.
				flooritem.startY <<=4;
				flooritem.targetY <<=4;

				flooritem.aiCountdown = 64;
				flooritem.aiState = aiSawDelay;
			}
			break;
			
		case HORIZONTALSAW:
			flooritem.w=12;
			flooritem.h=4;
			flooritem.xOffset = 493;
			flooritem.yOffset = 26;
			flooritem.y+=4;

			// look for walls: EW
			
			while (w.isWall(flooritem.startX,flooritem.startY) == false) {
				flooritem.startX--;
			}
			flooritem.startX++;
			flooritem.targetX = flooritem.startX;
			while (w.isWall(flooritem.targetX,flooritem.startY) == false) {
				flooritem.targetX++;
			}
			flooritem.targetX--;
	
			
			if (flooritem.targetX - flooritem.startX < 3) {
				// not enough room to move
				flooritem.died = true;
			} else {
				flooritem.startX <<=4;
				flooritem.targetX <<=4;
				
				flooritem.aiCountdown = 64;
				flooritem.aiState = aiSawDelay;
			}
			break;
		case FLOORBUTTON:
			flooritem.w=18;
			flooritem.h=17;
			flooritem.xOffset = 56;
			flooritem.yOffset = 104;
			flooritem.x--;
			flooritem.y-=2;
			flooritem.targetX = flooritem.x;
			flooritem.targetY = flooritem.y;
			flooritem.aiState = aiButtonUp;
			flooritem.canBeSmashed = true;
			// fireDelay is how long the button stays pressed: hit copies it into aiCountdown when
			// the button goes down.
			flooritem.fireDelay = 256;
			// energy is the damage the button takes before it is pressed.
			flooritem.energy = 8;
			break;
			
		case GLYPHCIRCLE:
			flooritem.w=5;
			flooritem.h=5;
			flooritem.xOffset = 395;
			flooritem.yOffset = 130;
			flooritem.canBeSmashed = false;
			flooritem.visible=false;
			flooritem.aiState = aiGlyph;
			break;
		}
		
	}
	
	
	/**
	 * hit is a box overlap between the trap and the player's body area, x+6 to x+14 and y+10 to
	 * y+18, and is false when there is no player. After the state switch, spike states draw a
	 * shade, and any visible item with fireDelay 0 hurts a player whose feet overlap its bottom
	 * four pixels.
	 */
	public final static void update(Monster flooritem, World w, Player player) {
		boolean hit;
		boolean hitPlayer = false;
		
		if (player == null) {
			hit = false;
		} else {
			hit = ((player.x+14>=flooritem.x) && (player.x+6<flooritem.x+flooritem.w) && (player.y+18 >= flooritem.y  )&& (player.y+10< flooritem.y+flooritem.h ));
		}
		
		switch (flooritem.aiState) {
		case aiSpawnTriggerRoomBased:
			// once the players are in this room, start spawning random things in the room
			
			flooritem.visible =false;
			
			// has player one been INTO this room? (in co-op both players)
			if (Player.playerList[0].isInRoom(World.roomList[flooritem.myRoomID]) == true &&
				(World.gameType != World.gameTypeCOOP || Player.playerList[1].isInRoom(World.roomList[flooritem.myRoomID]) == true)) {
				flooritem.aiState = aiSpawnTriggerSpawn;
				flooritem.fireDelay = 0; // immediately spawn a monster
				
				// close the doors to prevent us getting inundated and overrun
				w.addMagicDoorAtEntry(World.roomList[flooritem.myRoomID], flooritem.myQuestID);
				w.addMagicDoorAtExit(World.roomList[flooritem.myRoomID], flooritem.myQuestID);
			}
			break;
		case aiSpawnTriggerTriggeredByPlayer:
			
			// triggered when the player steps on it
			
			flooritem.visible =false;
			if (hit == true) {
				flooritem.aiState = aiSpawnTriggerSpawn;
				flooritem.fireDelay = 0; // immediately spawn a monster
				
				// close the doors to prevent us getting inundated and overrun
				w.addMagicDoorAtEntry(World.roomList[flooritem.myRoomID], flooritem.myQuestID);
				w.addMagicDoorAtExit(World.roomList[flooritem.myRoomID], flooritem.myQuestID);
				
			}
			break;
			
		case aiSpawnTriggerSpawn:
			flooritem.visible = false;
			if (flooritem.fireDelay > 0) {
				flooritem.fireDelay--;
			}
			// A wave runs once the countdown reaches 0 or the quest target is down to 1, e.g. with
			// animDelay 128 the waves come 128, 127, 126 frames apart unless the target falls to 1
			// first and cuts the wait short.
			if ((w.getQuestTarget(flooritem.myQuestID) != 1) && (flooritem.fireDelay != 0)) {
				break;
			}
			// lower delay
			flooritem.fireDelay = flooritem.animDelay;
			if (flooritem.animDelay > 0) {
				flooritem.animDelay--;
			}
			// have we not spawned all monsters?
			if (flooritem.aiCountdown > 0) {
				flooritem.aiCountdown--;
				
				int dLevel = 0;
				int itterateCount = 3;
				
				while (dLevel < flooritem.dangerLevel  && itterateCount > 0) {
					// The flag is true on levels above 5 for every fourth wave, where aiCountdown
					// after the decrement is a multiple of 4; only a monsterID above 0 counts as a
					// spawn.
					int monsterID = w.spawnMonster(flooritem.myRoomID, ((World.level >5) && (flooritem.aiCountdown %4 == 0)==true));
					if (monsterID > 0) {
						// spawned monster
						// link the trigger to this monster
						Monster.monsterList[monsterID].myQuestID = flooritem.myQuestID;
						Monster.monsterList[monsterID].aiState = Monster.aiCritterLureSpawn;
						// keep track of how many monsters need to be killed at-a-time
						w.increaseQuestTarget(flooritem.myQuestID);
						dLevel += Monster.monsterList[monsterID].dangerLevel;
					}
					itterateCount--;
				}
				
			} else {
				// spawned all
				// destroy this spawner
				w.decreaseQuestTarget(flooritem.myQuestID);
				flooritem.died = true;
			}
			break;
		case aiHarmPlayer:
			if (flooritem.fireDelay > 0) {
				flooritem.fireDelay--;
			}
			
			// fireDelay acts as an 8-frame cooldown between hits.
			if (hit == true && flooritem.fireDelay==0){
				player.hit(flooritem.strength, w);
				flooritem.fireDelay = 8;
			}
		break;
		
		case aiPressurePlate:
			flooritem.visible = false;
			// Render tile 105 is rewritten every frame.
			w.putRendermap(flooritem.startX, flooritem.startY, 105);
			// Without a quest, the plate only shows message 23 while stepped on.
			if (flooritem.myQuestID == -1) {
				if (hit == true) {
					w.setMessage(23, "");
				}
				break;
			}
			
			// The plate fires when its tile is solid, which solidify causes by writing 1 there, or
			// when the player stands on it.
			if (w.isSolid(flooritem.startX, flooritem.startY) == false && hit == false) {
				break;
			}
			
			// Only quest type 18 acts: the plate spawns a monster and lowers the target, gives
			// item 0 once the target reaches 0, switches to render tile 104 and dies. Other quest
			// types do nothing.
			switch (w.getQuestType(flooritem.myQuestID)) {
			case 18:
				Audio.playSound(Audio.FX_SPIKE);
				w.spawnMonster(flooritem.myRoomID, true);
				w.decreaseQuestTarget(flooritem.myQuestID);
				if (w.getQuestTarget(flooritem.myQuestID) == 0) {
					player.giveItem(0, flooritem.x, flooritem.y, w);
				}
				w.putRendermap(flooritem.startX, flooritem.startY, 104);
				flooritem.died = true;
				break;
			}
		break;
		
		case aiBombDispensor:
			flooritem.visible = false;
			w.putRendermap(flooritem.startX, flooritem.startY, 111);
			if (flooritem.aiCountdown > 0) {
				flooritem.aiCountdown--;
			} else {
				flooritem.aiState = aiBombDispensorWaitForPlayer;
			}
			break;
			
		case aiBombDispensorWaitForPlayer:
			flooritem.visible = false;
			w.putRendermap(flooritem.startX, flooritem.startY, 111);			
			if (hit == true) {
				// Drops a treasure monster and locks the dispenser for 128 frames before it waits
				// for the player again.
				Monster.addMonster(Monster.mTREASURE, -flooritem.startX, -flooritem.startY, 16, null, w);
				flooritem.aiCountdown = 128;
				flooritem.aiState = aiBombDispensor;
			}
		break;
			
		case aiFlamerOff:
			if (flooritem.fireDelay > 0) {
				flooritem.fireDelay--;
			}

			w.putRendermap(flooritem.startX, flooritem.startY, 106);
			
			
			flooritem.visible = false;
			// Ignites when stepped on, or when fireDelay runs out 256 frames after the last burn.
			if (hit == true || flooritem.fireDelay == 0) {
				flooritem.aiState = aiFlamerAppearing;
				flooritem.aiCountdown = 48;
			}
			break;
			
		case aiFlamerAppearing:
			flooritem.visible = false;
			if (flooritem.aiCountdown > 0) {
				flooritem.aiCountdown--;
			} else {
				flooritem.aiState = aiFlamerOn;
				flooritem.aiCountdown = 64;
			}
			// mark location
			Light.addLight(flooritem.x + 8 - World.offsetX, flooritem.y + 8 - World.offsetY, 16, 4, 1f, 0.466f, 0f, 1f);
			Light.addLight(flooritem.x + 8 - World.offsetX, flooritem.y + 8 - World.offsetY, 64, 5, 0.968f, 0.635f, 0.05f, 1f);
		break;
		
		case aiFlamerOn:
			flooritem.visible = false;

			if (flooritem.onScreen == true) {
				World.doFlamerSound = true;
			}
			
			if (flooritem.aiCountdown > 0) {
				flooritem.aiCountdown--;
				
			} else {
				flooritem.aiState = aiFlamerOff;
				flooritem.fireDelay = 256;
			}
			
			// On every fourth frame of the 64-frame burn, four fire effects appear and an
			// explosion bullet that can hit anyone spawns at the vent's centre.
			if ((flooritem.aiCountdown % 4) == 0) {
				FX.addFX(FX.fFIRE, flooritem.x , flooritem.y - 3, 0, w);
				FX.addFX(FX.fFIRE, flooritem.x + 8, flooritem.y - 3, 0, w);
				FX.addFX(FX.fFIRE, flooritem.x , flooritem.y + 6 , 0, w);
				FX.addFX(FX.fFIRE, flooritem.x + 8, flooritem.y + 6, 0, w);
				
				Bullets.addBullet(Bullets.bOWNER_ANYONE, 8, Bullets.bEXPLOSION, flooritem.x + 8, flooritem.y + 8, 16, 0, 0, w);
			}
			Light.addLight(flooritem.x + 8 - World.offsetX, flooritem.y + 6 - World.offsetY, 200, 5, 0.8f, 0.074f, 0f, (30 + (Globals.getRandom(10))) /100f);
			Light.addLight(flooritem.x + 8 - World.offsetX, flooritem.y + 6 - World.offsetY, 32, 4, 0.86f, 0.63f, 0f, 0.7f);
		break;
		
		case aiSawDelay:
			if (flooritem.aiCountdown > 0) {
				flooritem.aiCountdown--;
			} else {
				flooritem.aiState = aiSawMove;
				
				// The direction comes from comparing the position with the far end: a saw short of
				// targetY/targetX moves toward it, otherwise it moves back toward the start.
				if (flooritem.subType == VERTICALSAW) {
				if (flooritem.y< flooritem.targetY) {
					// floatY carries four fraction bits, so a speed of 80 moves y by 80>>4 = 5
					// pixels per frame.
					flooritem.ySpeed = 80;
				} else {
					flooritem.ySpeed = -80;
				}
				} else {
					if (flooritem.x< flooritem.targetX) {
						flooritem.xSpeed = 80;
					} else {
						flooritem.xSpeed = -80;
					}
				}
				
				if (flooritem.onScreen == true) {
					Audio.playSoundPitched(Audio.FX_RAZERMOVE);
				}
			}
			// Every 4 world ticks the sprite flips between two frames: yOffset 26/31 for the
			// horizontal saw, and xOffset 493/498 for the vertical one, whose yOffset of 13 falls
			// past the first pair.
			if ((World.worldAge % 4) == 0) {
				if (flooritem.yOffset == 26) {
					flooritem.yOffset= 31;
				} else if (flooritem.yOffset == 31) {
					flooritem.yOffset = 26;
				} else 
					if (flooritem.xOffset == 493) {
						flooritem.xOffset= 498;
					} else if (flooritem.xOffset == 498) {
						flooritem.xOffset = 493;
				}
			}
			
			// The saw deals its damage through an explosion bullet every frame, even while it
			// waits.
			Bullets.addBullet(Bullets.bOWNER_ANYONE, 2, Bullets.bEXPLOSION, flooritem.x, flooritem.y, 8, 0, 0, w);
			break;
			
		case	aiSawMove:
			if (flooritem.subType == VERTICALSAW) {
				// y is the integer part of floatY; reaching either end clamps y and starts another
				// 64-frame wait.
				flooritem.floatY += flooritem.ySpeed;
				flooritem.y = (flooritem.floatY>>4);
				if (flooritem.ySpeed <0) {
					// going up
					if (flooritem.y <= flooritem.startY) {
						flooritem.y = flooritem.startY;
						flooritem.aiCountdown = 64;
						flooritem.aiState = aiSawDelay;
					}
				} else if (flooritem.ySpeed>0) {
					//going down
					if (flooritem.y>=flooritem.targetY) {
						flooritem.y=flooritem.targetY;
						flooritem.aiCountdown = 64;
						flooritem.aiState = aiSawDelay;
					}
				}
				
			} else {
				// doing horizontal
				flooritem.floatX += flooritem.xSpeed;
				// Same fixed-point stepping and clamping as the vertical case, along x.
				flooritem.x = (flooritem.floatX>>4);
				
				if (flooritem.xSpeed <0) {
					// going left
					if (flooritem.x<=flooritem.startX) {
						flooritem.x=flooritem.startX;
						flooritem.aiCountdown = 64;
						flooritem.aiState = aiSawDelay;
					}
				} else if (flooritem.xSpeed>0) {
					//going right
					if (flooritem.x>=flooritem.targetX) {
						flooritem.x=flooritem.targetX;
						flooritem.aiCountdown = 64;
						flooritem.aiState = aiSawDelay;
					}
				}
			}
			
			if ((World.worldAge % 4) == 0) {
				if (flooritem.yOffset == 26) {
					flooritem.yOffset= 31;
				} else if (flooritem.yOffset == 31) {
					flooritem.yOffset = 26;
				} else 
					if (flooritem.xOffset == 493) {
						flooritem.xOffset= 498;
					} else if (flooritem.xOffset == 498) {
						flooritem.xOffset = 493;
				}
			}
			
			Bullets.addBullet(Bullets.bOWNER_ANYONE, 2, Bullets.bEXPLOSION, flooritem.x, flooritem.y, 8, 0, 0, w);
			break;
		
			case aiGlyph:
				flooritem.visible = false;
				// Uses a fixed 5x5 box, and the player must carry item xOffsetAdd+3.
				if ((player != null) && (player.x+14>=flooritem.x) && (player.x+6<flooritem.x+5) && (player.y+18 >= flooritem.y) && (player.y+10< flooritem.y+5) && player.hasItem(flooritem.xOffsetAdd+3, false)==true) {
					// Only a glyph whose aiCountdown equals the current quest target takes the
					// item; it then lowers the target by one, which enforces an order among
					// glyphs.
					if (w.getQuestTarget(flooritem.myQuestID) == flooritem.aiCountdown) {
						flooritem.visible = true;
						Audio.playSound(Audio.FX_UIUNLOCK);
						w.decreaseQuestTarget(flooritem.myQuestID);
						player.useItem(flooritem.xOffsetAdd+3);	
						FX.addFX(FX.fFLAREPICKUP,0,0,flooritem.xOffsetAdd+3,w);
					}
				}
				// has this match been opened?
				if (w.getQuestTarget(flooritem.myQuestID) < flooritem.aiCountdown) {
					flooritem.visible = true;					
					Light.addLight(flooritem.x + 3 - World.offsetX, flooritem.y -2 - World.offsetY, 32, 0, 0.99f, 0.866f, 0.172f, 1f);
				} 
				
			// return instead of break skips the shade and the shared damage check below.
			return;
		
			case aiButtonDown:
			// down
			
				flooritem.hitFlashCounter = 0;
				flooritem.depth = -999;
				flooritem.xOffset = 75;
				
				// A pressed button writes 0 into the world map at its tile, and a raised one
				// writes 10.
				w.put(flooritem.startX,flooritem.startY,0);
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					// When the countdown runs out the button pops up and raises the quest target
					// again, undoing the decrease made in hit.
					if (flooritem.myQuestID != -1) {
						w.increaseQuestTarget(flooritem.myQuestID);
					}
					World.doSpikeSound = true;
					flooritem.aiState = aiButtonUp;
				}
				break;
				
			case aiButtonUp:
				
				flooritem.hitFlashCounter = 0; // overwrite the normal hitflashcounter
				flooritem.xOffset = 56;
				flooritem.depth = 8;
				w.put(flooritem.startX,flooritem.startY,10);
			break;
			
			case aiSpikeDisabled:
				flooritem.visible = false;
			break;
			
			
			// Switch spikes cycle through SwitchDown, SwitchDownDelay, SwitchUp and SwitchUpDelay,
			// each lasting 64 countdown frames plus the frame that switches; only SwitchUp is
			// visible and can hurt.
			case aiSpikeSwitchDown:
				flooritem.visible = false;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					flooritem.aiState = aiSpikeSwitchDownDelay;
					flooritem.aiCountdown = 64;
				}
				
			break;
			
			case aiSpikeSwitchDownDelay:
				flooritem.visible = false;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					flooritem.aiCountdown = 64;
					flooritem.aiState = aiSpikeSwitchUp;
					
					// The shared World.doSpikeSound flag is raised only when this spike is on
					// screen.
					if (flooritem.onScreen == true) {
						World.doSpikeSound = true;
					}
				}
			break;
			
			case aiSpikeSwitchUp:
				flooritem.visible = true;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					flooritem.aiState = aiSpikeSwitchUpDelay;
					flooritem.aiCountdown = 64;
					flooritem.visible = false;
					
					if (flooritem.onScreen == true) {
						World.doSpikeSound = true;
					}
				}
			break;

			case aiSpikeSwitchUpDelay:
				flooritem.visible = false;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					flooritem.aiCountdown = 64;
					flooritem.aiState = aiSpikeSwitchDown;
				}
			break;
				
			case aiSpikeAppearing:
			flooritem.visible = false;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					World.doSpikeSound = true;
					
					flooritem.aiState = aiSpikeUp;
					flooritem.aiCountdown = 64;
				}
			break;
			
			case aiSpikeDown:
			// Render tile 80 is drawn under a lowered spike.
			w.putRendermap(flooritem.startX, flooritem.startY, 80);
			flooritem.visible = false;
			hitPlayer = false;
			// Only the player's feet overlapping the bottom four pixels count here.
			if  (	(player != null) &&
					(player.x+14>=flooritem.x) && 
					(player.x+6<flooritem.x+flooritem.w) && 
					(player.y+18 >= (flooritem.y + flooritem.h - 4))	&& 
					(player.y+10< flooritem.y+flooritem.h ) ) {
				hitPlayer = true;
			}
			// player on tile? spikes! quest spikes go off while their quest target is active
			if ((hitPlayer == true && player.avatarid != 0) || ((flooritem.myQuestID != -1) && (w.getQuestTarget(flooritem.myQuestID)>0))) {
				
				// Setting the target to 1 also raises every other lowered spike on the same quest,
				// since each one rises while the target is above 0.
				if (flooritem.myQuestID != -1) {
					w.setQuestTarget(flooritem.myQuestID, 1);
				}
				
				flooritem.aiState = aiSpikeAppearing;
				// A 40-frame warning comes first, then aiSpikeUp lasts 64 frames.
				flooritem.aiCountdown = 40;
			}
			break;
			
			
			case aiSpikeQuestUp:
				
			flooritem.visible = true;
			// A quest spike stays raised until its quest target is 0 with quest type 11 or 5, and
			// then becomes disabled.
			if (flooritem.myQuestID != -1 && 
				w.getQuestTarget(flooritem.myQuestID)==0 && 
				((w.getQuestType(flooritem.myQuestID)==11) || (w.getQuestType(flooritem.myQuestID)==5))
			) {
				flooritem.aiState = aiSpikeDisabled;
				
				// The camera pans to the spike for 64 frames only when no takeover is running and
				// the spike is off screen.
				if (w.CameraTakeOverCountdown == 0 && !flooritem.onScreen) {
					w.setCameraTakeOver(flooritem.x, flooritem.y, 64);
					w.setCameraQuest(flooritem.myQuestID);
					Audio.playSound(Audio.FX_JINGLESECRET);
				}
				
				flooritem.aiCountdown = 256;
				}

			break;
			
			case aiSpikeUp:

				flooritem.visible = true;
				if (flooritem.aiCountdown > 0) {
					flooritem.aiCountdown--;
				} else {
					flooritem.aiState = aiSpikeDown;
					
					if (flooritem.myQuestID != -1) {
						// Resetting the target to 0 stops linked spikes from rising again until
						// someone steps on one.
						w.setQuestTarget(flooritem.myQuestID, 0);
					}


				}
			
				// While raised, the spike fires a damage bullet over itself every frame.
				Bullets.addBullet(Bullets.bOWNER_PLAYER, 16, Bullets.bEXPLOSION, flooritem.x + 2, flooritem.y + 4, 8, 0, 0,  w);
			break;
		
		}
		
		// Shade for states 14 to 18, the switch-spike states and aiSpikeDisabled.
		if (flooritem.aiState > aiSpikeQuestUp && flooritem.aiState <= aiSpikeSwitchUpDelay) {
			FX.addFX(FX.fSHADE,flooritem.x + (flooritem.w>>1),flooritem.y + flooritem.h - 6,FX.SHADE_SPIKE,w);
		}
		
		hitPlayer = false;
		if  (	(player != null) &&
				(player.x+14>=flooritem.x) && 
				(player.x+6<flooritem.x+flooritem.w) && 
				(player.y+18 >= (flooritem.y + flooritem.h - 4))					&& 
				(player.y+10< flooritem.y+flooritem.h ) ) {
			hitPlayer = true;
		}
		
		if (hitPlayer == true) {
			
			// Requiring fireDelay 0 and visible means hidden spikes and a bones trap in its
			// cooldown deal no damage here.
			if ((flooritem.fireDelay == 0) && (flooritem.visible == true)) {
			player.hit(flooritem.strength, w);
		}
	}
	}
	
	
	/**
	 * Returns true when the bullet is used up. Pressed buttons ignore bullets, raised buttons
	 * ignore owners above 3, and only bullet types 0 and 1 do damage.
	 */
	public final static boolean hit(Monster flooritem, Bullets b, World w) {
		if (flooritem.canBeSmashed == false ||((flooritem.aiState == aiButtonDown) || (flooritem.aiState == aiButtonUp && b.myOwner>3))  ) {
			return false;
		}
		if (b.myType == 0 || b.myType == 1) {
			flooritem.hitFlashCounter = 2;
			flooritem.energy-=b.energy;
			if (flooritem.energy <=0) {
				// A button whose energy runs out is pressed instead of destroyed: it stays down
				// for fireDelay frames (256 from init), lowers the quest target and gets 16 energy
				// for the next press.
				if (flooritem.aiState == aiButtonUp) {
					flooritem.aiState = aiButtonDown;
					flooritem.aiCountdown = flooritem.fireDelay;
					World.doSpikeSound = true;
					
					if (flooritem.myQuestID != -1) {
						w.decreaseQuestTarget(flooritem.myQuestID);
					}
					flooritem.energy = 16;
					return true;
				}
				flooritem.died = true;
				flooritem.myPlayerid = b.myOwner;
				// Spawns 3+myRandom(3) bone debris effects.
				int i = 3+flooritem.myRandom(3);
				while (--i>=0){
					FX.addFX(FX.fDEBRI,flooritem.x,flooritem.y,FX.DEBRIS_BONES,w);
				}
				
				// Drops treasure when myRandom(100) is above 70.
				if (flooritem.myRandom(100) > 70) {
					Monster.addMonster(Monster.mTREASURE, flooritem.x, flooritem.y, 31, null, w);
				}
				
				// Only owners below 5 are used to index playerList; they get either 4 XP or 4
				// percent life.
				if(b.myOwner<5) {
					if (flooritem.myRandom%100 > 50) {
						Player.playerList[b.myOwner].addXP(flooritem.x,flooritem.y, 4, w);
					} else {
						Player.playerList[b.myOwner].addLifePercent(4, flooritem.x,flooritem.y);
					}
				} 
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * Acts only on pressure plates, writing 1 at their tile, which update's isSolid check then
	 * treats as a press.
	 */
	public final static void solidify(Monster floorItem, World w) {
		switch (floorItem.subType) {
		case PRESSUREPLATE:
			w.put(floorItem.startX,floorItem.startY,1);
			break;
	
		}
	}
	
}
