package com.galsaria.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

// SKELETON, to be filled
public class Light {
	public static Color ambientColor=new Color(1,1,1,1);
	public static Texture mySprite;
	public static final void initLights(String file) { mySprite=new Texture(com.badlogic.gdx.Gdx.files.internal(file)); }
	public static final void resetLights() {}
	public static final void setAmbientLight(float r, float g, float b, float a) {}
	public static final void render() {}
	public static final void addLight(int x, int y, float size, int type, float r, float g, float b, float a) {}
}
