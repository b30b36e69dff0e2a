/*
 * Starts the game without pads, walks from the splash to the main menu, and picks normal mode and
 * two party members with X. It then checks that the player is not inside a wall, that at least one
 * arrow key moves them, and that ESCAPE pauses the game (54).
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

/** From the desktop start to play, by keyboard only, as a player does it. */
public class NewRunTest {
	@Test
	public void splashIntroMenuCharacterSelectAndPlay() throws Exception {
		GameRun.start("nocontroller");
		GameRun.toMenu();

		GameRun.press(Keys.X);	// 开始
		GameRun.waitState(58, 5000);
		GameRun.press(Keys.X);	// 普通
		GameRun.waitState(55, 5000);
		GameRun.press(Keys.X);	// the ranged member
		GameRun.press(Keys.X);	// the fighter
		GameRun.waitState(ArcadeCanvas.INGAME, 60000);

		Player p = myCanvas.myPlayer;
		// Checks the tile under (x+8, y+8); x 40, y 24 gives tile 3, 2.
		assertFalse("player stands on a floor tile", myCanvas.myWorld.isSolid((p.x + 8) >> 4, (p.y + 8) >> 4));

		boolean moved = false;
		// Each arrow is held for 20 frames. One working arrow is enough, since walls may block the
		// others.
		for (int key : new int[] { Keys.RIGHT, Keys.LEFT, Keys.DOWN, Keys.UP }) {
			int x = p.x, y = p.y;
			GameRun.onGL(() -> GameInput.myProcessor.keyDown(key));
			GameRun.frames(20);
			GameRun.onGL(() -> GameInput.myProcessor.keyUp(key));
			moved |= p.x != x || p.y != y;
		}
		assertTrue("the arrows move the player", moved);

		GameRun.press(Keys.ESCAPE);
		GameRun.waitState(54, 5000);
		assertEquals(54, ArcadeCanvas.GameState);
	}
}
