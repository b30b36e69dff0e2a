/*
 * Debug console: update reads typed characters from GameInput, edits a one-line buffer, runs the
 * line on Enter and, while open, draws the log, the input line and the tick values over the top of
 * the screen. processLine splits the line on spaces, finds the command by its index in the
 * registration list, checks the argument count, numeric arguments and any set range, then either
 * runs a built-in or passes the tokens to the listener. Built-ins must be registered first and in
 * id order, since processLine compares ids with the command constants and hands every id above
 * commandEcho to the game.
 */
package com.galsaria.plugins;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.GUI;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Render;

/**
 * The desktop debug console. The grave/backtick key opens and closes it; a typed line runs on
 * Enter. Built-in commands run here, the game's commands go to the registered listener once their
 * arguments are checked. Lines are logged through Globals.debug, so the log is Globals.consoleLog.
 */
public class GameConsole implements ScriptConsole {

	private static final char KEYTOGGLE='`';
	// text lines are about 8 pixels tall
	private static final int LINEHEIGHT=9;

	/**
	 * One registered command: info holds the argument syntax shown after the name, usage the
	 * description printed by help, and each argument may get an inclusive range through
	 * setCommandRange.
	 */
	private static class Command {
		String name,info,usage;
		int[] arguments;
		boolean[] rangeSet;
		int[] rangeMin,rangeMax;
	}

	private final ArrayList<Command> commands=new ArrayList<Command>();
	/**
	 * Name to value text; insertion order is the bindlist order, and rebinding keeps the name's
	 * place.
	 */
	private final LinkedHashMap<String,String> binds=new LinkedHashMap<String,String>();
	/**
	 * Shown in the order first added; adding a label again updates its value in place.
	 */
	private final LinkedHashMap<String,Integer> tickVariables=new LinkedHashMap<String,Integer>();
	private ConsoleListener listener=null;
	private boolean consoleActive=false;
	/**
	 * Set by every error until resetAudioWarning; playAudioWarning only reports it.
	 */
	private boolean audioWarning=false;
	private String inputLine="";

	@Override
	public String VERSION() {
		return "GameConsole 1.0";
	}

	/**
	 * Registered in the order of the interface's ids, so help is 0 up to echo 6.
	 */
	@Override
	public void initConsole() {
		// Clearing first makes a second call register the built-ins at the same ids again,
		// dropping any game commands added earlier.
		commands.clear();
		registerCommand("help", "[command]", "list the commands, or show one", new int[]{consoleTypeStringOptional});
		registerCommand("quit", "", "quit the game", null);
		registerCommand("bind", "name value", "bind a name to a value, usable in place of a number", new int[]{consoleTypeString,consoleTypeAny});
		registerCommand("bindlist", "", "list the bound names", null);
		registerCommand("unbind", "name", "remove a bound name", new int[]{consoleTypeString});
		registerCommand("clear", "", "clear the log", null);
		registerCommand("echo", "text", "print text to the log", new int[]{consoleTypeAnyOptional});
	}

