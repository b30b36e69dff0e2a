package com.galsaria.dungeon2;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.utils.ArcadeCanvas;

public class myCanvas extends ArcadeCanvas {
    static World						myWorld						= null;
    static Player						myPlayer					= null;

    static Player						myPlayer2					= null;

    static int							tx							= 0;
    static int							ty							= 0;
    static int							tx2							= 0;
    static int							ty2							= 0;

    static int							tile						= 0;

    static int							cineBar						= 0;

    float							percent						= 0;

    /**
     * Draws a 48x48 one-pixel-per-cell map around (x, y), the radar centre. The static tx/ty are
     * reused as the pixel cursor, so their previous values are lost.
     */
    public final void renderRadar(int x, int y) {
        Render.setAlpha(140);

        // top-left map cell of the 48x48 radar window
        int xx = (myPlayer.x >> 4) - 24;
        int yy = (myPlayer.y >> 4) - 24;

        // screen position of the quest marker, clamped to the radar edge when off-window
        int xxx = x + 24;
        int yyy = y + 24;

        // In two-player mode, once player one has died the window follows player two.
        if (World.gameType == 2 && myPlayer.died) {
            xx = (myPlayer2.x >> 4) - 24;
            yy = (myPlayer2.y >> 4) - 24;
        }

        if (myWorld.radarQuestX < xx) {
            xxx = x - 24;
        }

        if (myWorld.radarQuestY < yy) {
            yyy = y - 24;
        }

        myCanvas.tx = x - 24;

        for (int ix = xx; ix < xx + 48; ix++) {
            myCanvas.ty = y - 24;

            for (int iy = yy; iy < yy + 48; iy++) {

                // Skips cells 0, 1 and 255 on each axis, which also keeps the index inside the
                // 256x256 map.
                if (ix > 1 && iy > 1 && ix < 255 && iy < 255) {

                    int tile = myWorld.itemMap[iy * 256 + ix];

                    // Only revealed cells (fog above 0) are drawn, and never cells where getTile
                    // returns 6.
                    if (myWorld.getTile(ix, iy) != 6 && myWorld.fogMap[iy * 256 + ix] > 0) {
                        if (tile == 999) {
                            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                            Render.src.set(56, 45, 57, 46);
                            Render.drawBitmap(sprites[4]);
                        } else if (tile == 0) {
                            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                            Render.src.set(55, 50, 56, 51);
                            Render.drawBitmap(sprites[4]);
                        }
                    }

                    // Item values from 1 to 998 pick a colour 3 pixels apart on the sheet, e.g.
                    // item 1 reads x 91 and item 2 reads x 94. This is drawn even in fog.
                    if (tile > 0 && tile < 999) {
                        tx2 = myWorld.itemMap[iy * 256 + ix] - 1;
                        Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
                        Render.src.set(tx2 * 3 + 91, 32, tx2 * 3 + 92, 33);
                        Render.drawBitmap(sprites[4]);
                    }

                    if (ix == myWorld.radarQuestX) {
                        xxx = myCanvas.tx;
                    }

                    if (iy == myWorld.radarQuestY) {
                        yyy = myCanvas.ty;
                    }

                }

                myCanvas.ty++;
            }
            myCanvas.tx++;
        }
        Render.setAlpha(255);

        if (myWorld.radarQuest >= 0) {
            myCanvas.tx = xxx;
            myCanvas.ty = yyy;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 2, myCanvas.ty + 2);
            Render.src.set(17, 1, 19, 3);
            Render.drawBitmap(sprites[4]);
        }

