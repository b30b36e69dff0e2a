/*
 * Maps raw pad numbers to game controls: the public fields give the button codes, axis indexes,
 * hat index and hat directions, and subclasses only reassign them in their constructors.
 */
package com.galsaria.controller;

import com.badlogic.gdx.controllers.PovDirection;

/**
 * Button, axis and d-pad numbers of a pad. This base mapping is used for unknown pads; the
 * subclasses set the numbers of known pads.
 */
public class ControllerMapping {
	public String id="unknown";

	// -1 never matches a button code
	public int BUTTON_A=0, BUTTON_B=1, BUTTON_X=2, BUTTON_Y=3;
	public int BUTTON_LB=4, BUTTON_RB=5;
	public int BUTTON_BACK=6, BUTTON_START=7;
	public int BUTTON_LS=8, BUTTON_RS=9;
	public int BUTTON_DPAD_UP=-1, BUTTON_DPAD_DOWN=-1, BUTTON_DPAD_LEFT=-1, BUTTON_DPAD_RIGHT=-1;

	public int POV=0;

	public int AXIS_LX=0, AXIS_LY=1, AXIS_RX=2, AXIS_RY=3;
	public int AXIS_TRIGGER=4;

	/**
	 * Hat readings that count as each d-pad direction; pads whose d-pad arrives as buttons use the
	 * BUTTON_DPAD codes instead.
	 */
	public PovDirection DPAD_UP=PovDirection.north;
	public PovDirection DPAD_DOWN=PovDirection.south;
	public PovDirection DPAD_RIGHT=PovDirection.east;
	public PovDirection DPAD_LEFT=PovDirection.west;

	public boolean reverseXAxis=false;
	public boolean reverseYAxis=false;
}
