/*
 * Desktop entry point: reads the command-line words into flags on a new myCanvas, then starts an
 * LWJGL3 application with it in a 960x600 window. The flags must be set before the
 * Lwjgl3Application is built, because that constructor starts the canvas and runs it from then on.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.GameConsole;

public class DesktopLauncher {
	static myCanvas startCanvas;

	// arguments: nocontroller, windowed, console
	public static void main (String[] args) {
		startCanvas=new myCanvas();
		for (String arg : args) {
			if (arg.equals("nocontroller")) startCanvas.argument_noController=true;
			if (arg.equals("windowed")) startCanvas.argument_forceWindowed=true;
			if (arg.equals("console")) {
				startCanvas.argument_hasConsole=true;
				startCanvas.myConsole=new GameConsole();
			}
		}

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dungeon");
		config.setWindowedMode(960, 600);
		new Lwjgl3Application(startCanvas, config);
	}
}
