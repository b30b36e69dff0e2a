/*
 * Android mapping whose constructor replaces every button and axis number, including the d-pad
 * buttons; POV and the hat directions stay as inherited from the base.
 */
package com.galsaria.controller;

public class GSGamePadAndroid extends ControllerMapping
{

	/**
	 * Any pad on Android: buttons are Android key codes, the d-pad comes as key codes or as axes.
	 */
	public GSGamePadAndroid(){
		id="Android";
		BUTTON_A=96;BUTTON_B=97;
		BUTTON_X=99;BUTTON_Y=100;
		
		BUTTON_LB=102;BUTTON_RB=103;
		BUTTON_BACK=4;BUTTON_START=108;
		BUTTON_LS=106;BUTTON_RS=107;
		
		BUTTON_DPAD_UP=19;BUTTON_DPAD_DOWN=20;
		BUTTON_DPAD_LEFT=21;BUTTON_DPAD_RIGHT=22;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=3;
		AXIS_TRIGGER=4;
	}

}