	@Override
	public void update(int framerate) {
		// the console is the only reader of typed characters
		if (GameInput.keyTypedNew) {
			GameInput.keyTypedNew=false;
			char c=GameInput.keyTyped;

			// The toggle key opens and closes the console and never enters the line.
			if (c==KEYTOGGLE) {
				consoleActive=!consoleActive;
			} else if (consoleActive) {
				// Enter runs the line even when empty; processLine ignores blank ones.
				if (c=='\n' || c=='\r') {
					processLine(inputLine);
					inputLine="";
				} else if (c=='\b') {
					if (inputLine.length()>0) inputLine=inputLine.substring(0,inputLine.length()-1);
				} else if (c>=' ' && c!=127) {
					inputLine+=c;
				}
			}
		}

		// Typed characters were consumed above even while closed; drawing happens only when open.
		if (!consoleActive) return;

		// The camera is at twice the game's size, so the top half of the screen is Render.height
		// high at this scale.
		int w=Render.width<<1;
		int h=Render.height;
		// Render's colour is saved here and put back at the end so the game's drawing colour
		// survives.
		int oldA=Render.globalAlpha, oldR=Render.globalRed, oldG=Render.globalGreen, oldB=Render.globalBlue;

		Render.setARGB(210,16,16,40);
		Render.fillRect(0,0,w,h);
		Render.setARGB(255,120,120,200);
		// Outline around the input row at the bottom of the panel.
		Render.drawRect(0,h-LINEHEIGHT-4,w,LINEHEIGHT+4);

		Render.setAlpha(255);
		GUI.renderText("] "+inputLine+"_", 0, 4, h-LINEHEIGHT-1, 999, 0, 0);

		// newest line at the bottom, just above the input line
		int ty=h-(LINEHEIGHT*2)-4;
		// Stops once the next line would start above the panel, and null entries take no space.
		// Example: h=300 puts the newest line at 300-18-4=278, then 269, 260 and so on.
		for (int i=Globals.consoleLog.length-1; i>=0 && ty>=0; i--) {
			if (Globals.consoleLog[i]==null) continue;
			GUI.renderText(Globals.consoleLog[i], 0, 4, ty, 999, 0, 0);
			ty-=LINEHEIGHT;
		}

		// tick variables in the top right corner
		int tx=w-96;
		ty=2;
		GUI.renderText("fps: "+framerate, 0, tx, ty, 999, 0, 0);
		for (Map.Entry<String,Integer> entry : tickVariables.entrySet()) {
			ty+=LINEHEIGHT;
			GUI.renderText(entry.getKey()+" "+entry.getValue(), 0, tx, ty, 999, 0, 0);
		}

		Render.setARGB(oldA,oldR,oldG,oldB);
	}

	@Override
	public int getCommandID(String str) {
		// Linear search; with duplicate names the first registered wins.
		for (int i=0; i<commands.size(); i++) {
			if (commands.get(i).name.equals(str)) return i;
		}
		return -1;
	}

	/**
	 * An argument the command doesn't have is ignored.
	 */
	@Override
	public void setCommandRange(int commandID, int argument, int min, int max) {
		// Unknown ids and argument indexes return silently; processLine applies a range only to
		// number arguments.
		if (commandID<0 || commandID>=commands.size()) return;
		Command cmd=commands.get(commandID);
		if (argument<0 || argument>=cmd.arguments.length) return;
		cmd.rangeSet[argument]=true;
		cmd.rangeMin[argument]=min;
		cmd.rangeMax[argument]=max;
	}

	@Override
	public boolean isConsoleActive() {
		return consoleActive;
	}

	// set every frame, so the value is kept by its label
	@Override
	public void addTickVariable(String str, int i) {
		tickVariables.put(str, i);
	}

	@Override
	public int registerCommand(String command, String info, String usage, int[] arguments) {
		Command cmd=new Command();
		cmd.name=command;
		cmd.info=info;
		cmd.usage=usage;
		// A null list means no arguments; the array passed in is stored as it is, not copied.
		cmd.arguments=(arguments==null) ? new int[0] : arguments;
		cmd.rangeSet=new boolean[cmd.arguments.length];
		cmd.rangeMin=new int[cmd.arguments.length];
		cmd.rangeMax=new int[cmd.arguments.length];
		commands.add(cmd);
		// The returned id is the list index, usable with setCommandRange.
		return commands.size()-1;
	}

	@Override
	public boolean inRange(int value, int min, int max) {
		return value>=min && value<=max;
	}

	@Override
	public void registerCommandListener(ConsoleListener listener) {
		this.listener=listener;
	}

