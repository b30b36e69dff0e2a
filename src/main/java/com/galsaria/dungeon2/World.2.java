package com.galsaria.dungeon2;

/* 		WORlD
 * 		contains map, rendermap, lightmap and all positions, timers
 * 		camera manager
 */

public class World {
    public static int gameType = 0;
    public static int worldShake = 0;
    public static int worldAge = 0;
    public static int worldRandomValue = 0;
    public static int offsetX = 0, offsetY = 0;
    public static int steadyOffsetX = 0, steadyOffsetY = 0;

    public static int messageID;
    public static int messageCountdown = 0;
    public static boolean showShopMessage = false, showSpeakMessage = false;

    public static int SpriteSet;
    public static boolean doArrowSound = false;
    public static boolean doExplodeSound = false;
    public static int doExplodeSoundDelay = 0;
    public static boolean doFlamerSound = false;
    public static boolean doSoundPickup = false;
    public static boolean doSpikeSound = false;
    int myRoomCount;
    public int CameraTakeOverCountdown;
    public boolean CameraTakeOver = false;
    public int cameraTargetX, cameraTargetY;
    public boolean CameraBackOnPlayers = true;
    public static float unlockStatusBarSignSize;

    public static int monsterBossEnergy, monsterBossEnergyMax;

    public static int shakeVertical, shakeHorizontal;
    int[] fogMap = new int[256 * 256];
    public static DungeonRoom[] roomList = new DungeonRoom[128];

    public int cameraQuest = 0;

    public int radarQuest;
    public int radarQuestX;
    public static boolean recheckLights = false;


    /**
     * Only cells whose render value is negative are rebuilt, so a cell already given a tile keeps
     * it; the map is 256 by 256 and indexed as y * 256 + x.
     */
    public final void createRenderMap() {
        for (int y = 256; --y >= 0; ) {
            for (int x = 256; --x >= 0; ) {
                if (renderMap[(y * 256) + x] < 0) {
                    createRenderMapXY(x, y, true);    // render tile
                }
            }
        }
    }


