/*
 * Drives the running game through its menus with simulated key presses and two fake Xbox pads, and
 * checks after each step that ArcadeCanvas.GameState reaches the expected screen number. menu()
 * installs the Pads manager before GameRun.start, so the game finds both pads, then brings the
 * game to the main menu (state 4). GameState is static and outlives each test, and the tests run
 * in name order from t1 to t5. A test may therefore start where the previous one stopped, as t3
 * does when it reuses a run already in play.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.utils.Array;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GamepadMappingTest.Pad;
import com.galsaria.utils.ArcadeCanvas;

/** Pause, stats, survival and local co-op in the running game, by keyboard and two pads. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	/**
	 * Both pads carry the same name, so the tests tell them apart by object and send events
	 * through each pad's own listener field.
	 */
	static final Pad pad1 = new Pad("Xbox 360 Controller"), pad2 = new Pad("Xbox 360 Controller");

	/** Hands the game two Xbox pads in place of the system's (Controllers.preferredManager). */
	public static class Pads implements ControllerManager {
		/**
		 * The game sees the pads in this order, pad1 before pad2. t4 relies on pad1 acting for the
		 * first player and pad2 for the second.
		 */
		public Array<Controller> getControllers() { return Array.with(pad1, pad2); }
		/**
		 * Listeners given here are dropped, so events reach the game only through each Pad's
		 * listener and never through this manager.
		 */
		public void addListener(ControllerListener l) {}
		public void removeListener(ControllerListener l) {}
		public Array<ControllerListener> getListeners() { return new Array<ControllerListener>(); }
		public void clearListeners() {}
	}

	/**
	 * Waits up to 5 seconds for the given screen state, for example 4 for the main menu.
	 */
	static void state(int s) throws Exception { GameRun.waitState(s, 5000); }

	/**
	 * Presses the keys one after another, so DOWN, X moves the cursor and then confirms.
	 */
	static void keys(int... codes) throws Exception { for (int k : codes) GameRun.press(k); }

	/** The game with both pads, at the main menu. */
	static myCanvas menu() throws Exception {
		// Set before GameRun.start, so the pads are in place when the game first makes its
		// controller manager.
		Controllers.preferredManager = Pads.class.getName();
		myCanvas c = GameRun.start();
		// At or before the splash, or while an animation plays (64), the game is not yet at a
		// menu, so it is walked there first.
		if (ArcadeCanvas.GameState <= ArcadeCanvas.INSPLASH || ArcadeCanvas.GameState == 64) GameRun.toMenu();
		// Any other state, such as play left running by an earlier test, is reset by calling
		// initMenu on the render thread.
		if (ArcadeCanvas.GameState != 4) GameRun.onGL(c::initMenu);
		state(4);
		return c;
	}

	/** A pad's A button (xpad: 0), down for a few frames, then up. */
	static void padA(Pad p) throws Exception {
		// Sent on the render thread and held for 3 frames, so the game's per-frame input sees the
		// button down before it is released.
		GameRun.onGL(() -> p.listener.buttonDown(p, 0));
		GameRun.frames(3);
		GameRun.onGL(() -> p.listener.buttonUp(p, 0));
		GameRun.frames(3);
	}

	@Test
	public void t1Job08StatsBestiarySpellbookAndCredits() throws Exception {
		menu();
		// Sets the first bestiary counter to bestiaryData[0][4], so the first entry counts as
		// unlocked and X opens its page (16).
		GameRun.onGL(() -> PlayerProfile.bestiaryFoundCount[0] = Globals.bestiaryData[0][4]);
		keys(Keys.DOWN, Keys.X);	// 选项
		state(10);
		keys(Keys.X);	// 统计/数据
		state(14);
		keys(Keys.X);	// 怪物集
		state(15);
		keys(Keys.X);	// the first entry, unlocked
		state(16);
		keys(Keys.X);
		state(15);
		keys(Keys.ESCAPE);
		state(14);
		keys(Keys.DOWN, Keys.X);	// 魔法书
		state(17);
		keys(Keys.ESCAPE);
		state(14);
		keys(Keys.DOWN, Keys.DOWN, Keys.X);	// 样例翻译团队
		state(65);
		keys(Keys.ESCAPE);
		// Leaving the credits (65) goes straight back to the main menu, not to the stats list
		// (14).
		state(4);
	}

	@Test
	public void t2Job09SurvivalNeedsRank5() throws Exception {
		menu();
		// Rank 4 is one below the 5 that survival needs, so picking survival shows a dialog (63)
		// and then returns to the mode list.
		GameRun.onGL(() -> myCanvas.activePlayer.playerXPLevel = 4);
		keys(Keys.X);	// 开始
		state(58);
		keys(Keys.DOWN, Keys.X);	// 求生
		state(63);
		keys(Keys.X);	// okay
		state(58);
		// Raised while the mode list is still open, so the second pick succeeds without reopening
		// the list. This shows the rank is read when a mode is picked.
		GameRun.onGL(() -> myCanvas.activePlayer.playerXPLevel = 5);
		keys(Keys.DOWN, Keys.X);	// the dialog left 普通 selected
		GameRun.waitState(ArcadeCanvas.INGAME, 60000);
		// Survival runs as gameType 1; t4 checks 2 for local co-op.
		assertEquals(1, World.gameType);
	}

	@Test
	public void t3Job06PauseResumesAndQuitAsksFirst() throws Exception {
		// Reuses the run t2 left in play if there is one. Otherwise it starts a game directly with
		// initNewgame(false, 1) on the render thread, skipping the menus.
		if (ArcadeCanvas.GameState != ArcadeCanvas.INGAME) {
			myCanvas c = menu();
			GameRun.onGL(() -> c.initNewgame(false, 1));
			GameRun.waitState(ArcadeCanvas.INGAME, 60000);
		}
		keys(Keys.ESCAPE);
		state(54);
		keys(Keys.X);	// 继续
		state(6);
		keys(Keys.ESCAPE);
		state(54);
		keys(Keys.DOWN, Keys.DOWN, Keys.X);	// 退出
		// Quitting first asks for confirmation (61). RIGHT then X takes the second answer and
		// leaves the pause menu (54) open.
		state(61);
		keys(Keys.RIGHT, Keys.X);	// 否
		state(54);
		keys(Keys.ESCAPE);	// back resumes too
		state(6);
		// Pauses and picks quit in one sequence; then LEFT, X confirms and lands on the main menu
		// (4).
		keys(Keys.ESCAPE, Keys.DOWN, Keys.DOWN, Keys.X);
		state(61);
		keys(Keys.LEFT, Keys.X);	// 是
		state(4);
	}

	@Test
	public void t4Job10CoopTwoPadsPickAndReadyUp() throws Exception {
		myCanvas c = menu();
		// Waits until GameInput has counted both pads, because the co-op entry depends on two
		// being found.
		GameRun.waitFor(() -> GameInput.controllersFound == 2, 5000);
		keys(Keys.X);	// 开始
		state(58);
		keys(Keys.DOWN, Keys.DOWN, Keys.X);	// 当地的笼子, shown with two pads
		state(56);

		// player 1 moves to the other ranger on the pad's d-pad; player 2 keeps the one offered
		GameRun.onGL(() -> pad1.listener.povMoved(pad1, 0, PovDirection.south));
		// The d-pad returns to center, so the game sees one step south and not a held direction.
		GameRun.frames(3);
		GameRun.onGL(() -> pad1.listener.povMoved(pad1, 0, PovDirection.center));
		padA(pad1);
		GameRun.frames(3);
		// menuBestiaryIndex stays 0 after only pad1 confirms and moves to 1 once pad2 confirms
		// too.
		assertEquals("waits for player 2", 0, c.menuBestiaryIndex);
		padA(pad2);
		GameRun.waitFor(() -> c.menuBestiaryIndex == 1, 5000);
		// A second confirm from each pad fills the second party slot and starts the game.
		padA(pad1);
		padA(pad2);
		GameRun.waitState(ArcadeCanvas.INGAME, 60000);

		assertEquals(2, World.gameType);
		// Both players end with characterIDS[0][1] in slot 0: pad1 stepped south to it, and pad2
		// kept it as offered. In slot 1 each keeps the first choice offered, [1][0] for pad1 and
		// [1][1] for pad2.
		assertEquals(Globals.characterIDS[0][1], myCanvas.myPlayer.characterParty[0]);
		assertEquals(Globals.characterIDS[0][1], myCanvas.myPlayer2.characterParty[0]);
		assertEquals(Globals.characterIDS[1][0], myCanvas.myPlayer.characterParty[1]);
		assertEquals(Globals.characterIDS[1][1], myCanvas.myPlayer2.characterParty[1]);
	}

	@Test
	public void t5Job02SecondPadPicksOneSlotPerPress() throws Exception {
		myCanvas c = menu();
		keys(Keys.X);	// 开始
		if (ArcadeCanvas.GameState == 62) keys(Keys.X);	// 新游戏 when a save exists
		state(58);
		keys(Keys.X);	// 普通
		state(55);
		// A is pressed and not released for 5 frames. A held button must count as one press, so
		// only the first slot is filled and the state stays at 55.
		GameRun.onGL(() -> pad2.listener.buttonDown(pad2, 0));
		GameRun.frames(5);
		assertEquals("the held A picked the ranger only", 1, c.menuBestiaryIndex);
		assertEquals(55, ArcadeCanvas.GameState);
		GameRun.onGL(() -> pad2.listener.buttonUp(pad2, 0));
		GameRun.frames(3);
		// After the release, one more press fills the second slot and the game starts. pad2 alone
		// completes a normal-mode pick.
		padA(pad2);
		GameRun.waitState(ArcadeCanvas.INGAME, 60000);
	}
}
