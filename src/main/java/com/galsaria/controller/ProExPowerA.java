/*
 * Fills the inherited ControllerMapping fields with fixed button, hat and axis indices for one
 * gamepad layout when constructed.
 */
package com.galsaria.controller;

public class ProExPowerA extends ControllerMapping
{

	public ProExPowerA(){
		id="Pro ex";
		BUTTON_A=1;BUTTON_B=2;
		BUTTON_X=0;BUTTON_Y=3;
		BUTTON_Y=3;
		
		BUTTON_LB=4;BUTTON_RB=5;
		BUTTON_BACK=6;BUTTON_START=7;
		BUTTON_LS=8;BUTTON_RS=9;
		
		POV=0;
		
		AXIS_LX=0;AXIS_LY=1;AXIS_RX=2;AXIS_RY=3;
		AXIS_TRIGGER=4;
	}

}
