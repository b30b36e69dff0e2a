package com.galsaria.dungeon2;

import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.ai.Monster;
import com.galsaria.dungeon2.ai.m_Treasure;
import com.galsaria.dungeon2.animations.CoreAnimation;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Light;

public class myCanvas extends ArcadeCanvas {

	static Object animation = null;

	// Currently loaded world/dungeon
	static World myWorld;

	// currently active player profile
	static PlayerProfile activePlayer;

	// pointer to local player
	static Player myPlayer;

	static int fadeAlpha = 0;

	// scoreboard settings
	static int scoreBoardIDX = 0;

	// temporary x/y variables
	static int tx, ty;
	static int tx2, ty2;

	int[] horizontalParallaxY = new int[10];

	int topParallaxType = 2;
	float percent;

	// swap button has to be released before the next character swap
	private boolean touchSwapButtonReleased = true;

	static class FadeListener {
		public void onDone() {}
	}

	/**
	 * respond to touch input
	 * 
	 * @param tmpPlayer player desiring input handling
	 */
	public final void handleTouchInput(Player tmpPlayer) {
		if (GameInput.isTouchscreen) {
			boolean swap = false;
			tmpPlayer.mouseAim = false;
			tmpPlayer.autoAim = true;
			tmpPlayer.twinStick = false;

			if (GameInput.joystick1TouchID >= 0) {
				if (GameInput.mTouchX[GameInput.joystick1TouchID] >= 0 && GameInput.mTouchY[GameInput.joystick1TouchID] >= 0) {
					GameInput.touchReleased = false;
					GameInput.joystick1X = GameInput.mTouchX[GameInput.joystick1TouchID];
					GameInput.joystick1Y = GameInput.mTouchY[GameInput.joystick1TouchID];
					// Offset is scaled by the profile's touch sensitivity and then clamped to ±16
					// on each axis.
					tmpPlayer.stickOffsetX = (GameInput.joystick1X - GameInput.joystick1CenterX) * myCanvas.activePlayer.touchSense;
					tmpPlayer.stickOffsetY = (GameInput.joystick1Y - GameInput.joystick1CenterY) * myCanvas.activePlayer.touchSense;

					if (tmpPlayer.stickOffsetX > 16) {
						tmpPlayer.stickOffsetX = 16;
					} else if (tmpPlayer.stickOffsetX < -16) {
						tmpPlayer.stickOffsetX = -16;
					}

					if (tmpPlayer.stickOffsetY > 16) {
						tmpPlayer.stickOffsetY = 16;
					} else if (tmpPlayer.stickOffsetY < -16) {
						tmpPlayer.stickOffsetY = -16;
					}

					// A floating stick drags its center so the finger stays within 48 px of it,
					// then the center is kept on screen.
					if (!myCanvas.activePlayer.fixedStick) {
						if (GameInput.joystick1X < GameInput.joystick1CenterX - 48) {
							GameInput.joystick1CenterX = GameInput.joystick1X + 48;
						} else if (GameInput.joystick1X > GameInput.joystick1CenterX + 48) {
							GameInput.joystick1CenterX = GameInput.joystick1X - 48;
						}

						if (GameInput.joystick1Y < GameInput.joystick1CenterY - 48) {
							GameInput.joystick1CenterY = GameInput.joystick1Y + 48;
						} else if (GameInput.joystick1Y > GameInput.joystick1CenterY + 48) {
							GameInput.joystick1CenterY = GameInput.joystick1Y - 48;
						}

						if (GameInput.joystick1CenterX < 16) {
							GameInput.joystick1CenterX = 16;
						} else if (GameInput.joystick1CenterX > Render.width - 64) {
							GameInput.joystick1CenterX = Render.width - 64;
						}

						if (GameInput.joystick1CenterY < 16) {
							GameInput.joystick1CenterY = 48;
						} else if (GameInput.joystick1CenterY > Render.height - 16) {
							GameInput.joystick1CenterY = Render.height - 16;
						}
					}
				} else {
					GameInput.joystick1CenterX = -1;
					GameInput.joystick1CenterY = -1;
					GameInput.joystick1TouchID = -1;
				}
			}

			for (int j = 0; j < GameInput.mTouchX.length; j++) {
				if (GameInput.mTouchX[j] >= 0 && GameInput.mTouchY[j] >= 0) {
					int tmpY = GameInput.mTouchY[j];
					int tmpX = GameInput.mTouchX[j];

					tx = (Render.width >> 1) - 7;
					ty = Render.height - 24;
					// Requiring touchReleased keeps a held finger from re-triggering pause each
					// frame.
					if (tmpX > tx - 4 && tmpX < tx + 18 && tmpY > ty - 4 && tmpY < ty + 20 && GameInput.touchReleased) {
						// tapped pause
						myCanvas.paused = true;
						InitPauseMenu();
						GameInput.touchReleased = false;
					} else if (tmpX > Render.width - 48 && tmpY > 16) {
						tmpPlayer.actionPressed = true;
						GameInput.touchReleased = false;
					} else if (tmpX > Render.width - 80 && tmpY > 16) {
						// tapped to switch character
						if (!World.isArenaRoom) {
							swap = true;
							if (touchSwapButtonReleased) {
								// characterid toggles between 0 and 1.
								tmpPlayer.characterid = 1 - tmpPlayer.characterid;
								tmpPlayer.setAvatar();
								GameInput.touchReleased = false;
								touchSwapButtonReleased = false;
							}
						}
					} else if (tmpX > 16 && tmpY > 16 && tmpX < Render.width - 64 && tmpY < Render.height - 16 && GameInput.joystick1TouchID < 0) {
						GameInput.joystick1CenterX = tmpX;
						GameInput.joystick1CenterY = tmpY;
						GameInput.joystick1X = tmpX;
						GameInput.joystick1Y = tmpY;
						GameInput.joystick1TouchID = j;
						GameInput.touchReleased = false;
					}
				}
			}

			// Re-arms the swap only on a frame with no touch in the swap zone, so holding the
			// button swaps once rather than every frame.
			if (!swap) {
				touchSwapButtonReleased = true;
			}
		}
	}

