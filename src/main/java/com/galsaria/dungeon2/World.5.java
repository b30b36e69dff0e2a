package com.galsaria.dungeon2;
import com.galsaria.dungeon2.ai.Monster;

public class World {

	public static int level;
	public static int SpriteSet;
	
	public int questCurrent;
	
	int addedSecretAreaCount;
	boolean addedWarpDoor;
	boolean allowBigRooms;
	boolean done;
	
	/* ---------------- HELPERS : adding new rooms, etc etc etc */
	int tx;
	int ty;
	int tx2;
	int ty2;

	int possibleKeyX;
	int possibleKeyY;

	int possibleLastDoorX;
	int possibleLastDoorY;

	int possibleSpotX;
	int possibleSpotY;

	int possibleExitX;
	int possibleExitY;
	
	boolean possibleKey;
	DungeonRoom possibleKeyRoom;
	
	public static boolean needTeleporters;
		
	public static boolean[] dungeonProgressUnlocked = new boolean[16];
		
	int myRoomCount;
	DungeonRoom lastRoomInDepth;

	boolean isFinalBossLevel;
	boolean isExplorationLevel;
	
	/* ===================== ADD NEW ROOM ===================== */
	public final DungeonRoom addnewRoom(DungeonRoom lastRoom, int newDirection, int depth, boolean isInSecretArea) {
		// Builds one room plus the corridor or teleporter pair that links it to lastRoom, then may
		// recurse to branch off more rooms. Returns null when the room or corridor does not fit.
		// The tx, ty, tx2 and ty2 helpers are fields, so every recursive call overwrites them; any
		// use after the recursion at the bottom must assign them again first.
		boolean placedLockedDoor = false;
		int myDirection;
		DungeonRoom newRoom = new DungeonRoom();
		newRoom.isSecretArea=isInSecretArea;
		newRoom.isSpecial=false;
		newRoom.depth = depth;
		newRoom.hasTeleporter = false;
		newRoom.directionEntry = -1;
		newRoom.directionExit = -1;
		newRoom.directionAlternate = -1;
		
		boolean rndspr;
		
		boolean secretRoom=isInSecretArea;
		
		int myLength;
		
		/* chance of wall spikes running through horizontal corridors */
		if (Globals.getRandom(100) > 90)
			rndspr = true;
		else
			rndspr = false;
	
		int chanceToAddBigRoom=80;
		
		newRoom.x=-1;
		
		boolean makeTeleporter=false;
		/* dont make teleporters in secret areas */
		if (isInSecretArea==false && Globals.getRandom(100) > 80) {
			// Teleporters need progress flag 2 and fall only on every third room count.
			// needTeleporters is static and forces one regardless, until a pair is actually
			// placed.
			if (dungeonProgressUnlocked[2]==true && myRoomCount % 3 == 0) {
				if (level > 10 || Globals.getRandom(100) > 80) {
					makeTeleporter=true;
				}
			}
		}
				
		if (needTeleporters==true) {
			makeTeleporter=true;
		}
		/* find length to add this room */
		if (depth == 0) {
			// Main path corridors are drawn shorter than branch corridors.
			myLength = Globals.getRandom(4) + 2;
		} else {
			myLength = Globals.getRandom(8) + 4;
		}
		
		myDirection = newDirection;
	
		/* UP */
		if (myDirection == 0) {
			/* pick any x */
			if (lastRoom.w > 2) {
				tx = lastRoom.x + 1 + Globals.getRandom(lastRoom.w - 2);
			} else {
				tx = lastRoom.x + (lastRoom.w >> 1);
			}
			
			newRoom.corridorEntry = tx;
			// Directions are 0 up, 1 right, 2 down, 3 left. The new room's entry is the opposite
			// side of the direction taken from lastRoom.
			newRoom.directionEntry = 2;
			/* set position of entry, y will be above last room */
			ty = lastRoom.y - 1;
			ty2 = myLength;
			
			if (SpriteSet == 12) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					/* large rooms */
					newRoom.w = Globals.getRandom(6) + 5;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					/* normal rendering */
					newRoom.w = Globals.getRandom(6) + 3;
					newRoom.h = Globals.getRandom(6) + 4;
				}
			}
			// A vertical teleporter link needs both rooms at least 4 tall. Horizontal links check
			// width instead.
			if (newRoom.h < 4 || lastRoom.h < 4) {
				makeTeleporter=false;
			}
			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						ty2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			
			// The room sits ty2 rows above the corridor start. Example: lastRoom.y=20 gives ty=19;
			// with ty2=5 and h=6 the room spans rows 8..13.
			newRoom.y = ty - ty2 - newRoom.h;
			
