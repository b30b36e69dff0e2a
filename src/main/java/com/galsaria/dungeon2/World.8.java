package com.galsaria.dungeon2;

import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Scenery;

/**
 * Level generation that fills rooms with scenery, monsters, exit spots, magic doors and tutorial
 * avatars. Most helpers store their scratch positions in the shared tx/ty fields, so a call
 * overwrites whatever a caller left there.
 */
public class World {

	// determines how most of the level, and monster, look
	public static int SpriteSet;

	public static int level;
	public static DungeonRoom[] roomList = new DungeonRoom[128]; // up to 128 rooms in a level
	boolean done;

	boolean isExplorationLevel;

	int possibleSpotX;
	int possibleSpotY;

	public int questCurrent;	// currently active quest
	public int questID;    // used to set quest ids, counts with total quest added to this level

	// to place monsters an rooms
	int tx;
	/**
	 * tx, tx2, ty and ty2 are scratch values shared by all placement methods. Don't rely on them
	 * surviving a call to another method here.
	 */
	int tx2;
	int ty;
	int ty2;

	/**
	 * Fills one room in a fixed order: wall scenery, a pillar or corner items, small scenery,
	 * activity tiles, then monsters. Each placement marks its tile with put(), so later steps that
	 * test isSolid can skip it.
	 */
	public final void addMonsters(DungeonRoom myRoom, int depth, boolean isSecretArea) {
		int itterateCount;

		// scenery along the top and bottom walls
		if (SpriteSet != 14 && SpriteSet != 13) {

			// Positions below are tile coordinates. Shifting left by 4 gives pixels, plus 2 as an
			// offset; tile 5 becomes pixel 82. Calls that pass negated values give tile
			// coordinates instead.
			tx = myRoom.x + Globals.getRandom(4);
			itterateCount = 0;
			while (tx < myRoom.x + myRoom.w) {
				// top
				ty = myRoom.y;
				// A top piece needs a wall tile with an open tile beneath it. The check tries the
				// room's top row first, then the row below it.
				if ((isWall(tx, ty) && !isWall(tx, ty + 1))) {
					itterateCount++;
					Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
				} else {
					ty++;
					if ((isWall(tx, ty) && !isWall(tx, ty + 1))) {
						itterateCount++;
						Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
					}
				}

				// bottom
				ty += myRoom.h;
				// The bottom edge uses isSolid rather than isWall and looks one row up for the
				// open tile.
				if ((isSolid(tx, ty) && !isSolid(tx, ty - 1))) {
					itterateCount++;
					Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
				} else {
					ty--;
					if ((isSolid(tx, ty) && !isSolid(tx, ty - 1))) {
						itterateCount++;
						Monster.addMonster(1, tx << 4, (ty << 4) + 2, 8, null, this);
					}
				}

				// Steps at least one tile, so the loop always reaches the room's right edge.
				tx += Globals.getRandom(4) + 1;
			}

			// few wall pieces placed, so put one item somewhere in the room
			if (itterateCount < 4) {
				tx = myRoom.x + Globals.getRandom(myRoom.w);
				ty = myRoom.y + Globals.getRandom(myRoom.h);
				if (!isSolid(tx, ty)) {
					if (Globals.getRandom(100) > 50)
						Monster.addMonster(1, -tx, -ty, 27, null, this);
					else
						Monster.addMonster(1, -tx, -ty, 17, null, this);
					put(tx, ty, 11);
				}
			}

		}

		// if the room is big enough, add a central flame-pillar
		if (level > 20 && myRoom.w > 3 && myRoom.h > 3 && (Globals.getRandom(100) > 85 || SpriteSet == 10)) {
			// The pillar goes in the room centre; for x=10, w=7 that is column 13.
			tx = myRoom.x + (myRoom.w >> 1);
			ty = myRoom.y + (myRoom.h >> 1);
			if (!isSolid(tx, ty)) {
				Monster.addMonster(1, -tx, -ty, 22, myRoom, this);
				put(tx, ty, 11);
			}
			Globals.debug("....added flamepilar");

		} else {
			if (myRoom.w > 5 && myRoom.h > 5) {
				if (Globals.getRandom(100) > 80) {
					// one item near each corner
					tx = myRoom.x + 2;
					ty = myRoom.y + 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 4, myRoom, this);
						put(tx, ty, 11);
					}

					// The four corner items sit two tiles in from each edge; for x=4, w=6 those
					// are columns 6 and 8.
					tx = myRoom.x + myRoom.w - 2;
					ty = myRoom.y + myRoom.h - 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 4, myRoom, this);
						put(tx, ty, 11);
					}

