/*
 * Collects keyboard, mouse, touch and gamepad events through one libGDX InputProcessor and
 * per-controller listeners, and turns them into shared static flags that game code polls.
 * initGameInput must run first: it builds the key-binding arrays and the two Gamepad slots that
 * every handler and initControllers index into. Most events also record which kind of device was
 * used last. The polling helpers merge keyboard and pad state, and anyButtonX adds mouse and
 * touch. A pressed/locked flag pair per input lets a caller consume one press until its release
 * handler clears the lock.
 */
package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Render;

/**
 * All members are static, so the whole program shares one input state and callers read the fields
 * directly.
 */
public class GameInput {

	/**
	 * Platform flags read once from the os.name system property at class load; IS_MAC and IS_LINUX
	 * choose between controller mappings in initControllers.
	 */
	public final static boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
	public final static boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
	public final static boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
	/**
	 * Switches set from outside this class: when ARGUMENT_NOCONTROLLERS is true initControllers
	 * does nothing, IS_ANDROID forces the Android mapping and the axis-as-dpad handling, and
	 * isDesktop routes pointer events to the mouse branch instead of the touch branch.
	 */
	public static boolean ARGUMENT_NOCONTROLLERS = false;
	public static boolean IS_ANDROID = false;
	public static boolean IS_IOS = false;
	public static boolean isDesktop = false;
	public static boolean isAndroidTV = false;
	/**
	 * When true, touch coordinates on a pointer down or drag are rotated by
	 * Gdx.input.getRotation() before scaling.
	 */
	public static boolean IS_IOSPRE8 = false;
	
	/**
	 * Passed to Gdx.input.setCursorCatched on every mouse move.
	 */
	public static boolean catchCursor = true;
	/**
	 * When true, a controller whose non-empty name matches no known pad still gets a default
	 * ControllerMapping.
	 */
	public static boolean controllersAllowUnknown = true;

	// touch, keyboard or gamepad?
	public static boolean isTouchscreen = false;
	/**
	 * Each of the isKeyboard, isGamepad, isTouchscreen and isMouse methods sets one of these four
	 * flags and clears the other three; initGameInput clears all four.
	 */
	public static boolean isKeyboard = false;
	public static boolean isGamepad = false;
	public static boolean isMouse = false;
	/**
	 * Latched true the first time findHashpad matches a controller, so the swap into slot 0
	 * happens only once.
	 */
	private static boolean firstDeviceSet = false;

	// dead zones for controller
	public static int deadzone1 = 40;
	/**
	 * Scaled-axis threshold: axis values strictly between -deadzone1 and deadzone1 are stored as 0
	 * in axisMoved.
	 */
	public static int deadzone2 = 40;
	/**
	 * Number of controllers stored into gamepads by the latest initControllers run, never above 2.
	 */
	public static int controllersFound = 0;
	
	public static int joystick1TouchID = 0;
	public static int joystick1X = 0;
	public static int joystick1Y = 0;

	public static int joystick1CenterX = 0;
	public static int joystick1CenterY = 0;
	
	/**
	 * Binding indices returned by bindKey, not key codes; they are set in initGameInput and used
	 * to index keyboardPressed and keyboardLocked.
	 */
	public static int kbLeft;
	public static int kbRight;
	public static int kbUp;
	public static int kbDown;
	public static int kbAction;
	public static int kbCancel;
	
	/**
	 * Back state fed by the bound Cancel key, the Android BACK key and a pad's B button; press
	 * handlers set backPressed, release handlers clear both flags.
	 */
	public static boolean backPressed = false;
	public static boolean backLocked = false;

	/**
	 * The gamepad handlers here write each Gamepad's own BUTTON_SPECIAL2, not these static flags.
	 */
	public static boolean BUTTON_SPECIAL1 = false;
	public static boolean BUTTON_SPECIAL1locked = false;
	public static boolean BUTTON_SPECIAL2 = false;
	public static boolean BUTTON_SPECIAL2locked = false;

	/**
	 * Two fixed slots created by initGameInput; a slot counts as in use once initControllers gives
	 * it a mapping.
	 */
	public static Gamepad [] gamepads;
	
	/**
	 * keyTyped holds the last character from keyTyped events and keyTypedNew is set true with it;
	 * nothing in this class clears the flag.
	 */
	public static boolean keyTypedNew = false;
	public static Character keyTyped;
	/**
	 * Key code of the most recent keyDown; keyUp resets it to -1 for any key.
	 */
	public static int lastKeyCode;
	public static boolean lastKeyLocked = false;

	// if true, key up/down events are ignored
	public static boolean blockControls = false;

