/*
 * Xbox mapping that sets the same numbers as the base defaults, with its own id; the d-pad button
 * codes stay -1.
 */
package com.galsaria.controller;

public class XBox extends ControllerMapping
{

	/**
	 * Xbox 360/One pad on Windows (XInput through GLFW); the d-pad is the hat.
	 */
	public XBox(){
		id="XBox";
		BUTTON_A=0;BUTTON_B=1;
		BUTTON_X=2;BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=6;BUTTON_START=7;
		BUTTON_LS=8;BUTTON_RS=9;
		
		POV=0;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=3;
		AXIS_TRIGGER=4;
	}

}