    /**
     * Picks the render tile for one cell from its wall neighbours. Walls of tile 8 or 9 are
     * skipped unless they already show tile 60, so they fall through to the floor branch. Passing
     * decorate as false keeps the base tile with no random variant, as destroyWalls does when it
     * redraws around a hole.
     */
    public final void createRenderMapXY(int x, int y, boolean decorate) {
        if ((isWall(x, y)) && ((getTile(x, y) != 8 && getTile(x, y) != 9) || (getTileRenderMap(x, y) == 60))) {
            renderMap[y * 256 + x] = 0;

            // A wall with no wall neighbours at all, or none on its four sides, starts as 47; any
            // match below overrides it.
            if (checkCornersFull(x, y, false, false, false, false, false, false, false, false)
                    || checkCorners(x, y, false, false, false, false)) {
                renderMap[y * 256 + x] = 47;    // floaters
            }

            // The eight-neighbour patterns must be tested before the four-side ones, because
            // checkCorners only looks at the sides and would also match these cells.
            if (checkCornersFull(x, y, true, true, true, true, true, true, false, true)) {
                renderMap[y * 256 + x] = 1;
            } else if (checkCornersFull(x, y, true, true, true, true, true, true, true, false)) {
                renderMap[y * 256 + x] = 3;
            } else if (checkCornersFull(x, y, true, true, true, true, true, false, true, true)) {
                renderMap[y * 256 + x] = 24;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, true, true)) {
                renderMap[y * 256 + x] = 29;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, false, true)) {
                renderMap[y * 256 + x] = 32;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, false, true)) {
                renderMap[y * 256 + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, true, false)) {
                renderMap[y * 256 + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, false, false)) {
                renderMap[y * 256 + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, true, true, false, false)) {
                renderMap[y * 256 + x] = 5;
            } else if (checkCornersFull(x, y, true, true, true, true, false, true, true, false)) {
                renderMap[y * 256 + x] = 21;
            } else if (checkCornersFull(x, y, true, true, true, true, true, false, false, true)) {
                renderMap[y * 256 + x] = 16;
            } else if (checkCornersFull(x, y, true, true, true, true, false, false, true, true)) {
                renderMap[y * 256 + x] = 5;

            } else if (checkCorners(x, y, true, true, true, false)) {
                renderMap[y * 256 + x] = 2;
            } else if (checkCorners(x, y, true, true, false, false)) {
                renderMap[y * 256 + x] = 9;
            } else if (checkCorners(x, y, false, true, true, false)) {
                renderMap[y * 256 + x] = 11;
            } else if (checkCorners(x, y, true, true, false, true)) {
                renderMap[y * 256 + x] = 16;
            } else if (checkCorners(x, y, false, true, true, true)) {
                renderMap[y * 256 + x] = 21;
            } else if (checkCorners(x, y, true, false, false, true)) {
                renderMap[y * 256 + x] = 25;
            } else if (checkCorners(x, y, false, false, true, true)) {
                renderMap[y * 256 + x] = 27;
            } else if (checkCorners(x, y, true, false, true, true)) {
                renderMap[y * 256 + x] = 28;
            } else if (checkCorners(x, y, false, true, false, true)) {
                renderMap[y * 256 + x] = 23;
            } else if (checkCorners(x, y, true, false, true, false)) {
                renderMap[y * 256 + x] = 6;
            } else if (checkCorners(x, y, true, false, false, false)) {
                renderMap[y * 256 + x] = 7;
            } else if (checkCorners(x, y, false, false, true, false)) {
                renderMap[y * 256 + x] = 14;
            } else if (checkCorners(x, y, false, false, false, true)) {
                renderMap[y * 256 + x] = 15;
            } else if (checkCorners(x, y, false, true, false, false)) {
                renderMap[y * 256 + x] = 31;
            }


            // Adding 48 selects the alternate version of the same tile. Tile 2 gets it on a fixed
            // grid (x a multiple of 3, y even); otherwise it may become the tile 60 decoration.
            if (renderMap[y * 256 + x] == 2) {
                if (x % 3 == 0 && y % 2 == 0 && decorate) {
                    renderMap[y * 256 + x] += 48;
                } else if (Globals.getRandomForcedUnseeded(100) > 70 && decorate) {
                    renderMap[y * 256 + x] = 60;
                }

            } else if (Globals.getRandomForcedUnseeded(100) > 70 && decorate) {
                renderMap[y * 256 + x] += 48;
            }
            // 0 + 48 has no alternate, so it goes back to plain 0.
            if (renderMap[y * 256 + x] == 48) {
                renderMap[y * 256 + x] = 0;
            }

        } else
        {
            // Tile 1 always shows as 104 with no variants.
            if (tileMap[y * 256 + x] == 1)
            {
                renderMap[y * 256 + x] = 104;
            } else {
                // A tile of -1 is turned into floor 0 here.
                if (tileMap[y * 256 + x] == -1) tileMap[y * 256 + x] = 0;
                renderMap[y * 256 + x] = 96 + Globals.getRandomForcedUnseeded(4);    // get floor tile
                // A wall directly above that joins further wall gives this floor a shadow tile.
                // The left-wall test below can then replace it with the corner shadow 10 or the
                // open corner 19.
                if (y > 0 && isWall(x, y - 1) && (isWall(x - 1, y - 1) || isWall(x + 1, y - 1) || isWall(x, y - 2))) {
                    if (renderMap[y * 256 + x] == 101) {
                        renderMap[y * 256 + x] = 94;
                    } else {
                        if (Globals.getRandomForcedUnseeded(100) > 50) {
                            renderMap[y * 256 + x] = 17;
                        } else {
                            renderMap[y * 256 + x] = 20;
                        }
                    }

                    if (x > 0 && isWall(x - 1, y)) {
                        if (renderMap[y * 256 + x] == 101) {
                            renderMap[y * 256 + x] = 93;
                        } else {
                            renderMap[y * 256 + x] = 10;
                        }
                    } else if (x > 0 && y > 0 && !isWall(x - 1, y - 1)) {
                        if (renderMap[y * 256 + x] == 101) {
                            renderMap[y * 256 + x] = 100;    // up LEFT
                        } else {
                            renderMap[y * 256 + x] = 19;    // up LEFT
                        }
                    }
                } else if (x > 0 && isWall(x - 1, y) && (isWall(x - 1, y + 1) || isWall(x - 1, y - 1) || isWall(x - 2, y))) {
                    renderMap[y * 256 + x] = 34;
                    if (!isWall(x - 1, y - 1)) {
                        renderMap[y * 256 + x] = 26;
                    }
                } else if ((y > 0 && x > 0) && (isWall(x - 1, y - 1) && (isWall(x - 2, y - 1) || isWall(x - 1, y - 2)))) {
                    renderMap[y * 256 + x] = 18;    // top left
                }
                // Only base tiles below 48 may receive the random alternate, so a tile can never
                // be shifted twice.
                if (renderMap[y * 256 + x] < 48) {
                    if (Globals.getRandomForcedUnseeded(100) > 70) {
                        renderMap[y * 256 + x] += 48;
                    }
                }

                // A floor cell with walls left and right but open above and below can become the
                // passage tile 88. The pattern uses x * y for sprite sets 1 and 8 and x + y for
                // the others.
                if (x > 1 && isWall(x - 1, y)) {
                    if (x < 254 && isWall(x + 1, y)) {
                        if (!isWall(x, y - 1) && !isWall(x, y + 1)) {
                            if (((SpriteSet == 1 || SpriteSet == 8) && x * y % 3 == 0) || (x + y) % 3 == 0) {
                                // horizontal passage between two walls
                                renderMap[y * 256 + x] = 88;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * True only when each of the four sides matches exactly, whether wall or not, not when it is
     * merely at least a wall.
     */
    private final boolean checkCorners(int x, int y, boolean left, boolean top, boolean right, boolean bottom) {
        if (isWall(x - 1, y) == left) {        // is left neighbour ok?
            if (isWall(x + 1, y) == right) {        // is right neighbour ok?
                if (isWall(x, y - 1) == top)    // is up neighbour ok?
                {
                    return (isWall(x, y + 1) == bottom);
                }
            }
        }
        return false;
    }


    /**
     * Same exact match as checkCorners, with the four diagonals added.
     */
    private final boolean checkCornersFull(int x, int y, boolean left, boolean top, boolean right, boolean bottom, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (isWall(x - 1, y) == left) {        // is left neighbour ok?
            if (isWall(x + 1, y) == right) {        // is right neighbour ok?
                if (isWall(x, y - 1) == top)    // is up neighbour ok?
                {
                    if (isWall(x, y + 1) == bottom) {
                        if (isWall(x - 1, y - 1) == topLeft) {
                            if (isWall(x + 1, y - 1) == topRight) {
                                if (isWall(x + 1, y + 1) == bottomRight) {
                                    return (isWall(x - 1, y + 1) == bottomLeft);
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Runs once per frame. Boss energy, the radar quest and the message flags are cleared here, so
     * they must be set again each frame to stay active.
     */
    public final void update() {
        monsterBossEnergyMax = 0;
        monsterBossEnergy = 0;

        radarQuest = -1;
        radarQuestX = 0;
        radarQuestX = 0;

        worldAge++;
        if (worldShake > 0) worldShake--;
        if (doExplodeSoundDelay > 0) doExplodeSoundDelay--;

        if (messageCountdown > 0) {
            messageCountdown--;
        } else {
            messageID = -1;
        }

        if (unlockStatusBarSignSize > 1.0f) {
            unlockStatusBarSignSize -= 0.4f;
            if (unlockStatusBarSignSize <= 1.0f) {
                unlockStatusBarSignSize = 1.0f;
            }
        }

        showShopMessage = false;
        showSpeakMessage = false;

        // When the countdown runs out, the camera stops following its target and cameraQuest is
        // reset to -2.
        if (CameraTakeOverCountdown > 0) {
            CameraTakeOverCountdown--;
            CameraTakeOver = true;
        } else {
            CameraTakeOver = false;
            CameraBackOnPlayers = false;
            cameraQuest = -2;
        }

        worldRandomValue = Globals.getRandomForcedUnseeded(100);

        shakeVertical = 0;
        shakeHorizontal = 0;
        // The shake grows stronger with the remaining count: above 24 it uses
        // getRandomForcedUnseeded(8) - 4, above 12 it uses (4) - 2, and otherwise it uses (2) - 1.
        if (worldShake > 0) {
            if (worldShake > 24) {
                shakeVertical = (Globals.getRandomForcedUnseeded(8)) - 4;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(8)) - 4;
            } else if (worldShake > 12) {
                shakeVertical = (Globals.getRandomForcedUnseeded(4)) - 2;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(4)) - 2;
            } else {
                shakeVertical = (Globals.getRandomForcedUnseeded(2)) - 1;
                shakeHorizontal = (Globals.getRandomForcedUnseeded(2)) - 1;
            }
        }


        // The offset without shake is saved first, so handleCamera can start from it next frame
        // and the shake never adds up over frames.
        steadyOffsetX = offsetX;
        steadyOffsetY = offsetY;
        offsetX += shakeHorizontal;
        offsetY += shakeVertical;


        if (doSpikeSound) {
            doSpikeSound = false;
            Audio.playSoundPitched(Audio.FX_SPIKE);
        }

        if (doSoundPickup) {
            doSoundPickup = false;
            Audio.playSound(Audio.FX_CHIMEPICKUP);
        }

        if (doArrowSound) {
            doArrowSound = false;
            Audio.playSoundPitched(Audio.FX_ARROWSHOOT);
        }

        // Explosion sounds are limited to one per 32 frames. Requests made during the delay are
        // dropped, not queued.
        if (doExplodeSound) {
            doExplodeSound = false;
            if (doExplodeSoundDelay == 0) {
                Audio.playSoundPitched(Audio.FX_EXPLODE1);
                doExplodeSoundDelay = 32;
            }
        }

        // The flamer loop only keeps playing while something sets doFlamerSound every frame,
        // because the flag is cleared after this check.
        if (doFlamerSound) {
            Audio.playFlaming();
        } else {
            Audio.stopFlaming();
        }
        doFlamerSound = false;

        // Fog values from 1 to 254 rise by 16 each frame until they reach 255, and the pass
        // repeats while any cell is still rising. A cell lit at 2 goes 2, 18, ... 242, then 258 is
        // clamped to 255, so it takes 16 frames.
        if (recheckLights) {
            recheckLights = false;
            for (int xx = 0; xx < 256; xx++) {
                for (int yy = 0; yy < 256; yy++) {
                    if (fogMap[(yy * 256) + xx] > 0 && fogMap[(yy * 256) + xx] < 255) {
                        fogMap[(yy * 256) + xx] += 16;
                        recheckLights = true;
                        if (fogMap[(yy * 256) + xx] > 255) {
                            fogMap[(yy * 256) + xx] = 255;
                        }
                    }
                }
            }
        }
    }


    public final void setCameraTakeOver(int myx, int myy, int duration) {
        CameraTakeOverCountdown = duration;
        cameraTargetX = myx;
        cameraTargetY = myy;
    }


    public final void setCameraQuest(int myQuest) {
        cameraQuest = myQuest;

    }


    /**
     * Moves the camera 1/8 of the way to its target each frame. For example, a gap of 80 px moves
     * it 10 px. The +8/+10 moves the aim from the player's top-left corner toward its middle.
     */
    public final void handleCamera(Player tmpPlayer1, Player tmpPlayer2) {
        int tx, ty;
        offsetX = steadyOffsetX;
        offsetY = steadyOffsetY;
        if (CameraTakeOver) {
            CameraBackOnPlayers = false;

            int xSpeed = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 3;
            int ySpeed = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 3;
            offsetX += xSpeed;
            offsetY += ySpeed;
        } else if (gameType != 2) {
            tx = tmpPlayer1.x + 8;
            ty = tmpPlayer1.y + 10;
            int xSpeed = (tx - (Render.width >> 1) - offsetX) >> 3;
            int ySpeed = (ty - (Render.height >> 1) - offsetY) >> 3;
            offsetX += xSpeed;
            offsetY += ySpeed;
        } else {
            if (tmpPlayer2.died) {
                tx = tmpPlayer1.x;
                ty = tmpPlayer1.y;
            } else if (tmpPlayer1.died) {
                tx = tmpPlayer2.x;
                ty = tmpPlayer2.y;
            } else {
                int pl1x = tmpPlayer1.x + 9;
                int pl1y = tmpPlayer1.y + 9;
                int pl2x = tmpPlayer2.x + 9;
                int pl2y = tmpPlayer2.y + 9;

                if (pl2x > pl1x) {
                    tx = pl1x + ((pl2x - pl1x) >> 1);
                } else {
                    tx = pl2x + ((pl1x - pl2x) >> 1);
                }

                if (pl2y > pl1y) {
                    ty = pl1y + ((pl2y - pl1y) >> 1);
                } else {
                    ty = pl2y + ((pl1y - pl2y) >> 1);
                }
            }

            int xSpeed = (tx - (Render.width >> 1) - offsetX) >> 2;
            int ySpeed = (ty - (Render.height >> 1) - offsetY) >> 2;
            offsetX += xSpeed;
            offsetY += ySpeed;
            if (xSpeed < 8 && ySpeed < 8) {
                CameraBackOnPlayers = true;
            }
        }
    }


    /**
     * Writes outside 0..255 are ignored, and reads there return 0, which counts as unlit.
     */
    public final void setFog(int myX, int myY, int fogValue) {
        if (myX >= 0 && myY >= 0 && myX <= 255 && myY <= 255) {

            fogMap[(myY * 256) + myX] = fogValue;
        }

    }


    public final int getFog(int myX, int myY) {
        if (myX >= 0 && myY >= 0 && myX <= 255 && myY <= 255) {
            return fogMap[(myY * 256) + myX];
        }
        return 0;
    }

    public final void removeAllFog() {
        for (int xx = 0; xx < 256; xx++) {
            for (int yy = 0; yy < 256; yy++) {
                fogMap[(yy * 256) + xx] = 255;
            }
        }
    }

    /**
     * Flood-fills light to all eight neighbours. The < 2 test marks each cell only once, which
     * ends the recursion. Tiles 8 and 9 are lit but do not pass the light on, and tile 6 lights
     * only the nearby corner walls.
     */
    public final void spreadLight(int myX, int myY) {
        if (myX < 0 || myY < 0 || myX > 255 || myY > 255) {
            return;
        }

        if (fogMap[(myY * 256) + myX] < 2) {
            fogMap[(myY * 256) + myX] = 2;
            recheckLights = true;

            if (tileMap[(myY * 256) + myX] == 9 || tileMap[(myY * 256) + myX] == 8) {
                return;
            }
            if (tileMap[(myY * 256) + myX] == 6) {
                litCorners(myX, myY);
            } else {
                spreadLight(myX, myY - 1);
                spreadLight(myX + 1, myY);
                spreadLight(myX, myY + 1);
                spreadLight(myX - 1, myY);
                spreadLight(myX + 1, myY - 1);
                spreadLight(myX - 1, myY - 1);
                spreadLight(myX + 1, myY + 1);
                spreadLight(myX - 1, myY + 1);
            }
        }
    }

    /**
     * Rooms are checked from index 0 to myRoomCount inclusive, and each room is handled only once.
     * Its item map is filled with 999 over x..x+w and y..y+h, which includes the far edge.
     */
    public final void lightRoom(int myX, int myY) {
        for (int i = 0; i <= myRoomCount; i++)
        {
            if (roomList[i] != null) {
                if (!roomList[i].isVisitedByPlayer) {
                    if (myX >= roomList[i].x && myX < roomList[i].x + roomList[i].w) {
                        if (myY >= roomList[i].y && myY < roomList[i].y + roomList[i].h) {
                            roomList[i].isVisitedByPlayer = true;    // set as visited

                            for (int x = roomList[i].x; x <= roomList[i].x + roomList[i].w; x++) {
                                for (int y = roomList[i].y; y <= roomList[i].y + roomList[i].h; y++) {
                                    setItemMap(x, y, 999);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private final void litCorners(int myX, int myY) {
        for (int x = myX - 1; x < myX + 1; x++) {
            for (int y = myY - 1; y < myY + 1; y++) {
                if (x >= 0 && y >= 0 && x < 256 && y < 256) {
                    // The % 48 test matches both the base and the alternate version of corner
                    // tiles 1, 3, 24 and 29.
                    if ((renderMap[(y * 256) + x] % 48 == 1) || (renderMap[(y * 256) + x] % 48 == 3) || (renderMap[(y * 256) + x] % 48 == 24) || (renderMap[(y * 256) + x] % 48 == 29)) {
                        fogMap[(y * 256) + x] = 2;
                    }
                }
            }
        }
    }


    int tx, ty;
    int[] tileMap = new int[256 * 256];
    int[] renderMap = new int[256 * 256];
    int[] damageMap = new int[256 * 256];

    /**
     * Neither accessor checks bounds, so coordinates must be within 0..255.
     */
    public void setDamageMap(int xi, int yi, int value) {
        damageMap[(yi * 256) + xi] = value;
    }

    public int getDamageMap(int xi, int yi) {
        return damageMap[(yi * 256) + xi];
    }


    /**
     * Any wall tile 6, or any tile 9 showing decoration 60, with damage above 2 becomes floor with
     * rubble tile 45. The damage of every cell is then set back to 0, so damage has to build up
     * again within one frame.
     */
    public void destroyWalls() {
        boolean done = false;
        for (int yi = 0; yi < 256; yi++) {

            for (int xi = 0; xi < 256; xi++) {
                if (getDamageMap(xi, yi) > 2) {
                    if (getTile(xi, yi) == 6 || (getTile(xi, yi) == 9 && getTileRenderMap(xi, yi) == 60)) {
                        // A two-cell border is left untouched, so the neighbour checks up to two
                        // cells away stay inside the map.
                        if (xi > 1 && yi > 1 && xi < 254 && yi < 254) {

                            if (getTileRenderMap(xi, yi) != 48) {
                                put(xi, yi, 0);
                                putRendermap(xi, yi, 45);
                                done = true;

                                for (int i = 4; --i >= 0; ) {
                                    FX.addFX(xi << 4, yi << 4, 2, 3, World.this);
                                    FX.addFX(xi << 4, yi << 4, 2, 0, World.this);
                                }

                                for (int xi2 = xi - 1; xi2 < xi + 2; xi2++) {
                                    for (int yi2 = yi - 1; yi2 < yi + 2; yi2++) {
                                        // The neighbour cells are redrawn without decoration, but
                                        // rubble and rubble-shadow tiles (45, 37, 44, 36) and
                                        // decoration 60 are kept so they are not overwritten.
                                        if (getTileRenderMap(xi2, yi2) != 45 && getTileRenderMap(xi2, yi2) != 37 && getTileRenderMap(xi2, yi2) != 44 && getTileRenderMap(xi2, yi2) != 36 && getTileRenderMap(xi2, yi2) != 60) {
                                            createRenderMapXY(xi2, yi2, false);
                                        }
                                    }
                                }

                                // The rubble gets the same shadow rules as the floor in
                                // createRenderMapXY: 37 below a wall, 36 when there is also a wall
                                // to the left, and 44 for a wall on the left only.
                                if (isWall(xi, yi - 1) && (isWall(xi - 1, yi - 1) || isWall(xi + 1, yi - 1) || isWall(xi, yi - 2))) {
                                    putRendermap(xi, yi, 37);

                                    if (isWall(xi - 1, yi)) {
                                        putRendermap(xi, yi, 36);
                                    }
                                } else if (isWall(xi - 1, yi) && (isWall(xi - 1, yi + 1) || isWall(xi - 1, yi - 1) || isWall(xi - 2, yi))) {
                                    putRendermap(xi, yi, 44);
                                }
                                spreadLight(xi, yi);
                            }
                        }
                    }
                }

                setDamageMap(xi, yi, 0);
            }
        }

        // The debris sound plays once per call, however many walls broke.
        if (done) {
            Audio.playSoundPitched(Audio.FX_DIRTDEBRI);
        }
    }
}