	/**
	 * Resets the device flags and rebuilds all input tables; it must run before initControllers or
	 * any handler, because they index gamepads and the keyboard arrays. Bindings start empty on
	 * each call, so Left through Cancel get indices 0 to 5 in call order.
	 */
	public static final void initGameInput () {
		isTouchscreen = false;
		isKeyboard = false;
		isGamepad = false;
		isMouse = false;

		// Room for 24 bindings; bindKey has no bound check, so a 25th distinct label throws
		// ArrayIndexOutOfBoundsException.
		keyboardConfigNames = new String [24];
		keyboardConfig = new int [24];
		keyboardConfigDefaults = new int [24];
		keyboardPressed = new boolean [24];
		keyboardLocked = new boolean [24];

		boundKeys = 0;

		// Both slots exist even with no controllers attached, so the any*Pressed loops can read
		// every slot without null checks.
		gamepads = new Gamepad[2];
		gamepads[0] = new Gamepad();
		gamepads[1] = new Gamepad();

		// Action starts bound to X and Cancel to ESCAPE; each call passes the same code as current
		// and default.
		kbLeft = bindKey("Left", Keys.LEFT, Keys.LEFT);
		kbRight = bindKey("Right", Keys.RIGHT, Keys.RIGHT);
		kbUp = bindKey("Up", Keys.UP, Keys.UP);
		kbDown = bindKey("Down", Keys.DOWN, Keys.DOWN);
		kbAction = bindKey("Action", Keys.X, Keys.X);
		kbCancel = bindKey("Cancel", Keys.ESCAPE, Keys.ESCAPE);

		Globals.debug("GameInput initialised");
	}


	/**
	 * Cursor position in render units, -1 until the first accepted mouse event.
	 */
	public static float cursorX = -1;
	public static float cursorY = -1;

	/**
	 * Maps a window pixel position to render units in cursorX/cursorY. With a caught cursor it
	 * first clamps the position inside a 1-pixel border and warps the system cursor there, so a
	 * captured pointer cannot reach the window edge. Example: Render.width 320, fullScreenWidth
	 * 1280, screenX 640 gives 100/1280*640 = 50, then 320/100*50 = 160, minus 4 = 156.
	 */
	private static final void processMouse (int screenX, int screenY) {
		if (Gdx.input.isCursorCatched()) {
			if (screenX < 1) { screenX = 1; }
			if (screenY < 1) { screenY = 1; }
			if (screenX > Render.fullScreenWidth - 2) {
				screenX = Render.fullScreenWidth - 2;
			}
			if (screenY > Render.fullScreenHeight - 2) {
				screenY = Render.fullScreenHeight - 2;
			}

			Gdx.input.setCursorPosition(screenX, screenY);
		}

		// Without a caught cursor no clamping happened, so positions on or past the border are
		// dropped and the old cursor values stay.
		if (screenX < 1 || screenY < 1 || screenX > Render.fullScreenWidth - 2 || screenY > Render.fullScreenHeight - 2) {
			return;
		}

		// The -4 offset shifts the stored point up and left; results below 1 are raised to 1.
		cursorX = (int)(Render.width / 100f * (100f / Render.fullScreenWidth * screenX)) - 4;
		cursorY = (int)(Render.height / 100f * (100f / Render.fullScreenHeight * screenY)) - 4;
		if (cursorX < 1) { cursorX = 1; }
		if (cursorY < 1) { cursorY = 1; }
	}

