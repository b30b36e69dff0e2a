/*
 * Base game object with public position, state and timer fields, a process-wide counter for unique
 * ids, and a pseudo-random generator for each entity.
 */
package com.galsaria.dungeon2;

public class Entity {
	public boolean deleted,visible;
	public boolean activated,died;
	public int x,y,pivotX,pivotY,xOffset,yOffset;
	public int energy,aiState,aiCountdown,activatedDelay;
	public int rotate;
	public int alpha;
	public int myRandom;
	public int fireDelay;
	public int w;
	public int h;
	public int movementDelay;
	public int floatX;
	public int floatY;
	private static int mUID=0;
	public int UID=-1;
	
	public final static int getUID() {
		int cur=mUID;
		mUID++;
		return cur;
	}
	/**
	 * Returns the next id without consuming it.
	 */
	public final static int showCurrentUID() {
		return mUID;
	}	
	// xorshift-style pseudo random, seeded per entity
	public int myRandom(int howMuch){
		// The result comes from the state before it advances, and floorMod keeps it in
		// 0..howMuch-1 even when myRandom is negative; a howMuch of 0 throws ArithmeticException.
		int result=Math.floorMod(myRandom, howMuch);
		
		int x= myRandom;		
		x ^= x << 11;		
		x += 1;
		myRandom=myRandom^(myRandom>>19) ^ (x ^ (x >> 8));
		
		return result;
	}
}