	public void resetObjectPools() {
		Monster.resetMonsters();
		FX.resetFX();
		Bullets.resetBullets();
		Light.resetLights();
	}

	public static final void renderCharacterStats(int avatarid) {
		// The panel is drawn at the tx and ty set by the caller; tx is then overwritten for the
		// text columns.
		Render.dest.set(tx, ty, tx + 163, ty + 53);
		Render.src.set(334, 203, 497, 256);
		Render.drawBitmap(GUI.guiImage);

		if (avatarid >= 0) {
			ty += 2;
			tx = (Render.width >> 1) - 76;
			tx2 = (Render.width >> 1) + 8;

			GUI.renderText("速度:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][0], tx2, ty);
			ty += 11;

			GUI.renderText("攻击:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][1], tx2, ty);
			ty += 11;

			GUI.renderText("力量:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][2], tx2, ty);
			ty += 11;

			GUI.renderText("魔法:", 0, tx, ty, 240, 0, 0);
			renderStats(Globals.characterStatistics[avatarid][3], tx2, ty);

			// A nonzero column 4 is an item index into m_Treasure.itemValues, and 0 means no
			// secret weapon. The icon is bottom-aligned to ty + 7.
			if (Globals.characterStatistics[avatarid][4] != 0) {
				ty2 = Globals.characterStatistics[avatarid][4];
				ty += 12;

				GUI.renderText("秘密武器", 0, tx, ty, 240, 0, 0);
				Render.dest.set(tx2, ty + 7 - m_Treasure.itemValues[ty2][2], tx2 + m_Treasure.itemValues[ty2][1], ty + 7);
				Render.src.set(m_Treasure.itemValues[ty2][3], m_Treasure.itemValues[ty2][4], m_Treasure.itemValues[ty2][3] + m_Treasure.itemValues[ty2][1],
						m_Treasure.itemValues[ty2][4] + m_Treasure.itemValues[ty2][2]);
				Render.drawBitmap(sprites[4]);

				GUI.renderText(m_Treasure.ItemNames[ty2], 0, tx2 + m_Treasure.itemValues[ty2][1] + 4, ty, 240, 0, 0);

			}
		}
	}

	public static final void renderScore(int idx, HighscoreEntry myScore, int myX, int myY) {

		switch (scoreBoardIDX) {
		case 0:
			int playerXP = myScore.playerXP;
			if (playerXP >= 0) {
				GUI.renderText(String.format("%3s", playerXP), 0, myX, myY, 120, 0, 0);
			}

			Render.dest.set(myX + 15, myY, myX + 15 + 34, myY + 6);
			Render.src.set(260, 236, 296, 242);
			Render.drawBitmap(GUI.guiImage);
			// Bar fill width: e.g. 500 XP points * 0.064 = 32 px.
			float percent = (int) ((float) myScore.playerXPPoints * 0.064f);

			Render.dest.set(myX + 16, myY + 2, myX + 16 + (int) percent, myY + 4);
			Render.src.set(265, 232, 265 + (int) percent, 234);
			Render.drawBitmap(GUI.guiImage);

			if (myScore.playerName != null) {
				// player name
				GUI.renderText(myScore.playerName, 0, myX + 55, myY, 120, 0, 0);
			}

			// level reached
			GUI.renderText(String.format("%3s", myScore.levelReached), 0, myX + 190, myY, 80, 0, 0);

			break;
		default:
			// Ranks 1-9 get a leading space so they align with two-digit ranks; ranks of 0 or less
			// draw no label. This label uses tx and ty set by the caller, not myX and myY.
			if (idx < 10 && idx > 0) {
				GUI.renderText(" " + idx + ":", 0, tx, ty, 120, 0, 0);
			} else if (idx > 0) {
				GUI.renderText(idx + ":", 0, tx - 1, ty, 120, 0, 0);
			}
			if (myScore.playerName != null) {
				// player name
				GUI.renderText(myScore.playerName, 0, myX + 10, myY, 120, 0, 0);
			}

			// Board 2 has no load-count column.
			if (scoreBoardIDX != 2) {
				// load count
				if (myScore.loadCount > 0) {
					GUI.renderText(String.format("%02d", myScore.loadCount), 0, myX + 110, myY, 80, 0, 0);
				} else {
					GUI.renderText("--", 0, myX + 110, myY, 80, 0, 0);
				}
			}

			// score
			GUI.renderText(String.format("%06d", myScore.score), 0, myX + 140, myY, 80, 0, 0);

			// level reached
			GUI.renderText(String.format("%3s", myScore.levelReached), 0, myX + 190, myY, 80, 0, 0);

			break;
		}
	}

	public final void renderLogo() {
		// Slides the logo in as it fades in: alpha 255 puts it at y 8, alpha 0 at y -119.
		int forceY = 8 - ((255 - menuAlpha) >> 1);
		renderLogo(forceY);
	}

	public final void renderLogo(int forceY) {
		Render.setAlpha(menuAlpha);

		tx = (Render.width >> 1) - 92;
		ty = forceY;
		if (menuShake > 0) {

			tx += Globals.getRandomForcedUnseeded(4) - 2;
			ty += Globals.getRandomForcedUnseeded(4) - 2;
		}

		Render.dest.set(tx, ty, tx + 185, ty + 64);
		Render.src.set(0, 101, 185, 165);
		Render.drawBitmap(GUI.guiImage);

		tx += 17;
		ty += 46;

		Render.dest.set(tx, ty, tx + 18, ty + 7);
		Render.src.set(309, (menuFlagFrame * 7) + 44, 327, (menuFlagFrame * 7) + 51);
		Render.drawBitmap(sprites[4]);
		// Each flag advances one frame every 5 calls, stepping down from 6 to 0 through 7-px rows
		// of the sheet.
		if (menuFlagDelay > 0) {
			menuFlagDelay--;
		} else {
			menuFlagDelay = 4;
			menuFlagFrame--;
			if (menuFlagFrame < 0) {
				menuFlagFrame = 6;
			}
		}

		tx += 152;
		ty += 2;

		Render.dest.set(tx, ty, tx + 18, ty + 7);
		Render.src.set(309, (menuFlagFrame2 * 7) + 44, 327, (menuFlagFrame2 * 7) + 51);
		Render.drawBitmap(sprites[4]);
		if (menuFlagDelay2 > 0) {
			menuFlagDelay2--;
		} else {
			menuFlagDelay2 = 4;
			menuFlagFrame2--;
			if (menuFlagFrame2 < 0) {
				menuFlagFrame2 = 6;
			}
		}

		// These positions are relative to the second flag, since tx and ty have already moved
		// there.
		Light.addLight(tx + 5, ty + 19, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 20, ty + 18, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 16, ty + 42, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 50, ty + 39, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 72, ty + 43, 64, 5, 1.0f, 0.6f, 0, 1.0f);
		Light.addLight(tx + 100, ty + 19, 64, 5, 1.0f, 0.6f, 0, 1.0f);
	}

	public static final void renderChapterName(String caption) {
		GUI.renderText(caption, 0, GUI.textCenter, ty, 166, 0, 3);
	}

	public static final void renderChapter() {

		// Fades the banner over its first and last 32 ticks. Shift binds looser than minus, so the
		// fade-out is (255 - worldAge) << 3: age 224 gives 248, age 255 gives 0.
		if (World.worldAge < 256) {
			if (World.worldAge < 32) {
				tx2 = World.worldAge << 3;
			} else if (World.worldAge > 223) {
				tx2 = 255 - World.worldAge << 3;
			} else {
				tx2 = 255;
			}
			ty = Render.height - 40;

			Render.setAlpha(tx2);

			tx = (Render.width >> 1) - 79;
			ty = Render.height - 56;

			Render.dest.set(tx, ty, tx + 158, ty + 25);
			Render.src.set(98, 220, 256, 245);
			Render.drawBitmap(GUI.guiImage);
			ty += 8;

			if (myCanvas.GameState == 64) {
				renderChapterName(((CoreAnimation) animation).animationTitle);
			} else if (myWorld.isFinalBossLevel) {
				renderChapterName("国王战利品");
			} else if (World.isArenaRoom) {
				renderChapterName("竞技房间");
			} else if (World.isCoinRoom) {
				renderChapterName("财宝房间");
			} else if (World.SpriteSet == 13) {
				renderChapterName("森林");
			} else if (World.SpriteSet == 12) {
				renderChapterName("下水道");
			} else {
				renderChapterName("地牢 " + World.visualLevel);
			}

			if (myCanvas.GameState != 64 && World.gameType != 1 && !myWorld.isFinalBossLevel) {
				// story progress
				tx = (Render.width >> 1) - 50;
				ty += 8;

				Render.setAlpha(tx2 >> 1);
				Render.dest.set(tx, ty, tx + 100, ty + 1);
				Render.src.set(0, 250, 100, 251);
				Render.drawBitmap(GUI.guiImage);
				Render.setAlpha(tx2);

				float percent;
				// Marker on the 100-px track: 2 px per level in game type 0 (level 50 reaches the
				// end), about 3.33 px per visual level otherwise. Both are truncated to whole
				// pixels.
				if (World.gameType == 0) {
					percent = (int) (2.0f * World.level);
				} else {
					percent = (int) (3.3333333f * World.visualLevel);
				}
				tx += percent;
				Render.dest.set(tx - 2, ty - 1, tx + 2, ty + 3);
				Render.src.set(0, 252, 4, 256);
				Render.drawBitmap(GUI.guiImage);
			}

			// The save notice appears only past level 1 and is capped at alpha 100.
			if (World.level > 1) {
				if (tx2 > 100) {
					Render.setAlpha(100);
				}
				GUI.renderText("保存游戏", 0, GUI.textCenter, Render.height - 16, 166, 0, 0);
			}
			Render.setAlpha(255);
		}
	}

	public final void renderFader() {
		if (fadeAlpha != 0) {
			Render.drawPaint(fadeAlpha, 0, 0, 0);
		}
	}

	int menuFadeDelay;
	int menuAlpha, menuShake;
	int menuFlagFrame, menuFlagFrame2, menuFlagDelay, menuFlagDelay2;

	public final void renderInterfaceDungeon() {

		// Lights and sprites are re-added every frame (for example by renderLogo), so they are
		// cleared first to keep them from piling up.
		Light.resetLights();
		Spriter.resetSpriter();

		if (menuFadeDelay > 0) {
			menuFadeDelay--;

			if (menuFadeDelay == 0) {
				// start fade
				initFadeOut(new FadeListener() {

					@Override
					public void onDone() {
						// set delay high to avoid overwriting on the fade-in
						menuFadeDelay = 999;

						// pick a random live monster to center the view on
						int i = Globals.getRandom(Monster.monsterList.length);
						// Loops until it finds a monster slot that is neither deleted nor died, so
						// at least one such slot must exist.
						while (((Monster) Monster.monsterList[i]).deleted || Monster.monsterList[i].died) {
							i = Globals.getRandom(Monster.monsterList.length);
						}

						World.offsetX = Monster.monsterList[i].x - (Render.width >> 1);
						World.offsetY = Monster.monsterList[i].y - (Render.height >> 1);
						initFadeIn(new FadeListener() {
							@Override
							public void onDone() {
								// Waits 2560 ticks before the next cut to another monster.
								menuFadeDelay = 2560;
							}
						});
					}
				});
			}
		}

		myWorld.destroyWalls();

		myWorld.update();

		// now we have potentially loaded new monsters, update them
		Monster.updateMonster(myWorld);
		FX.updateFX(myWorld);

		updateFade();

		renderScene();
		renderFader();
	}

	public final void renderTopParallax() {
		tx2 = myPlayer.x + 9 - World.offsetX;
		ty2 = myPlayer.y + 9 - World.offsetY;

		// horizontal parallax lines
		int i;
		for (i = 0; i < 10; i++) {
			// Parallax scrolls at twice the world offset, tiling 64-px strips from a wrapped start
			// so tiles stay aligned.
			ty = horizontalParallaxY[i] - (World.offsetY << 1);
			if (ty > -14 && ty < Render.height) {
				tx = -((World.offsetX << 1) % 64);

				while (tx < Render.width) {
					// Strips crossing a 32-px band around the player's center are drawn at alpha
					// 96 so the player stays visible.
					if (ty < ty2 + 16 && ty + 14 > ty2 - 16) {
						Render.setAlpha(96);
					}
					Render.dest.set(tx, ty, tx + 64, ty + 14);
					Render.src.set(0, (topParallaxType * 14) + 372, 64, (topParallaxType * 14) + 372 + 14);
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(255);
					tx += 64;
				}
			}
		}

		// vertical parallax lines
		for (i = 0; i < 10; i++) {
			// Vertical strips reuse the same ten positions as x coordinates.
			tx = horizontalParallaxY[i] - (World.offsetX << 1);
			if (tx > -14 && tx < Render.width) {

				ty = -((World.offsetY << 1) % 64);
				while (ty < Render.height) {

					if (tx < tx2 + 16 && tx + 14 > tx2 - 16) {
						Render.setAlpha(96);
					}

					Render.dest.set(tx, ty, tx + 14, ty + 64);
					Render.src.set((topParallaxType * 14) + 65, 372, (topParallaxType * 14) + 65 + 14, 372 + 64);
					Render.drawBitmap(sprites[4]);
					Render.setAlpha(255);

					ty += 64;
				}
			}
		}
	}

}
