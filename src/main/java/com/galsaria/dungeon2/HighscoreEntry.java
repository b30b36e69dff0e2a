/*
 * Packs a score, load count and dungeon level, or XP, XP points and level for a ranking, into one
 * int, and unpacks such an int back into the fields; the encode methods also store their inputs in
 * the fields.
 */
package com.galsaria.dungeon2;

/* Score entry is packed as:
   score * 10000 + (99 - loadCount) * 100 + (levelReached - 1)
*/
public class HighscoreEntry {
int score;
int levelReached;
int loadCount;
String playerName;

int playerXP;
int playerXPPoints;

public HighscoreEntry(){}

public final int encodeScore(int mScore, int mDungeon, int loadCount) {
	score = mScore;
	levelReached = mDungeon;
	
	// Clamped to at least 1: loadCount 4 gives 95, and 98 or more gives 1. For score 12, dungeon 3
	// and loadCount 4 the result is 120000 + 9500 + 2 = 129502.
	int steps = 99 - loadCount;
	if (steps<1) {
		steps = 1;
	}
	
	return ((score * 10000)+(steps * 100)+(levelReached-1));
}

// fast decode
public final void decodeScore(int valueToDecode, String plName) 
	{
		int value = valueToDecode;
		
		playerName = plName;
		
		score = value / 10000;
		
		value = value % 10000;
		
		// 129502 gives score 12 and remainder 9502; the middle digits 95 become loadCount 99 - 95
		// = 4, and the level is 2 + 1 = 3.
		loadCount = value / 100;
		
		levelReached = (value % 100)+1;

		if (loadCount > 0) {
			loadCount = 99 - loadCount;
		}
	}

public final int encodeRanking(int mPlayerXP, int mPlayerXPPoints, int mLevelReached) {
	playerXP = mPlayerXP;
	playerXPPoints = mPlayerXPPoints;
	levelReached = mLevelReached;
	
	if (levelReached<1) {
		levelReached = 1;
	}
	
	// XP 2, points 350 and level 5 give 200000 + 35000 + 4 = 235004; points must stay below 1000
	// and level at most 100 to decode back unchanged.
	return ((playerXP * 100000)+(playerXPPoints * 100)+(levelReached-1));
}

// fast decode
public final void decodeRanking(int valueToDecode, String plName) 
	{
		int value = valueToDecode;
		
		playerName = plName;
		
		playerXP = value / 100000;
		value = value % 100000;
		
		playerXPPoints = value / 100;
		
		levelReached = (value % 100)+1;
	}





}
