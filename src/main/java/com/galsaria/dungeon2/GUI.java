package com.galsaria.dungeon2;

import com.badlogic.gdx.graphics.Texture;

// SKELETON, to be filled
public class GUI {
	public static Texture guiImage;
	public static final int textCenter=-1;
	public static int menuSelectedItem;
	public static int menuSelectedItem2;
	public static int buttonHover=-1;
	public static String menuSelectionTitle="";

	public static final void initGui(String file) { guiImage=new Texture(com.badlogic.gdx.Gdx.files.internal(file), true); }
	public static final void renderText(String text, int a2, int x, int y, int width, int lineSpacing, int font) {}
	public static final void setDefaultSelected(int item) {}
	public static final void handleMenuSelection() {}
	public static final boolean renderMenuButton(String label, boolean centered, int x, int y, GUIListener listener) { return false; }
	public static final void renderMenuOptionThin(String label, int x, int y, GUIListener listener) {}
	public static final void renderMenuOptionShort(String label, int x, int y, boolean selected) {}
	public static final void renderMenuOptionProgress(String label, int x, int y, int value, int max, GUIListener listener) {}
	public static final void renderMenuOptionSelector(String label, int x, int y, GUIListener listener) {}
	public static final void renderMenuOptionInputSetup(int x, int y, int bindingIndex) {}
	public static final void renderDialog(String msg, int textLen, int x, int y, String left, String mid, String right, GUIListener listener) {}
	public static final void renderNavigateInstructions(boolean navigate, boolean back, GUIListener listener) {}
	public static final void renderXToContinue(GUIListener listener) {}
	public static final void renderHoverButton(String label, int x, int y, GUIListener listener) {}
}
