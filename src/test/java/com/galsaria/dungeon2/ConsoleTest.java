/*
 * Drives the in-game console with real keystrokes in the running game. It starts a new normal
 * game, opens the console with the backquote key and types commands one line at a time. type waits
 * a frame after each character, so a line's command has already run when its effect is checked. A
 * refused command must leave state unchanged and raise both the audio warning and an error line at
 * the top of the console log.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.ArcadeCanvas;

public class ConsoleTest {
	@Test
	public void typedLinesReachTheGameOrAreRefused() throws Exception {
		// start returns the one shared canvas, so both tests act on the same running game and on
		// whatever state earlier tests left.
		myCanvas canvas = GameRun.start("nocontroller", "console");
		GameRun.toMenu();
		// the play menu's "普通" (new normal game), then pick the first character of each slot
		GameRun.onGL(() -> canvas.initNewgame(false, 0));
		GameRun.waitState(55, 5000);
		GameRun.press(Keys.X);
		GameRun.press(Keys.X);
		// Play can take up to a minute to reach state 6, and the seed check below expects that
		// state to be kept.
		GameRun.waitState(6, 60000);

		GameRun.type("`");
		assertTrue(canvas.myConsole.isConsoleActive());
		// Checked before saving, so the assertion after save shows that the command wrote the
		// file.
		assertFalse(myCanvas.activePlayer.hasSavedGamefile("hol2", false));
		GameRun.type("save\n");	// the first command of the run: saved before debug mode starts
		assertTrue(myCanvas.activePlayer.hasSavedGamefile("hol2", false));

		assertFalse(myCanvas.myPlayer.hasItem(1, false));
		GameRun.type("give I_KEY\n");
		assertTrue(myCanvas.myPlayer.hasItem(1, false));

		int seedZ = World.seedZ;
		GameRun.type("seed 1 2 10000\n");
		assertTrue(canvas.myConsole.playAudioWarning());
		assertTrue(Globals.getLog(Globals.consoleLogTop).startsWith("[ERROR]"));
		// The refused seed command must leave both the world seed and the game state as they were.
		assertEquals(seedZ, World.seedZ);
		assertEquals(6, ArcadeCanvas.GameState);

		// Cleared so the next warning can only come from the following line.
		GameRun.onGL(() -> canvas.myConsole.resetAudioWarning());
		GameRun.type("levelupp 0\n");
		assertTrue(canvas.myConsole.playAudioWarning());
		assertTrue(Globals.getLog(Globals.consoleLogTop).startsWith("[ERROR]"));

		// The reference is taken before the switch; a handle of 0 afterwards shows the old texture
		// was disposed.
		Texture tiles = ArcadeCanvas.sprites[2];
		GameRun.type("tileset 5\n");
		assertEquals("the old tileset is freed", 0, tiles.getTextureObjectHandle());

		GameRun.type("`");
		assertFalse(canvas.myConsole.isConsoleActive());
	}

	@Test
	public void waitingScoresFillAllFiveCacheSlots() throws Exception {
		myCanvas canvas = GameRun.start("nocontroller", "console");
		GameRun.waitFor(() -> ArcadeCanvas.GameState > 1, 20000);	// init has emptied the cache
		GameRun.onGL(() -> { for (int i = 1; i <= 5; i++) canvas.addScoreCache(0, i * 100); });	// no social here to send them
		// The values 100 to 500 go into slots 0 to 4, so the fifth one, 500, sits in the last
		// slot.
		assertEquals(500, canvas.scoreCache[4]);
	}
}
