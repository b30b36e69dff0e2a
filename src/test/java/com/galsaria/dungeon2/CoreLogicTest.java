/*
 * Each test builds only what it needs: an Entity with a set seed, a Proxy Sound that counts loop
 * calls, or a headless app with a fresh home folder for a save round trip. The audio test swaps
 * the proxy into Audio's shared sound array and flips the shared useSFX flag, so it stops
 * footsteps again at the end.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** Rules of the game core that need no window: the random draw, the effects switch, the co-op save. */
public class CoreLogicTest {
	@Test
	public void randomDrawsStayFromZeroToBelowTheRange() {
		Entity e = new Entity();
		e.myRandom = -1234;	// a monster's seed, Globals.getRandom(2048), runs from -2047 to 2047 in seeded play
		for (int i = 0; i < 1000; i++) {
			// Makes 1000 draws from a negative seed; each must land in 0 to 9, so any negative
			// remainder would fail here.
			int r = e.myRandom(10);
			assertTrue("draw " + i + " gave " + r, r >= 0 && r < 10);
		}
	}

	@Test
	public void loopedEffectsStaySilentWhileSoundEffectsAreOff() {
		int[] loops = new int[1];
		// The handler answers every Sound call: it counts loop calls, returns 1 as a sound id for
		// methods returning long, and returns null for all others.
		Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class }, (p, m, a) -> {
			if (m.getName().equals("loop")) loops[0]++;
			return m.getReturnType() == long.class ? 1L : null;
		});
		Audio.soundEffects[Audio.FX_FLAMER] = Audio.soundEffects[Audio.FX_FOOTSTEPS] = sound;
		Audio.useSFX = false;
		Audio.playFlaming();
		Audio.doFootSteps();
		// With effects off, neither the flamer nor the footsteps may start a loop.
		assertEquals(0, loops[0]);
		Audio.useSFX = true;
		Audio.doFootSteps();
		assertEquals(1, loops[0]);
		Audio.stopFootSteps();
	}

	@Test
	public void coopSaveBringsBackTheSecondPlayersParty() {
		// Runs before the app starts so the save lands in the test folder.
		GameRun.freshHome();
		new HeadlessApplication(new ApplicationAdapter() {});
		PlayerProfile profile = new PlayerProfile();
		Player one = new Player(), two = new Player();
		two.characterParty[0] = 2;
		two.characterParty[1] = 3;
		profile.saveGamefile(null, one, "hol2", two);

		// The party is overwritten so that only loadGamefile can bring back 2 and 3.
		two.characterParty[0] = 0;
		two.characterParty[1] = 1;
		profile.loadGamefile(null, one, "hol2", two);
		assertArrayEquals(new int[] { 2, 3 }, two.characterParty);
		// Loading also sets avatarid, here to 2, which matches the first party slot.
		assertEquals(2, two.avatarid);
	}
}
