/*
 * Per-pad state record: mapping says how raw codes translate, and each control has a pressed flag
 * plus a locked flag. A reader that acts on a press sets the locked flag so the same press is not
 * handled again, as GUI does with BUTTON_A.
 */
package com.galsaria.controller;

/**
 * State of one connected pad, written by the controller listener in GameInput and read by the game.
 */
public class Gamepad {
	public ControllerMapping mapping;
	public int hashcode;
	public String name;

	// stick positions, roughly -128..128 after the dead zone
	public int AXIS_LX, AXIS_LY, AXIS_RX, AXIS_RY;

	public boolean BUTTON_A, BUTTON_Alocked;
	public boolean BUTTON_B, BUTTON_Blocked;
	public boolean BUTTON_X, BUTTON_Xlocked;
	public boolean BUTTON_Y, BUTTON_Ylocked;
	public boolean BUTTON_LB, BUTTON_LBlocked;
	public boolean BUTTON_RB, BUTTON_RBlocked;
	public boolean BUTTON_SPECIAL2, BUTTON_SPECIAL2locked;

	public boolean DPADUp, DPADUpLocked;
	public boolean DPADDown, DPADDownLocked;
	public boolean DPADLeft, DPADLeftLocked;
	public boolean DPADRight, DPADRightLocked;

	public boolean upPressed, upLocked;
	public boolean downPressed, downLocked;
	public boolean leftPressed, leftLocked;
	public boolean rightPressed, rightLocked;
}
