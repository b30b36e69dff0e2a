/*
 * Declares the console plugin contract: command registration with per-argument ranges, key binds,
 * integer lookup and an audio-warning flag, plus an update that ArcadeCanvas calls each rendered
 * frame with the measured framerate when a console is enabled.
 */
package com.galsaria.plugins;

public interface ScriptConsole {

    /**
     * Interface fields are implicitly final, so these codes 0 to 6 are fixed constants shared by
     * every implementation.
     */
    public static int consoleTypeNULL = 0, consoleTypeString = 1, consoleTypeNumber = 2, consoleTypeAny = 3, consoleTypeStringOptional = 4, consoleTypeNumberOptional = 5, consoleTypeAnyOptional = 6;

    public String VERSION();

    public void initConsole();
    public void update(int framerate);
    public int getCommandID(String str);
    public void setCommandRange(int commandID, int argument, int min, int max);
    public boolean isConsoleActive();
    
    public void addTickVariable(String str, int i);
    public int registerCommand(String command, String info, String usage, int[] arguments);
    public boolean inRange(int value, int min, int max);

    public void registerCommandListener(ConsoleListener listener);
    public int getInteger(String name);
    public void bind(String key, String value);
    public void bind(String key, int value);
    public boolean playAudioWarning();
    public void resetAudioWarning();

    public static int commandHelp = 0, commandQuit = 1, commandBind = 2, commandBindlist = 3, commandUnbind = 4, commandClear = 5, commandEcho = 6;
}
