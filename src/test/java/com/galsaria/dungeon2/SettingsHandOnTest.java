/*
 * Writes ambient volume 5 and deadzone 2 into a fresh profile's preferences before the game
 * starts, then checks that init puts them in force: the deadzone reads as 20 and the audio ambient
 * volume equals the stored one.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

public class SettingsHandOnTest {
	@Test
	public void storedAmbientVolumeAndDeadzoneAreInForceAfterInit() throws Exception {
		GameRun.freshHome();
		// The External file type places .prefs under the user's home folder, the same path
		// PlayJobsTest reads. freshHome runs first, so no older values remain.
		Lwjgl3Preferences prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(".prefs/", myCanvas.PROFILEID), FileType.External));
		prefs.putInteger("ambientvolume", 5);
		prefs.putInteger("deadzone", 2);
		prefs.flush();

		GameRun.start("nocontroller");
		// Waits until loading begins, then 2 more frames, by which time init has applied the
		// settings.
		GameRun.waitFor(() -> ArcadeCanvas.GameState >= ArcadeCanvas.INLOADER, 20000);
		GameRun.frames(2);

		assertEquals(20, GameInput.deadzone1);
		// the settings screen offers "apply" while a stored value differs from the one in force
		assertEquals(myCanvas.activePlayer.ambientVolume, Audio.AmbientVolume);
	}
}
