/*
 * PS4 mapping whose d-pad button codes stay at the inherited -1, so no button code matches a d-pad
 * direction; PS4OSX extends it.
 */
package com.galsaria.controller;

public class PS4 extends ControllerMapping
{

	/**
	 * PlayStation 4 pad on Windows and Linux: square 0, cross 1, circle 2, triangle 3; the d-pad is the hat.
	 */
	public PS4(){
		id="PS4";
		BUTTON_A=1;BUTTON_B=2;
		BUTTON_X=0;BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=8;BUTTON_START=9;
		BUTTON_LS=10;BUTTON_RS=11;
		
		POV=0;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=5;
		AXIS_TRIGGER=3;
	}

}
