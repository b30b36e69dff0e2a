/*
 * PS3 mapping: the constructor reassigns every button, d-pad button and axis number, leaving only
 * POV and the hat directions as inherited.
 */
package com.galsaria.controller;

public class PS3 extends ControllerMapping
{

	/**
	 * PlayStation 3 pad: cross is A, circle B, square X, triangle Y; the d-pad comes as buttons 4-7.
	 */
	public PS3(){
		id="PS3";
		BUTTON_A=14;BUTTON_B=13;
		BUTTON_X=15;BUTTON_Y=12;
		
		BUTTON_LB=10;BUTTON_RB=11;
		BUTTON_BACK=0;BUTTON_START=3;
		BUTTON_LS=1;BUTTON_RS=2;
		
		BUTTON_DPAD_UP=4;BUTTON_DPAD_RIGHT=5;
		BUTTON_DPAD_DOWN=6;BUTTON_DPAD_LEFT=7;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=3;
		AXIS_TRIGGER=12;
	}

}
