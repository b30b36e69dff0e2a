package com.galsaria.dungeon2;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;

public class World {
	public static int playerStartX=0, playerStartY=0;

	public static int SpriteSet;
	
	public static int gameType=0;
	
	public static int level;
	public static int visualLevel;

	
	public static boolean inGame=false;
	
	public static boolean isArenaRoom=false;
	public static boolean isCoinRoom=false;
	
	public static boolean needArenaRoom=false;

	public static boolean needTeleporters=false;
	public static int ArenaMonstersAdded=0;
	public static final int[] maxCreatures = { 20, 18, 20, 20, 4, 3};


	// progress flags, used to display tutorials
    public static boolean[] dungeonProgressUnlocked = new boolean[16];

	public static int worldAge=0;
		
	public static int offsetX = 0, offsetY = 0;

	public static int steadyOffsetX = 0, steadyOffsetY = 0;
 
	public static boolean exitLevel;

    public static DungeonRoom[] roomList = new DungeonRoom[128];

	public int questID = 0;
	public int questCurrent;
	public int questMainMonsterID;

	boolean isExplorationLevel=false;
	boolean isFinalBossLevel = false;
	boolean isMenuLevel = false;
	public boolean isExitSet;
	
	int addTutorialID=0;
	boolean addedAvatarRoom=false;
	boolean addedWarpDoor=false;
	int addedSecretAreaCount=0;
	boolean addedShop;
	boolean allowBigRooms;
	boolean done;
	boolean hasTutorial;

	int myRoomCount;
	int myRoomsDirection;
	boolean myRoomsDone;
	int myRoomsMaxRooms;
	int myRoomsLastDirection=-1;

	int possibleExitX;
	int possibleExitY;
	boolean possibleKey;
	int possibleKeyX;
	int possibleKeyY;
	int prevRoomID;
	int previousQuestGenerated;

	int tile;
	int tx;
	int tx2;
	int ty;
	int ty2;

	int[] QuestTarget = new int[64];
	int[] QuestTypes = new int[100];
	public int[] questTypesCount = new int[100];

	int[] tileMap = new int[65536];
	int[] renderMap = new int[65536];
	int[] fogMap = new int[65536];
	int[] xOffsetMap = new int[65536];
	int[] yOffsetMap = new int[65536];

	int switchID = 0;
	