	// finds gamepad based on its hash code
	private static final int findHashpad(int hashCode){
		// Linear search for a slot with a mapping whose stored hash matches; returns the slot
		// index or -1. On the very first match the found pad is swapped into slot 0, so the first
		// controller that sends input becomes gamepad 0 whatever the detection order.
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a]!=null) {
				if (gamepads[a].mapping!=null) {
					if (gamepads[a].hashcode==hashCode) {
						if (firstDeviceSet==false) {
							if (a!=0){
								// move this gamepad to the first slot
								Gamepad tmpPad = gamepads[0];
								gamepads[0] = gamepads[a];
								gamepads[a] = tmpPad;
							}
							firstDeviceSet=true;
							// After the swap the matched pad lives in slot 0, so the returned
							// index must be 0 as well.
							a=0;
						}
						return a;
					}					
				}	
			}			
		}
		return -1;
	}

	// ______________________________________________________________________
	//
	//                      -- GAME INPUT MAPPING --
	// ______________________________________________________________________
	//

	// on screen touch
	public static int mTouchX[] = new int[6];
	/**
	 * Per-pointer touch positions in render units; handlers write only pointers 0 to 4, and
	 * touchUp resets that pointer to -1.
	 */
	public static int mTouchY[] = new int[6];

	/**
	 * Latest touch position in render units for any pointer, -1 after a release; anyButtonX treats
	 * two positive values as a press.
	 */
	public static float touchX = -1;
	public static float touchY = -1;
	/**
	 * Serves as the touch lock: anyButtonX with setLocked sets it false, and only touchUp sets it
	 * back to true.
	 */
	public static boolean touchReleased = true;

	// keyboard
	public static boolean [] keyboardPressed;
	/**
	 * Parallel arrays indexed by binding index: pressed and locked state, current key code,
	 * default code and label.
	 */
	public static boolean [] keyboardLocked;
	public static int [] keyboardConfig;
	public static int [] keyboardConfigDefaults;
	public static String [] keyboardConfigNames;
	/**
	 * Count of used binding slots; also the index a new label will get.
	 */
	private static int boundKeys = 0;
	/**
	 * Set on touchDown and cleared with their locks on touchUp in the desktop branch; only mbLeft
	 * feeds anyButtonX.
	 */
	public static boolean mbLeft = false;
	public static boolean mbMid = false;
	public static boolean mbRight = false;
	public static boolean mbLeftLocked = false;
	public static boolean mbMidLocked = false;
	public static boolean mbRightLocked = false;
	/**
	 * Both are cleared on each scroll event before one is set from the sign of the vertical
	 * amount; nothing else here clears them.
	 */
	public static boolean scrollWheelUp = false;
	public static boolean scrollWheelDown = false;
	/**
	 * Set to 999 on desktop pointer events; nothing in this class reads or lowers it.
	 */
	public static int hideMouse=0;
	
	/**
	 * Adds a binding or updates the one with the same label, returning its index. An existing
	 * label keeps its slot, so rebinding does not grow the arrays. Example: after initGameInput,
	 * bindKey("Action", Keys.Z, Keys.X) finds "Action" at index 4, stores Z there and returns 4.
	 */
	public static final int bindKey (String label, int keyCode, int keyCodeDefault) {
		int index = boundKeys;
		for (int a=0; a<boundKeys;a++) {
			if (keyboardConfigNames[a].equals(label)) {
				index = a;

				keyboardConfigNames[index] = label;
				keyboardConfig[index] = keyCode;
				keyboardConfigDefaults[index] = keyCodeDefault;

				return index;
			}
		}

		// index still equals boundKeys here, so the returned value is the new slot.
		keyboardConfigNames[boundKeys] = label;
		keyboardConfig[boundKeys] = keyCode;
		keyboardConfigDefaults[boundKeys] = keyCodeDefault;
		boundKeys++;
		return index;
	}
	
	/**
	 * Marks the keyboard as the active device and clears the other three flags.
	 */
	public static final void isKeyboard () {
		isTouchscreen = false;
		isGamepad  = false;
		isKeyboard = true;
		isMouse = false;
	}

	
	public static final void isGamepad () {
		isTouchscreen = false;
		isGamepad  = true;
		isKeyboard = false;
		isMouse = false;
	}

	public static final void isTouchscreen () {
		isTouchscreen = true;
		isGamepad  = false;
		isKeyboard = false;
		isMouse = false;
	}
	
	public static final void isMouse () {
		isMouse = true;
		isTouchscreen = false;
		isGamepad  = false;
		isKeyboard = false;
	}
	
	/**
	 * Reports whether left is held on the keyboard or any pad. With checkLocked true a locked
	 * input counts as not pressed; with setLocked true the input that answered gets locked, so the
	 * next locked check returns false until its release clears the lock. The keyboard is checked
	 * first and the search stops at the first hit, so only that source is locked while another
	 * held source stays unlocked.
	 */
	public static final boolean anyLeftPressed (boolean checkLocked, boolean setLocked) {
		if (keyboardPressed[kbLeft]) {
			if ((keyboardLocked[kbLeft] && checkLocked)==false) {
				if (setLocked==true) {
					keyboardLocked[kbLeft] = true;
				}
				return true;
			}
		}	
		// A pad's leftPressed can come from a d-pad button, a POV hat, Android dpad axes or the
		// left stick past 80, and all of them share leftLocked.
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a].leftPressed) {
				if ((gamepads[a].leftLocked && checkLocked)==false) {
					if (setLocked==true) {
						gamepads[a].leftLocked = true;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same pressed/locked rules as anyLeftPressed, for the Right binding and pad rightPressed.
	 */
	public static final boolean anyRightPressed (boolean checkLocked, boolean setLocked) {
		if (keyboardPressed[kbRight]) {
			if ((keyboardLocked[kbRight] && checkLocked)==false) {
				if (setLocked==true) {
					keyboardLocked[kbRight] = true;
				}
				return true;
			}
		}	
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a].rightPressed) {
				if ((gamepads[a].rightLocked && checkLocked)==false) {
					if (setLocked==true) {
						gamepads[a].rightLocked = true;
					}
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same pressed/locked rules as anyLeftPressed, for the Up binding and pad upPressed.
	 */
	public static final boolean anyUpPressed (boolean checkLocked, boolean setLocked) {
		if (keyboardPressed[kbUp]) {
			if ((keyboardLocked[kbUp] && checkLocked)==false) {
				if (setLocked==true) {
					keyboardLocked[kbUp] = true;
				}
				return true;
			}
		}	
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a].upPressed) {
				if ((gamepads[a].upLocked && checkLocked)==false) {
					if (setLocked==true) {
						gamepads[a].upLocked = true;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same pressed/locked rules as anyLeftPressed, for the Down binding and pad downPressed.
	 */
	public static final boolean anyDownPressed (boolean checkLocked, boolean setLocked) {
		if (keyboardPressed[kbDown]) {
			if ((keyboardLocked[kbDown] && checkLocked)==false) {
				if (setLocked==true) {
					keyboardLocked[kbDown] = true;
				}
				return true;
			}
		}	
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a].downPressed) {
				if ((gamepads[a].downLocked && checkLocked)==false) {
					if (setLocked==true) {
						gamepads[a].downLocked = true;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks four sources in order: the Action key, touch, the left mouse button, then each pad's
	 * BUTTON_X; the first unlocked one wins and is the only one setLocked locks.
	 */
	public static final boolean anyButtonX (boolean checkLocked, boolean setLocked) {
		if (keyboardPressed[kbAction]) {
			if ((keyboardLocked[kbAction] && checkLocked)==false) {
				if (setLocked==true) {
					keyboardLocked[kbAction] = true;
				}
				return true;
			}
		}
		
		// Touch counts as locked when touchReleased is false, so its lock flag works inverted
		// compared with the others.
		if (touchX>0 && touchY>0){
			if ((touchReleased==false && checkLocked)==false){
				if (setLocked==true) {
					touchReleased = false;
				}
				return true;
			}
		}
		
		if (mbLeft) {
			if ((mbLeftLocked && checkLocked)==false) {
				if (setLocked==true) {
					mbLeftLocked = true;
				}
				return true;
			}			
		}
		
		for (int a=0;a<gamepads.length;a++) {
			if (gamepads[a].BUTTON_X) {
				if ((gamepads[a].BUTTON_Xlocked && checkLocked)==false) {
					if (setLocked==true) {
						gamepads[a].BUTTON_Xlocked = true;
					}
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Single processor for keyboard, mouse and touch, which updates nothing until set as or added
	 * to the libGDX input processor. Pointer handlers always return false, so later processors in
	 * a multiplexer still see those events, while bound keys return true.
	 */
	public static InputProcessor myProcessor = new InputProcessor() {

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// On desktop a release clears the button and its lock, which lets anyButtonX report
			// that button again.
			if (GameInput.isDesktop) {
				// desktop version
				hideMouse=999;
				if (button==Buttons.LEFT) {
					mbLeft = false; mbLeftLocked = false;
				}
				if (button==Buttons.RIGHT) {
					mbRight = false; mbRightLocked = false;
				}
				if (button==Buttons.MIDDLE) {
					mbMid = false; mbMidLocked = false;
				}
			} else {
				// mobile version
				if (pointer<5) {
					// A mobile release resets this pointer and also the shared touch position, so
					// lifting any finger clears touchX and touchY even if others remain down.
					mTouchX[pointer] = -1;
					mTouchY[pointer] = -1;				
				}
				touchX = -1;
				touchY = -1;
				touchReleased = true;				
			}
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			// mouse version
			if (GameInput.isDesktop) {
				// A drag with a button held still moves the cursor, since libGDX delivers that
				// motion as touchDragged rather than mouseMoved.
				isMouse();
				hideMouse=999;
				processMouse(screenX, screenY);
			} else {
				// touch version
				isTouchscreen();
				if (pointer<5) {
					// At 90 degrees the point becomes (y, fullScreenHeight - x), at 270 it becomes
					// (fullScreenWidth - y, x), and other angles pass through. Example at 90 with
					// fullScreenHeight 768: raw (100, 200) becomes (200, 668).
					if (IS_IOSPRE8) {
						int orientationAngle = Gdx.input.getRotation();

						switch (orientationAngle) {
							case 90: 
								// swaps X/Y and W/H
								int ox=screenX;
								int oy=screenY;
								screenX = oy;
								screenY = Render.fullScreenHeight-ox;
								break;
							case 270: 
								// swaps X/Y and W/H
								ox=screenX;
								oy=screenY;
								screenX = Render.fullScreenWidth-oy;
								screenY = ox;
								break;
						}
					}

					// Scales pixels to render units with no truncation or offset, unlike
					// processMouse; Render.height 180, fullScreenHeight 720, screenY 360 gives
					// 100/720*360 = 50, then 180/100*50 = 90.
					touchX = (Render.width / 100f) * ((100f/Render.fullScreenWidth) * screenX);
					touchY = (Render.height / 100f) * ((100f/Render.fullScreenHeight) * screenY);
					mTouchX[pointer] = (int)touchX;
					mTouchY[pointer] = (int)touchY;
				}
			}

			return false;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// mouse version
			if (GameInput.isDesktop) {
				// A press sets only the button flag; its lock stays until touchUp clears both.
				isMouse();
				if (button==Buttons.LEFT) {
					mbLeft = true;
				}
				if (button==Buttons.RIGHT) {
					mbRight = true;
				}
				if (button==Buttons.MIDDLE) {
					mbMid = true;
				}
				
				// A click also moves the render-space cursor to the click point.
				hideMouse=999;
				processMouse(screenX, screenY);

			} else {
				// touch version
				isTouchscreen();
				if (pointer<5) {
					// Same rotation handling as touchDragged, so a tap and the drag that follows
					// map into the same space.
					if (GameInput.IS_IOSPRE8) {
						int orientationAngle = Gdx.input.getRotation();

						switch (orientationAngle) {
							case 90: 
								// swaps X/Y and W/H
								int ox=screenX;
								int oy=screenY;
								screenX = oy;
								screenY = Render.fullScreenHeight-ox;
								break;
							case 270: 
								// swaps X/Y and W/H
								ox=screenX;
								oy=screenY;
								screenX = Render.fullScreenWidth-oy;
								screenY = ox;
								break;
						}
					}

					touchX = (Render.width / 100f) * ((100f/Render.fullScreenWidth) * screenX);
					touchY = (Render.height / 100f) * ((100f/Render.fullScreenHeight) * screenY);
					mTouchX[pointer] = (int)touchX;
					mTouchY[pointer] = (int)touchY;
				}
			}

			return false;
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			// Only the vertical amount is used: negative means up, positive down, zero leaves both
			// cleared.
			isMouse();
			scrollWheelUp = false;
			scrollWheelDown = false;
			if (amountY<0) {
				scrollWheelUp = true;
			} else
			if (amountY>0) {
				scrollWheelDown = true;
			}
			return false;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			isMouse();
			// Re-applies catchCursor on each move, so a change to that field takes effect at the
			// next mouse motion.
			Gdx.input.setCursorCatched(catchCursor);
			hideMouse=999;
			processMouse(screenX, screenY);
			return false;
		}

		@Override
		public boolean keyUp(int keycode) {

			// Any key release clears the last key, even one that is blocked or unbound.
			lastKeyCode = -1;
			lastKeyLocked = false;

			// While blockControls is set releases are ignored, so a binding pressed before the
			// block stays pressed until a release arrives after the block lifts.
			if (GameInput.blockControls) {
				return false;
			}

			// Linear search for the first binding with this key code; if two bindings share a code
			// only the lower index is updated.
			for (int a=0;a<boundKeys;a++) {
				if (keycode==keyboardConfig[a]) {

					keyboardPressed[a] = false;
					keyboardLocked[a] = false;

					if (a==kbCancel) {
						backPressed = false;
						backLocked = false;
					}
					return true;
				}
			}

			// Android BACK is handled even though it has no binding.
			switch (keycode) {
				case Keys.BACK:
					backPressed = false;
					backLocked = false;
					return true;
			}

			return false;
		}

		@Override
		public boolean keyTyped(char character) {

			// remember the typed character for text input
			keyTyped = character;
			keyTypedNew = true;
			return true;
		}

		@Override
		public boolean keyDown(int keycode) {
			// Recorded before the block check, so lastKeyCode updates even while controls are
			// blocked.
			lastKeyCode = keycode;

			if (GameInput.blockControls) {
				return false;
			}

			// Only keys with a binding switch the active device to keyboard; unbound keys leave it
			// unchanged.
			for (int a=0;a<boundKeys;a++) {
				if (keycode==keyboardConfig[a]) {

					isKeyboard();

					// The lock is left alone here; keyUp is what clears it.
					keyboardPressed[a] = true;
					if (a==kbCancel) {
						backPressed = true;
					}
					return true;
				}
			}

			switch (keycode) {

				case Keys.BACK:
					backPressed = true;
					return true;
			}

			return false;
		}
	};

	// controller support
	public static final void initControllers () {
		// Scans connected controllers, picks a button mapping by platform and name, and stores at
		// most two in gamepads with a listener that updates their state. It needs initGameInput to
		// have created the slots.
		if (GameInput.ARGUMENT_NOCONTROLLERS==false){
			ControllerMapping pad = null;
			controllersFound = 0;
			gamepads[0].hashcode = -1;
			gamepads[1].hashcode = -1;
			
			// Controllers are taken in the order libGDX lists them; an empty name leaves pad null,
			// so that controller is skipped.
			for(Controller controller : Controllers.getControllers()) {
				pad = null;
				Globals.debug(".....getControllers()");
				// Controllers with an empty name get no mapping.
				if (controller.getName().isEmpty()==false) {

					// for android, dont detect, use the android mapping
					if (IS_ANDROID) {
						// android!
						pad = new GSGamePadAndroid();
					} else {

						// Name checks run in this order and the first match wins: Xbox-like names,
						// lower-cased, then "playstation", then the case-sensitive "Wireless
						// Controller" and "Pro Ex", then any name containing "flight", which gets
						// no mapping.
						if (controller.getName().toLowerCase().contains("xbox") || controller.getName().toLowerCase().contains("x-box") || controller.getName().toLowerCase().contains("gamepad f") ) {
							if (IS_MAC) {
								pad = new XBoxOSX();
							} else if (IS_LINUX) {
								// On Linux an Xbox name that also contains "wireless receiver"
								// gets the alternative Linux mapping.
								if (controller.getName().toLowerCase().contains("wireless receiver")) {
									pad = new XBoxLinuxAlt();
								} else {
									pad = new XBoxLinux();
								}
							} else {
								pad = new XBox();
							}
						} else if (controller.getName().toLowerCase().contains("playstation")) {
							pad = new PS3();
						} else if (controller.getName().contains("Wireless Controller")) {
							if (IS_MAC) {
								pad = new PS4OSX();
							} else {
								pad = new PS4();
							}
						} else if (controller.getName().contains("Pro Ex")) {
							pad = new ProExPowerA();
						} else if (controller.getName().toLowerCase().contains("flight")) {
							// no support for flight controllers
						} else {
							// Unknown names are logged with their hash and, if allowed, get the
							// default ControllerMapping.
							Globals.debug(".....unknown controller:" + controller.getName());
							Gdx.app.log("opdebug", "Unknown controller: " + controller.getName()+" hash:"+controller.hashCode());
							if (controllersAllowUnknown) {
								pad = new ControllerMapping();
								Globals.debug(".....unknown controller allowed");
							}
						}
					}
				}
					
				// Only the first two mapped controllers are kept; later ones get no slot and no
				// listener. The stored hashCode is how listener callbacks find the slot through
				// findHashpad.
				if (pad!=null && controllersFound<2) {
					gamepads[controllersFound].hashcode = controller.hashCode();
					gamepads[controllersFound].mapping = pad;
					gamepads[controllersFound].name = controller.getName();

					// A name containing "moga" is replaced by "moga", which axisMoved checks
					// before the Android axis-as-dpad handling.
					if (controller.getName().toLowerCase().contains("moga")) {
						gamepads[controllersFound].name = "moga";
					}

					Globals.debug(".....controller set:" + controller.getName());
					controllersFound++;

					// Each stored controller gets its own listener, but every callback looks its
					// slot up by hash instead of capturing an index, so the slot swap in
					// findHashpad does not misroute events.
					controller.addListener(new ControllerListener() {

						@Override
						public void disconnected(Controller controller) {			
						}

						@Override
						public void connected(Controller controller) {
						}

						@Override
						public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
							return false;
						}

						@Override
						public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
							return false;
						}

						@Override
						public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
							return false;
						}

						@Override
						public boolean povMoved(Controller controller, int povCode, PovDirection value) {
							if (controller != null) {
								int tmpGamepad = findHashpad(controller.hashCode());
								if (tmpGamepad>=0) {
									isGamepad();
									// Each of the four directions is compared with the POV value:
									// a match sets it pressed, and a mismatch clears it only if
									// its DPAD flag was set, so a direction held on the stick is
									// not released by the hat.
									if (value==gamepads[tmpGamepad].mapping.DPAD_UP) {
										gamepads[tmpGamepad].upPressed = true;
										gamepads[tmpGamepad].DPADUp = true;
										
									} else {
										if (gamepads[tmpGamepad].DPADUp==true) {
											gamepads[tmpGamepad].DPADUpLocked = false;
											gamepads[tmpGamepad].DPADUp = false;
											gamepads[tmpGamepad].upPressed = false;
											gamepads[tmpGamepad].upLocked = false;
										}
									}

									if (value==gamepads[tmpGamepad].mapping.DPAD_DOWN) {
										gamepads[tmpGamepad].DPADDown = true;
										gamepads[tmpGamepad].downPressed = true;
									} else {
										if (gamepads[tmpGamepad].DPADDown==true) {
											gamepads[tmpGamepad].DPADDown = false;
											gamepads[tmpGamepad].DPADDownLocked = false;
											gamepads[tmpGamepad].downPressed = false;
											gamepads[tmpGamepad].downLocked = false;
										}
									}

									if (value==gamepads[tmpGamepad].mapping.DPAD_RIGHT) {
										gamepads[tmpGamepad].DPADRight = true;
										gamepads[tmpGamepad].rightPressed = true;
									} else {
										if (gamepads[tmpGamepad].DPADRight==true) {
											gamepads[tmpGamepad].DPADRight = false;
											gamepads[tmpGamepad].DPADRightLocked = false;
											gamepads[tmpGamepad].rightPressed = false;
											gamepads[tmpGamepad].rightLocked = false;
										}
									}

									if (value==gamepads[tmpGamepad].mapping.DPAD_LEFT) {
										gamepads[tmpGamepad].DPADLeft = true;
										gamepads[tmpGamepad].leftPressed = true;
									} else {
										if (gamepads[tmpGamepad].DPADLeft==true) {
											gamepads[tmpGamepad].DPADLeft = false;
											gamepads[tmpGamepad].DPADLeftLocked = false;
											gamepads[tmpGamepad].leftPressed = false;
											gamepads[tmpGamepad].leftLocked = false;
										}
									}
								}
							}
							return false;
						}

						@Override
						public boolean buttonUp(Controller controller, int buttonCode) {
							
							if (controller != null) {
								// An unknown hash gives -1 and the event is ignored; the first
								// matching mapping code wins and the method returns at once, so
								// one release clears one button.
								int tmpGamepad = findHashpad(controller.hashCode());
								if (tmpGamepad>=0) {

									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_X) {
										gamepads[tmpGamepad].BUTTON_X = false;
										gamepads[tmpGamepad].BUTTON_Xlocked = false;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_A) {
										gamepads[tmpGamepad].BUTTON_A = false;
										gamepads[tmpGamepad].BUTTON_Alocked = false;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_B) {
										gamepads[tmpGamepad].BUTTON_B = false;
										gamepads[tmpGamepad].BUTTON_Blocked = false;
										// Releasing B also clears the shared back state that
										// buttonDown set.
										backPressed = false;
										backLocked = false;

										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_Y) {
										gamepads[tmpGamepad].BUTTON_Y = false;
										gamepads[tmpGamepad].BUTTON_Ylocked = false;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_LB) {
										gamepads[tmpGamepad].BUTTON_LB = false;
										gamepads[tmpGamepad].BUTTON_LBlocked = false;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_RB) {
										gamepads[tmpGamepad].BUTTON_RB = false;
										gamepads[tmpGamepad].BUTTON_RBlocked = false;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_START) {
										// The mapping's START button drives the pad's
										// BUTTON_SPECIAL2 flag.
										gamepads[tmpGamepad].BUTTON_SPECIAL2 = false;
										gamepads[tmpGamepad].BUTTON_SPECIAL2locked = false;
										return true;
									}
									// A d-pad button release clears the direction, its lock and
									// the DPAD pair together, matching the POV release path.
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_UP) {
										gamepads[tmpGamepad].upPressed = false;
										gamepads[tmpGamepad].upLocked = false;
										gamepads[tmpGamepad].DPADUp = false;
										gamepads[tmpGamepad].DPADUpLocked = false;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_DOWN) {
										gamepads[tmpGamepad].downPressed = false;
										gamepads[tmpGamepad].downLocked = false;
										gamepads[tmpGamepad].DPADDown = false;
										gamepads[tmpGamepad].DPADDownLocked = false;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_RIGHT) {
										gamepads[tmpGamepad].rightPressed = false;
										gamepads[tmpGamepad].rightLocked = false;
										gamepads[tmpGamepad].DPADRight = false;
										gamepads[tmpGamepad].DPADRightLocked = false;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_LEFT) {
										gamepads[tmpGamepad].leftPressed = false;
										gamepads[tmpGamepad].leftLocked = false;
										gamepads[tmpGamepad].DPADLeft = false;
										gamepads[tmpGamepad].DPADLeftLocked = false;
										return true;
									}
								}
							}
							return false;
						}

						@Override
						public boolean buttonDown(Controller controller, int buttonCode) {
							if (controller != null) {
								int tmpGamepad = findHashpad(controller.hashCode());
								if (tmpGamepad>=0) {
									// Any button on a stored pad makes it the active device, even
									// a code with no mapping.
									isGamepad();
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_X) {
										gamepads[tmpGamepad].BUTTON_X = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_A) {
										gamepads[tmpGamepad].BUTTON_A = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_B) {
										gamepads[tmpGamepad].BUTTON_B = true;
										// B doubles as back, like the Cancel key.
										backPressed = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_START) {
										gamepads[tmpGamepad].BUTTON_SPECIAL2 = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_Y) {
										gamepads[tmpGamepad].BUTTON_Y = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_LB) {
										gamepads[tmpGamepad].BUTTON_LB = true;
										return true;
									}
									if (buttonCode ==gamepads[tmpGamepad].mapping.BUTTON_RB) {
										gamepads[tmpGamepad].BUTTON_RB = true;
										return true;
									}
									// Sets both the generic direction flag read by the any*Pressed
									// helpers and the DPAD flag that POV and release handling
									// check.
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_UP) {
										gamepads[tmpGamepad].upPressed = true;
										gamepads[tmpGamepad].DPADUp = true;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_DOWN) {
										gamepads[tmpGamepad].downPressed = true;
										gamepads[tmpGamepad].DPADDown = true;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_RIGHT) {
										gamepads[tmpGamepad].rightPressed = true;
										gamepads[tmpGamepad].DPADRight = true;
										return true;
									}
									if (buttonCode==gamepads[tmpGamepad].mapping.BUTTON_DPAD_LEFT) {
										gamepads[tmpGamepad].leftPressed = true;
										gamepads[tmpGamepad].DPADLeft = true;
										return true;
									}
									
								}
							}
							return false;
						}

						@Override
						public boolean axisMoved(Controller controller, int axisCode, float value) {

							if (controller != null) {
								int tmpGamepad = findHashpad(controller.hashCode());
								if (tmpGamepad>=0) {

									isGamepad();

									// libGDX reports axes from -1 to 1, so scaling by 128 gives
									// about -128 to 128, the scale of the dead zone and the 80
									// press threshold. Example: 0.5 becomes 64, stored as 64 but
									// not a press; 0.7 becomes 89.6, stored as 89 and pressing
									// right.
									value *= 128;

									// workaround for android dpads reported as axes
									if (IS_ANDROID && gamepads[tmpGamepad].name != "moga") {
										// On Android, except for pads named "moga", axis codes 8
										// and 4 act as a horizontal d-pad and 9 and 5 as a
										// vertical one; a positive value presses right or down, a
										// negative one left or up, and each direction not pressed
										// is released with its locks, so 0 releases both.
										if (axisCode == 8 || axisCode==4) {					
											// right
											if (value>0) {
												gamepads[tmpGamepad].DPADRight = true;
												gamepads[tmpGamepad].rightPressed = true;
											} else {
												gamepads[tmpGamepad].DPADRight = false;
												gamepads[tmpGamepad].DPADRightLocked = false;
												gamepads[tmpGamepad].rightPressed = false;
												gamepads[tmpGamepad].rightLocked = false;			
											}			
											// left
											if (value<0) {
												gamepads[tmpGamepad].DPADLeft = true;
												gamepads[tmpGamepad].leftPressed = true;
											} else {
												gamepads[tmpGamepad].DPADLeft = false;
												gamepads[tmpGamepad].DPADLeftLocked = false;
												gamepads[tmpGamepad].leftPressed = false;
												gamepads[tmpGamepad].leftLocked = false;				
											}
										}
										if (axisCode == 9 || axisCode == 5) {					
											// down
											if (value>0) {
												gamepads[tmpGamepad].DPADDown = true;
												gamepads[tmpGamepad].downPressed = true;
											} else {
												gamepads[tmpGamepad].DPADDown = false;
												gamepads[tmpGamepad].DPADDownLocked = false;
												gamepads[tmpGamepad].downPressed = false;
												gamepads[tmpGamepad].downLocked = false;
											}			
											// up
											if (value<0) {
												gamepads[tmpGamepad].DPADUp = true;
												gamepads[tmpGamepad].upPressed = true;
											} else {
												gamepads[tmpGamepad].DPADUp = false;
												gamepads[tmpGamepad].DPADUpLocked = false;
												gamepads[tmpGamepad].upLocked = false;
												gamepads[tmpGamepad].upPressed = false;
											}
										
										}
										
									}

									// Inside the dead zone the stored value is 0, otherwise the
									// truncated scaled value, negated when the mapping reverses
									// the axis.
									if (axisCode==gamepads[tmpGamepad].mapping.AXIS_LX) {				
										if (value>-deadzone1 && value<deadzone1){
											gamepads[tmpGamepad].AXIS_LX = 0;				
										} else {
											gamepads[tmpGamepad].AXIS_LX = (int)value;
										}

										if (gamepads[tmpGamepad].mapping.reverseXAxis) {
											gamepads[tmpGamepad].AXIS_LX = -gamepads[tmpGamepad].AXIS_LX;
										}

										// left
										if (value<-80) {
											// Direction flags use the scaled value before reversal
											// and need more than 80 either way; anything less
											// releases the direction and its lock, so returning to
											// the centre re-arms a locked press.
											gamepads[tmpGamepad].leftPressed = true;
										} else {
											gamepads[tmpGamepad].leftPressed = false;
											gamepads[tmpGamepad].leftLocked = false;
										}
										// right
										if (value>80) {
											gamepads[tmpGamepad].rightPressed = true;
										} else {
											gamepads[tmpGamepad].rightPressed = false;
											gamepads[tmpGamepad].rightLocked = false;
										}
										
										return true;
									}
									if (axisCode==gamepads[tmpGamepad].mapping.AXIS_LY) {
										if (value>-deadzone1 && value<deadzone1){
											gamepads[tmpGamepad].AXIS_LY = 0;				
										} else {
											gamepads[tmpGamepad].AXIS_LY = (int)value;
										}

										if (gamepads[tmpGamepad].mapping.reverseYAxis) {
											gamepads[tmpGamepad].AXIS_LY = -gamepads[tmpGamepad].AXIS_LY;
										}

										// up
										if (value<-80) {
											gamepads[tmpGamepad].upPressed = true;
										} else {
											gamepads[tmpGamepad].upPressed = false;
											gamepads[tmpGamepad].upLocked = false;
										}
										
										// down
										if (value>80) {
											gamepads[tmpGamepad].downPressed = true;
										} else {
											gamepads[tmpGamepad].downPressed = false;
											gamepads[tmpGamepad].downLocked = false;
										}
										return true;
									}
									// Right-stick axes only store a value; they set no direction
									// flags.
									if (axisCode==gamepads[tmpGamepad].mapping.AXIS_RX) {
										if (value>-deadzone1 && value<deadzone1){
											gamepads[tmpGamepad].AXIS_RX = 0;				
										} else {
											gamepads[tmpGamepad].AXIS_RX = (int)value;
										}

										if (gamepads[tmpGamepad].mapping.reverseXAxis) {
											gamepads[tmpGamepad].AXIS_RX = -gamepads[tmpGamepad].AXIS_RX;
										}

										return true;
									}
									if (axisCode==gamepads[tmpGamepad].mapping.AXIS_RY) {
										if (value>-deadzone1 && value<deadzone1){
											gamepads[tmpGamepad].AXIS_RY = 0;				
										} else {
											gamepads[tmpGamepad].AXIS_RY = (int)value;
										}

										if (gamepads[tmpGamepad].mapping.reverseYAxis) {
											gamepads[tmpGamepad].AXIS_RY = -gamepads[tmpGamepad].AXIS_RY;
										}

										return true;
									}
				
								}
							}					
							return false;
						}

					});
				}
			}
		}
	}
}
