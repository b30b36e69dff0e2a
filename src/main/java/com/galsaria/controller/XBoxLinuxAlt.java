/*
 * Same buttons and axes as XBoxLinux, but it extends the base mapping directly, so every number is
 * set here; it adds d-pad button codes and leaves POV at the inherited 0.
 */
package com.galsaria.controller;

public class XBoxLinuxAlt extends ControllerMapping
{

	/**
	 * Xbox 360 wireless receiver on Linux: as the wired pad, but the d-pad comes as buttons 11-14.
	 */
	public XBoxLinuxAlt(){
		id="XBox linux wireless";
		BUTTON_A=0;BUTTON_B=1;
		BUTTON_X=2;BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=6;BUTTON_START=7;
		BUTTON_LS=9;BUTTON_RS=10;
		
		BUTTON_DPAD_LEFT=11;BUTTON_DPAD_RIGHT=12;
		BUTTON_DPAD_UP=13;BUTTON_DPAD_DOWN=14;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=3;AXIS_RY=4;
		AXIS_TRIGGER=2;
	}

}