		/**
		 * Rebuilds the whole 256x256 level: resets flags, quest tables and maps, carves the start
		 * room and the rooms chained from it, then scatters monsters and items. World.inGame stays
		 * false until the map and every monster are finished.
		 */
		public final void generateCave( boolean IsMenuLevel ) {
			Globals.debug(" |");
			Globals.debug("World:generateCave()");
			int x, y, i, xx;
			World.worldAge=0;
			this.isArenaRoom=false;
			this.isCoinRoom=false;
			this.isExplorationLevel=false;
			this.isMenuLevel = IsMenuLevel;
			this.addedSecretAreaCount=0;
			myRoomsLastDirection=-1;
			
			previousQuestGenerated=-1;
			
			if (World.gameType==1) {
				this.isArenaRoom = true;
			} else {
				if(World.gameType==0) {
					if (World.visualLevel == 50) {
						this.isFinalBossLevel = true;
					}
				}
			}
			

			if (World.SpriteSet==13 || World.SpriteSet==12) {
				this.isExplorationLevel=true;
			}
			
			if (needArenaRoom) {
				this.isArenaRoom = true;
				this.needArenaRoom=false;
			}
			
			// Arena or coin rooms can only roll on every third level, and never with teleporters,
			// on the final boss level or in sprite sets 12/13. needArenaRoom above forces an arena
			// and is cleared so it applies once.
			if (!needTeleporters && !isFinalBossLevel && World.SpriteSet!=12 && World.SpriteSet!=13) {
				if (level%3==0) {
					if (Globals.getRandom(100)>45) {
						this.isArenaRoom = true;
						this.ArenaMonstersAdded=0;
					} else {
						if (Globals.getRandom(100)>80) {
							this.isCoinRoom = true;
						}
					}
				}
			}
			switchID = 0;
			questID = 0;
			questCurrent = -1;
			inGame = false;

			// QuestTypes has the same length (100) as questTypesCount, so this loop clears both.
			for (i=0;i<questTypesCount.length;i++) {
				questTypesCount[i]=0;
				QuestTypes[i]=0;
			}
			for (i=0;i<QuestTarget.length;i++) {
				QuestTarget[i]=0;
			}

            exitLevel = false;
			addedShop = false;
			addedAvatarRoom=false;
			addedWarpDoor = false;
			
			possibleExitX=0; possibleExitY=0; possibleKey=false;
			
			if (Globals.getRandom(100)>85) {
				allowBigRooms=true;
			} else {
				allowBigRooms=false;
			}
			if (World.SpriteSet==13) { allowBigRooms=true; }
			
			// Every cell is reset before any room is carved. The index is (y*256)+x, so x=3, y=2
			// is entry 515.
			for (y=0;y<256;y++) {
				for (x=0;x<256;x++) {
					tileMap[(y*256)+x] = 6;
					renderMap[(y*256)+x] = -1;
					fogMap[(y*256)+x] = 255;
					xOffsetMap[(y*256)+x]=0;
					yOffsetMap[(y*256)+x]=0;
				}
			}
			

			for (i=0;i<roomList.length;i++) {
				roomList[i]=null;
			}
			
			prevRoomID=-1;
			myRoomCount=0;
			DungeonRoom myNewRoom = new DungeonRoom();
			myNewRoom.hasTeleporter=false;
            this.hasTutorial = false;


			// Only one tutorial is chosen per level. Tutorial 0 wins, then 3, then 4.
			if (dungeonProgressUnlocked[0]==false && level==1 && isArenaRoom==false && isMenuLevel==false) {
				hasTutorial=true;
				addTutorialID=0;
			} else {
				if (dungeonProgressUnlocked[3]==false && Player.hasCharacterInGame(3)) {
					hasTutorial=true;
					addTutorialID=3;
				} else {
					if (dungeonProgressUnlocked[4]==false) {
						hasTutorial=true;
						addTutorialID=4;
					}
				}
			}
			if (this.isFinalBossLevel==true) {
				myNewRoom.w = 10;
				myNewRoom.h = 6;
				myNewRoom.x = 24;
				myNewRoom.y = 24;

			} else {
				// starting room
				if (hasTutorial && this.isArenaRoom == false && this.isMenuLevel == false) {
					// is a tutorial room!
					myNewRoom.w = Globals.getRandom(1) + 7;
					myNewRoom.h = Globals.getRandom(1) + 7;
					// The 4-cell offset plus the +10 margin keep the room inside the map. For w=7
					// the range passed is 256-17=239.
					myNewRoom.x = (4 + (Globals.getRandom(256 - (myNewRoom.w + 10))));
					myNewRoom.y = (4 + (Globals.getRandom(256 - (myNewRoom.h + 10))));
				} else {
					if (World.gameType == 1) {
						myNewRoom.w = 8;
						myNewRoom.h = 8;
						myNewRoom.x = 24;
						myNewRoom.y = 24;
						myNewRoom.isSpecial = true;
					} else {
						if (this.isArenaRoom == false && this.isCoinRoom == false) {
							myNewRoom.w = Globals.getRandom(2) + 5;
							myNewRoom.h = Globals.getRandom(2) + 5;
							myNewRoom.x = (4 + (Globals.getRandom(256 - (myNewRoom.w + 10))));
							myNewRoom.y = (4 + (Globals.getRandom(256 - (myNewRoom.h + 10))));
						} else {
							myNewRoom.w = 12;
							myNewRoom.h = 9;
							myNewRoom.x = 28;
							myNewRoom.y = 28;
							myNewRoom.isSpecial = true;
						}
					}
				}
			}
			done=false;
			placenewRoom(myNewRoom, 0);

			
			// Up to 8 tries to find a start cell. The check covers the 2x2 block from (x-1,y-1) to
			// (x,y), since the loops stop before x+1 and y+1, and it needs at least 2 of those 4
			// cells open.
			int itterateCount=8;
			while (done==false && itterateCount>0) {
				done=true;
				// On the final boss level the first try is a fixed spot, centred near the bottom
				// of the room. Later tries are random like elsewhere.
				if (this.isFinalBossLevel==true && itterateCount==8) {
					playerStartX = (myNewRoom.x+(myNewRoom.w>>1));
					playerStartY = (myNewRoom.y+((myNewRoom.h) - 2));
				} else {
					playerStartX = (myNewRoom.x+1+Globals.getRandom(myNewRoom.w - 2));
					playerStartY = (myNewRoom.y+1+Globals.getRandom(myNewRoom.h - 2));
				}
				
				tile=0;
				for (x = playerStartX-1; x < playerStartX + 1; x++) {
					for (y = playerStartY-1; y < playerStartY + 1; y++) {
						if (isSolid(x, y)==false) {
							tile++;
						}
					}
				}
				if (tile<2) {
					done=false;
					itterateCount--;
				}
			}
			// All 8 tries failed, so the room centre is used and the same 2x2 block is dug out so
			// the start is reachable.
			if (itterateCount==0) {
				playerStartX = (myNewRoom.x+(myNewRoom.w>>1));
				playerStartY = (myNewRoom.y+(myNewRoom.h>>1));
				for (x = playerStartX-1; x < playerStartX + 1; x++) {
					for (y = playerStartY-1; y < playerStartY + 1; y++) {
						put(x, y, 0);
					}
				}
			}
			

			// The start cell and the cell to its right are marked 11, like every placed object
			// below. clean(11) runs only after the placement passes.
			put(playerStartX, playerStartY, 11);
			put(playerStartX+1, playerStartY, 11);

			if (hasTutorial) {
				placeTutorialAvatar(addTutorialID, myNewRoom);
			}
			

			if (World.SpriteSet!=13 && World.SpriteSet!=12 && World.SpriteSet!=14 && this.isFinalBossLevel==false) {
				itterateCount=0;
				while (itterateCount<16) {
					tx = (myNewRoom.x + 1 + Globals.getRandom(myNewRoom.w - 2));
					ty = (myNewRoom.y + 1 + Globals.getRandom(myNewRoom.h - 2));
					if (isSolid(tx, ty)==false) {

						// Monster calls pass tile coordinates negated, while type 3 calls pass
						// pixel positions (tile<<4).
						Monster.addMonster(1, -tx, -ty, 17, null, this);
						put(tx, ty, 11);
						itterateCount = 16;
					}
					itterateCount++;
				}
				addRandomScenery(myNewRoom);
			}

			// A tile is 16 pixels, so this centres the camera on the start cell. With
			// playerStartX=100 and width 320 this gives 1600-160=1440.
			offsetX = (playerStartX<<4)-(Render.width>>1);
			offsetY = (playerStartY<<4)-(Render.height>>1);
	
			steadyOffsetX = offsetX;
            steadyOffsetY = offsetY;
	
			if (this.isFinalBossLevel==true) {
				this.isExitSet=true;
				this.myRoomCount=1;

				questCurrent=questID;
				tx = (myNewRoom.x+(myNewRoom.w>>1));
				ty = (myNewRoom.y+3);

				Monster.addMonster(14, (tx << 4)-40, ty << 4, 0, myNewRoom, this);
				increaseQuestTarget(1);
				questCurrent=-1;

				putarea(tx-1, ty-1, 3,3, 11);
				putarea(tx-1, ty-1, 2,1, 10);
						
				Monster.addMonster(1, -(tx - 2), -(ty + 2), 17, null, this);
				Monster.addMonster(1, -(myNewRoom.x+myNewRoom.w-1), -(myNewRoom.y + myNewRoom.h - 2), 17, null, this);
				
				// The number of attempts is half the room area, so a 10x6 room gives 30 tries.
				// Tries that land on wall cells place nothing.
				itterateCount=(myNewRoom.w*myNewRoom.h)>>1;
				while(itterateCount>0) {
					tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
					ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
					if (isWall(tx, ty)==false) {
						Monster.addMonster(3, tx << 4, ty << 4, -1, myNewRoom, this);
						put(tx, ty, 11);
					}
					itterateCount--;
				}
				
				tx = (myNewRoom.x+(myNewRoom.w>>1));
				ty = (myNewRoom.y+myNewRoom.h-2);

				// Digs an 8-cell shaft straight down from the boss room. The second room starts
				// where the shaft ends: for y=24, h=6 the shaft runs from 28 to 35, so the room
				// starts at 36.
				for (i=0; i<8; i++) {
					put(tx, ty, 0);
					ty++;
				}
				
				DungeonRoom myLastRoom = new DungeonRoom();
				myLastRoom.w = 6;
				myLastRoom.h = 10;
				myLastRoom.x = tx-3;
				myLastRoom.y = ty;
				placenewRoom(myLastRoom, 0);
				
				tx=myLastRoom.x;
				ty=myLastRoom.y;
				Monster.addMonster(1, -tx, -ty, 30, myLastRoom, this);
				tx=myLastRoom.x+myLastRoom.w-1;
				ty=myLastRoom.y;
				Monster.addMonster(1, -tx, -ty, 30, myLastRoom, this);
				
				// The player start moves into this lower room. The camera offsets set above still
				// point at the first start cell.
				playerStartX = (myLastRoom.x+(myLastRoom.w>>1));
				playerStartY = (myLastRoom.y+(myLastRoom.h-2));
				
				tx=myLastRoom.x+myLastRoom.w-2;
				ty=myLastRoom.y+(myLastRoom.h>>1);
				put(tx, ty, 0);
				Monster.addMonster(1, -tx, -ty, 17, null, this);
				
			} else {
				if (this.isArenaRoom == true) {

					this.isExitSet = true;
					this.myRoomCount=8;

					// place exit
					tx = (myNewRoom.x + (myNewRoom.w >> 1));
					ty = myNewRoom.y;
					// Walks down while the cell below is wall. The corridor is then dug upward,
					// and the exit goes on the cell just above the 4 dug cells.
					while (isWall(tx, ty + 1)) {
						ty++;
					}
					// dig out corridor
					for (i=0;i<4;i++) {
						put(tx, ty, 0);
						ty--;
					}

					possibleExitX=tx;
					possibleExitY=ty;

					Monster.addMonster(2, -tx, -ty, 21, myNewRoom, this);
					put(tx, ty, 11);

					questCurrent=questID;
					if (World.gameType ==1) {
						myNewRoom.corridorExit=tx;
						myNewRoom.directionExit=0;

						tx = (myNewRoom.x + (myNewRoom.w>>1));
						ty = (myNewRoom.y + (myNewRoom.h>>1));

						Monster.addMonster(9, -tx, -ty, 16, myNewRoom, this);
						increaseQuestTarget(questCurrent);
						questCurrent=-1;
					
						itterateCount=3;
						while(itterateCount>0) {
							tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
							ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
							if (isSolid(tx, ty)==false) {
								Monster.addMonster(3, tx << 4, ty << 4, Globals.getRandom(7) + 20, myNewRoom, this);
								put(tx, ty, 11);
								itterateCount=0;
							}
							itterateCount--;
						}
						questCurrent=questID;
					} else {
						// add key
						this.questMainMonsterID = Monster.addMonster(2, -tx, -ty, 10, myNewRoom, this);
						// addMonster returns -1 when nothing was added, so the target can only be
						// set on a valid index.
						if (this.questMainMonsterID>-1) {
							Monster.monsterList[this.questMainMonsterID].targetX=(this.possibleKeyX<<4);
							Monster.monsterList[this.questMainMonsterID].targetY=(this.possibleKeyY<<4);
						}
					}
					questCurrent=-1;
					
					// add some fluff
					itterateCount=16;
					// Retry loops that set itterateCount=0 on success stop after one placement.
					// Here 16 is the number of tries, not the number of objects.
					while(itterateCount>0) {
						tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w));
						ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h));
						if (isSolid(tx, ty)==false) {
							Monster.addMonster(1, -tx, -ty, 31, myNewRoom, this);
							itterateCount=0;
						}
						itterateCount--;
					}

					
					// fill with mobs
					questCurrent=questID;
					int monsterType = Globals.getRandom(6);
					

					// monsterType comes from getRandom(6), which matches the 6 entries of
					// maxCreatures. gameType 1 skips the mob fill entirely.
					itterateCount=maxCreatures[monsterType];

					if (World.gameType==1) {
						itterateCount=0;
					}
					while(itterateCount>0) {
						
						// The mob position is kept 2 cells in from the room edge and needs its
						// left and right neighbours open.
						tx = (myNewRoom.x+2+Globals.getRandom(myNewRoom.w-3));
						ty = (myNewRoom.y+2+Globals.getRandom(myNewRoom.h-3));
						
						if (isSolid(tx, ty)==false && isSolid(tx+1, ty)==false && isSolid(tx-1,ty)==false) {
							switch(monsterType) {
								case 0:
									Monster.addMonster(0, -tx, -ty, 0, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		

								case 1:
									Monster.addMonster(0, -tx, -ty, 1, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 2:
									Monster.addMonster(6, -tx, -ty, 0, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 3:
									Monster.addMonster(0, -tx, -ty, 4, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 4:
									Monster.addMonster(0, -tx, -ty, 9, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		
									
								case 5:
									Monster.addMonster(0, -tx, -ty, 10, myNewRoom, this);
									put(tx, ty, 11);
									increaseQuestTarget(questCurrent);
									break;		
							}
							this.ArenaMonstersAdded++;
						}
						itterateCount--;
					}
					Globals.debug(".....isArenaRoom - targets:"+ getQuestTarget(questCurrent)+"]");
					questID++;
					questCurrent=-1;
				} else {
					if (this.isCoinRoom == true) {

						itterateCount=(myNewRoom.w*myNewRoom.h)>>1;
						while(itterateCount>0) {
							tx = (myNewRoom.x+Globals.getRandom(myNewRoom.w-1));
							ty = (myNewRoom.y+Globals.getRandom(myNewRoom.h-1));
							if (isSolid(tx, ty)==false) {
								Monster.addMonster(3, tx << 4, ty << 4, -1, myNewRoom, this);
								put(tx, ty, 11);
							}
							itterateCount--;
						}
						
						this.isExitSet = true;
						this.myRoomCount=8;
						tx = (myNewRoom.x + (myNewRoom.w >> 1));
						ty = myNewRoom.y;
						while (isWall(tx, ty + 1)) {
							ty++;
						}
						possibleExitX=tx;
						possibleExitY=ty;

						
						Monster.addMonster(2, -tx, -ty, 21, myNewRoom, this);
						put(tx, ty, 11);
						
						Globals.debug(".....isCoinRoom");

					} else {
						done=false;
						// add up to myRoomsMaxRooms new rooms
		
						if (isExplorationLevel) {
							this.myRoomsMaxRooms=12;
						} else {
							if (World.level%3==0) {
								this.myRoomsMaxRooms=5;
							} else {
								this.myRoomsMaxRooms=3;
							}
						}
						
						int roomFailCount=0;
						// Each new room is chained to the previous one. The loop stops when the
						// room budget runs out, after 128 failed additions, or when no direction
						// is accepted.
						while(myRoomsDone==false && myRoomsMaxRooms>0 && roomFailCount<128) {
							done=false;
							itterateCount=5;
							// Going straight back the way the last room came (0 against 2, 1
							// against 3) is rejected, with up to 5 picks.
							while(done==false && itterateCount>0) {
								myRoomsDirection = Globals.getRandom(4);
								
		
								done=true;
								if (myRoomsLastDirection==0 && myRoomsDirection==2 || myRoomsLastDirection==2 && myRoomsDirection==0) {
									done=false;
								}
								if (myRoomsLastDirection==1 && myRoomsDirection==3 || myRoomsLastDirection==3 && myRoomsDirection==1) {
									done=false;
								}
								itterateCount--;
							}
							if (itterateCount>0) {
								// A successful room becomes the anchor, so the chain grows from
								// the newest room.
								DungeonRoom myLastRoom = addnewRoom(myNewRoom, myRoomsDirection, 0, false);
								if (myLastRoom !=null) {
									myNewRoom=myLastRoom;	
									myRoomsMaxRooms--;
									this.myRoomCount++;
								} else {
									roomFailCount++;
								}
								myRoomsLastDirection=myRoomsDirection;
							} else {
								roomFailCount=128;
							}
						}
						
		
					// put exit in last room
						tx=possibleExitX;
						ty=possibleExitY;
						setQuestType(questID, 97);
						questTypesCount[97]++;
						questCurrent=questID;
						setQuestTarget(questCurrent,1);
						


						// The exit spot is only used when both coordinates are above 0. Otherwise
						// up to 16 random cells are tried.
						if (tx>0 && ty>0) {
							this.isExitSet=true;
							put(tx, ty, 0);
							possibleExitX=tx;
							possibleExitY=ty;
							
							Monster.addMonster(2, -tx, -ty, 21, myNewRoom, this);
							put(tx, ty, 11);
						} else {
							Globals.debug(".....no exit set; randomly placing one");
							this.isExitSet=false;
		
							// try placing exit
							done=false;
							itterateCount=16;
							while(done==false && itterateCount>0) {
								tx = Globals.getRandom(256);
								ty = Globals.getRandom(256);
		
								// A fallback exit needs a solid cell with its three neighbours
								// below it open.
								if (isSolid(tx, ty)==true && isSolid(tx, ty + 1)==false && isSolid(tx-1, ty + 1)==false && isSolid(tx+1, ty + 1)==false) {
									// found a spot
									possibleExitX=tx;
									possibleExitY=ty;
									
									this.isExitSet=true;
									put(tx, ty, 0);
									Monster.addMonster(2, -tx, -ty, 21, null, this);
									put(tx, ty, 11);
			
									done=true;
								}
								itterateCount--;
							}
						}
						questID++;
						questCurrent=-1;
					}
				}
			}
			
			// This reads roomList[0..myRoomCount-1], so each of those entries must have been
			// filled by placenewRoom/addnewRoom.
			if (this.isArenaRoom==false && this.isCoinRoom==false) {
				for (i=0;i<this.myRoomCount;i++) {
					// Only rooms of width 6 or 8 entered from direction 2 get the two top-corner
					// objects. Each one needs two clear cells with wall above.
					if ((this.roomList[i].w==6 || this.roomList[i].w==8) && this.roomList[i].directionEntry==2) {
						tx = this.roomList[i].x;
						ty = this.roomList[i].y;
						if (this.isClearOrEmpty(tx, ty, 1, 2) && this.isWall(tx, ty-1) && this.isWall(tx+1, ty-1)) {
							int mon = Monster.addMonster(1, -tx, -ty, 30, this.roomList[i], this);
							if (mon>=0) {
								Monster.monsterList[mon].depth=16;
								put(tx, ty, 10);
								put(tx+1, ty, 10);
							}
						}
						
						tx = this.roomList[i].x + this.roomList[i].w-1;
						ty = this.roomList[i].y;
						if (this.isClearOrEmpty(tx, ty, 1, 2) && this.isWall(tx, ty-1) && this.isWall(tx+1, ty-1)) {
							int mon = Monster.addMonster(1, -tx, -ty, 30, this.roomList[i], this);
							if (mon>=0) {
								Monster.monsterList[mon].depth=16;
								put(tx, ty, 10);
								put(tx+1, ty, 10);
							}
						}
					}
				}
			}
			

			clean(11);			

			if (this.isArenaRoom==false && isFinalBossLevel==false) {
				// One rare item is placed, chosen from items the player does not have and that are
				// not live. The number of tries doubles to 128 for sprite sets 13 and 14.
				itterateCount=64;
				if (World.SpriteSet==13 || World.SpriteSet==14) {
					itterateCount+=itterateCount;
				}
				while (itterateCount>0) {
					tx = Globals.getRandom(256);
					ty = Globals.getRandom(256);
					if (isSolid(tx, ty) == false ) {
						tx2 = Globals.getRandom(m_Treasure.veryRareQuestItems.length);
						if (Player.playerList[0].hasItem(tx2, true)==false && Monster.isItemLive(tx2)==false) {
							Monster.addMonster(3, tx << 4, ty << 4, tx2, null, this);
							put(tx, ty, 11);
							itterateCount = 0;
						}
					}
					itterateCount--;
				}
			}


			if (World.level>5 && isFinalBossLevel==false) {
				itterateCount=48;
				while (itterateCount>0) {
					tx = Globals.getRandom(256);
					ty = Globals.getRandom(256);

					if (isSolid(tx, ty)==false) {
						Monster.addMonster(1, -tx, -ty, 26, null, this);
						// Each hit adds a net +7 tries. The loop ends only after misses exceed 48
						// plus 7 per hit, so more open cells mean more of these monsters.
						itterateCount+=8;
					}
					itterateCount--;
				}
			}
			

			if (this.isArenaRoom == false && isFinalBossLevel==false) {				
				itterateCount=96;
				while (itterateCount>0) {
					tx = Globals.getRandom(256);
					ty = Globals.getRandom(256);
					if (isSolid(tx, ty)==false) {
						if (Globals.getRandom(100)>60) {
							Monster.addMonster(1, -tx, -ty, 33, null, this);
						} else {
							// gameType 2 never gets type 34 here, so in that mode this pass can
							// end with nothing placed.
							if (World.gameType!=2) {
								Monster.addMonster(1, -tx, -ty, 34, null, this);
							}
						}
						itterateCount=0;
					}
					itterateCount--;
				}
			}


			itterateCount=64;
			while (itterateCount>0) {
				tx = Globals.getRandom(256);
				ty = Globals.getRandom(256);
				if (isSolid(tx, ty)==false) {
					if (Globals.getRandom(100)>50) {
						Monster.addMonster(1, -tx, -ty, 31, null, this);
					} else {

						Monster.addMonster(1, -tx, -ty, 32, null, this);
					}
				}
				itterateCount--;
			}

			createRenderMap();
			
			
			// 96 random rectangles, 2 to 33 cells per side, turn render tiles 96..100 into 46. The
			// rectangle start is limited so it stays inside the map.
			for (i = 0; i < 96; i++) {
				tx2 = Globals.getRandom(32) + 2;
				this.ty2 = Globals.getRandom(32) + 2;
				tx = Globals.getRandom(256 - tx2);
				ty = Globals.getRandom(256 - this.ty2);

				for (x = tx; x < tx + tx2; x++) {
					for (y = ty; y < ty + this.ty2; y++) {
						tile = getTileRenderMap( x, y);
						if (tile>=96 && tile<=100) {
							putRendermap(x, y, 46);
						}
					}
				}
			}

			clean(11);
			
			// finally; check if we need to add the magic exit ball here
			if (dungeonProgressUnlocked[0]==false && level==1 && isArenaRoom==false && isMenuLevel==false) {
				questCurrent=0;
				// Finds the first quest of type 98 and attaches the magic door to it in the start
				// room.
				while(getQuestType(questCurrent)!=98 && questCurrent<QuestTypes.length) {
					questCurrent++;
				}
				if (getQuestType(questCurrent)==98) {
					addMagicDoorAtExit(roomList[0], questCurrent);
				} 
				questCurrent=-1;
			}

			// Runs only after every tile is final, so each monster sees the finished map.
			for (i = 0; i < Monster.monsterList.length; i++) {
                Monster.getMonster(i).solidify(this);
			}

			
			inGame = true;
			
            // add staggering to certain tiles
            int yyy;
            // Every cell gets an offset written here, which also clears values left from the
            // previous level.
            for (xx = 0; xx < 256; xx++) {
                for (yyy = 255; yyy >= 0; yyy--) {

                    tile = getTileRenderMap(xx, yyy) % 48;

                    tx = 0;
                    ty = 0;
                    // Horizontal shift by row: rows divisible by 3 get ±2, other even rows ±1, the
                    // rest 0. Rows 0..5 give 2,0,1,2,1,0.
                    if (tile == 16 || tile == 21) {
                        if (yyy % 3 == 0) {
                            if (tile == 16) tx -= 2;
                            if (tile == 21) tx += 2;
                        } else {
                            if (yyy % 2 == 0) {
                                if (tile == 16) tx--;
                                if (tile == 21) tx++;
                            }
                        }
                    }


                    // The same pattern applied vertically by column for tiles 2 and 28.
                    if (tile == 2 || tile == 28) {
                        if (xx % 3 == 0) {
                            if (tile == 2) ty -= 2;
                            if (tile == 28) ty += 2;
                        } else {
                            if (xx % 2 == 0) {
                                if (tile == 2) ty--;
                                if (tile == 28) ty++;
                            }
                        }
                    }

					xOffsetMap[(yyy*256)+xx]=tx;
					yOffsetMap[(yyy*256)+xx]=ty;
                }
            }
			Globals.debug("Done:rooms_generated:"+prevRoomID );

		}
		
	}
