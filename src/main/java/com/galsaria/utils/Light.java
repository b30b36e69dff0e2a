/*
 * Keeps up to 256 lights in parallel arrays: addLight fills them during a frame and render draws
 * them additively into whatever light buffer is bound. initLights must run first to load the disc
 * texture, and until it has, render draws nothing. resetLights only rewinds the counter, so the
 * arrays and their Color objects are reused every frame with no allocation. ambientColor is only
 * stored here and render never reads it.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.dungeon2.Render;

/**
 * The light map: a fixed pool of 256 lights queued each frame and added on top of the ambient
 * colour, which the light buffer is cleared to.
 */
public class Light {
	/**
	 * setAmbientLight changes this object in place, so any code holding the reference sees each
	 * new ambient colour.
	 */
	public static Color ambientColor=new Color(1,1,1,1);
	/**
	 * Stays null until initLights runs, and render returns early while it is.
	 */
	public static Texture mySprite;

	private static final int MAXLIGHTS=256;
	/**
	 * Counts the queued lights and is also the next free slot, so it always stays between 0 and
	 * MAXLIGHTS.
	 */
	private static int lightsAdded=0;
	/**
	 * Slot t of each array describes one light, and only slots below lightsAdded are valid.
	 */
	private static final int[] lightX=new int[MAXLIGHTS];
	private static final int[] lightY=new int[MAXLIGHTS];
	private static final float[] lightSize=new float[MAXLIGHTS];
	private static final Color[] lightColor=new Color[MAXLIGHTS];

	static {
		// The Colors are made once so addLight can set them in place; an empty slot would throw
		// there.
		for (int t=0; t<MAXLIGHTS; t++) lightColor[t]=new Color();
	}

	public static final void initLights(String file) {
		mySprite=new Texture(Gdx.files.internal(file),true);
		// Small lights are the big disc scaled down, so it is smoothed rather than picked.
		mySprite.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * Empties the list. render() does not, so screens that add no lights keep the last frame's.
	 */
	public static final void resetLights() {
		// The old values stay in the arrays until the next addLight calls overwrite them.
		lightsAdded=0;
	}

	public static final void setAmbientLight(float r, float g, float b, float a) {
		ambientColor.set(r, g, b, a);
	}

	/**
	 * Draws every queued light into the bound light buffer. The batch is ended on entry and is
	 * left ended, with normal blending and a white colour as Render expects.
	 */
	public static final void render() {
		int t, size;

		// With nothing queued there is no begin/end pair at all, so the blend and colour stay as
		// the caller left them.
		if (mySprite==null || lightsAdded==0) return;

		Render.batch.begin();
		Render.batch.setProjectionMatrix(Render.camera.combined);
		// Lights add up on top of the ambient colour; a is the intensity.
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);

		for (t=0; t<lightsAdded; t++) {
			// The float size is truncated, and the shift halves it to centre the disc. For
			// example, size 65.7 gives 65 with an offset of 32, so the disc spans x-32 to x+33.
			size=(int)lightSize[t];
			Render.batch.setColor(lightColor[t]);
			// Every type uses the disc in the lower half (the region FX draws too). flipY is true
			// as in Render, because the camera runs top-down.
			Render.batch.draw(mySprite, lightX[t]-(size>>1), lightY[t]-(size>>1), size, size, 0, 256, 256, 256, false, true);
		}

		Render.batch.end();
		// Restores the default blend and a white colour after end; without this, every later
		// sprite on the shared batch would be drawn additively.
		Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Render.batch.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Queues a light centred on x,y (screen pixels), size pixels across, tinted r,g,b with
	 * intensity a. Every type shares one shape. When all 256 slots are in use, the light is
	 * dropped with no error.
	 */
	public static final void addLight(int x, int y, float size, int type, float r, float g, float b, float a) {
		// lightsAdded never goes past MAXLIGHTS, so the writes below always stay in bounds.
		if (lightsAdded>=MAXLIGHTS) return;

		lightX[lightsAdded]=x;
		lightY[lightsAdded]=y;
		lightSize[lightsAdded]=size;
		lightColor[lightsAdded].set(r, g, b, a);
		lightsAdded++;
	}
}
