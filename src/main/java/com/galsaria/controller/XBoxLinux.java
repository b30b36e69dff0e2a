/*
 * Linux Xbox mapping: stick buttons at 9 and 10, right stick on axes 3 and 4, trigger axis 2; the
 * d-pad button codes stay -1.
 */
package com.galsaria.controller;

public class XBoxLinux extends ControllerMapping
{

	/**
	 * Xbox pad on Linux (xpad driver): guide is button 8, triggers are axes 2 and 5.
	 */
	public XBoxLinux(){
		id="XBox linux";
		BUTTON_A=0;BUTTON_B=1;
		BUTTON_X=2;BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=6;BUTTON_START=7;
		BUTTON_LS=9;BUTTON_RS=10;
		
		POV=0;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=3;AXIS_RY=4;
		AXIS_TRIGGER=2;
	}

}
