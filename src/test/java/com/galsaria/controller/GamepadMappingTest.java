/*
 * Runs GameInput's controller setup against three fake pads instead of the system's controllers.
 * It then feeds events straight into the listener the game registered on each pad and checks the
 * pad state those events update. findPads must run before any test: it starts a headless libGDX
 * app, points Controllers at the Pads manager, and calls initGameInput before initControllers. The
 * pads are static, so the listener each one holds and the game's gamepads array carry over from
 * test to test.
 */
package com.galsaria.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/** Pad events go through the listener that GameInput.initControllers registers on each pad. */
public class GamepadMappingTest {
	/**
	 * The names decide each mapping. The first and third pads end up in slots 0 and 1, and the
	 * middle one gets no slot.
	 */
	static final Pad xbox = new Pad("Xbox 360 Controller"), stick = new Pad("T.Flight Stick X"), ps4 = new Pad("Wireless Controller");

	/** Hands the game these pads in place of the system's (Controllers.preferredManager). */
	public static class Pads implements ControllerManager {
		/**
		 * Builds a fresh Array each call that holds the same three static pads in this order.
		 */
		public Array<Controller> getControllers() { return Array.with(xbox, stick, ps4); }
		/**
		 * Manager-level listeners are dropped; the tests only drive the listener registered on
		 * each pad.
		 */
		public void addListener(ControllerListener l) {}
		public void removeListener(ControllerListener l) {}
		public Array<ControllerListener> getListeners() { return new Array<ControllerListener>(); }
		public void clearListeners() {}
	}

	/** A pad that hands its events to the listener the game adds. */
	public static class Pad implements Controller {
		final String name;
		public ControllerListener listener;
		public Pad(String name) { this.name = name; }
		public String getName() { return name; }
		/**
		 * Keeps only the last listener added, and removeListener leaves it in place.
		 */
		public void addListener(ControllerListener l) { listener = l; }
		public void removeListener(ControllerListener l) {}
		/**
		 * Polled state is always neutral, so any change the tests see must come from the listener
		 * events.
		 */
		public boolean getButton(int c) { return false; }
		public float getAxis(int c) { return 0; }
		public PovDirection getPov(int c) { return PovDirection.center; }
		public boolean getSliderX(int c) { return false; }
		public boolean getSliderY(int c) { return false; }
		public Vector3 getAccelerometer(int c) { return null; }
		public void setAccelerometerSensitivity(float s) {}
	}

	@BeforeClass
	public static void findPads() {
		new HeadlessApplication(new ApplicationAdapter() {});
		// Must be set before Controllers is first used, so that Controllers builds a Pads instance
		// by this class name.
		Controllers.preferredManager = Pads.class.getName();
		// initGameInput runs first; the key test below also uses the myProcessor that GameInput
		// holds.
		GameInput.initGameInput();
		GameInput.initControllers();
	}

	@Test
	public void eachPadIsMappedByNameAndFlightSticksAreSkipped() {
		// Three pads are offered but only two are counted, because the stick is left out.
		assertEquals(2, GameInput.controllersFound);
		assertTrue(GameInput.gamepads[0].mapping instanceof XBoxLinux);
		assertTrue(GameInput.gamepads[1].mapping instanceof PS4);
	}

	@Test
	public void buttonsAndSticksMoveThePadState() {
		// xpad on Linux: A is button 0, the left stick's x axis is 0
		xbox.listener.buttonDown(xbox, 0);
		assertTrue(GameInput.gamepads[0].BUTTON_A);
		xbox.listener.buttonUp(xbox, 0);
		assertFalse(GameInput.gamepads[0].BUTTON_A);
		xbox.listener.axisMoved(xbox, 0, -1f);
		// A full deflection of -1 reads back as -128, so axis values are scaled by 128.
		assertEquals(-128, GameInput.gamepads[0].AXIS_LX);

		// PS4: cross (button 1) is A, circle (2) is B; the left stick's y axis is 1
		ps4.listener.buttonDown(ps4, 1);
		assertTrue(GameInput.gamepads[1].BUTTON_A);
		ps4.listener.buttonDown(ps4, 2);
		assertTrue(GameInput.gamepads[1].BUTTON_B);
		ps4.listener.axisMoved(ps4, 1, 0.1f);
		assertEquals("inside the dead zone", 0, GameInput.gamepads[1].AXIS_LY);
		ps4.listener.povMoved(ps4, 0, PovDirection.west);
		// West on pov 0 sets leftPressed.
		assertTrue(GameInput.gamepads[1].leftPressed);
	}

	@Test
	public void aKeyBoundToNothingIsNotTaken() {
		// Keys.UNKNOWN is 0, as in every slot past the bound ones
		assertFalse(GameInput.myProcessor.keyDown(0));
		assertFalse(GameInput.myProcessor.keyUp(0));
	}
}
