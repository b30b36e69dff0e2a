package com.galsaria.dungeon2;
import com.galsaria.dungeon2.ai.Monster;

/**
 * Level state used while generating quests: the shared room list, theme and level number, plus
 * quest counters that persist between calls to generateQuest.
 */
public class World {
	// rooms of the current level
	public static DungeonRoom[] roomList = new DungeonRoom[128];
	// theme
	public static int SpriteSet;
	
	public static int level;

	/**
	 * Only used as a per-row flag while building quest type 16.
	 */
	boolean done;
	boolean isFinalBossLevel;
	boolean isMenuLevel;
	
	int possibleExitX;
	int possibleExitY;
	int myRoomCount;
	/**
	 * Key spot and room for the next generateQuest call; generateQuest resets the coordinates to
	 * -1 and possibleKey to false when it finishes, so the caller must set them again each time.
	 */
	boolean possibleKey;
	DungeonRoom possibleKeyRoom;
	int possibleKeyX;
	int possibleKeyY;
	/**
	 * Type of the last quest, 0 for the plain key fallback; the next pick never repeats it.
	 */
	int previousQuestGenerated;
	public int questCurrent;
	public int questID;
	public int questType;
	/**
	 * Per-type count of placed quests, indexed by quest type 1..20; a failed attempt takes its
	 * increment back.
	 */
	public int[] questTypesCount = new int[100];
	public int questMainMonsterID;

	/**
	 * Scratch tile position: output of findMiniBossSpot and reused by most quest cases, so its
	 * value only holds straight after it is set.
	 */
	int tx, ty;
	

	// finds a free 2x2 spot in the room (result in tx,ty), biased away from the entry side
	public final boolean findMiniBossSpot(DungeonRoom r) {
		int myItterate = 16;

		// The first test is at tile (0,0); random picks happen only while that 2x2 block tests
		// solid.
		tx = 0;
		ty = 0;

		// (tx,ty) is the bottom-left tile of the 2x2 block; callers mark it with putarea(tx, ty -
		// 1, 2, 2, ...).
		while (myItterate > 0 && (isSolid(tx, ty) || isSolid(tx, ty - 1) || isSolid(tx + 1, ty) || isSolid(tx + 1, ty - 1))) {

			// Entry 0 picks the lower half, 1 the left half, 2 the upper half, 3 the right half;
			// any other value never moves the spot.
			switch (r.directionEntry) {
				case 0:
					tx = r.x + 1 + Globals.getRandom(r.w - 2);
					ty = r.y + (r.h >> 1) + Globals.getRandom(r.h >> 1);
					break;
				case 1:
					tx = r.x + 1 + Globals.getRandom(r.w >> 1);
					ty = r.y + 1 + Globals.getRandom(r.h - 2);
					break;
				case 2:
					tx = r.x + 1 + Globals.getRandom(r.w - 2);
					ty = r.y + 1 + Globals.getRandom(r.h >> 1);
					break;
				case 3:
					tx = r.x + (r.w >> 1) + Globals.getRandom(r.w >> 1);
					ty = r.y + 1 + Globals.getRandom(r.h - 2);
					break;
				default:
					break;
			}

			myItterate--;
		}

		// A free spot found on the sixteenth pick leaves the counter at 0 and still reports false.
		return myItterate > 0;
	}
	

