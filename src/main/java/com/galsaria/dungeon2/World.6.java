package com.galsaria.dungeon2;

public class World {
	public static DungeonRoom[] roomList = new DungeonRoom[128];

	int prevRoomID;

	/**
	 * Carves the room (inclusive bounds x..x+w, y..y+h) into the map, adds obstacles, then
	 * registers the room in roomList.
	 */
	public final void placenewRoom(DungeonRoom myRoom, int depth) {

		// Secret areas clear fog on the room plus a one-tile ring; the bounds check skips row and
		// column 0.
		if (myRoom.isSecretArea) {
			for (int rx=myRoom.x-1; rx<=myRoom.x+myRoom.w+1; rx++) {
				for (int ry=myRoom.y-1; ry<=myRoom.y+myRoom.h+1; ry++) {
					if (rx>0 && ry>0 && rx<256 && ry<256) {
						setFog(rx, ry, 0);
					}
				}
			}
		}
		
		
		for (int rx = myRoom.x; rx <= myRoom.x + myRoom.w; rx++) {
			for (int ry = myRoom.y; ry <= myRoom.y + myRoom.h; ry++) {
				if (isWall(rx, ry)) {
					// rooms too small for obstacles get tile -1 instead of 0
					if (myRoom.w<3 || myRoom.h<3) {
						put(rx, ry, -1);
					} else {
						put(rx, ry, 0);
					}
				}
			}
		}
		
		if (myRoom.w>=3 && myRoom.h>=3) {
			// create obstacles (tile 6)
			int tilePlacement = Globals.getRandom((myRoom.w * myRoom.h) >> 1) + 1;
			while (--tilePlacement >= 0) {

				// top or bottom wall
				if (Globals.getRandom(100) > 50) {
					tx = myRoom.x + 1 + Globals.getRandom(myRoom.w - 2);
					
					// top wall
					if (Globals.getRandom(100) > 50) {
						ty = myRoom.y;						
						// is top wall solid?
						boolean safeSpot = true;
						// Obstacles go on this side only when the whole row beyond it is solid.
						for (tx2 = myRoom.x; tx2 < myRoom.x + myRoom.w; tx2++) {
							if (isSolid(tx2, ty - 1) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(myRoom.x - 1, ty) == false) {
							safeSpot = false;
						}
						if (safeSpot) {
							// Obstacles come in pairs and each is placed only where the tile
							// behind it is solid.
							if (isSolid(tx, ty) == false && isSolid(tx - 1, ty) == false) {
								if (isSolid(tx, ty - 1) == true) {
									put(tx, ty, 6);
								}
								if (isSolid(tx - 1, ty - 1) == true) {
									put(tx - 1, ty, 6);
								}
							}
						}
					}
					// bottom wall
					else {
						ty = myRoom.y + myRoom.h;
						// is bottom wall solid?
						boolean safeSpot = true;
						for (tx2 = myRoom.x; tx2 < myRoom.x + myRoom.w; tx2++) {
							if (isSolid(tx2, ty + 1) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(myRoom.x - 1, ty) == false) {
							safeSpot = false;
						}
						if (safeSpot) {
							if (isSolid(tx, ty) == false && isSolid(tx + 1, ty) == false) {
								if (isSolid(tx, ty + 1) == true) {
									put(tx, ty, 6);
								}
								if (isSolid(tx + 1, ty + 1) == true) {
									put(tx + 1, ty, 6);
								}
							}
						}
					}
				}
				// left or right wall
				else {
					//- first massage the y position
					ty = myRoom.y + 1 + Globals.getRandom(myRoom.h - 2);
					// left wall
					if (Globals.getRandom(100) > 50) {
						tx = myRoom.x;
						// is left wall solid?
						boolean safeSpot = true;
						for (ty2 = myRoom.y; ty2 < myRoom.y + myRoom.h; ty2++) {
							if (isSolid(tx - 1, ty2) == false) {
								safeSpot = false;
							}
						}
						
						if (isSolid(tx, myRoom.y - 1) == false) {
							safeSpot = false;
						}

						if (safeSpot) {
							// Keeps obstacles from touching tile 11 below them.
							if (isSolid(tx, ty) == false && isSolid(tx, ty + 1) == false && getTile(tx, ty+1)!=11) {
								if (isSolid(tx - 1, ty) == true) {
									put(tx, ty, 6);
								}
								if (isSolid(tx - 1, ty + 1) == true && getTile(tx, ty+2)!=11) {
									put(tx, ty + 1, 6);
								}
							}
						}
					}
					// right wall
					else {
						tx = myRoom.x + myRoom.w;
						// is right wall solid?
						boolean safeSpot = true;
						for (ty2 = myRoom.y; ty2 < myRoom.y + myRoom.h; ty2++) {
							if (isSolid(tx + 1, ty2) == false) {
								safeSpot = false;
							}
						}
						if (isSolid(tx, myRoom.y + 1) == false) {
							safeSpot = false;
						}

						if (safeSpot) {
							if (isSolid(tx, ty) == false && isSolid(tx, ty - 1) == false && getTile(tx, ty+1)!=11) {
								if (isSolid(tx + 1, ty) == true) {
									put(tx, ty, 6);
								}
								if (isSolid(tx + 1, ty - 1) == true) {
									put(tx, ty - 1, 6);
								}
							}
						}


					}
				}
			}
			for (int rx = myRoom.x; rx<= myRoom.x + myRoom.w; rx++) {
				for (int ry = myRoom.y; ry<= myRoom.y + myRoom.h; ry++) {
					if (isSolid(rx, ry) == false && getTile(rx,ry)!=11) {
						if (checkCorners(rx, ry, true, true, true, true)) {
							put(rx, ry, 6);
						}
					}
				}
			}
		}
		// scatter rectangular obstacle blocks in open space
		if (myRoom.w>4 && myRoom.h>4 && !myRoom.isSpecial) {
			int maxItterate = 64;
			for (int i=0; i<maxItterate; i++) {
				int rw = Globals.getRandom(4)+2;
				int rh = Globals.getRandom(4)+2;
				int mx = myRoom.x+1 + Globals.getRandom(myRoom.w - 2);
				int my = myRoom.y+1 + Globals.getRandom(myRoom.h - 2);
				// The checked area starts one tile up and left of the block and is three tiles
				// larger, so placed blocks keep a free margin.
				if (isClearOrEmpty(mx-1, my-1, rw+3, rh+3)) {
					putarea(mx, my, rw, rh, 6);
				}
			}
		}
		// The counter is increased before storing, so slot 0 stays unused and previousRoom holds
		// the prior room's index.
		myRoom.previousRoom = prevRoomID;
		prevRoomID++;
		roomList[prevRoomID] = myRoom;
		myRoom.arrayIndex = prevRoomID;
		
	}
	
	/**
	 * Scratch coordinates shared by the obstacle passes in placenewRoom.
	 */
	int tx, tx2;
	int ty, ty2;

}