			/* offset width */
			newRoom.x = tx - Globals.getRandom(newRoom.w - 1);
			
			/* bail out if room is near cap of Y region */
			if (newRoom.y <= 4) return null;
			
			/* make sure this room does not close in on others */
			if  (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
		
			/* ~ CHECK CORRIDOR ~ */
				
			/* make sure this corridor does not clash into others */
			if  (isStone(tx - 2, ty - (ty2 + 2), 4, ty2 + 1)==false && makeTeleporter==false) return null;
			
			/* we are to close to another corridor */
			if (getTile(tx,newRoom.y)==3) return null;
			if (getTile(tx,newRoom.y+1)==3) return null;
			if (getTile(tx,newRoom.y-1)==3) return null;
						
			if (exitNearBy(tx, ty)==true && makeTeleporter == false) return null;
			
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				/* move the starting point slightly */
				ty=ty+2;
				/* extend a bit further */
				ty2=ty2+4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				// Main path rooms (depth 0) get their corridor recorded as the exit. Branch rooms
				// record it as the alternate, so the main exit is never overwritten.
				if (depth > 0) {
					lastRoom.corridorAlternate = tx;
					lastRoom.directionAlternate = 0;
				} else {
					lastRoom.corridorExit = tx;
					lastRoom.directionExit = 0;
				}
				// Carving starts one row back, on lastRoom's own top row, and runs one tile
				// longer, so the corridor joins the room edge.
				ty2++;
				ty++;
				while (ty2 > 0) {
					// Stops at row 1. Tiles carved before this point stay carved.
					if (ty == 1) {
						/* ran into the top of the map */
						return(null);
					}
					
					if (isSolid(tx, ty)) {
						put(tx, ty, 0);
						/* fogofwar ? */
						if (secretRoom==true && ty < lastRoom.y) {
							setFog(tx, ty, 0);
						}
					}
				
					// Clears monsters from every carved tile, so the corridor starts empty.
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* add the possible key/quest --> uses tx/ty to add key/lock */
					if (possibleKey==true && depth==0 && ty2==1 && secretRoom==false && questCurrent < 0 && Globals.getRandom(100)>25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && ty2==2 && secretRoom==false && Globals.getRandom(100) > 90 && SpriteSet!=13 && SpriteSet!=14) {
							Monster.addMonster(11, -(tx-1),-(ty),1, newRoom, this);
						}
					}
					/* store this point, likely to be the entry door */
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					
					ty--;
					ty2--;
				}
				/* secret area, add warp door */
				if (secretRoom==true && isInSecretArea==false) {
					// The warp door sits on the first corridor tile outside lastRoom, linking back
					// into the secret area.
					int m = Monster.addMonster(2, -tx,-(lastRoom.y -1),4, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
		
		/* RIGHT */
		if (myDirection == 1) {
			/* pick any y */
			if (lastRoom.h > 2) {
				ty = lastRoom.y + 1 + Globals.getRandom(lastRoom.h - 2);
			} else {
				ty = lastRoom.y + (lastRoom.h >> 1);
			}
				
			newRoom.corridorEntry = ty;
			newRoom.directionEntry = 3;
			tx = lastRoom.x + lastRoom.w + 1;
			tx2 = myLength;

			if (SpriteSet == 12) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else 	if (SpriteSet == 14) {
				newRoom.w = Globals.getRandom(2) + 8;
				newRoom.h = Globals.getRandom(2) + 8;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					/* large rooms */
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					/* normal rendering */
					newRoom.w = Globals.getRandom(6) + 2;
					newRoom.h = Globals.getRandom(6) + 3;
				}
			}
			if (newRoom.w < 4 || lastRoom.w < 4) {
				makeTeleporter=false;
			}
			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						tx2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			// The random offset keeps the corridor row within the new room's height, so the
			// corridor meets a wall of the room rather than a corner.
			newRoom.y = ty - Globals.getRandom(newRoom.h - 1);
			newRoom.x = tx + tx2;
			
			/* bail out if room is near cap of X region */
			if (newRoom.x + newRoom.w >= 252) return null;

			/* NEW ROOM DOES NOT CLASH? */
			if (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
					
			/* ~ CHECK CORRIDOR ~ */

			/* corridor clash into other room? */
			if (isStone(tx, ty - 1, tx2 + 1, 3)==false && makeTeleporter==false) return null;
			
			if (exitNearBy(tx, ty)==true && makeTeleporter==false) return null;
			
			/* sanity checks end */
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				tx=tx-2;
				tx2=tx2+4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				if (depth > 0) {
					lastRoom.corridorAlternate = ty;
					lastRoom.directionAlternate = 1;
				} else {
					lastRoom.corridorExit = ty;
					lastRoom.directionExit = 1;
				}
				
				// Example: lastRoom.x=10, w=6 gives tx=17. With tx2=5 the new room starts at x=22
				// and columns 16..21 are carved, ending right before the new room.
				tx = tx - 1;
				tx2 = tx2 + 1;
				while (tx2 > 0) {
					
					if (isSolid(tx, ty)) {
						put(tx, ty, 0);
						/* fogofwar ? */
						if (secretRoom==true && tx > lastRoom.x+lastRoom.w) {
							setFog(tx, ty, 0);
						}
	
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* randomly add a monster/key to this location  */
					if (possibleKey==true && depth==0 && tx2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && tx2==1 && secretRoom==false) {
							if (Globals.getRandom(100) > 90 && SpriteSet!=13 && SpriteSet!=14) {
								Monster.addMonster(11,-(tx),-(ty-1),0, newRoom, this);
							}
						} else {
							if (level > 8 && rndspr==true &&SpriteSet!=13) {
								int mm = Monster.addMonster(11,-(tx),-(ty-1),3, possibleKeyRoom, this);
								/* keep it moving for a while */
								Monster.monsterList[mm].aiCountdown=tx2*128;
							}
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					tx = tx + 1;
					tx2 = tx2 - 1;
				}
				/* secret area, add warp door */
				if (secretRoom==true && isInSecretArea==false) {
					int m = Monster.addMonster(2, -(lastRoom.x + lastRoom.w + 1),-ty,5, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
		
		/* DOWN */
		if (myDirection == 2) {
			
			/* pick any x */
			if (lastRoom.w > 2) {
				tx = lastRoom.x + 1 + Globals.getRandom(lastRoom.w - 2);
			} else {
				tx = lastRoom.x + (lastRoom.w >> 1);
			}
			
			newRoom.corridorEntry = tx;
			newRoom.directionEntry = 0;
			ty = lastRoom.y+lastRoom.h+1;
			ty2 = myLength;
			
			if (SpriteSet == 12) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					newRoom.w = Globals.getRandom(6) + 5;
					newRoom.h = Globals.getRandom(6) + 4;
				}
			}

			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						ty2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			
			if (newRoom.h < 4 || lastRoom.h < 4) {
				makeTeleporter=false;
			}
			/* offset coords of room */
			newRoom.x = tx - Globals.getRandom(newRoom.w-1);
			newRoom.y = ty + ty2;

			/* bail out if room is near cap of Y region */
			if (newRoom.y + newRoom.h >= 252) return null;

			/* make sure this new room has not clashes with other rooms  */
			if  (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 4, newRoom.h + 4)==false) return null;
			
			
			/* ~ CHECK CORRIDOR ~*/

			/* corridor clash into other room? */
			if (isStone(tx - 1, ty, 3, ty2+1)==false && makeTeleporter==false) return null;			
			
			if (exitNearBy(tx,	ty)==true && makeTeleporter==false) return null;
			
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;

				ty = ty - 2;
				ty2 = ty2 + 4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {
				if (depth > 0) {
					lastRoom.corridorAlternate = tx;
					lastRoom.directionAlternate = 2;
				} else {
					lastRoom.corridorExit = tx;
					lastRoom.directionExit = 2;
				}
				ty = ty - 1;
				ty2 = ty2 + 1;
				while (ty2 > 0) {
					
					if (isSolid(tx, ty)) {
						put(tx, ty, 0);
						/* fogofwar ? */
						if (secretRoom==true && ty > lastRoom.y + lastRoom.h) {
							setFog(tx, ty, 0);
						}
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					if (possibleKey==true && depth==0 && ty2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						if (possibleKey==false && ty2==1 && secretRoom==false && Globals.getRandom(100) > 90 && SpriteSet!=13 && SpriteSet!=14) {
							Monster.addMonster(11, -(tx-1),-(ty),1, newRoom, this);
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					ty = ty + 1;
					ty2 = ty2 - 1;
				}
				if (secretRoom==true && isInSecretArea==false) {
					int m = Monster.addMonster(2, -tx,-(lastRoom.y + lastRoom.h + 1),6, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}
	
		
		/* LEFT */
		if (myDirection == 3) {
			/* pick any y */
			if (lastRoom.h > 2) {
				ty = lastRoom.y + 1 + Globals.getRandom(lastRoom.h - 2);
			} else {
				ty = lastRoom.y + (lastRoom.h >> 1);
			}
			
			newRoom.corridorEntry = ty;
			newRoom.directionEntry = 1;
			 
			tx = lastRoom.x - 1;
			tx2 = myLength;
			
			if (SpriteSet == 12) {
				newRoom.w = Globals.getRandom(2) + 3;
				newRoom.h = Globals.getRandom(2) + 4;
			} else 	if (SpriteSet == 14) {
				newRoom.w = Globals.getRandom(2) + 8;
				newRoom.h = Globals.getRandom(2) + 8;
			} else {
				if (allowBigRooms==true && Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(3) + 10;
					newRoom.h = Globals.getRandom(3) + 10;
				} else if (Globals.getRandom(100) > chanceToAddBigRoom) {
					newRoom.w = Globals.getRandom(6) + 6;
					newRoom.h = Globals.getRandom(6) + 6;
				} else {
					newRoom.w = Globals.getRandom(6) + 2;
					newRoom.h = Globals.getRandom(6) + 3;
				}
			}

			/* create small secret corridor? */
			if (depth == 1 && secretRoom==false && isInSecretArea==false) {
				if (Globals.getRandom(100) < 24) {
					if (addedSecretAreaCount < 2) {
						tx2=2;
						secretRoom=true;
						addedSecretAreaCount++;
						newRoom.w = Globals.getRandom(2) + 3;
						newRoom.h = Globals.getRandom(2) + 3;
					}
				}
			}
			if (newRoom.w < 4 || lastRoom.w < 4) {
				makeTeleporter=false;
			}
			
			newRoom.x = tx - tx2 - newRoom.w;
			newRoom.y = ty - Globals.getRandom(newRoom.h-1);
			
			/* bail out if room is near cap of X region */
			if (newRoom.x <= 2) return null;
			
			/* DOES NEW ROOM CLASH INTO EXISTING ONES? */
			if (isStone(newRoom.x - 2, newRoom.y - 2, newRoom.w + 3, newRoom.h + 3)==false) return null;
			
			/* ~ CHECK CORRIDOR ~ */

			/* does corridor clash into other room */
			if (isStone(tx - (tx2 + 2), ty - 2, tx2+1, 4)==false && makeTeleporter==false) return null;
			
			if (exitNearBy(tx,	ty) && makeTeleporter==false) return null;
			
			if (makeTeleporter==true && addTeleporterToRooms(lastRoom, newRoom)==true) {
				needTeleporters=false;
				
				tx = tx + 2;
				tx2 = tx2 + 4;
				
				lastRoom.hasTeleporter=true; newRoom.hasTeleporter=true;
				
			} else {

				/* make exit */
				if (depth > 0) {
					lastRoom.corridorAlternate = ty;
					lastRoom.directionAlternate = 3;
				} else {
					lastRoom.corridorExit = ty;
					lastRoom.directionExit = 3;
				}
	
				tx2 = tx2 + 1;
				tx = tx + 1;
				while (tx2 > 0) {
					if (isSolid(tx, ty)) {
						put(tx, ty, 0);
						if (secretRoom==true && tx < lastRoom.x) {
							setFog(tx, ty, 0);
						}
					}
					Monster.clearMonster(tx, ty, 1, 1, 2);
					/* randomly add a monster/key to this location in the corridor */
					if (possibleKey==true && depth==0 && tx2==1 && secretRoom==false && Globals.getRandom(100) > 25) {
						placedLockedDoor=generateQuest(tx, ty, lastRoom, newDirection);
					} else {
						/* add running monster  */
						if (possibleKey==false && tx2==1 && secretRoom==false) {
							if (Globals.getRandom(100) > 90 && SpriteSet!=13 && SpriteSet!=14) {
								Monster.addMonster(11, -(tx),-(ty-1),0, newRoom, this );
							}
						} else {
							if (level > 8 && rndspr==true && SpriteSet!=13) {
								int mm = Monster.addMonster(11, -(tx),-(ty-1),3, possibleKeyRoom, this);
								Monster.monsterList[mm].aiCountdown=tx2*128;
							}
						}
					}
					possibleLastDoorX = tx;
					possibleLastDoorY = ty;
					tx = tx - 1;
					tx2 = tx2 - 1;
				}
				if (secretRoom==true && isInSecretArea==false) {
					int m = Monster.addMonster(2, -(lastRoom.x-1),-(ty),7, newRoom, this);
					Monster.getMonster(m).SpriteSet=2;
				}
			}
		}

		/* GLOBAL */
		newRoom.isSecretArea=secretRoom;
		
		/* ADD ROOM */
		placenewRoom(newRoom, depth);

		// Final boss levels get the bare room only: no monsters, exit search or branches.
		if (isFinalBossLevel) {
			return(newRoom);
		}
		DungeonRoom actualLastRoom = newRoom;
		
		int lastDirection=newDirection;
		int threshHold=10;
		
		/* special rooms get no regular monsters or exits */
		if (specialRoom(newRoom, depth, secretRoom)==false) {
			addMonsters(newRoom, depth, secretRoom);
			if (secretRoom==false) {
				int keyItteration=8;
				done = false;
				// Up to 8 attempts. If all fail, possibleExitX/Y keep whatever an earlier room
				// stored.
				while (done == false && keyItteration > 0) {
					findExitSpot(actualLastRoom);
					if (possibleSpotX >=0 && possibleSpotY >=0) {
						done=true;
						possibleExitX = possibleSpotX;
						possibleExitY = possibleSpotY;
					} else {
						keyItteration--;
					}
				}
			} else {
				// At most one warp door per world, and none from level 93 upward. Sprite sets 12
				// to 14 always try; the others only try when the roll passes.
				if (addedWarpDoor==false && level < 93) {
					if (Globals.getRandom(100) > 40 || SpriteSet==12 || SpriteSet==13 || SpriteSet==14) {
						int keyItteration=2;
						done = false;
						while (done == false && keyItteration > 0) {
							findExitSpot(actualLastRoom);
							if (possibleSpotX >=0 && possibleSpotY >=0) {
								done=true;
								int i;
								i=Monster.addMonster(2, -possibleSpotX, -possibleSpotY, 21, actualLastRoom, this);
								Monster.monsterList[i].aiCountdown=Globals.getRandom(5)+3;
								put(possibleSpotX,possibleSpotY, 11);
								if (dungeonProgressUnlocked[5]==false) {
									placeTutorialAvatar(5, actualLastRoom);
								}
								addedWarpDoor=true;
							} else {
								keyItteration--;
							}
						}
					}
				}
			}
		} else {
			newRoom.isSpecial=true;
		}
		
		if (SpriteSet == 6) {
			// Makes at most (w+h)/2 attempts to place a single monster. Example: w=6, h=8 gives 7
			// tries. Setting cnt to 0 ends the loop once one is placed.
			int cnt = (newRoom.w + newRoom.h) >> 1;
			while (cnt > 0) {
				tx = newRoom.x + Globals.getRandom(newRoom.w);
				ty = newRoom.y + Globals.getRandom(newRoom.h);
				// The monster needs a floor tile with fewer than 2 solid neighbours.
				if (isSolid(tx,ty)==false && countSolidSurrounding(tx,ty)<2) {
					Monster.addMonster(1,-tx,-ty,4, newRoom, this);
					put(tx,ty, 10);
					cnt=0;
				}
				cnt--;
			}
		}

		int maxDepth=3;
		
		if (isExplorationLevel) {
			maxDepth=6;
		}
		
		/* branch off alternate paths from this room */
		if (depth < maxDepth && newRoom.isSpecial==false) {
			if (Globals.getRandom(100) > threshHold || placedLockedDoor) {
				
				
				Globals.debug(".. adding alt_path");
				boolean mydone = false;
				int myMaxRooms=2;
				// Every third level tries four branches instead of two.
				if (level % 3 == 0) { myMaxRooms=4; }
				
				while (myMaxRooms > 0) {
				
					/* never head straight back the way we came */
					while (mydone==false) {
						myDirection = Globals.getRandom(4);
						mydone=true;
						if (lastDirection==0 && myDirection==2) { mydone=false; }
						if (lastDirection==2 && myDirection==0) { mydone=false; }
						if (lastDirection==1 && myDirection==3) { mydone=false; }
						if (lastDirection==3 && myDirection==1) { mydone=false; }
					}
					
					depth=depth+1;
					// Each iteration raises depth before the call, so the second branch from this
					// room is built one level deeper than the first. A null result still uses up
					// one of the myMaxRooms attempts.
					DungeonRoom tempLastRoom = addnewRoom(newRoom, myDirection, depth, secretRoom);
					if (tempLastRoom!=null) {
						actualLastRoom = tempLastRoom;
						myRoomCount++;
						lastDirection=myDirection;
					}
					myMaxRooms--;
				}
				
				/* possible 'QUEST' key. LOCATE A POSSIBLE KEY SPOT AND ADD KEY */
				int myKeyItterations=4;

				// The key spot is only taken from the deepest non-secret, non-special branch room,
				// and only while no key spot is pending. When the room is wider and taller than 2,
				// the spot is inset one tile from the edges. It gets 4 tries.
				if (actualLastRoom!=null && actualLastRoom.depth > 0) {
					if (possibleKey==false) {
						if (actualLastRoom.isSecretArea==false && actualLastRoom.isSpecial==false) {
							possibleKeyX=-1;
							while (possibleKeyX < 0 && myKeyItterations > 0) {
								
								/* pick a valid spot for key */
								if (actualLastRoom.w > 2 && actualLastRoom.h > 2) {
									tx = actualLastRoom.x + 1 + Globals.getRandom(actualLastRoom.w-2);
									ty = actualLastRoom.y + 1 + Globals.getRandom(actualLastRoom.h-2);
								} else {
									tx = actualLastRoom.x + Globals.getRandom(actualLastRoom.w);
									ty = actualLastRoom.y + Globals.getRandom(actualLastRoom.h);
								}
								/* make sure this space is floor */
								if (isSolid(tx,ty)==false) {
									possibleKeyX = tx;
									possibleKeyY = ty;
									possibleKey=true;
									possibleKeyRoom = actualLastRoom;
									Globals.debug(".....generateQuest:possibleKey:Found (arrayIndex:"+possibleKeyRoom.arrayIndex+")");
								} else {
									myKeyItterations--;
								}
							}
						}
					}
				}
			}
		}
		
		// Records the deepest room reached, which is newRoom itself when no branch was placed. The
		// return value is still newRoom, not that deepest room.
		lastRoomInDepth = actualLastRoom;
		
		return(newRoom);
		
	}

}
