/*
 * Base listener with an empty handler; subclasses override onProcessCommand to act.
 */
package com.galsaria.plugins;

/**
 * Receives the tokens of a console line once the console has checked it; tokens[0] is the command.
 */
public class ConsoleListener {
	public void onProcessCommand(String[] tokens) {
	}
}
