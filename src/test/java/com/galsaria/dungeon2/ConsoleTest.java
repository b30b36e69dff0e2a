package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.ArcadeCanvas;

public class ConsoleTest {
	@Test
	public void typedLinesReachTheGameOrAreRefused() throws Exception {
		myCanvas canvas = GameRun.start("nocontroller", "console");
		GameRun.toMenu();
		// the play menu's "普通" (new normal game), then pick the first character of each slot
		GameRun.onGL(() -> canvas.initNewgame(false, 0));
		GameRun.waitState(55, 5000);
		GameRun.press(Keys.X);
		GameRun.press(Keys.X);
		GameRun.waitState(6, 60000);

		GameRun.type("`");
		assertTrue(canvas.myConsole.isConsoleActive());
		assertFalse(myCanvas.myPlayer.hasItem(1, false));
		GameRun.type("give I_KEY\n");
		assertTrue(myCanvas.myPlayer.hasItem(1, false));

		int seedZ = World.seedZ;
		GameRun.type("seed 1 2 10000\n");
		assertTrue(canvas.myConsole.playAudioWarning());
		assertTrue(Globals.getLog(Globals.consoleLogTop).startsWith("[ERROR]"));
		assertEquals(seedZ, World.seedZ);
		assertEquals(6, ArcadeCanvas.GameState);

		GameRun.onGL(() -> canvas.myConsole.resetAudioWarning());
		GameRun.type("levelupp 0\n");
		assertTrue(canvas.myConsole.playAudioWarning());
		assertTrue(Globals.getLog(Globals.consoleLogTop).startsWith("[ERROR]"));

		GameRun.type("`");
		assertFalse(canvas.myConsole.isConsoleActive());
	}
}
