/*
 * Empty AI with the same entry points as the other m_ classes: init, update and solidify do
 * nothing, and hit always returns true.
 */
package com.galsaria.dungeon2.ai;

import com.galsaria.dungeon2.Bullets;
import com.galsaria.dungeon2.Player;
import com.galsaria.dungeon2.World;

public class m_Base {

	public static final void init(Monster aiRef) {
		
	}	
	
	public static final void update(Monster aiRef, World myWorld, Player tmpPlayer) {
	}

	public static final boolean hit(Monster aiRef, Bullets b, World myWorld) {
		return(true);
	}
	
	public static final void solidify(Monster aiRef, World myWorld) {
	}
}
