/*
 * Queues up to 640 sprite draws in a reusable pool and then draws them back to front through
 * Render. Each frame resetSpriter frees every slot, addSprite copies a sprite into the lowest free
 * slot, and the render methods walk only the first spritesAdded slots, which are the filled
 * prefix. renderSpritelist sorts by sweeping a horizontal line down the screen, drawing each
 * sprite once its bottom plus depth is at or above the line. The drawn flag stops a sprite being
 * drawn twice in one pass and is cleared at the end of each pass so the list can be drawn again.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.utils.Rect;

public class Spriter {

	private static int spritesAdded;
	static int maxSprites=0;
	
	int spriteIDX;
	int spriteAlpha;
	int rotation;
	int depth;
	int pivotX;
	int pivotY;
	boolean hasReflection;
	
	Rect dest = new Rect();
	Rect src = new Rect();
	boolean deleted=true;
	boolean drawn=true;
	
	/**
	 * Fixed pool; initSpriter must fill it before any other call, since the other methods
	 * dereference every slot.
	 */
	static Spriter[] spriteList = new Spriter[640];
	
	public Spriter() {

		spritesAdded=0;
		hasReflection=false;
		
	}
	
	public static final void initSpriter()
	{
		int t;
		
		for (t = spriteList.length - 1;t >= 0; t--) {
			spriteList[t] = new Spriter();
		}
	}
	
	public static final void resetSpriter()
	{
		int t;
		
		for (t = 0;t < spriteList.length; t++) {
			spriteList[t].deleted = true;
		}
			
		spritesAdded=0;
	}

	public final static void setAllDrawn(boolean value)
	{
		for (int t=0; t < spriteList.length; t++)
			spriteList[t].drawn = value;
	}

	public final static void addSprite(Rect mDest, Rect mSrc, int idx, int alpha, int mrotate, int depth, boolean mReflection)
	{
		addSprite(mDest, mSrc, idx, alpha, mrotate, depth, -1, -1, mReflection);
	}
	
	public final static void addSprite(Rect mDest, Rect mSrc, int idx, int alpha, int mrotate, int depth)
	{
		addSprite(mDest, mSrc, idx, alpha, mrotate, depth, -1, -1, true);
	}

	/**
	 * Takes the first slot marked deleted; when all 640 are in use the sprite is silently dropped.
	 * A negative pivot means the centre of dest.
	 */
	public final static void addSprite(Rect mDest, Rect mSrc, int idx, int alpha, int mrotate, int mdepth, int mpivotX, int mpivotY, boolean mReflection)
	{
		int t=0;
		
		while (t < spriteList.length && !spriteList[t].deleted) {
			t++;
		}

		if (t < spriteList.length) {
			spriteList[t].reinit(idx, mDest, mSrc, alpha, mrotate, mdepth, mpivotX, mpivotY, mReflection);
			spritesAdded++;
		}
		
	}
	
	public final static void renderSpritelist(Texture[] sprites)
	{
		int t,ty, topSpot=-16;
		int vLine=topSpot;
		
		while (vLine<Render.height+64) {
			vLine = topSpot;
			topSpot = -999;
			
			for (t = 0; t < spritesAdded; t++) {	
				if (!spriteList[t].drawn && !spriteList[t].deleted) {
					ty = spriteList[t].dest.bottom + spriteList[t].depth;
										
					if (ty <= vLine) {
												
						Render.setAlpha(spriteList[t].spriteAlpha);
						
						if (spriteList[t].rotation != 0) {
							Render.drawBitmapRotated(sprites[spriteList[t].spriteIDX], spriteList[t].src, spriteList[t].dest,spriteList[t].rotation, spriteList[t].pivotX, spriteList[t].pivotY);
						} else {
							Render.drawBitmap(sprites[spriteList[t].spriteIDX], spriteList[t].src, spriteList[t].dest);
						}
														
						spriteList[t].setDrawn(true);
						
				
					} else if (ty > 0 && (ty < topSpot || topSpot==-999))  {
						topSpot = ty;
					}					
				}
			}
			
			// make sure we advance by 1 at least
			if (topSpot==-999) {
				topSpot = vLine + 1;
			}
		}
		
		// Clears every drawn flag so the next call can draw the same sprites again, and restores
		// full alpha.
		setAllDrawn(false);
		Render.setAlpha(255);
	}
	
	/**
	 * Draws a mirrored copy under each sprite queued with a reflection, at a quarter of its alpha,
	 * e.g. 200 becomes 50.
	 */
	public final static void renderSpritelistShining(Texture[] sprites)
	{
		int t;
		
		for (t = 0; t < spritesAdded; t++) {
			if (!spriteList[t].drawn && !spriteList[t].deleted && spriteList[t].hasReflection) {
										
				Render.setAlpha(spriteList[t].spriteAlpha >> 2);
				int h = spriteList[t].dest.height;
				
				Render.dest.set(spriteList[t].dest);
				
				// Moves the copy down by twice its height less 2 and negates the height, so the
				// image is drawn upside down below the sprite; the pivot shifts by the same
				// amount.
				Render.dest.top += (Render.dest.height << 1) - 2;
				Render.dest.height = -Render.dest.height;
				
				Render.drawBitmapRotated(sprites[spriteList[t].spriteIDX], spriteList[t].src, Render.dest,spriteList[t].rotation, spriteList[t].pivotX, spriteList[t].pivotY + (h << 1) - 2);
				
				spriteList[t].setDrawn(true);
			}					
		}
		
		setAllDrawn(false);
	}
	
	public final void setDrawn(boolean value)
	{
		drawn = value;
	}
	
	public final void doDeleted()
	{
		deleted = true;
		drawn = true;
	}
	
	/**
	 * Copies both rectangles, so the caller may reuse its own Rect objects straight away.
	 */
	public final void reinit(int idx, Rect mDest, Rect mSrc,int malpha, int mrotate,int mdepth,int mpivotX, int mpivotY, boolean mReflection)
	{
		hasReflection = mReflection;
		deleted = false;
		drawn = false;
		
		dest.set(mDest);
		src.set(mSrc);
		spriteIDX = idx;
		spriteAlpha = malpha;
		rotation = mrotate;
		depth = mdepth;
		pivotX = mpivotX;
		pivotY = mpivotY;
		
		if (pivotX < 0)
			pivotX = dest.width >> 1;
		
		if (pivotY < 0)
			pivotY = dest.height >> 1;
	}
}
