/*
 * Starts the game windowed and reads the light framebuffer back to check the light pass. It checks
 * the menu's lit range and ambient level, one light drawn by hand, and a window shorter than 160
 * pixels. readMap copies ArcadeCanvas.lightBuffer into map on the render thread, and red() looks
 * pixels up in that copy. red() therefore only reflects the latest readMap.
 */
package com.galsaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.galsaria.dungeon2.GameRun;
import com.galsaria.dungeon2.Render;

public class LightTest {
	static ByteBuffer map;
	static int mapW, mapH;

	@BeforeClass
	public static void startGame() throws Exception {
		GameRun.start("nocontroller", "windowed");
		GameRun.waitState(ArcadeCanvas.INMENU, 60000);
	}

	// red of game pixel x,y; the camera runs top-down, so row y is GL row mapH-1-y
	static int red(int x, int y) {
		// 4 bytes per pixel with red first. In a 320x180 map, pixel 40,30 is byte
		// ((179-30)*320+40)*4 = 190880.
		return map.get(((mapH - 1 - y) * mapW + x) * 4) & 255;
	}

	// reads back the light buffer; call on the render thread
	static void readMap() {
		mapW = ArcadeCanvas.lightBuffer.getWidth();
		mapH = ArcadeCanvas.lightBuffer.getHeight();
		// A new buffer is made on each call, sized to the light buffer's current size, which
		// changes with the window.
		map = BufferUtils.newByteBuffer(mapW * mapH * 4);
		// The light buffer is bound while reading, so glReadPixels reads it and not the screen.
		ArcadeCanvas.lightBuffer.begin();
		Gdx.gl.glReadPixels(0, 0, mapW, mapH, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, map);
		ArcadeCanvas.lightBuffer.end();
	}

	// {darkest, brightest} red on screen in the light map of the game's latest frame
	static int[] menuLightRange() throws Exception {
		GameRun.frames(2);
		GameRun.onGL(LightTest::readMap);
		int[] range = {255, 0};
		// Scans only the Render.width by Render.height area, which can be smaller than the buffer,
		// such as height 120 in a 128-high buffer.
		for (int y = 0; y < Render.height; y++)
			for (int x = 0; x < Render.width; x++) {
				range[0] = Math.min(range[0], red(x, y));
				range[1] = Math.max(range[1], red(x, y));
			}
		return range;
	}

	@Test
	public void menuBackdropIsLitAboveAmbientAndBrightnessSetsAmbient() throws Exception {
		// the backdrop cuts to a monster after a fade, then its torches light the map
		int[] range = menuLightRange();
		// Retries up to 100 times, 2 frames each, until the brightest value exceeds the darkest by
		// more than 60.
		for (int i = 0; i < 100 && range[1] <= range[0] + 60; i++) range = menuLightRange();
		// The darkest pixel must equal the ambient red on the 0 to 255 scale, within 2.
		assertEquals(Math.round(Light.ambientColor.r * 255), range[0], 2);
		assertTrue("no light on the menu backdrop: " + range[0] + ".." + range[1], range[1] > range[0] + 60);

		GameRun.onGL(() -> Light.setAmbientLight(0.5f, 0.5f, 0.5f, 1f));
		// An ambient of 0.5 gives 127.5, accepted as 128 within 2.
		assertEquals(128, menuLightRange()[0], 2);
	}

	@Test
	public void lightIsCentredOnItsPointAndLeavesBatchEnded() throws Exception {
		GameRun.onGL(() -> {
			// the light pass as ArcadeCanvas runs it, with one white light of 16 pixels at 40,30
			ArcadeCanvas.lightBuffer.begin();
			Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			// setToOrtho(true, ...) puts y 0 at the top, which red() undoes by flipping rows.
			Render.camera.setToOrtho(true, ArcadeCanvas.lightBuffer.getWidth(), ArcadeCanvas.lightBuffer.getHeight());
			Render.camera.update();
			Light.resetLights();
			Light.addLight(40, 30, 16, 4, 1f, 1f, 1f, 0.5f);
			Light.render();
			ArcadeCanvas.lightBuffer.end();
			// Render must end the batch it began; otherwise the next SpriteBatch.begin would
			// throw.
			assertFalse(Render.batch.isDrawing());
			readMap();
		});
		// the ambient 26 plus half of white
		assertEquals(26 + 128, red(40, 30), 3);
		// 34,27 lies 6 and 3 pixels off the centre, inside the disc, so this checks the light is
		// centred as well as lit.
		assertEquals(26 + 128, red(34, 27), 3);
		// outside the disc, left, right, above and below
		assertEquals(26, red(30, 30), 1);
		assertEquals(26, red(50, 30), 1);
		assertEquals(26, red(40, 20), 1);
		assertEquals(26, red(40, 40), 1);
	}

	@Test
	public void aWindowLowerThan160PixelsStillDraws() throws Exception {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		GameRun.onGL(() -> Gdx.graphics.setWindowedMode(400, 120));
		// fullScreenHeight follows the new window size; the 3 frames after it let the buffers be
		// rebuilt.
		GameRun.waitFor(() -> Render.fullScreenHeight == 120, 10000);
		GameRun.frames(3);	// the buffers are made anew at the new size
		assertEquals(120, Render.height);
		// A game height of 120 gets a 128-high light buffer, so the scan and red() cannot assume
		// the two sizes are equal.
		assertEquals(128, ArcadeCanvas.lightBuffer.getHeight());
		// Restores the old size, so later tests in the same game see it.
		GameRun.onGL(() -> Gdx.graphics.setWindowedMode(w, h));
		GameRun.waitFor(() -> Render.fullScreenHeight == h, 10000);
	}
}