	/**
	 * A bound name gives its value, anything else is read as a number; 0 when it is neither.
	 */
	@Override
	public int getInteger(String name) {
		// Bound names come first, so binding "5" to 7 makes 5 read as 7; a name bound to text that
		// is not a number gives 0.
		String value=binds.containsKey(name) ? binds.get(name) : name;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void bind(String key, String value) {
		binds.put(key, value);
	}

	@Override
	public void bind(String key, int value) {
		binds.put(key, String.valueOf(value));
	}

	@Override
	public boolean playAudioWarning() {
		return audioWarning;
	}

	@Override
	public void resetAudioWarning() {
		audioWarning=false;
	}

	private final void error(String text) {
		Globals.debug("[ERROR] "+text);
		audioWarning=true;
	}

	private final String usageLine(Command cmd) {
		// Commands with no argument text print just their name.
		if (cmd.info.length()==0) return cmd.name;
		return cmd.name+" "+cmd.info;
	}

	private final boolean isNumber(String token) {
		// Same lookup as getInteger, so a token that passes here gives getInteger a parsable
		// value.
		String value=binds.containsKey(token) ? binds.get(token) : token;
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private final void processLine(String line) {
		// Trimming before the split means tokens[0] is never empty.
		line=line.trim();
		if (line.length()==0) return;
		Globals.debug("] "+line);

		String[] tokens=line.split(" +");
		int id=getCommandID(tokens[0]);
		if (id<0) {
			error("unknown command: "+tokens[0]);
			return;
		}
		Command cmd=commands.get(id);

		// echo takes the rest of the line, however many words
		if (id!=commandEcho) {
			int required=0;
			for (int a=0; a<cmd.arguments.length; a++) {
				// A type code below consoleTypeStringOptional counts as required; codes from it
				// upward may be left out.
				if (cmd.arguments[a]<consoleTypeStringOptional) required++;
			}
			int given=tokens.length-1;
			// Too few or too many tokens print the usage line, so extra words never reach a
			// command.
			if (given<required || given>cmd.arguments.length) {
				error("usage: "+usageLine(cmd));
				return;
			}

			for (int a=0; a<given; a++) {
				// Only number arguments are checked: they must parse directly or through a
				// binding, and a set range is checked on that value.
				if (cmd.arguments[a]!=consoleTypeNumber && cmd.arguments[a]!=consoleTypeNumberOptional) continue;
				if (!isNumber(tokens[a+1])) {
					error(cmd.name+": "+tokens[a+1]+" is not a number or bound name");
					return;
				}
				if (cmd.rangeSet[a] && !inRange(getInteger(tokens[a+1]), cmd.rangeMin[a], cmd.rangeMax[a])) {
					error(cmd.name+": "+tokens[a+1]+" out of range ("+cmd.rangeMin[a]+"-"+cmd.rangeMax[a]+")");
					return;
				}
			}
		}

		// Game commands are handed on only after the checks above; with no listener they are
		// accepted and ignored.
		if (id>commandEcho) {
			if (listener!=null) listener.onProcessCommand(tokens);
			return;
		}

		if (id==commandHelp) {
			for (int i=0; i<commands.size(); i++) {
				Command c=commands.get(i);
				// help with a name prints only that command; an unknown name prints nothing and
				// then an error.
				if (tokens.length>1 && !c.name.equals(tokens[1])) continue;
				Globals.debug(usageLine(c)+" - "+c.usage);
			}
			if (tokens.length>1 && getCommandID(tokens[1])<0) error("unknown command: "+tokens[1]);
		}

		if (id==commandQuit) Gdx.app.exit();

		// bind stores the raw text, so any word can be bound; getInteger turns values that are not
		// numbers into 0.
		if (id==commandBind) bind(tokens[1], tokens[2]);

		if (id==commandBindlist) {
			for (Map.Entry<String,String> entry : binds.entrySet()) {
				Globals.debug(entry.getKey()+" = "+entry.getValue());
			}
		}

		if (id==commandUnbind) {
			if (binds.remove(tokens[1])==null) error("not bound: "+tokens[1]);
		}

		if (id==commandClear) Globals.clearLog();

		// Echo prints the trimmed line minus the command word, keeping the original spacing
		// between the words.
		if (id==commandEcho) Globals.debug(line.substring(tokens[0].length()).trim());
	}
}