	/**
	 * Tries to turn the room behind a door into a quest: up to 4 attempts, each picking a type
	 * 1..20 in up to 8 picks, then a plain key as fallback. possibleKeyRoom and possibleKeyX/Y
	 * must be set by the caller.
	 */
	public final boolean generateQuest(int doorX, int doorY, DungeonRoom newRoom, int myDirection) {
		if (isMenuLevel || isFinalBossLevel) {
			return false;
		}
		
		if (doorX <= 0 || doorY <= 0) {
			return false;
		}
		
		int mytx, myty;
		int px, py;
		int itterate;
		int x, y;
		int mid;
		int placedQuestItterate = 4;
		
		boolean lockWithDoor = false;
		boolean doorNeedsKey = true;
		boolean questFound;
		boolean questPlaced = false;
		boolean placeAvatar = false;
		
		while (!questPlaced && placedQuestItterate > 0) {
			questFound = false;
				
			// pick quest to generate
			itterate = 8;
			while (!questFound && itterate > 0) {
				questFound = true;
				questType = Globals.getRandom(20) + 1;
				
				// don't generate same as previous one
				if (questType == previousQuestGenerated) {
					questFound = false;
				}
				
				// some quests need a specific character in the game
				if (questType == 9 && !Player.hasCharacterInGame(2)) {
					questFound = false;
				}
				if (questType == 3 && !Player.hasCharacterInGame(1)) {
					questFound = false;
				}
				if (questType == 5 && !Player.hasCharacterInGame(0)) {
					questFound = false;
				}
				
				if (questType == 7) {
					// only 1
					if (questTypesCount[questType] > 0 || !Player.hasCharacterInGame(2)) {
						questFound = false;
					}
				}
				
				if (questType == 8) {
					// only 1
					if (questTypesCount[questType] > 0) {
						questFound = false;
					}
				}
				
				if (questType == 2) {
					// only 1
					if (questTypesCount[questType] > 0) {
						questFound = false;
					}
				}
				
				// not in some sprite sets
				if (questType == 6) {
					if (SpriteSet == 13 || SpriteSet == 14 || SpriteSet == 12) {
						questFound = false;
					}
				}
				
				if (questType == 16) {
					if (SpriteSet == 12 || SpriteSet == 13 || SpriteSet == 14 || !Player.hasCharacterInGame(1)) {
						questFound = false;
					}
				}
				
				// minimum level requirements
				if (questType == 14) {
					if (World.level < 16) {
						questFound = false;
					}
				}
				
				if (questType == 15) {
					if (World.level < 10) {
						questFound = false;
					}
				}
				
				if (questType == 19) {
					if (World.level < 15) {
						questFound = false;
					}
				}
				
				itterate--;
			}
			
			// The counter is 0 after eight picks even when the eighth was accepted. Returning here
			// skips the plain-key fallback and leaves questID unchanged.
			if (itterate == 0) {
				return false;
			}
	
		
			// The count is raised before placement and taken back by the failure branch below, so
			// the "only 1" checks count placed quests only.
			setQuestType(questID, questType);
			questTypesCount[questType]++;
			questCurrent = questID;

			Globals.debug(".....generateQuest:trying:" + questType);

			switch (questType) {
				case 1:
					if (possibleKeyRoom.w > 3 && possibleKeyRoom.h > 3 && possibleKeyRoom.w < 8 && possibleKeyRoom.h < 8 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);

						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;

							// Negative coordinates are tile positions; the positive ones in types
							// 8 and 16 are pixels (tile << 4).
							Monster.addMonster(5, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, 11);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				case 2:
					if (newRoom.w > 4 && newRoom.h > 4 && !possibleKeyRoom.hasTeleporter && !newRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;

						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1) - 1;
						
						Monster.clearMonster(mytx - 1, myty - 1, 3, 3, -1);
						cleanArea(mytx - 1, myty - 1, 3, 3, 6);
						cleanArea(mytx - 1, myty - 1, 3, 3, 10);
						
						// place blocking monster
						Monster.addMonster(1, -mytx, -myty, 10, newRoom, this);
						putarea(mytx - 1, myty - 1, 4, 4, 11);

						// place the item only when it isn't owned or in play already
						if (!Player.playerList[0].hasItem(2, true) && !Monster.isItemLive(2)) {
							Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 2, possibleKeyRoom, this);
							setQuestTarget(questID, 2);
						} else {
							setQuestTarget(questID, 1);
						}
						
						possibleKey = false;
					}
					break;
					
				case 3:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4) {
						mytx = 0;
						myty = 0;
						// find a free square in the room as far away from the key spot as possible
						for (px = possibleKeyRoom.x + 1; px < possibleKeyRoom.x + possibleKeyRoom.w - 1; px++) {
							for (py = possibleKeyRoom.y + 1; py < possibleKeyRoom.y + possibleKeyRoom.h - 1; py++) {
								if (countSolidSurrounding(px, py) == 0) {
									if (px != possibleKeyX || py != possibleKeyY) {
										// Distance is compared by the difference of x+y sums, so
										// tiles on the same anti-diagonal count as equally far;
										// (0,0) means nothing chosen yet.
										if (Math.abs((px + py) - (possibleKeyX + possibleKeyY)) > Math.abs((mytx + myty) - (possibleKeyX + possibleKeyY)) || (mytx == 0 && myty == 0)) {
											mytx = px;
											myty = py;
										}
									}
								}
							}
						}

						// A pick on row or column 0 counts as none found.
						if (mytx > 0 && myty > 0) {
							questPlaced = true;
							lockWithDoor = true;
							doorNeedsKey = false;
							tx = possibleKeyX << 4;
							ty = possibleKeyY << 4;

							Monster.clearMonster(tx, ty - 1, 3, 3, -1);
							Monster.addMonster(1, -mytx, -myty, 11, possibleKeyRoom, this);
							put(mytx, myty, 10);
							
							itterate = Monster.addMonster(9, -possibleKeyX, -possibleKeyY, 0, possibleKeyRoom, this);
							Monster.monsterList[itterate].myQuestID = -1;
							put(possibleKeyX, possibleKeyY, 10);

							setQuestTarget(questID, 1);

							// place 1 extra on a random free spot
							mytx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
							myty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
							itterate = 8;
							
							while (isSolid(mytx, myty) && itterate > 0) {
								mytx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
								myty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
								itterate--;
							}

							if (itterate > 0) {
								itterate = Monster.addMonster(1, -mytx, -myty, 11, possibleKeyRoom, this);
								Monster.monsterList[itterate].myQuestID = -1;
								put(mytx, myty, 10);
							}
							
							possibleKey = false;
						}
					}
					break;

