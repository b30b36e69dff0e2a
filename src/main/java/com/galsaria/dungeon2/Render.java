/*
 * Static drawing layer over libGDX shared by the whole game: one camera, one SpriteBatch and one
 * ShapeRenderer, plus colour and scratch-rectangle state that callers set before drawing. Sprite
 * draws open the batch lazily and keep it open while the same texture is drawn again, and
 * globalTexture records which texture that open batch belongs to. Switching texture or drawing any
 * shape first ends the batch, because the batch and the shape renderer are never active together.
 * Colours are passed as 0–255 ints and divided by 255 for GL. initRender must run before any other
 * call.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.galsaria.utils.Rect;

public class Render {

	public static OrthographicCamera camera;
	public static SpriteBatch batch;
	
	public static ShapeRenderer shapeRenderer;
	
	/**
	 * Screen size in pixels; Spriter's depth sweep stops once its scan line reaches height + 64.
	 */
	public static int width = 0;
	public static int height = 0;
	
	public static int fullScreenWidth;
	public static int fullScreenHeight;
	
	public static int lowestFramerate = 60;
	/**
	 * When false, every draw call is skipped on odd frameCounter values, so sprites appear only on
	 * even frames.
	 */
	public static boolean fps60 = true;

	public static int droppedRate=0;
		
	/**
	 * Shared scratch rectangles: the no-rect drawBitmap reads them, and Spriter builds reflections
	 * in dest.
	 */
	public static Rect dest = new Rect();
	public static Rect src = new Rect();
	
	/**
	 * Texture bound to the currently open batch, or null when no batch is open.
	 */
	public static Texture globalTexture = null;
	
	/**
	 * 0–255 alpha applied to every sprite draw and, with the RGB fields below, to drawRect and
	 * fillRect.
	 */
	public static int globalAlpha;
	public static int globalRed=0;
	public static int globalGreen=0;
	public static int globalBlue=0;
	
	public static int frameCounter=0;
	public static int myFramerate=0;

	public final static void initRender()
	{
		camera = new OrthographicCamera();
		batch = new SpriteBatch(1200);
		batch.setBlendFunction(GL20.GL_ONE,-1);

		
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(camera.combined);

		frameCounter=0;
		droppedRate=0;
		Globals.debug("Render initialised");
	}
	
	/**
	 * Ends the batch only if one was opened by startBatch and is still drawing, then clears
	 * globalTexture so the next drawBitmap opens a new batch.
	 */
	public final static void endBatch()
	{
		if (globalTexture!=null && batch.isDrawing()) {
			
			batch.end(); 
			
			globalTexture = null;
		}
	}
	
	public final static void startBatch(Texture sprite)
	{
		batch.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		globalTexture = sprite;		
	}
	
	/**
	 * Same as the rectangle overload but takes its rectangles from the static src and dest, which
	 * must be filled in first.
	 */
	public final static void drawBitmap(Texture sprite)
	{
		if (fps60 || frameCounter % 2 == 0) {
			
			if (sprite!=globalTexture) {
				endBatch();
				startBatch(sprite);
			}
			
			// Tint stays white so only transparency changes, e.g. globalAlpha 128 gives alpha
			// about 0.5.
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			// The final true flips the source region vertically, and dest.top is passed as the y
			// position.
			batch.draw(sprite,dest.left,dest.top,dest.width, dest.height,src.left,src.top,src.width, src.height,false,true);
		}
	}
	
	public final static void drawBitmap(Texture sprite, Rect src, Rect dest)
	{
		if (fps60 || frameCounter % 2 == 0) {
			
			if (sprite!=globalTexture) {
				endBatch();
				startBatch(sprite);
			}
			
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			batch.draw(sprite,dest.left,dest.top,dest.width, dest.height,src.left,src.top,src.width, src.height,false,true);
		}
	}
	
	/**
	 * pivotX and pivotY are offsets from dest's corner, not screen positions; scale is fixed at 1
	 * and myRotate is in degrees.
	 */
	public final static void drawBitmapRotated(Texture sprite, Rect src, Rect dest, float myRotate, int pivotX, int pivotY)
	{
		if (fps60 || frameCounter % 2 == 0) {
			
			if (sprite!=globalTexture) {
				endBatch();
				startBatch(sprite);
			}
			
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			
			batch.draw(sprite,dest.left,dest.top,pivotX,pivotY,dest.width, dest.height,1f,1f,myRotate,src.left,src.top,src.width, src.height,false,true);
		}
	}
	
	public final static void drawBitmapRotated(Texture sprite, Rect src, Rect dest, float myRotate)
	{
		// Rotates about the centre, e.g. a 33×20 dest gives pivot (16, 10) because the shift
		// rounds down.
		drawBitmapRotated(sprite, src, dest, myRotate, dest.width >> 1, dest.height >> 1);
	}
	
	public final static void drawBitmapScaled(Texture sprite, Rect src, Rect dest, float myScale)
	{
		if (fps60 || frameCounter % 2 == 0) {
			
			if (sprite!=globalTexture) {
				endBatch();
				startBatch(sprite);
			}
			
			batch.setColor(1f, 1f, 1f, globalAlpha / 255f);
			
			// Scales both axes by myScale about the centre of dest, with no rotation.
			batch.draw(sprite,dest.left,dest.top,dest.width >> 1,dest.height >> 1,dest.width, dest.height,myScale,myScale,0,src.left,src.top,src.width, src.height,false,true);
		}
	}
	
	/**
	 * Converts a world-space rectangle into screen scissors through the camera and batch
	 * transform, then pushes it; each call must be matched by endClip, which pops it.
	 */
	public final static void clipRect(int x, int y, int w, int h)
	{
		Rectangle scissors = new Rectangle();
        Rectangle clipBounds = new Rectangle(x, y, w, h);
        ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
        ScissorStack.pushScissors(scissors);
	}
	
	public final static void endClip()
	{
		ScissorStack.popScissors();
	}
	
	/**
	 * Stores the colour for later shape draws and setAlpha, and also sets the GL clear colour and
	 * the shape renderer colour.
	 */
	public final static void setARGB(int alpha, int red, int green, int blue)
	{	
		globalAlpha=alpha;
		globalRed = red;
		globalGreen = green;
		globalBlue = blue;
		
		Gdx.gl.glClearColor(red / 255f, green / 255f, blue / 255f, alpha / 255f);
		shapeRenderer.setColor(red / 255f, green / 255f, blue / 255f, alpha / 255f);
	}
	
	public final static void setAlpha(int alpha)
	{	
		globalAlpha=alpha;
		
		Gdx.gl.glClearColor(1f, 1f, 1f, alpha / 255f);
		// Keeps the RGB stored by setARGB so shapes change only in transparency.
		shapeRenderer.setColor(globalRed / 255f, globalGreen / 255f, globalBlue / 255f, alpha / 255f);
	}
	
	/**
	 * Fills the whole viewport from (0, 0) in the given colour without changing the stored global
	 * colour.
	 */
	public final static void drawPaint(int a, int r, int g, int b)
	{
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);

		shapeRenderer.setColor(r / 255f, g / 255f, b / 255f, a / 255f);

		shapeRenderer.rect(0, 0, camera.viewportWidth, camera.viewportHeight);
		
		shapeRenderer.end();
	}
	
	public final static void drawRect(int x, int y, int w, int h)
	{	
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Colour is blended by source alpha while the destination alpha is added to, not replaced.
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA,GL20.GL_ONE,GL20.GL_ONE);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Line);

			// Draws in the colour last set by setARGB or setAlpha.
			shapeRenderer.setColor(globalRed / 255f, globalGreen / 255f, globalBlue / 255f, globalAlpha / 255f);
			shapeRenderer.rect(x, y, w, h);
		
		shapeRenderer.end();
	}
	
	/**
	 * Same as drawRect but filled rather than outlined.
	 */
	public final static void fillRect(int x, int y, int w, int h)
	{	
		endBatch();
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA,GL20.GL_ONE,GL20.GL_ONE);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeType.Filled);

			shapeRenderer.setColor(globalRed / 255f, globalGreen / 255f, globalBlue / 255f, globalAlpha / 255f);
			shapeRenderer.rect(x, y, w, h);
		
		shapeRenderer.end();
	}
	

}
