/*
 * Carries the context for a GUI callback (player, monster, world, index or nested listener) and
 * exposes event hooks; each constructor sets only some fields and leaves the rest null or zero.
 */
package com.galsaria.dungeon2;

import com.galsaria.dungeon2.ai.Monster;

public class GUIListener {
	public Player myPlayer;
	public Monster myItem;
	public World myWorld;
	public int index;
	public GUIListener subListener;

	public GUIListener() {
		myPlayer = null;
		myItem = null;
		myWorld = null;
	}

	/**
	 * Only subListener is set; the other references stay null and index stays 0.
	 */
	public GUIListener(GUIListener mListener) {
		subListener = mListener;
	}

	public GUIListener(int indexid) {
		index = indexid;
	}

	public GUIListener(World mWorld) {
		myPlayer = null;
		myItem = null;
		myWorld = mWorld;
	}

	public GUIListener(Player mPlayer, World mWorld) {
		myPlayer = mPlayer;
		myItem = null;
		myWorld = mWorld;
	}

	public GUIListener(Player mPlayer, Monster mItem, World mWorld) {
		myPlayer = mPlayer;
		myItem = mItem;
		myWorld = mWorld;
	}

	/**
	 * Every hook body is empty, so an event does nothing unless an overriding class supplies
	 * behaviour.
	 */
	public void onSelected() {

	}

	public void onCancel() {

	}

	public void onPrevious() {

	}

	public void onNext() {

	}

	public void onButtonLeft() {

	}

	public void onButtonMid() {

	}

	public void onButtonRight() {

	}

}
