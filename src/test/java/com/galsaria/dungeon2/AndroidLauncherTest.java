/*
 * Builds AndroidLauncher under Robolectric with the touchscreen feature switched on or off. It
 * then checks what the launcher decided and drives the GooglePlay social object that the launcher
 * gave to startCanvas. launch resets Globals.isAndroidTV first because the flag is static and
 * would carry over from an earlier test. Posted work is run by idling the main looper before each
 * check of started activities, while the score calls are checked as soon as they return.
 */
package com.galsaria.dungeon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the Android launcher under Robolectric and plays the Play games round trip through the
 * GooglePlay social it hands the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	private AndroidLauncher launch(boolean touchscreen) {
		Globals.isAndroidTV = false;
		// With no touchscreen, the launcher sets isAndroidTV, as the first test asserts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touchscreen);
		// setup takes the activity through create, start and resume, so the launcher's startup
		// work has run by the time this returns.
		return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void launchOnTvBoxHandsCanvasGooglePlay() {
		AndroidLauncher launcher = launch(false);
		assertTrue(Globals.isAndroidTV);
		assertTrue(AndroidLauncher.startCanvas.mySocial instanceof GooglePlay);
		// The launcher itself is the libGDX application that Gdx.app points to.
		assertSame(launcher, Gdx.app);
	}

	@Test
	public void signInUploadScoreReadItBackAndShowLeaderboards() {
		AndroidLauncher launcher = launch(true);
		assertFalse(Globals.isAndroidTV);
		GooglePlay social = (GooglePlay) AndroidLauncher.startCanvas.mySocial;

		// nothing is shown before the player signs in
		social.showLeaderboards();
		// Runs anything posted to the main thread, so an activity queued by showLeaderboards would
		// now be visible.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(launcher).getNextStartedActivity());

		social.loginSocial();
		ShadowLooper.idleMainLooper();
		assertTrue(social.isLoggedIn());

		social.uploadScore(Globals.SCOREBOARD_SCORES, 1200, true);
		// The scores are uploaded lowest first but read back highest first, so slot 0 holds 4321
		// and slot 1 holds 1200.
		social.uploadScore(Globals.SCOREBOARD_SCORES, 4321, true);
		assertTrue(social.doneUploadingScore());
		social.getScores(Globals.SCOREBOARD_SCORES);
		assertTrue(social.doneDownloadingScores());
		assertEquals(2, social.getMaxHighscoreCount());
		assertEquals(4321, social.getHighScores(0));
		assertEquals(1200, social.getHighScores(1));
		assertEquals("Player", social.getHighScoreName(0));

		social.showLeaderboards();
		ShadowLooper.idleMainLooper();
		assertNotNull(shadowOf(launcher).getNextStartedActivity());
	}
}
