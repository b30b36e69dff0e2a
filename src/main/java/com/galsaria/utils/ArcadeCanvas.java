/*
 * Runs the libGDX application loop: create detects the platform and wires input, resize derives a
 * low pixel-art resolution from the window, and render draws each frame into an offscreen
 * framebuffer, optionally multiplies it by a light map, then stretches it over the screen.
 * Framebuffers are built lazily in render and dropped by resize, so a new size takes effect on the
 * next frame. render also keeps timing state: a once-per-second framerate sample, a 300 ms tick
 * flag, a frame-skipping fallback and cursor hiding. LogicLoop, GameLoop, renderPostLights and
 * setConsoleInfo are empty, overridable hooks.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.controller.GameInput;
import com.galsaria.dungeon2.Globals;
import com.galsaria.dungeon2.Render;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.plugins.Social;

public class ArcadeCanvas implements ApplicationListener {
	//state related
	public static final int ININIT = 1, INLOADER = 2, INSPLASH = 3, INMENU = 4, INPAUSE = 5, INGAME = 6;
	/**
	 * create sets this to ININIT; render runs GameLoop only while it is INGAME and LogicLoop
	 * otherwise, and INGAME also keeps the cursor caught.
	 */
	public static int GameState;
	public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
    public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
    public static final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
	private long loopPause, loopTickUpdate;
    private int fpsCount;
	public boolean paused;
    /**
     * switchFullScreenLocked latches while Alt+Enter is held, so one press toggles only once;
     * render only ever sets worldTickUpdate and secondPassed to true.
     */
    public boolean switchFullScreen, worldTickUpdate, switchFullScreenLocked, secondPassed;
    /**
     * Incremented every render and reset to 0 once it passes 1000, so after each step it lies in 0
     * to 1000.
     */
    public int worldTicks;
    /**
     * Taken at the end of the previous render, so the timing checks run one frame behind; it is 0
     * until the first frame ends.
     */
    private long loopEnd;
    /**
     * Copied into GameInput by create, so it must be set before create runs;
     * argument_forceWindowed turns fullscreen requests into windowed ones.
     */
    public boolean argument_noController = false;
    public boolean argument_forceWindowed = false;
    public boolean argument_hasConsole = false;
    public boolean SWAPVERTICALTOUCHAXIS = false;
    public Social mySocial = null;
    public ScriptConsole myConsole = null;
    /**************************************
	 * Desktop display stuff
	 ***************************************/
    

    private static int displayW, displayH;
    public boolean triggerFullScreenSwitch = false;
        
    /**
     * Rows are {id, width, height}, read with the propWin constants; the id 999 row is what
     * fetchWindowMode returns for an unknown id.
     */
    public static final int[][] windowedModes = new int[][] {
    	{0, 1024, 640},
    	{1, 1024, 768},
    	{2, 1080, 720},
    	{3, 1152, 720},
    	{4, 1280, 720},
    	{5, 1280, 800},
    	{6, 1440, 900},
    	{7, 1600, 900},
    	{8, 1680, 1050},
    	{9, 1920, 1200},
    	{999, 9999, 9999}};
    public static int windowedModeID = 1;
    public static final int propWinID = 0, propWinWidth = 1, propWinHeight = 2;
    
    /**************************************
	 * FBO & Lightmap
	 ***************************************/
	public static boolean isLightRendering;
	static FrameBuffer lightBuffer;
	static TextureRegion lightBufferRegion;

	private int fallbackModeID;

	/**
	 * Null means rebuild: resize nulls it and the next render calls generateFrameBuffers.
	 */
	FrameBuffer m_fbo;
    TextureRegion m_fboRegion = null;
    public static Texture[] sprites;
	public int currentModeID = -1;
    public Graphics.DisplayMode[] modes;
    
	@Override
	public void create() {	
		displayW = Gdx.graphics.getWidth();
		displayH = Gdx.graphics.getHeight();		
		// All three flags are cleared first; any type other than Android and iOS falls through to
		// the desktop setup.
		Globals.isDesktop = false;
		Globals.isAndroid = false;
		Globals.isIOS = false;
		switch (Gdx.app.getType()) {
			case Android:
				Globals.isAndroid = true;
                GameInput.IS_ANDROID = true;
                GameInput.isTouchscreen = true;
				break;
			case iOS:
				Globals.isIOS = true;
                GameInput.IS_IOS = true;
                GameInput.isTouchscreen = true;
				break;
			case Desktop:
			default:
                GameInput.isDesktop = true;
				GameInput.isKeyboard = true;
				Globals.isDesktop = true;
				break;
		}       
        setConsoleInfo();
       
        Render.initRender();
        
        sprites = new Texture[32];

        Gdx.app.getInput().setInputProcessor(GameInput.myProcessor);
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        Gdx.input.setCursorCatched(true);
        
        if (argument_noController) GameInput.ARGUMENT_NOCONTROLLERS = true;
        
        loopPause = System.currentTimeMillis();
		loopTickUpdate = System.currentTimeMillis();
		
		GameState = ININIT;
	}

	public void setConsoleInfo() {
    }
	
	@Override
	public void dispose() {
		if (mySocial != null) mySocial.disposeSocial();
		Render.batch.dispose();
		if (m_fbo != null) m_fbo.dispose();
		if (lightBuffer != null) lightBuffer.dispose();
	}
	
	//helper function
	public static int PowerOf2(int size) {
		// Doubles from 1 until reaching size: 427 goes 1, 2, ..., 256, 512 and returns 512; a size
		// of 1 or less returns 1.
		int poweroftwo = 1;
		while (poweroftwo < size) poweroftwo *= 2;
		return poweroftwo;
	}

	@Override
	public void resize(int width, int height) {
		
		displayW = width;
		displayH = height;

        Render.fullScreenWidth = width;
        Render.fullScreenHeight = height;

		Render.lowestFramerate = 60;
		// The scale is how many whole 160-pixel steps fit in the height, at least one. For 720,
		// 720/160 is 4, so the height becomes 180.
		Render.height = (int) (displayH / Math.max(1, Math.floor(displayH / 160)));
    	// Width is displayW over the same scale: for 1280x720 the scale is 4, giving a 320x180
    	// view. A height under 320 keeps scale 1 and full resolution.
    	Render.width = (int) (displayW / (displayH / (displayH / Math.max(1, Math.floor(displayH / 160)))));
		
    	Globals.debug("Display:" + displayW + "x" + displayH + "  -  pixels:" + Render.width + "x"+Render.height);

    	// Dropping the main framebuffer makes the next render rebuild both buffers at the new
    	// size.
    	if (m_fbo != null) {
    		m_fbo.dispose();
    		m_fbo = null;

            if (lightBuffer!=null) {
                lightBuffer.dispose();
                lightBuffer = null;
            }
    	}

        //reset controllers
        if (GameInput.controllersFound > 0) Controllers.clearListeners();
        GameInput.controllersFound = 0;
 
	}

	
	public final void generateFrameBuffers() {
		/**************************************
		 * Main framebuffer
		 ***************************************/
		if (m_fbo != null) m_fbo.dispose();
		// Texture sides round up to powers of two, so a 320x180 view gets a 512x256 texture;
		// nearest filtering keeps pixels sharp when stretched.
		m_fbo = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(Render.width), PowerOf2(Render.height), false);
		m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// The region is a Render.width by Render.height window whose top is Render.height rows
		// above the texture's bottom, for 180 in 256 rows 76 to 255.
		m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture(), 0, m_fbo.getHeight() - Render.height, Render.width, Render.height);
		m_fboRegion.flip(false, false);

		/**************************************
		 * Light buffer
		 ***************************************/
		
        if (lightBuffer!=null) lightBuffer.dispose();

		lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888 , PowerOf2(Render.width), PowerOf2(Render.height), false);
		lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight() - Render.height, Render.width, Render.height);
		lightBufferRegion.flip(false, false);
	}

    public void renderPostLights() {

    }
    
	@Override
	public void render() {
		
		if (m_fbo == null) generateFrameBuffers();

        if ((Gdx.input.isKeyPressed(Keys.ENTER)) && (Gdx.input.isKeyPressed(Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Keys.ALT_RIGHT))) {
        	if (!switchFullScreenLocked) {
            	switchFullScreen = true;
            	switchFullScreenLocked = true;
                
            	triggerFullScreenSwitch = true;
            	
        	}
        } else {
            switchFullScreen = false;
            switchFullScreenLocked = false;
        }
        

        if (triggerFullScreenSwitch) {
        	// Going fullscreen ignores 1080x720, since setDisplayMode swaps in the desktop
        	// resolution; going windowed uses 1080x720.
        	setDisplayMode(1080,720, !Gdx.app.getGraphics().isFullscreen());
            triggerFullScreenSwitch = false;
        }
        
        if (Gdx.app.getGraphics().isFullscreen() || GameState == INGAME || !GameInput.isMouse) {
            GameInput.catchCursor = true;
        } else GameInput.catchCursor = false;
			
        worldTicks++;
		if (worldTicks > 1000) worldTicks = 0;
		
        GameInput.touchX = -1;
        GameInput.touchY = -1;

        
        if ((GameInput.mTouchX[0] >= 0 && GameInput.mTouchY[0] >= 0)) {
            GameInput.touchX = GameInput.mTouchX[0];
            GameInput.touchY = GameInput.mTouchY[0];
        }

        // drop to rendering every other frame when the framerate stays low
        if (Render.myFramerate >= 40 || Globals.isDesktop) {
            // Counts consecutive render calls whose last measured framerate is below 40; after 121
            // of them fps60 is switched off, and this class never turns it back on.
            Render.droppedRate = 0;
        } else {
            Render.droppedRate++;

            if (Render.droppedRate > 120) {
                Render.fps60 = false;
            }

        }

        // With fps60 off, the full pipeline runs only on even frames; odd frames still run the
        // loop and hooks outside the framebuffer, and the screen shows the image kept from the
        // last even frame.
        if (Render.fps60 || Render.frameCounter%2 == 0) {
			m_fbo.begin();

			Gdx.gl.glDisable(GL20.GL_BLEND);
			Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Render.camera.setToOrtho(true, m_fbo.getWidth(), m_fbo.getHeight());

			Render.camera.update();			
	        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			Render.setAlpha(255);

            if (GameState == ArcadeCanvas.INGAME) GameLoop();
            else LogicLoop();

			Render.endBatch();
			m_fbo.end();
			
			if (isLightRendering) {
				/** 
				 * RENDER LIGHTS
				 * 
				 */
				lightBuffer.begin();

				Gdx.gl.glClearColor(Light.ambientColor.r, Light.ambientColor.g, Light.ambientColor.b, Light.ambientColor.a);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

				Light.render();

				lightBuffer.end();
				
				/** 
				 * Draw Fbo & Lightmap
				 * 
				 */
				m_fbo.begin();
		        Render.batch.begin();
		        // DST_COLOR, ZERO multiplies the scene by the light map: scene red 0.8 under light
		        // 0.5 becomes 0.4.
		        Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
		        Render.batch.setColor(1,1,1,1);
				Render.batch.draw(lightBufferRegion, 0, 0, Render.width, Render.height);
		        Render.batch.end();
		        m_fbo.end();


			} //end if lightmap

            // Normal alpha blending is restored so post-light drawing is not multiplied by the
            // light map.
            m_fbo.begin();
            Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            renderPostLights();

            Render.endBatch();


            m_fbo.end();
		} else {
            if (GameState == ArcadeCanvas.INGAME) GameLoop();
            else LogicLoop();
            
            renderPostLights();
        }

        /** 
		 * FBO to SCREEN
		 * 
		 */
		Render.camera.setToOrtho(true, displayW, displayH);	
		Render.camera.update();
		if (!Render.batch.isDrawing()) Render.batch.begin();

		Render.batch.setProjectionMatrix(Render.camera.combined);
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);		
        Render.batch.setColor(1,1,1,1);
		Render.batch.draw(m_fboRegion, 0,0, displayW, displayH);
        Render.batch.end();
        
        // The camera is left at twice the pixel resolution, 640x360 for a 320x180 view, for the
        // console update below.
        Render.camera.setToOrtho(true, Render.width*2, Render.height*2);
        
        if (argument_hasConsole && myConsole != null) myConsole.update(Render.myFramerate);

        Render.endBatch();
        
        /**
         * Rendering done
         * 
         */
        Render.frameCounter++;
        fpsCount++;

        // After more than 1000 ms the frames counted become the framerate, and lowestFramerate
        // keeps the smallest sample since the last resize.
        if (loopEnd - loopPause > 1000) {
            secondPassed = true;

            loopPause = loopEnd;

            if (GameInput.controllersFound == 0) GameInput.initControllers();

            Render.myFramerate = fpsCount;
            if (Render.myFramerate < Render.lowestFramerate) Render.lowestFramerate = Render.myFramerate;
            fpsCount = 0;
        }

        if (loopEnd - loopTickUpdate > 300) {
            worldTickUpdate = true;
            loopTickUpdate = loopEnd;
        }

        loopEnd = System.currentTimeMillis();

        // hideMouse 999 means no countdown; once the mouse is out of use it becomes 128 and drops
        // by one per frame, about two seconds at 60 fps, after which the cursor position reads -1.
        if (!GameInput.isMouse && GameInput.hideMouse == 999) GameInput.hideMouse = 128;
        if (GameInput.hideMouse > 0) {
            if (GameInput.hideMouse != 999) GameInput.hideMouse--;
        } else {
            GameInput.cursorX = -1;
            GameInput.cursorY = -1;
        }
			
        if (mySocial != null) {
            mySocial.processInfo();
        }
	}


	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		
	}
	
	public void LogicLoop() {
		
	}
	
	public void GameLoop() {
		
	}
	
	public void setDisplayMode(int width, int height, boolean fullscreen) {
		if (argument_forceWindowed) fullscreen = false;

		// Nothing changes when size and fullscreen flag already match; this compares the requested
		// size, before fullscreen swaps in the desktop resolution.
		if (Gdx.app.getGraphics().getWidth() != width ||
				Gdx.app.getGraphics().getHeight() != height ||
				Gdx.app.getGraphics().isFullscreen() != fullscreen) {

			if (fullscreen) {
				width = Gdx.app.getGraphics().getDisplayMode().width;
				height = Gdx.app.getGraphics().getDisplayMode().height;
		    	
			}
	        
			Graphics.DisplayMode targetDisplayMode = null;
			Graphics.DisplayMode fallBackMode = null;
	        int i, freq = 0;
	        
	        float baseRatio = (float)width / height;
			float currentRatio = 0.0f;
	        
	        modes = Gdx.app.getGraphics().getDisplayModes();

			if (fullscreen) {
				for (i=0; i<modes.length; i++) {
					Graphics.DisplayMode current = modes[i];						
					currentRatio = (float)current.width / current.height;

					// A mode qualifies at the target size and ratio or more; it replaces the pick
					// if its refresh rate reaches the best so far and its depth the desktop's, so
					// of 60 and 144 Hz 1920x1080 modes the 144 Hz wins, and a later equal rate
					// also wins.
					if (current.width >= width && current.height >= height && currentRatio >= baseRatio) {
						if (current.refreshRate >= freq && current.bitsPerPixel >= Gdx.app.getGraphics().getDisplayMode().bitsPerPixel) {
	            			targetDisplayMode = current;
	                        currentModeID = i;
	            			freq = targetDisplayMode.refreshRate;
	            		}
					} else {
						// Non-qualifying modes with the desktop's exact depth and refresh rate are
						// kept as a fallback, the last found winning.
						if (current.bitsPerPixel == Gdx.app.getGraphics().getDisplayMode().bitsPerPixel &&
								current.refreshRate == Gdx.app.getGraphics().getDisplayMode().refreshRate) {
							fallBackMode = current;
	                        fallbackModeID = i;
						}
					}
				}
				
				// With neither a target nor a fallback the display is left unchanged.
				if (targetDisplayMode != null) {
					Gdx.app.getGraphics().setFullscreenMode(targetDisplayMode);
				} else if (fallBackMode != null){
					Gdx.app.getGraphics().setFullscreenMode(fallBackMode);
                    currentModeID = fallbackModeID;
				}


			} else {
                Gdx.app.getGraphics().setWindowedMode(width, height);
	        }

			GameInput.controllersFound = 0;
            Gdx.input.setCursorCatched(true);

	     }
		
	}

    /**
     * Linear search on the id column returning a row index: fetchWindowMode(4) gives 4, 1280x720,
     * and an unknown id such as 42 gives 10, the 999 row.
     */
    public final int fetchWindowMode(int myID) {
        for (int i=0; i<windowedModes.length; i++) {
            if (windowedModes[i][propWinID] == myID) return i;
        }

        return (windowedModes.length-1);
    }
}
