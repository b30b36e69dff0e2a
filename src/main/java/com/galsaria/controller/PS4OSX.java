package com.galsaria.controller;

public class PS4OSX extends ControllerMapping
{

	/**
	 * PlayStation 4 pad on Mac OS X: buttons as on Windows, the right stick on axes 2 and 3.
	 */
	public PS4OSX(){
		id="PS4 osx";
		BUTTON_A=1;BUTTON_B=2;
		BUTTON_X=0;BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=8;BUTTON_START=9;
		BUTTON_LS=10;BUTTON_RS=11;
		
		POV=0;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=3;
		AXIS_TRIGGER=4;
	}

}