        // With both players dead the centre dot is hidden.
        if (!myPlayer.died || (World.gameType == 2 && !myPlayer2.died)) {
            myCanvas.tx = x + 1;
            myCanvas.ty = y + 1;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 1, myCanvas.ty + 1);
            Render.src.set(14, 14, 15, 15);
            Render.drawBitmap(sprites[4]);
        }

    }

    public final void renderScene() {
        // SpriteSet counts from 1, so it is shifted to index ambientLight.
        Render.drawPaint(255, Globals.ambientLight[World.SpriteSet - 1][4], Globals.ambientLight[World.SpriteSet - 1][5], Globals.ambientLight[World.SpriteSet - 1][6]);

        tx = -World.offsetX;
        ty = -World.offsetY;

        // background
        tx = -World.offsetX;
        // The map is 256x256 cells of 16 pixels. Cells are culled per column and row, and the -16
        // bound keeps partly visible cells.
        for (int ix = 0; ix < 256; ix++) {
            if (tx > -16 && tx < Render.width) {
                ty = -World.offsetY;
                for (int iy = 0; iy < 256; iy++) {
                    if (ty > -16 && ty < Render.height) {

                        if (myWorld.getTile(ix, iy) != 6) {
                            // The fog value is the alpha directly, so a fog value of 0 draws
                            // nothing.
                            Render.setAlpha(myWorld.fogMap[iy * 256 + ix]);

                            tile = myWorld.renderMap[iy * 256 + ix];
                            Render.dest.set(tx, ty, tx + 16, ty + 16);
                            // The tile sheet is 8 cells wide, e.g. tile 11 reads column 3, row 1,
                            // at source (48, 16).
                            Render.src.set((tile & 7) << 4, (tile >> 3) << 4, (tile & 7) * 16 + 16, (tile >> 3) * 16 + 16);
                            Render.drawBitmap(sprites[2]);

                        } else {
                            // When a type-6 cell is drawn displaced in the second pass, its own
                            // square gets a fill tile here.
                            if (myWorld.xOffsetMap[iy * 256 + ix] + myWorld.yOffsetMap[iy * 256 + ix] != 0) {
                                Render.setAlpha(myWorld.fogMap[iy * 256 + ix]);
                                Render.dest.set(tx, ty, tx + 16, ty + 16);
                                Render.src.set(3 * 16, 13 * 16, 3 * 16 + 16, 13 * 16 + 16);
                                Render.drawBitmap(sprites[2]);
                            }
                        }
                    }
                    ty += 16;
                }
            }
            tx += 16;
        }

        // Order matters: floor, then floor effects and shine, then the displaced type-6 tiles over
        // them, then sprites and top effects last.
        FX.renderFX(0, sprites);

        if (World.shinyFloors) {
            Spriter.renderSpritelistShining(sprites);
        }

        tx = -World.offsetX;
        for (int ix = 0; ix < 256; ix++) {
            if (tx > -16 && tx < Render.width) {
                ty = -World.offsetY;
                for (int iy = 0; iy < 256; iy++) {
                    if (ty > -16 && ty < Render.height) {
                        tile = myWorld.renderMap[iy * 256 + ix];
                        if (tile > 0) {
                            if (myWorld.getTile(ix, iy) == 6) {
                                // The per-cell offset is added and then removed after drawing, so
                                // the cursor for the next row stays aligned.
                                tx += myWorld.xOffsetMap[iy * 256 + ix];
                                ty += myWorld.yOffsetMap[iy * 256 + ix];
                                Render.setAlpha(myWorld.fogMap[iy * 256 + ix]);

                                Render.dest.set(tx, ty, tx + 16, ty + 16);
                                Render.src.set((tile & 7) << 4, (tile >> 3) << 4, ((tile & 7) * 16) + 16, ((tile >> 3) * 16) + 16);
                                Render.drawBitmap(sprites[2]);

                                tx -= myWorld.xOffsetMap[iy * 256 + ix];
                                ty -= myWorld.yOffsetMap[iy * 256 + ix];
                            }
                        }
                    }
                    ty += 16;
                }
            }
            tx += 16;
        }

        Spriter.renderSpritelist(sprites);

        FX.renderFX(8, sprites);
    }

    /**
     * Lays out one slot per held item. On the right half of the screen, slots run leftwards from x
     * - 14. Otherwise they run rightwards, 14 pixels apart.
     */
    public final void renderStatusBarInventory(int x, int y, Player tmpPlayer) {
        boolean right = false;

        // x and y are overwritten with sprite source coordinates inside the loop, so the screen
        // position is kept in tx/ty. The side is decided before that happens.
        int tx = x;
        int ty = y;

        if (x > (Render.width >> 1)) {
            right = true;
            tx -= 14;
        }

        for (int i = 0; i < tmpPlayer.characterItems[tmpPlayer.characterid].length; i++) {
            // Negative entries are skipped without advancing the slot, so the remaining items pack
            // together.
            if (tmpPlayer.characterItems[tmpPlayer.characterid][i] >= 0) {
                tx2 = tmpPlayer.characterItems[tmpPlayer.characterid][i];
                ty2 = m_Treasure.itemValues[tx2][2];

                // Items with life above 1 can show a lit frame and a wear bar. Others are drawn
                // plainly.
                if (tmpPlayer.characterItemsLife[tmpPlayer.characterid][i] > 1) {
                    // x and y now hold the sprite source offset of the item
                    if (tmpPlayer.characterItemsLightup[tmpPlayer.characterid][i] > 0) {
                        // The lit frame of a scroll sits one row below its normal frame (height +
                        // 1). For other items it sits 4 frame widths to the right.
                        if (m_Treasure.isMagicScroll(tx2)) {
                            y = m_Treasure.itemValues[tx2][4] + m_Treasure.itemValues[tx2][2] + 1;
                            x = m_Treasure.itemValues[tx2][3];
                        } else {
                            x = m_Treasure.itemValues[tx2][3] + ((m_Treasure.itemValues[tx2][1] + 1) * 4);
                            y = m_Treasure.itemValues[tx2][4];
                        }

                        Render.setAlpha(180);
                        // The wear bar is 12 pixels at full life, e.g. life 5 of max 10 gives 6
                        // pixels, drawn under the item at y + 13.
                        percent = (12.0F / (float) tmpPlayer.characterItemsLifeMax[tmpPlayer.characterid][i]) * (float) tmpPlayer.characterItemsLife[tmpPlayer.characterid][i];
                        Render.dest.set(tx, ty + 13, tx + (int) percent, ty + 14);
                        Render.src.set(61, 278, 61 + (int) percent, 279);
                        Render.drawBitmap(sprites[4]);
                        Render.setAlpha(255);

                    } else {
                        x = m_Treasure.itemValues[tx2][3];
                        y = m_Treasure.itemValues[tx2][4];
                    }
                    Render.dest.set(tx, ty, tx + m_Treasure.itemValues[tx2][1], ty + m_Treasure.itemValues[tx2][2]);
                    Render.src.set(x, y, x + m_Treasure.itemValues[tx2][1], y + m_Treasure.itemValues[tx2][2]);
                    Render.drawBitmap(sprites[4]);
                } else {
                    Render.dest.set(tx, ty, tx + m_Treasure.itemValues[tx2][1], ty + m_Treasure.itemValues[tx2][2]);
                    Render.src.set(m_Treasure.itemValues[tx2][3], m_Treasure.itemValues[tx2][4], m_Treasure.itemValues[tx2][3] + m_Treasure.itemValues[tx2][1], m_Treasure.itemValues[tx2][4] + m_Treasure.itemValues[tx2][2]);
                    Render.drawBitmap(sprites[4]);
                }

                if (right) {
                    tx -= 14;
                } else {
                    tx += 14;
                }
            }
        }
    }

    public final void renderNewStatusbar(int x, int y, Player tmpPlayer) {
        // blink when life is low
        if (tmpPlayer.life < 80 && (worldTicks % 24) < 12) {
            return;
        }

        // A position on the left half draws the left-facing panel. Otherwise the panel is mirrored
        // and its bars grow leftwards.
        if (x < (Render.width >> 1)) {

            Render.dest.set(x + 3, y + 3, x + 17, y + 17);
            Render.src.set(216, 198, 216 + 14, 198 + 14);
            Render.drawBitmap(GUI.guiImage);
            Render.dest.set(x + 5, y + 5, x + 5 + 11, y + 5 + 10);
            Render.src.set(190 + tmpPlayer.avatarid * 12, 114, 190 + 11 + tmpPlayer.avatarid * 12, 114 + 10);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x, y, x + 57, y + 20);
            Render.src.set(159, 198, 216, 218);
            Render.drawBitmap(GUI.guiImage);

            // The life bar is 32 pixels at full life, e.g. 50 of 100 gives 16 pixels.
            percent = (32.0F / (float) tmpPlayer.maxLife) * (float) tmpPlayer.visualLife;
            Render.dest.set(x + 20, y + 5, x + 20 + (int) percent, y + 7);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);

            // The overlay alpha scales with life, e.g. 50 of 100 gives 127, so it fades as life
            // drops.
            Render.setAlpha((int) ((255.0F / (float) tmpPlayer.maxLife) * (float) tmpPlayer.visualLife));
            Render.dest.set(x + 20, y + 5, x + 20 + (int) percent, y + 7);
            Render.src.set(0, 236, (0 + (int) percent), 238);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(255);

            Render.setAlpha(240);
            GUI.renderText(Integer.toString(tmpPlayer.life), 0, x + 25, y + 2, 240, 0, 0);
            Render.setAlpha(255);

            // remaining continues
            for (int i = 0; i < tmpPlayer.continueCount; i++) {
                // One 4-pixel mark per continue, 5 pixels apart.
                Render.dest.set(x + 20 + (i * 5), y + 13, x + 24 + (i * 5), y + 17);
                Render.src.set(0, 245, 4, 249);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockStatusBarSignSize);
            }

            // The XP bar is 24 pixels at full XP.
            percent = (24.0F / (float) myPlayer.maxXP) * (float) myPlayer.xp;
            Render.dest.set(x + 20, y + 10, x + 20 + (int) percent, y + 12);
            Render.src.set(0, 239, (0 + (int) percent), 241);
            Render.drawBitmap(GUI.guiImage);

        } else {

            // Shifting by the 57-pixel panel width makes the panel end at the given x.
            x = x - 57;

            Render.dest.set(x + 40, y + 3, x + 40 + 14, y + 17);
            Render.src.set(216, 198, 216 + 14, 198 + 14);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x + 42, y + 5, x + 42 + 12, y + 5 + 10);
            Render.src.set(190 + tmpPlayer.avatarid * 12, 124, 190 + 11 + tmpPlayer.avatarid * 12, 124 + 10);
            Render.drawBitmap(GUI.guiImage);

            Render.dest.set(x, y, x + 57, y + 20);
            Render.src.set(256, 172, 256 + 57, 172 + 20);
            Render.drawBitmap(GUI.guiImage);

            percent = (32.0F / (float) tmpPlayer.maxLife) * (float) tmpPlayer.visualLife;
            Render.dest.set(x + 37 - (int) percent, y + 4, x + 37, y + 6);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);

            Render.setAlpha((int) ((255.0F / (float) tmpPlayer.maxLife) * (float) tmpPlayer.visualLife));
            Render.dest.set(x + 37 - (int) percent, y + 4, x + 37, y + 6);
            Render.src.set(0, 236, (0 + (int) percent), 238);
            Render.drawBitmap(GUI.guiImage);
            Render.setAlpha(255);

            Render.setAlpha(240);
            GUI.renderText(Integer.toString(tmpPlayer.life), 0, x + 16, y + 2, 240, 0, 0);
            Render.setAlpha(255);

            // remaining continues
            for (int i = 0; i < tmpPlayer.continueCount; i++) {
                Render.dest.set(x + 32 - (i * 5), y + 13, x + 36 - (i * 5), y + 17);
                Render.src.set(0, 245, 4, 249);
                Render.drawBitmapScaled(GUI.guiImage, Render.src, Render.dest, World.unlockStatusBarSignSize);
            }

            percent = (24.0F / (float) tmpPlayer.maxXP) * (float) tmpPlayer.xp;
            Render.dest.set(x + 37 - (int) percent, y + 9, x + 37, y + 11);
            Render.src.set(0, 239, (0 + (int) percent), 241);
            Render.drawBitmap(GUI.guiImage);

            // Moves x so the shared level text below lands at the panel's right end.
            x = x + 38;
        }

        GUI.renderText(Integer.toString(tmpPlayer.characterLevel[tmpPlayer.characterid]), 0, x + 7, y + 14, 30, 0, 3);
    }

    public final void renderStatusbar() {

        // The boss bar uses a 34-pixel frame with a 32-pixel fill, centred 64 pixels above the
        // bottom. It is drawn before the cinematic check, so it still shows during cinematics.
        if (World.monsterBossEnergy > 0) {
            myCanvas.tx = (Render.width >> 1) - 17;
            myCanvas.ty = Render.height - 64;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 34, myCanvas.ty + 6);
            Render.src.set(260, 236, 294, 242);
            Render.drawBitmap(GUI.guiImage);

            percent = (32.0F / (float) World.monsterBossEnergyMax) * (float) World.monsterBossEnergy;
            Render.dest.set(myCanvas.tx + 1, myCanvas.ty + 2, myCanvas.tx + 1 + (int) percent, myCanvas.ty + 3);
            Render.src.set(0, 233, (0 + (int) percent), 235);
            Render.drawBitmap(GUI.guiImage);
        }

        // A nonzero cineBar draws letterbox bars of that height and hides the rest of the HUD.
        if (cineBar != 0) {
            Render.setARGB(255, 0, 0, 0);
            Render.fillRect(0, 0, Render.width, cineBar);
            Render.fillRect(0, Render.height - cineBar, Render.width, cineBar);
            return;
        }

        // player one and inventory
        renderNewStatusbar(10, 8, myPlayer);
        renderStatusBarInventory(30, 28, myPlayer);

        // In two-player mode the top right holds player two's panel.
        if (World.gameType == 2) {
            // player two and inventory
            renderNewStatusbar(Render.width - 10, 8, myPlayer2);
            renderStatusBarInventory(Render.width - 30, 28, myPlayer2);
        }

        // score
        GUI.renderText(String.format("%06d", World.score), 0, GUI.textCenter, 8, 80, 0, 3);

        // coins
        if (World.gameType == 2) {
            // In two-player mode the counters sit in a row along the bottom, 74 pixels apart. In
            // single-player mode they stack in the top right, 10 pixels apart.
            myCanvas.tx = 16;
            myCanvas.ty = Render.height - 24;
        } else {
            myCanvas.tx = Render.width - 40;
            myCanvas.ty = 6;
        }
        Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 9);
        Render.src.set(123, 32, 132, 41);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.coins), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);

        // purple gems
        if (World.gameType == 2) {
            myCanvas.tx = myCanvas.tx + 64;
            myCanvas.ty = Render.height - 24;
        } else {
            // Undoes the 10-pixel text advance so the icons line up in one column.
            myCanvas.tx = myCanvas.tx - 10;
            myCanvas.ty = myCanvas.ty + 10;
        }
        Render.dest.set(myCanvas.tx - 1, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 8);
        Render.src.set(123, 79, 123 + 10, 87);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.purpleGems), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);

        // blue gems
        if (World.gameType == 2) {
            myCanvas.tx = myCanvas.tx + 64;
            myCanvas.ty = Render.height - 24;
        } else {
            myCanvas.tx = myCanvas.tx - 10;
            myCanvas.ty = myCanvas.ty + 10;
        }
        Render.dest.set(myCanvas.tx + 1, myCanvas.ty, myCanvas.tx + 9, myCanvas.ty + 9);
        Render.src.set(123, 88, 123 + 8, 97);
        Render.drawBitmap(sprites[4]);
        myCanvas.tx = myCanvas.tx + 10;
        GUI.renderText(String.format("%03d", World.blueGems), 0, myCanvas.tx, myCanvas.ty + 2, 80, 0, 0);
    }

    public final void renderControls() {

        // Touch controls are drawn at alpha 120, which is reset to 255 at the end.
        if (GameInput.isTouchscreen) {
            Render.setAlpha(120);

            // A centre of -99 draws the stick at its resting place at the bottom left. A centre of
            // 0 or more draws it at the touch centre with the knob at the touch point. Any other
            // negative value draws no stick.
            if (GameInput.joystick1CenterX == -99) {
                myCanvas.tx = 32;
                myCanvas.ty = Render.height - 24;
                Render.dest.set(myCanvas.tx - 12, myCanvas.ty - 12, myCanvas.tx + 12, myCanvas.ty + 12);
                Render.src.set(129, 299, 129 + 24, 299 + 24);
                Render.drawBitmap(GUI.guiImage);

            } else if (GameInput.joystick1CenterX >= 0) {

                myCanvas.tx = GameInput.joystick1CenterX - 12;
                myCanvas.ty = GameInput.joystick1CenterY - 12;
                Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 24, myCanvas.ty + 24);
                Render.src.set(129, 299, 129 + 24, 299 + 24);
                Render.drawBitmap(GUI.guiImage);

                // top dot
                Render.dest.set(GameInput.joystick1X - 4, GameInput.joystick1Y - 4, GameInput.joystick1X + 4, GameInput.joystick1Y + 4);
                Render.src.set(153, 299, 153 + 8, 299 + 8);
                Render.drawBitmap(GUI.guiImage);
            }

            myCanvas.tx = Render.width - 34;
            myCanvas.ty = Render.height - 34;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 30, myCanvas.ty + 30);
            Render.src.set(177, 267, 177 + 30, 267 + 30);
            Render.drawBitmap(GUI.guiImage);

            // The second button is not shown in arena rooms.
            if (!World.isArenaRoom) {
                myCanvas.tx = Render.width - 80;
                myCanvas.ty = Render.height - 34;
                Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 30, myCanvas.ty + 30);
                Render.src.set(208, 267, 208 + 30, 267 + 30);
                Render.drawBitmap(GUI.guiImage);
            }

            myCanvas.tx = (Render.width >> 1) - 7;
            myCanvas.ty = Render.height - 24;
            Render.dest.set(myCanvas.tx, myCanvas.ty, myCanvas.tx + 11, myCanvas.ty + 12);
            Render.src.set(169, 299, 180, 311);
            Render.drawBitmap(GUI.guiImage);

            Render.setAlpha(255);
        }
    }
}
