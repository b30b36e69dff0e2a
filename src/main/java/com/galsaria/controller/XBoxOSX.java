/*
 * Mac Xbox mapping that renumbers everything: face buttons 11-14, shoulders 8-9, back 5 before
 * start 4, sticks on axes 2-5 and the trigger on axis 0.
 */
package com.galsaria.controller;

public class XBoxOSX extends ControllerMapping
{

	/**
	 * Xbox pad on Mac OS X (360 controller driver): d-pad as buttons 0-3, triggers are axes 0 and 1.
	 */
	public XBoxOSX(){
		id="XBox osx";
		BUTTON_A=11;BUTTON_B=12;
		BUTTON_X=13;BUTTON_Y=14;
		
		BUTTON_LB=8;BUTTON_RB=9;
		BUTTON_BACK=5;BUTTON_START=4;
		BUTTON_LS=6;BUTTON_RS=7;
		
		BUTTON_DPAD_UP=0;BUTTON_DPAD_DOWN=1;
		BUTTON_DPAD_LEFT=2;BUTTON_DPAD_RIGHT=3;
		
		AXIS_LX=2;AXIS_LY=3;AXIS_RX=4;AXIS_RY=5;
		AXIS_TRIGGER=0;
	}

}
