/*
 * Every test starts from the shared game at the main menu and drives it through GameRun with key
 * presses. It checks GUI and Audio statics once each screen state is reached. layout calls
 * renderText on the render thread and copies GUI's per-glyph positions out before another frame
 * can lay out over them. The reflection test swaps Render.batch for one that only records each
 * draw's y pivot, then puts the game's batch back. Some checks set screen states by raw number and
 * wait for others, such as 62 and 58.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Rect;

/** The menus, a yes/no dialog, text layout and sprite reflections, in the running game, by keyboard. */
public class GUITest {

	static void toMainMenu() throws Exception {
		GameRun.start("nocontroller");
		GameRun.toMenu();
	}

	@Test
	public void menusNavigateConfirmGoBackAndStepAVolume() throws Exception {
		toMainMenu();
		// A freshly reached main menu has its first item selected.
		assertEquals(0, GUI.menuSelectedItem);

		GameRun.press(Keys.DOWN);	// 选项
		GameRun.press(Keys.X);
		GameRun.waitState(10, 5000);
		GameRun.press(Keys.DOWN);	// 设置
		GameRun.press(Keys.X);
		GameRun.waitState(11, 5000);

		// Resolution, 键盘设置, 手柄区, 音乐音量, then 音量 (the sound volume) on the desktop
		for (int i = 0; i < 4; i++) GameRun.press(Keys.DOWN);
		assertEquals(4, GUI.menuSelectedItem);
		int volume = Audio.SoundVolume;
		// Steps down when the volume is above 0 and otherwise up, so the step never hits the lower
		// end. For example, volume 0 goes to 1 and then back to 0.
		int step = volume > 0 ? Keys.LEFT : Keys.RIGHT;
		int back = volume > 0 ? Keys.RIGHT : Keys.LEFT;
		GameRun.press(step);
		assertEquals(volume > 0 ? volume - 1 : 1, Audio.SoundVolume);
		GameRun.press(back);
		assertEquals(volume, Audio.SoundVolume);

		// The first Esc goes back to state 10, and the second leaves that screen for the menu.
		GameRun.press(Keys.ESCAPE);
		GameRun.waitState(10, 5000);
		GameRun.press(Keys.ESCAPE);	// renderNavigateInstructions' back
		GameRun.waitState(ArcadeCanvas.INMENU, 5000);
	}

	@Test
	public void yesNoDialogCallsTheChosenButton() throws Exception {
		toMainMenu();
		// 62 is the dialog the menu opens for 新游戏 when a save exists: 否 back to the menu, 是 on
		GameRun.onGL(() -> ArcadeCanvas.GameState = 62);
		GameRun.press(Keys.RIGHT);
		GameRun.press(Keys.X);
		GameRun.waitState(ArcadeCanvas.INMENU, 5000);

		GameRun.onGL(() -> ArcadeCanvas.GameState = 62);
		GameRun.press(Keys.LEFT);
		GameRun.press(Keys.X);
		GameRun.waitState(58, 5000);

		GameRun.press(Keys.ESCAPE);
		GameRun.waitState(ArcadeCanvas.INMENU, 5000);
	}

	/** renderText on the render thread; returns {lines, then x, y of each glyph} before the next frame lays out its own */
	static int[] layout(String text, int x, int y, int width, int lineSpacing) throws Exception {
		// A one-slot array lets the lambda hand its result back to the waiting test thread.
		int[][] out = new int[1][];
		GameRun.onGL(() -> {
			GUI.renderText(text, 0, x, y, width, lineSpacing, 0);
			Render.endBatch();
			// Index 0 holds the line count; glyph i's x is at 1+2i and its y at 2+2i.
			int[] r = new int[1 + 2 * GUI.glyphCount];
			r[0] = GUI.textLines;
			for (int i = 0; i < GUI.glyphCount; i++) {
				r[1 + 2 * i] = GUI.glyphX[i];
				r[2 + 2 * i] = GUI.glyphY[i];
			}
			out[0] = r;
		});
		return out[0];
	}

	@Test
	public void renderTextWrapsBetweenChineseCharactersAndAtSpacesAndCentres() throws Exception {
		toMainMenu();
		// Chinese breaks between any two characters: 三 starts the second line, 一 stays after "aa "
		int[] t = layout("aa 一二三四五", 10, 20, 30, 3);
		assertEquals(2, t[0]);
		// Glyph 3 is 一, still on the first line at y 20.
		assertEquals(20, t[2 + 2 * 3]);
		// Glyph 5, 三, starts line two at the left edge, x 10, and y 20 plus LINEHEIGHT plus the
		// spacing of 3.
		assertEquals(10, t[1 + 2 * 5]);
		assertEquals(20 + GUI.LINEHEIGHT + 3, t[2 + 2 * 5]);
		// The width of one Chinese character, taken from 三 to 四 on the same line, is used for the
		// centring check below.
		int cjk = t[1 + 2 * 6] - t[1 + 2 * 5];

		// a Latin word moves to the next line whole; "|" breaks the line: a a a _ b b b | c
		t = layout("aaa bbb|c", 0, 0, 24, 0);
		assertEquals(3, t[0]);
		// Glyph 4, the first b, opens line two at x 0; glyph 8, c, is on line three at 2 *
		// LINEHEIGHT because the spacing is 0.
		assertEquals(0, t[1 + 2 * 4]);
		assertEquals(GUI.LINEHEIGHT, t[2 + 2 * 4]);
		assertEquals(2 * GUI.LINEHEIGHT, t[2 + 2 * 8]);

		// textCenter centres each line on the screen
		t = layout("中文", GUI.textCenter, 50, 999, 0);
		// Two characters of width cjk are centred. For example, a 640-wide screen with cjk 16
		// gives x = (640 - 32) / 2 = 304.
		assertEquals((Render.width - 2 * cjk) / 2, t[1]);
	}

	@Test
	public void eachReflectionTurnsAboutItsOwnSpritesPivot() throws Exception {
		toMainMenu();
		ArrayList<Float> pivotY = new ArrayList<>();
		GameRun.onGL(() -> {
			Render.endBatch();
			SpriteBatch game = Render.batch;
			// Overrides the rotating draw overload so it only records the origin y and draws
			// nothing.
			Render.batch = new SpriteBatch(8) {
				@Override
				public void draw(Texture t, float x, float y, float ox, float oy, float w, float h, float sx, float sy, float r, int srcX, int srcY, int srcW, int srcH, boolean fx, boolean fy) {
					pivotY.add(oy);
				}
			};
			// Cleared before and after, so only these two sprites are rendered and none leak into
			// the game's own frames.
			Spriter.resetSpriter();
			Rect dest = new Rect(), src = new Rect();
			src.set(0, 0, 8, 8);
			dest.set(40, 40, 56, 56);	// 16 high
			Spriter.addSprite(dest, src, 4, 255, 90, 0);
			dest.set(80, 40, 88, 48);	// 8 high
			Spriter.addSprite(dest, src, 4, 255, 90, 0);
			Spriter.renderSpritelistShining(ArcadeCanvas.sprites);
			Render.endBatch();
			Render.batch.dispose();
			Render.batch = game;
			Spriter.resetSpriter();
		});
		// the centre moved down with the copy by twice the height less 2
		assertEquals(2, pivotY.size());
		// The 16-high sprite gives 8 + (32 - 2) = 38 and the 8-high one 4 + (16 - 2) = 18, so each
		// pivot follows its own height.
		assertEquals(8 + 30, pivotY.get(0), 0);
		assertEquals(4 + 14, pivotY.get(1), 0);
	}
}
