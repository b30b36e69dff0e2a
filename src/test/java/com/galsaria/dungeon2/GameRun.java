/*
 * Launches the desktop game once per JVM on a daemon thread and hands every test the same canvas,
 * so tests share game state and must leave it usable. All game work goes through onGL, which posts
 * a runnable to the render thread, blocks until it has run and rethrows its error on the test
 * thread. frames, press and type are built on onGL. waitFor polls static game state instead, for
 * states that take many frames to reach. freshHome must run before the game first reads
 * Preferences, and start makes sure it has.
 */
package com.galsaria.dungeon2;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Test helper: starts the game through DesktopLauncher on the LWJGL3 backend (one per JVM, so under
 * Xvfb without a display) and drives it on the render thread.
 */
public class GameRun {
	static myCanvas canvas;
	static boolean homeReady;

	/** Points the game's Preferences at an empty folder under target/, not the user's own. */
	public static void freshHome() {
		File home = new File("target/test-home");
		// listFiles gives null when the folder does not exist yet, as on a first run. Only the
		// files are removed, so each run starts with no saved settings or games.
		File[] old = new File(home, ".prefs").listFiles();
		if (old != null) for (File f : old) f.delete();
		home.mkdirs();
		// Desktop Preferences live under user.home, so this must be set before the game opens
		// them.
		System.setProperty("user.home", home.getAbsolutePath());
		homeReady = true;
	}

	/**
	 * Synchronized so two callers cannot launch two games; a later caller gets the first canvas.
	 */
	public static synchronized myCanvas start(String... args) throws Exception {
		if (canvas != null) return canvas;
		if (!homeReady) freshHome();
		Thread t = new Thread(() -> DesktopLauncher.main(args), "game");
		// As a daemon thread, the game loop does not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
		// Both are needed: Gdx.app for onGL, and startCanvas for the return value.
		waitFor(() -> Gdx.app != null && DesktopLauncher.startCanvas != null, 20000);
		canvas = DesktopLauncher.startCanvas;
		return canvas;
	}

	/** Polls until the condition holds, failing after timeoutMs. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out; GameState=" + ArcadeCanvas.GameState);
			Thread.sleep(20);
		}
	}

	/** From the start, past the splash and on a first run the intro (skipped with Esc), to the main menu. */
	public static void toMenu() throws Exception {
		// 64 is the intro shown on a first run; otherwise the main menu may come directly.
		waitFor(() -> ArcadeCanvas.GameState == 64 || ArcadeCanvas.GameState == ArcadeCanvas.INMENU, 60000);
		if (ArcadeCanvas.GameState == 64) {
			frames(20);	// the intro takes no skip while it fades in
			press(Keys.ESCAPE);
		}
		waitState(ArcadeCanvas.INMENU, 20000);
	}

	public static void waitState(int state, long timeoutMs) throws Exception {
		waitFor(() -> ArcadeCanvas.GameState == state, timeoutMs);
	}

	/** Runs r on the render thread between frames and waits for it. */
	public static void onGL(Runnable r) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] error = new Throwable[1];
		Gdx.app.postRunnable(() -> {
			// Catching Throwable makes sure the latch is still counted down, so a failed assertion
			// or crash is rethrown to the test instead of hanging it.
			try { r.run(); } catch (Throwable e) { error[0] = e; }
			done.countDown();
		});
		if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("render thread stalled");
		if (error[0] != null) throw new AssertionError(error[0]);
	}

	public static void frames(int n) throws Exception {
		// Each empty runnable waits for one pass of the render thread, so n calls let about n
		// frames go by.
		for (int i = 0; i < n; i++) onGL(() -> {});
	}

	/** A key press as the player makes it: down for a few frames, then up. */
	public static void press(int keycode) throws Exception {
		// The key is held for three frames and then released for three, so two presses in a row
		// arrive as two separate presses.
		onGL(() -> GameInput.myProcessor.keyDown(keycode));
		frames(3);
		onGL(() -> GameInput.myProcessor.keyUp(keycode));
		frames(3);
	}

	public static void type(String text) throws Exception {
		for (char c : text.toCharArray()) {
			// One frame after each character lets the game handle it before the next one arrives.
			onGL(() -> GameInput.myProcessor.keyTyped(c));
			frames(1);
		}
	}
}
