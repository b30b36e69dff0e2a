/*
 * Inherits all PS4 numbers and changes only the right-stick Y and trigger axes.
 */
package com.galsaria.controller;

public class PS4OSX extends PS4
{

	/**
	 * PlayStation 4 pad on Mac OS X: buttons as on Windows, the right stick on axes 2 and 3.
	 */
	public PS4OSX(){
		id="PS4 osx";
		AXIS_RY=3;
		AXIS_TRIGGER=4;
	}

}