				case 4:
					if (possibleKeyRoom.w > 3 && possibleKeyRoom.h > 3) {
						questPlaced = true;
						lockWithDoor = true;
						placeAvatar = true;
						doorNeedsKey = false;

						Monster.clearMonster(possibleKeyX, possibleKeyY - 1, 1, 2, 1);
						Monster.addMonster(8, -possibleKeyX, -possibleKeyY, Globals.getRandom(2), possibleKeyRoom, this);
						setQuestTarget(questID, 1);

						possibleKey = false;
					}
					break;

				case 5:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && possibleKeyRoom.w < 10 && possibleKeyRoom.h < 10 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);

						// fill the room
						for (x = possibleKeyRoom.x + 1; x < possibleKeyRoom.x + possibleKeyRoom.w; x++) {
							for (y = possibleKeyRoom.y + 1; y < possibleKeyRoom.y + possibleKeyRoom.h; y++) {
								if (!isWall(x, y)) {
									Monster.addMonster(9, -x, -y, 3, possibleKeyRoom, this);
									put(x, y, 11);
								}
							}
						}
						
						// place in the middle of the room
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						ty = possibleKeyRoom.y + (possibleKeyRoom.h >> 1) - 1;

						Monster.clearMonster(tx, ty, 1, 2, -1);
						Monster.addMonster(3, -tx, -(ty + 1), 1, possibleKeyRoom, this);
						Monster.addMonster(1, -tx, -ty, 5, possibleKeyRoom, this);
						put(tx, ty, 11);
						
						setQuestTarget(questID, 1);
						lockWithDoor = true;
						doorNeedsKey = true;
						questPlaced = true;
					}
					break;

				case 6:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(10, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, 11);

							setQuestTarget(questID, 1);
						}
					}
					break;

				case 7:
					// place up to 3 in other rooms
					itterate = 0;
					
					// Walks rooms from the newest back and never uses rooms 0 and 1; the quest
					// target is the number placed, 1 to 3.
					for (x = myRoomCount - 1; x > 1 && itterate < 3; x--) {
						tx = roomList[x].x + Globals.getRandom(roomList[x].w);
						ty = roomList[x].y + Globals.getRandom(roomList[x].h);
						if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
							Monster.addMonster(1, -tx, -ty, 17, roomList[x], this);
							itterate++;
						}
					}

					if (itterate > 0) {
						setQuestTarget(questID, itterate);
						possibleKey = false;
						questPlaced = true;
						doorNeedsKey = false;
						lockWithDoor = true;
					}
					break;
					
				case 8:
					// The required room count is lowered by what hasMultipleGlyps() returns.
					if (newRoom.w > 4 && newRoom.h > 4 && myRoomCount > 4 - Player.playerList[0].hasMultipleGlyps() && !possibleKeyRoom.hasTeleporter) {
						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1);
						
						// clear area for monster
						Monster.clearMonster(mytx - 2, myty - 2, 4, 4, -1);
						cleanArea(mytx - 1, myty - 1, 4, 4, 6);
						cleanArea(mytx - 1, myty - 1, 4, 4, 10);

						// Pixel position one tile up-left of the centre: centre tile 10 gives 160
						// - 16 = 144. The four glyph monsters are added at this pixel position.
						mytx = (mytx << 4) - 16;
						myty = (myty << 4) - 16;
						
						FX.addFX(17, mytx, myty, 0, null);

						// one per glyph
						mid = Monster.addMonster(9, mytx, myty, 11, newRoom, this);
						// Each glyph monster raises the target, so the quest needs all four.
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 0, this);

						mid = Monster.addMonster(9, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 1, this);

						mid = Monster.addMonster(9, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 2, this);

						mid = Monster.addMonster(9, mytx, myty, 11, newRoom, this);
						increaseQuestTarget(questID);
						Monster.setGlyph(Monster.monsterList[mid], 3, this);
						
						// Back to tiles: 144 >> 4 = 9, so the 4x4 block below starts at tile 8.
						mytx = mytx >> 4;
						myty = myty >> 4;
						
						putarea(mytx - 1, myty - 1, 4, 4, 11);
						
						// spread the glyph items over the other rooms
						x = myRoomCount - 1;
						itterate = 0;
						int GLplaced = 0;
						// At most one glyph item per room, with four random tries each; items are
						// types 3..6. An item already owned or live still counts in GLplaced.
						while (x > 0 && itterate < 4) {
							for (int itterateOuter = 4; itterateOuter > 0; itterateOuter--) {
								tx = roomList[x].x + Globals.getRandom(roomList[x].w);
								ty = roomList[x].y + Globals.getRandom(roomList[x].h);

								// found an open spot to stand
								if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !isWall(tx, ty)) {
									// only add it when it's not yet in inventory
									if (!Player.playerList[0].hasItem(itterate + 3, true) && !Monster.isItemLive(itterate + 3)) {
										mid = Monster.addMonster(3, -tx, -ty, itterate + 3, roomList[x], this);
										Monster.monsterList[mid].myQuestID = -1;
										put(tx, ty, 11);
										GLplaced++;
									} else {
										GLplaced++;
									}

									itterate++;
									itterateOuter = 0;
								}
							}
							
							x--;
							Globals.debug(".....glyphs placed (placed #:" + GLplaced + ")");
						}
						
						// Only all four glyphs count as placed.
						if (GLplaced == 4) {
							questPlaced = true;
							placeAvatar = false;
							lockWithDoor = true;
							doorNeedsKey = false;
						}
					}
					break;
					
				case 9:
					if (newRoom.w > 4 && newRoom.h > 4 && newRoom.w < 10 && newRoom.h < 10 && !possibleKeyRoom.hasTeleporter && !newRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;

						mytx = newRoom.x + (newRoom.w >> 1);
						myty = newRoom.y + (newRoom.h >> 1) - 1;

						// Moves the centre down one when the tile above it is wall.
						if (isWall(mytx, myty - 1)) {
							myty++;
						}
						
						Monster.clearMonster(mytx - 1, myty - 1, 3, 3, -1);
						
						addSpikePit(newRoom);
						
						Monster.addMonster(1, -mytx, -myty, 25, newRoom, this);
						putarea(mytx, myty, 2, 3, 11);
						
						setQuestTarget(questID, 1);
						possibleKey = false;
					}
					break;
					
				case 10:
					if (possibleKeyRoom.h < 10) {
						itterate = 0;
						// Searches rooms below the key room's index and stops at the first free
						// random tile; rooms 0 and 1 are never used.
						for (x = possibleKeyRoom.arrayIndex - 1; x > 1 && itterate == 0; x--) {
							tx = roomList[x].x + Globals.getRandom(roomList[x].w);
							ty = roomList[x].y + Globals.getRandom(roomList[x].h);

							// found an open spot to stand
							if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
								mid = Monster.addMonster(9, -tx, -ty, 10, roomList[x], this);
								// delay grows with the distance to the key room
								Monster.monsterList[mid].fireDelay = ((Math.abs(possibleKeyRoom.x - tx) * (Math.abs(possibleKeyRoom.y - ty) + 1)) + 1) * 16;
								
								// Floor of 64 frames for the close cases.
								if (Monster.monsterList[mid].fireDelay < 64) {
									Monster.monsterList[mid].fireDelay = 64;
								}

								itterate++;
							}
						}

						if (itterate > 0) {
							setQuestTarget(questID, 1);
							
							// line the top wall of the key room
							for (x = possibleKeyRoom.x; x <= (possibleKeyRoom.x + possibleKeyRoom.w); x++) {
								ty = possibleKeyRoom.y - 1;
								if (isWall(x, ty)) {
									if (isWall(x, ty + 1)) {
										ty++;
									}
									Monster.addMonster(11, -x, -ty, 3, possibleKeyRoom, this);
								}
							}
							
							mid = Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
							Monster.monsterList[mid].myQuestID = -1;
						
							possibleKey = false;
							questPlaced = true;
							doorNeedsKey = true;
							lockWithDoor = true;
						}
					}
					break;
					
				case 11:
					itterate = 0;
					for (x = possibleKeyRoom.arrayIndex - 1; x > 1 && itterate == 0; x--) {
						tx = roomList[x].x + Globals.getRandom(roomList[x].w);
						ty = roomList[x].y + Globals.getRandom(roomList[x].h);

						// found an open spot to stand
						if (possibleKeyRoom.arrayIndex != roomList[x].arrayIndex && !roomList[x].isSecretArea && !isSolid(tx, ty)) {
							mid = Monster.addMonster(9, -tx, -ty, 10, roomList[x], this);
							// Same formula as type 10 with 40 per step and a floor of 256: the
							// example above gives 50 * 40 = 2000.
							Monster.monsterList[mid].fireDelay = ((Math.abs(possibleKeyRoom.x - tx) * (Math.abs(possibleKeyRoom.y - ty) + 1)) + 1) * 40;
							
							if (Monster.monsterList[mid].fireDelay < 256) {
								Monster.monsterList[mid].fireDelay = 256;
							}

							itterate++;
						}
					}

					if (itterate > 0) {
						setQuestTarget(questID, 1);
						
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// Inclusive bounds, so every non-wall tile up to and including the far
						// edge gets one.
						for (x = possibleKeyRoom.x; x <= (possibleKeyRoom.x + possibleKeyRoom.w); x++) {
							for (y = possibleKeyRoom.y; y <= (possibleKeyRoom.y + possibleKeyRoom.h); y++) {
								if (!isWall(x, y)) {
									Monster.addMonster(9, -x, -y, 3, possibleKeyRoom, this);
									put(x, y, 11);
								}
							}
						}
						
						mid = Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
						Monster.monsterList[mid].myQuestID = -1;
					
						possibleKey = false;
						questPlaced = true;
						doorNeedsKey = true;
						lockWithDoor = true;
					}
					break;
					
				case 12:
					if (!possibleKeyRoom.hasTeleporter && newRoom.w > 3 && newRoom.h > 3 && doorX > 0 && doorY > 0) {
						for (itterate = 8; itterate > 0; itterate--) {
							tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
							ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
							
							if (!isSolid(tx, ty)) {
								mid = Monster.addMonster(9, -tx, -ty, 14, possibleKeyRoom, this);
								put(tx, ty, 11);
								Globals.debug(".... bombdispensor (" + tx + "," + ty + ")");
								// Manhattan distance to the key spot times 40: 3 across and 4 down
								// gives 280.
								Monster.monsterList[mid].fireDelay = (Math.abs(possibleKeyX - tx) + Math.abs(possibleKeyY - ty)) * 40;
								
								// This quest adds its own door monster (direction + 12), so it
								// sets questMainMonsterID here and turns lockWithDoor off to skip
								// the usual door.
								questMainMonsterID = Monster.addMonster(2, -doorX, -doorY, myDirection + 12, newRoom, this);
								
								// middle of the new room
								mytx = newRoom.x + 1 + ((newRoom.w - 2) >> 1);
								myty = newRoom.y + 1 + ((newRoom.h - 2) >> 1);
								
								setQuestTarget(questID, 1);
								
								Monster.clearMonster(mytx, myty, 1, 1, -1);
								Monster.addMonster(4, -mytx, -myty, -1, null, this);
								putarea(mytx, myty, 1, 1, 10);
								
								possibleKey = false;
								questPlaced = true;
								doorNeedsKey = false;
								lockWithDoor = false;
								// Ends the for loop after the first free tile.
								itterate = 0;
							}
						}
					}
					break;
					
				case 13:
					if (!possibleKeyRoom.hasTeleporter) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = true;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// One candidate per unit of width plus height; each gets up to 64 random
						// tries and may find no free tile.
						int maxMimics = possibleKeyRoom.w + possibleKeyRoom.h;
						boolean firstMimic = true;
						
						for (int i = 0; i < maxMimics; i++) {
							for (itterate = 64; itterate > 0; itterate--) {
								tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
								ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
								
								if (!isSolid(tx, ty)) {
									if (firstMimic) {
										// the first one is the quest goal
										firstMimic = false;
										mid = Monster.addMonster(1, -tx, -ty, 24, newRoom, this);
										Monster.monsterList[mid].monsterIDX = 1;
										put(tx, ty, 10);
										itterate = 0;
										// questCurrent equals questID here, so the target counts
										// only the first mimic.
										increaseQuestTarget(questCurrent);
									} else {
										Monster.addMonster(1, -tx, -ty, 26, null, this);
										put(tx, ty, 10);
										itterate = 0;
									}
								}
							}
						}
					}
					break;
					
				case 14:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(0, -tx, -ty, 11, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, 11);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				case 15:
					if (possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);
						
						if (findMiniBossSpot(possibleKeyRoom)) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;
							
							Monster.addMonster(0, -tx, -ty, 10, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, 11);

							setQuestTarget(questID, 1);
						}
					}
					break;
					
				case 16:
					// Only narrow rooms (w < 5) entered from direction 0 or 2, or with
					// directionAlternate 0.
					if (possibleKeyRoom.w < 5 && possibleKeyRoom.h > 3 && (possibleKeyRoom.directionEntry == 2 || possibleKeyRoom.directionEntry == 0 || possibleKeyRoom.directionAlternate == 0)) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						// alternate between the left and right wall, row by row
						itterate = 0;
						ty = possibleKeyRoom.y;
						// A row that gets a wall monster skips the next row, so they end up at
						// least two rows apart.
						while (ty < possibleKeyRoom.y + possibleKeyRoom.h) {
							done = false;
							if (itterate == 0) {
								tx = possibleKeyRoom.x + 2;
								// Scans left from x + 2 down to x - 3; the right side scans from x
								// + w - 2 up to x + w + 2.
								while (!isWall(tx, ty) && tx >= possibleKeyRoom.x - 2) {
									tx--;
								}
								if (isWall(tx, ty)) {
									done = true;
									// Pixel position offset into the wall tile: +12 on the left
									// wall, +4 on the right.
									Monster.addMonster(11, (tx << 4) + 12, (ty << 4) + 5, 4, possibleKeyRoom, this);
								}
							} else {
								tx = possibleKeyRoom.x + possibleKeyRoom.w - 2;
								while (!isWall(tx, ty) && tx <= possibleKeyRoom.x + possibleKeyRoom.w + 1) {
									tx++;
								}
								if (isWall(tx, ty)) {
									done = true;
									Monster.addMonster(11, (tx << 4) + 4, (ty << 4) + 5, 4, possibleKeyRoom, this);
								}
							}
							itterate = 1 - itterate;
							ty++;
							if (done) {
								ty++;
							}
						}
						
						// Entry 2 puts the blocker near the bottom and the item at the top; any
						// other entry swaps them.
						if (possibleKeyRoom.directionEntry == 2) {
							ty = possibleKeyRoom.y + possibleKeyRoom.h - 3;
						} else {
							ty = possibleKeyRoom.y + 1;
						}
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						Monster.addMonster(1, -tx, -ty, 11, possibleKeyRoom, this);
						put(tx, ty, 10);
						
						if (possibleKeyRoom.directionEntry == 2) {
							ty = possibleKeyRoom.y + 1;
						} else {
							ty = possibleKeyRoom.y + possibleKeyRoom.h - 2;
						}
						tx = possibleKeyRoom.x + (possibleKeyRoom.w >> 1);
						itterate = Monster.addMonster(9, -tx, -ty, 0, possibleKeyRoom, this);
						Monster.monsterList[itterate].myQuestID = -1;
						put(tx, ty, 10);
						
						setQuestTarget(questID, 1);
						possibleKey = false;
						// This break keeps the debug line for rooms that do not fit.
						break;
					}
					Globals.debug(".....quest_hell: room does not fit");
					break;
					
				case 17:
					// Only rolls above 80 place this quest; otherwise the attempt fails and
					// another type is tried.
					if (Globals.getRandom(100) > 80) {
						possibleKey = false;
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;
						
						setQuestTarget(questID, 1);
						
						// place next to the door, inside the room
						switch (myDirection) {
							case 0:
								Monster.addMonster(4, -doorX, -(doorY + 1), 6, null, this);
								break;
							case 1:
								Monster.addMonster(4, -(doorX - 1), -doorY, 6, null, this);
								break;
							case 2:
								Monster.addMonster(4, -doorX, -(doorY - 1), 6, null, this);
								break;
							case 3:
								Monster.addMonster(4, -(doorX + 1), -doorY, 6, null, this);
								break;
							default:
								break;
						}
					}
					break;
					
				case 18:
					if (!possibleKeyRoom.hasTeleporter && Globals.getRandom(100) > 80) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = true;

						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						
						int maxMimics = possibleKeyRoom.w + possibleKeyRoom.h;
						
						for (int i = 0; i < maxMimics; i++) {
							for (itterate = 64; itterate > 0; itterate--) {
								tx = possibleKeyRoom.x + Globals.getRandom(possibleKeyRoom.w);
								ty = possibleKeyRoom.y + Globals.getRandom(possibleKeyRoom.h);
								
								if (!isSolid(tx, ty)) {
									Monster.addMonster(9, -tx, -ty, 0, possibleKeyRoom, this);
									put(tx, ty, 10);
									// Every placed one raises the target, so it ends between 0 and
									// w + h.
									increaseQuestTarget(questCurrent);
									itterate = 0;
								}
							}
						}
					}
					break;
					
				case 19:
					if (!possibleKeyRoom.hasTeleporter && newRoom.w > 4 && newRoom.h > 4) {
						questPlaced = true;
						lockWithDoor = true;
						doorNeedsKey = false;
						placeAvatar = false;
						
						// place 3 tiles inside the room from the door
						switch (myDirection) {
							case 0:
								Monster.addMonster(9, -doorX, -(doorY + 3), 15, newRoom, this);
								break;
							case 1:
								Monster.addMonster(9, -(doorX - 3), -doorY, 15, newRoom, this);
								break;
							case 2:
								Monster.addMonster(9, -doorX, -(doorY - 3), 15, newRoom, this);
								break;
							case 3:
								Monster.addMonster(9, -(doorX + 3), -doorY, 15, newRoom, this);
								break;
							default:
								break;
						}

						increaseQuestTarget(questCurrent);
					}
					break;
					
				case 20:
					if (level > 28 && possibleKeyRoom.w > 4 && possibleKeyRoom.h > 4 && !possibleKeyRoom.hasTeleporter) {
						// clean area
						Monster.clearMonster(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, -1);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 10);
						cleanArea(possibleKeyRoom.x, possibleKeyRoom.y, possibleKeyRoom.w, possibleKeyRoom.h, 6);

						// find a free 2x2 spot, starting at the key spot
						tx = possibleKeyX;
						ty = possibleKeyY;
						itterate = 16;
						while (itterate > 0 && (isSolid(tx, ty) || isSolid(tx, ty - 1) || isSolid(tx + 1, ty) || isSolid(tx + 1, ty - 1))) {
							tx = possibleKeyRoom.x + 1 + Globals.getRandom(possibleKeyRoom.w - 2);
							ty = possibleKeyRoom.y + 1 + Globals.getRandom(possibleKeyRoom.h - 2);
							itterate--;
						}
						
						if (itterate > 0) {
							questPlaced = true;
							lockWithDoor = true;
							placeAvatar = true;
							possibleKey = false;
							doorNeedsKey = false;

							Monster.addMonster(13, -tx, -ty, 0, possibleKeyRoom, this);
							putarea(tx, ty - 1, 2, 2, 11);
							setQuestTarget(questID, 1);
						}
					}
					break;
					
				default:
					break;
			}

			if (!questPlaced) {
				placedQuestItterate--;
				questTypesCount[questType]--;
			} 

		}
		
		// no quest could be placed, fall back to a plain key
		if (!questPlaced) {
			questType = 0;
			setQuestType(questID, questType);
			// The key and the type 11 monster share the key spot.
			Monster.addMonster(3, -possibleKeyX, -possibleKeyY, 1, newRoom, this);
			setQuestTarget(questID, 1);
			questCurrent = -1;
			Monster.addMonster(1, -possibleKeyX, -possibleKeyY, 11, newRoom, this);

			lockWithDoor = true;
			questPlaced = true;
		}

		// Stored even for the fallback type 0.
		previousQuestGenerated = questType;
		
		if (placeAvatar) {
			// also place avatar next to the door
			Globals.debug(".....generateQuest() placing avatar");
			switch (myDirection) {
				case 0:
					Monster.addMonster(4, -doorX, -(doorY + 1), -1, null, this);
					break;
				case 1:
					Monster.addMonster(4, -(doorX - 1), -doorY, -1, null, this);
					break;
				case 2:
					Monster.addMonster(4, -doorX, -(doorY - 1), -1, null, this);
					break;
				case 3:
					Monster.addMonster(4, -(doorX + 1), -doorY, -1, null, this);
					break;
				default:
					break;
			}
		}
		  
		if (lockWithDoor) {
			// Door monster uses direction + 8; its target is the key spot in pixels, tile 7 giving
			// 112.
			questMainMonsterID = Monster.addMonster(2, -doorX, -doorY, myDirection + 8, newRoom, this);
			if (questMainMonsterID > -1) {
				Monster.monsterList[questMainMonsterID].targetX = (possibleKeyX << 4);
				Monster.monsterList[questMainMonsterID].targetY = (possibleKeyY << 4);
			}

			if (doorNeedsKey) {
				Monster.monsterList[questMainMonsterID].myQuestID = -1;
			}
		}
		
		if (questPlaced) {
			// mark room as special so other quests don't spawn in it
			newRoom.isSpecial = true;
			Globals.debug(".....generateQuest() quest placed:" + questType);
		}

		// questPlaced is always true here because of the fallback, so false comes only from the
		// early returns, which also keep questID.
		questID++;
		questCurrent = -1;
		possibleKeyX = -1;
		possibleKeyY = -1;
		possibleKey = false;
		
		return questPlaced;
	}
	
	/**
	 * True within a box 3 tiles wide and 4 tall around the exit: x from -1 to +1, y from -1 to +2.
	 */
	public final boolean exitNearBy(int x, int y) {
		return (x >= possibleExitX - 1 && x <= possibleExitX + 1 && y >= possibleExitY - 1 && y <= possibleExitY + 2);
	}
	
	/**
	 * Links a free tile of quest with a tile inside boss by a pair of type 23 monsters, each
	 * targeting the other in pixels. Returns false when no free tile turns up in quest.
	 */
	public final boolean addTeleporterToRooms(DungeonRoom quest, DungeonRoom boss) {
		boolean generate = false;
		
		// find open spot in the first room
		int myItterate = quest.w * quest.h;
		int myX = 0;
		int myY = 0;
		
		while (myItterate > 0 && isSolid(myX, myY)) {
			myX = quest.x + Globals.getRandom(quest.w);
			myY = quest.y + Globals.getRandom(quest.h);
			myItterate--;
		}
		
		// found an open spot to stand
		if (myItterate > 0) {
			int firstTeleport = Monster.addMonster(1, -myX, -myY, 23, null, this);
			
			put(myX, myY, 11);

			// find spot in the other room
			int myX2 = boss.x + 1 + Globals.getRandom(boss.w - 2);
			int myY2 = boss.y + 1 + Globals.getRandom(boss.h - 2);

			int m = Monster.addMonster(1, -myX2, -myY2, 23, null, this);
			
			put(myX2, myY2, 11);
		
			// connect both ways
			Monster.monsterList[m].targetX = (myX << 4);
			Monster.monsterList[m].targetY = (myY << 4);

			Monster.monsterList[firstTeleport].targetX = (myX2 << 4);
			Monster.monsterList[firstTeleport].targetY = (myY2 << 4);
			
			generate = true;
		}
		
		return generate;
	}
	
}
