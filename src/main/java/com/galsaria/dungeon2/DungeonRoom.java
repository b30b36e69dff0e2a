/*
 * Plain data record for one generated room: its rectangle, depth, and the directions and corridors
 * linking it to other rooms, with -1 meaning unassigned.
 */
package com.galsaria.dungeon2;

public class DungeonRoom {
	public int x,y,w,h;
	public int depth;
	public int directionEntry=-1,directionExit=-1,directionAlternate=-1;
	public int corridorEntry,corridorExit,corridorAlternate;
	public boolean isSpecial;
	public boolean hasTeleporter;
	public int previousRoom;
	public int arrayIndex=-1;
	public boolean isVisitedByPlayer=false;
	public boolean isSecretArea;
}