					tx = myRoom.x + 2;
					ty = myRoom.y + myRoom.h - 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 4, myRoom, this);
						put(tx, ty, 11);
					}

					tx = myRoom.x + myRoom.w - 2;
					ty = myRoom.y + 2;
					if (!isSolid(tx, ty)) {
						Monster.addMonster(1, -tx, -ty, 4, myRoom, this);
						put(tx, ty, 11);
					}

				}
			}
		}

		// random scenery on spots with at least three solid neighbours
		if (SpriteSet != 13 && SpriteSet != 14 && myRoom.w < 8 && myRoom.h < 8) {
			// Tries a quarter of the room area; a 6x6 room gets 9 attempts. Only spots with three
			// or more solid neighbours take an item.
			itterateCount = (myRoom.w * myRoom.h) >> 2;	//dont add too many items
			while (itterateCount > 0) {
				itterateCount--;
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				tx2 = countSolidSurrounding(tx, ty);
				if (!isSolid(tx, ty) && tx2 >= 3) {
					ty2 = m_Scenery.placableAtRandom[Globals.getRandom(m_Scenery.placableAtRandom.length)];
					Monster.addMonster(1, -tx, -ty, ty2, myRoom, this);
					put(tx, ty, 11);
				}
			}
		}


		// we must have at most half the tiles populated with some sort of activity
		if (isSecretArea) {
			itterateCount = (myRoom.w * myRoom.h) >> 1;
		} else {
			itterateCount = (myRoom.w * myRoom.h) >> 1;
		}
		while (itterateCount > 0) {
			// The chance scales with room size. In a normal 6x6 room the roll is compared with 18
			// out of 80. Secret areas compare against the full area out of 8.
			if (!isSecretArea && (Globals.getRandom(80) < ((myRoom.w * myRoom.h) >> 1)) || (isSecretArea && Globals.getRandom(8) < (myRoom.w * myRoom.h))) {

				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				if (!isSolid(tx, ty)) {
					Monster.addMonster(3, tx << 4, ty << 4, -1, myRoom, this);
					put(tx, ty, 11);
				}

			}
			itterateCount--;
		}

		// Scenery and activity tiles are already in place; only the monster pass is skipped. A 3x3
		// room (area 9) gets no monsters.
		if (isExplorationLevel && myRoom.w * myRoom.h < 10)// if it's a exploration level and the room is small, don't add monsters
			return;

		int k;
		int monsterChallengeWeight = 0;
		int monsterAmount = myRoom.w * myRoom.h * 2;
		// value used to determine how many monsters are allowed in a room, high number leads to more monsters
		int maxMonsterChallengeWeight = (level % 2) + 24;

		int lastMonster = 0;
		boolean repeatMonster = false;
		itterateCount = 4;	//fail-safe count to avoid rooms without enemies
		while (monsterAmount > 0 && monsterChallengeWeight < maxMonsterChallengeWeight) {
			if (itterateCount > 0) {
				itterateCount--;
			} else {
				break;
			}
			int j = 8;
			while (j > 0) {
				tx = myRoom.x + Globals.getRandom(myRoom.w - 1);
				ty = myRoom.y + Globals.getRandom(myRoom.h - 1);
				if (!isSolid(tx, ty)) {
					j = 0;
					tx = (tx << 4) + 2;
					ty = (ty << 4) + 2;

					if (repeatMonster)
						k = lastMonster;
					else
						k = Globals.getRandom(18);

					lastMonster = k;

					// based on number use different monster
					switch (k) {

						// From level 9 on, this monster is skipped about nine times in ten.
						case 0:
							// mostly on the first levels
							if (level >= 9 && Globals.getRandom(100) <= 90) {
								break;
							}
							Monster.addMonster(0, tx, ty, 0, myRoom, this);
							monsterChallengeWeight++;
							break;

						case 1:
							if (SpriteSet != 12 && (level > 3 || Globals.getRandom(100) > 95 || SpriteSet == 10)) {
								Monster.addMonster(0, tx, ty, 1, myRoom, this);
								monsterChallengeWeight += 2;
							} else {
								repeatMonster = false;
							}
							break;

						case 2:
							if ((Globals.getRandom(100) > 80 && level > 2) || (Globals.getRandom(100) > 98)) {
								Monster.addMonster(6, tx, ty, 0, myRoom, this);
								monsterChallengeWeight += 2;
							} else {
								repeatMonster = false;
							}
							break;

						case 3:
							if ((level > 3 && level < 6) || Globals.getRandom(100) > 92 || SpriteSet == 12) {
								Monster.addMonster(7, tx, ty, 0, myRoom, this);
								monsterChallengeWeight += 1;
							} else {
								repeatMonster = false;
							}
							break;

						case 4:
							// This only passes below level 4 and outside sprite set 2. Its weight
							// of 16 nearly fills the cap alone.
							if (((level > 3 && Globals.getRandom(100) > 98) || Globals.getRandom(100) > 98) && ((level < 4) && (SpriteSet != 2))) {
								Monster.addMonster(8, tx, ty, Globals.getRandom(2), myRoom, this);
								monsterChallengeWeight += 16;
							}
							break;

						case 5:
							if (Globals.getRandom(100) > 95) {
								// These subtypes take tile coordinates. Shifting right by 4 undoes
								// the pixel conversion and the +2 offset: 82 >> 4 = 5.
								Monster.addMonster(1, -(tx >> 4), -(ty >> 4), 11, myRoom, this);
								monsterChallengeWeight++;
							} else {
								repeatMonster = false;
							}
							break;

						case 6:
							if (Globals.getRandom(100) > 80 && level > 3) {
								Monster.addMonster(9, -(tx >> 4), -(ty >> 4), 1, myRoom, this);
								monsterChallengeWeight++;
							}
							break;


						case 7:
							if (((Globals.getRandom(100) > 80 || SpriteSet == 10) && SpriteSet != 14) &&
									SpriteSet != 12 && ((level>6) || Globals.getRandom(100) > 96)) {
								Monster.addMonster(0, tx, ty, 2, myRoom, this);
								monsterChallengeWeight++;
							}
							break;

						case 8:
							// a group of one to four
							if (level < 10 || Globals.getRandom(100) > 96 || SpriteSet == 12) {
								// Spawns 1 to 4 of the same monster on one spot. The group counts
								// as weight 1 whatever its size.
								k = Globals.getRandom(4) + 1;
								k--;
								while (k >= 0) {
									Monster.addMonster(0, tx, ty, 3, myRoom, this);
									k--;
								}
								monsterChallengeWeight++;
							}
							break;

						case 9:
							if ((level > 12 && Globals.getRandom(100) > 90) || (level > 6 && level < 12 && Globals.getRandom(100) > 98)) {
								Monster.addMonster(0, tx, ty, 9, myRoom, this);
								monsterChallengeWeight += 10;
							}
							break;

						case 10:
							if ((level > 20 && Globals.getRandom(100) > 75) || (level > 16 && Globals.getRandom(100) > 95)) {
								Monster.addMonster(0, tx, ty, 10, myRoom, this);
								monsterChallengeWeight += 10;
							}
							break;

						case 11:
							if ((level > 14 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92)) {
								Monster.addMonster(0, tx, ty, 4, myRoom, this);
								monsterChallengeWeight += 2;
							}
							break;

						case 12:
							if ((level > 10 && Globals.getRandom(100) > 60) || (level > 5 && Globals.getRandom(100) > 92) || SpriteSet == 12) {
								Monster.addMonster(0, tx, ty, 5, myRoom, this);
								monsterChallengeWeight += 3;
							}
							break;

						case 13:
							if ((level > 28 && Globals.getRandom(100) > 90)) {
								Monster.addMonster(0, tx, ty, 11, myRoom, this);
								monsterChallengeWeight += 4;
							}
							break;

						case 14:
							if ((level > 10 && Globals.getRandom(100) > 90) || (level > 3 && level < 10 && Globals.getRandom(100) > 98)) {
								if (Globals.getRandom(100) > 50)
									Monster.addMonster(9, tx, ty, 12, myRoom, this);
								else
									Monster.addMonster(9, tx, ty, 13, myRoom, this);
							}
							monsterChallengeWeight += 1;
							break;

						case 16:
							if ((level > 20 || SpriteSet == 12 || SpriteSet == 13 || (level > 10 && Globals.getRandom(100) > 98))) {
								Monster.addMonster(12, tx, ty, 0, myRoom, this);
								// Marks the spawn tile with 10, converted back from pixels to tile
								// coordinates.
								put(tx >> 4, ty >> 4, 10);
								monsterChallengeWeight += 1;
							}
							break;
						case 17:
							if ((level > 30 || SpriteSet == 12 || SpriteSet == 13 || (level > 10 && Globals.getRandom(100) > 98))) {
								Monster.addMonster(0, tx, ty, 7, myRoom, this);
								monsterChallengeWeight += 1;
							}
							break;
					}//end-switch

					monsterAmount++;
					itterateCount = 4;

				} else
					j--;
			} // end j
		} //while-monsters
	}

	/**
	 * Picks a random side of the room. It scans from just outside that side inward while the tile
	 * ahead is solid. A spot is accepted only if it and its two side neighbours are solid.
	 * possibleSpotX/Y stay -1 and done stays untouched when no spot is accepted.
	 */
	public final void findExitSpot(DungeonRoom actualLastRoom) {
		possibleSpotX = -1;
		possibleSpotY = -1;
		int k = Globals.getRandom(4);
		int j;

		//find a possible spot
		switch (k) {
			case 0: // north
				// On rooms wider than 2 the column skips the corner tiles.
				if (actualLastRoom.w > 2)
					k = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w - 2);
				else
					k = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);

				j = actualLastRoom.y - 1;
				while (isSolid(k, j + 1) && j < actualLastRoom.y + actualLastRoom.h) {
					j++;
				}
				if (isSolid(k - 1, j) && isSolid(k + 1, j) && isSolid(k, j)) {
					possibleSpotX = k;
					possibleSpotY = j;
					// Clears the wall between the exit spot and the room interior.
					if (isWall(k, j + 1)) put(k, j + 1, 0);
					done = true;
				}
				break;

			case 2: // south
				if (actualLastRoom.w > 2)
					k = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w - 2);
				else
					k = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);
				j = actualLastRoom.y + actualLastRoom.h + 1;

				while (isSolid(k, j - 1) && j > actualLastRoom.y) {
					j--;
				}
				// The south case also requires the tile just inside to be open.
				if (isSolid(k - 1, j) && isSolid(k + 1, j) && isSolid(k, j) && !isSolid(k, j - 1)) {
					possibleSpotX = k;
					possibleSpotY = j;
					if (isWall(k, j - 1)) put(k, j - 1, 0);
					done = true;
				}
				break;

			case 1: // east
				if (actualLastRoom.h > 2)
					k = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h - 2);
				else
					k = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);

				j = actualLastRoom.x + actualLastRoom.w + 1;

				while (isSolid(j - 1, k) && j > actualLastRoom.x) {
					j--;
				}
				if (isSolid(j, k - 1) && isSolid(j, k + 1) && isSolid(j, k)) {
					possibleSpotX = j;
					possibleSpotY = k;
					if (isWall(j - 1, k)) put(j - 1, k, 0);
					done = true;
				}
				break;

			case 3: // west
				if (actualLastRoom.h > 2)
					k = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h - 2);
				else
					k = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);
				j = actualLastRoom.x - 1;

				while (isSolid(j + 1, k) && j < actualLastRoom.x + actualLastRoom.w) {
					j++;
				}
				if (isSolid(j, k - 1) && isSolid(j, k + 1) && isSolid(j, k)) {
					possibleSpotX = j;
					possibleSpotY = k;
					if (isWall(j + 1, k)) put(j + 1, k, 0);
					done = true;
				}
				break;
		}

	}

	/**
	 * Places the alternate door first, so both doors carry the same quest id. Each door sits two
	 * tiles outside the room edge, on the corridor line. The subtype follows direction: 16 north,
	 * 17 east, 18 south, 19 west.
	 */
	public final void addMagicDoorAtExit(DungeonRoom myRoom, int setQuestID) {
		int k;

		addMagicDoorAtAlternate(myRoom, setQuestID);

		if (myRoom.directionExit >= 0) {
			Globals.debug(".....addMagicDoorAtExit:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionExit:" + myRoom.directionExit);
			switch (myRoom.directionExit) {
				case 0: // north
					tx = myRoom.corridorExit;
					ty = myRoom.y - 2;
					k = Monster.addMonster(2, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					tx = myRoom.x + myRoom.w + 2;
					ty = myRoom.corridorExit;
					k = Monster.addMonster(2, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorExit;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(2, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					tx = myRoom.x - 2;
					ty = myRoom.corridorExit;
					k = Monster.addMonster(2, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}


	}

	public final void addMagicDoorAtAlternate(DungeonRoom myRoom, int setQuestID) {
		int k;

		if (myRoom.directionAlternate >= 0) {
			Globals.debug(".....addMagicDoorAtAlternate:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionAlternate:" + myRoom.directionAlternate);
			switch (myRoom.directionAlternate) {
				case 0: // north
					tx = myRoom.corridorAlternate;
					ty = myRoom.y - 2;
					k = Monster.addMonster(2, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					tx = myRoom.x + myRoom.w + 2;
					ty = myRoom.corridorAlternate;
					k = Monster.addMonster(2, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorAlternate;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(2, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					tx = myRoom.x - 2;
					ty = myRoom.corridorAlternate;
					k = Monster.addMonster(2, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}

	}

	public final void addMagicDoorAtEntry(DungeonRoom myRoom, int setQuestID) {
		int k;

		if (myRoom.directionEntry >= 0) {
			Globals.debug(".....addMagicDoorAtEntry:index:" + myRoom.arrayIndex + " prevID:" + myRoom.previousRoom + " - directionAlternate:" + myRoom.directionAlternate);
			switch (myRoom.directionEntry) {
				case 0: // north
					tx = myRoom.corridorEntry;
					ty = myRoom.y - 2;
					k = Monster.addMonster(2, -tx, -ty, 16, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 1: // east
					ty = myRoom.corridorEntry;
					tx = myRoom.x + myRoom.w + 2;
					k = Monster.addMonster(2, -tx, -ty, 17, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 2: // south
					tx = myRoom.corridorEntry;
					ty = myRoom.y + myRoom.h + 2;
					k = Monster.addMonster(2, -tx, -ty, 18, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;

				case 3: // west
					ty = myRoom.corridorEntry;
					tx = myRoom.x - 2;
					k = Monster.addMonster(2, -tx, -ty, 19, myRoom, this);
					Monster.monsterList[k].myQuestID = setQuestID;
					break;
			}
		}

	}

	/**
	 * Makes up to three tries at a random free tile. Returns -1 if all three hit solid tiles.
	 * Local tx, ty and tx2 shadow the fields, so the fields are left untouched. Big monsters widen
	 * the subtype roll from 6 to 11 values.
	 */
	public final int spawnMonster(int myRoomID, boolean includeBigMonsters) {
		int monsterID = -1;
		int tx2;

		if (includeBigMonsters) {
			tx2 = Globals.getRandom(11);
		} else {
			tx2 = Globals.getRandom(6);
		}

		DungeonRoom newRoom = roomList[myRoomID];
		int i = 3;
		while (i > 0) {
			int tx = newRoom.x + Globals.getRandom(newRoom.w);
			int ty = newRoom.y + Globals.getRandom(newRoom.h);
			if (!isSolid(tx, ty)) {
				monsterID = Monster.addMonster(0, -tx, -ty, tx2, newRoom, this);
				// Setting i to 0 followed by the decrement ends the loop.
				i = 0;
			}
			i--;
		}

		return monsterID;
	}

	/**
	 * Makes up to 128 tries. Rooms larger than 4x4 keep a two-tile margin from the edges, and
	 * smaller rooms keep one tile. The local done shadows the field, so a miss leaves the field
	 * unchanged.
	 */
	public final void placeTutorialAvatar(int tutorialID, DungeonRoom myNewRoom) {

		int k;
		boolean done = false;

		int i = 128;
		while (!done && i > 0) {
			i--;
			if (myNewRoom.w > 4 && myNewRoom.h > 4) {
				tx = myNewRoom.x + 2 + Globals.getRandom(myNewRoom.w - 4);
				ty = myNewRoom.y + 2 + Globals.getRandom(myNewRoom.h - 4);
			} else {
				tx = myNewRoom.x + 1 + Globals.getRandom(myNewRoom.w - 1);
				ty = myNewRoom.y + 1 + Globals.getRandom(myNewRoom.h - 1);
			}
			if (!isSolid(tx, ty)) {

				// questCurrent points at the new quest only while its target and type are set.
				// Afterwards questID advances and questCurrent goes back to -1.
				questCurrent = questID;

				k = Monster.addMonster(4, -tx, -ty, 7, myNewRoom, this);
				put(tx, ty, 10);
				// The tutorial id is carried in the avatar's strength field.
				Monster.monsterList[k].strength = tutorialID;

				done = true;
				setQuestTarget(questCurrent, 1);
				setQuestType(questCurrent, 98);
				questID++;
				questCurrent = -1;
				Globals.debug(".....tutorial added:" + tutorialID);
			}

		}

		if (!done) Globals.debug("[WARN] no tutorial dude placed");
	}

}
