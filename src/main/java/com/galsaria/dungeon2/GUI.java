/*
 * Draws the game's text, buttons, menu rows and dialogs through the shared Render batch, and turns
 * mouse, touch, keyboard and pad input from GameInput into GUIListener callbacks. Text goes
 * through layoutText, which fills the shared glyph arrays with characters, colour ids and
 * positions; drawGlyph then draws them one by one. Menu widgets register through declareItem,
 * which records the highlighted item, and handleMenuSelection fires that record's callback only if
 * it was written in the same frame. Presses are used up by setting GameInput's locked flags or
 * clearing touchReleased, so one press triggers one widget.
 */
package com.galsaria.dungeon2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.galsaria.controller.GameInput;

/**
 * Static menus, dialogs and text. Menus are immediate mode: each frame a screen sets
 * menuSelectedItem2 to 0, declares its items top to bottom and then calls handleMenuSelection.
 * An item's index is menuSelectedItem2 at its declaration, and menuSelectedItem is the
 * highlighted one (-1 none).
 */
public class GUI {
	public static Texture guiImage;
	/**
	 * The x value that placeLine and renderMenuOptionShort read as "centre on Render.width".
	 */
	public static final int textCenter=-1;
	/**
	 * Moved by hover, tap, up/down and setDefaultSelected; handleMenuSelection keeps it between 0
	 * and the item count minus one when stepping.
	 */
	public static int menuSelectedItem;
	/**
	 * Count of items declared so far this frame; after the last item it equals the item count,
	 * which bounds stepping down.
	 */
	public static int menuSelectedItem2;
	/**
	 * Focused dialog button, 0 left to 2 right, -1 none; renderDialog keeps it across frames and
	 * repairs it when it points at an empty label.
	 */
	public static int buttonHover=-1;
	/**
	 * Value text shown by the next renderMenuOptionSelector call, so it must be set before that
	 * call.
	 */
	public static String menuSelectionTitle="";

	// glyph cell height in game pixels; renderText's lineSpacing is added per wrapped line
	static final int LINEHEIGHT=8;

	// kept open: with incremental glyphs the font makes each new character from it
	private static FreeTypeFontGenerator fontGenerator;
	/**
	 * Null until initGui runs; renderText returns early while it is null.
	 */
	private static BitmapFont font;
	// moves a glyph so that the top of a full height Chinese character sits on the given y
	private static int fontTopShift;

	// colour per font id (0 normal, 1 speech bubbles, 2 titles, 3 banners, 5/6 negative and
	// positive numbers); ^digit in a string picks the same table
	private static final int[][] fontColors={
			{ 255, 255, 255 },
			{ 48, 24, 16 },
			{ 255, 214, 90 },
			{ 255, 150, 64 },
			{ 255, 255, 255 },
			{ 255, 96, 96 },
			{ 120, 255, 120 },
	};
	/**
	 * Colour id -1, used for prompt icon labels; ids -2 and -3 take the gem colours and -4
	 * selectedColor, all resolved in drawGlyph.
	 */
	private static final int[] iconColor={ 140, 220, 255 };
	private static final int[] blueGemColor={ 90, 150, 255 };
	private static final int[] purpleGemColor={ 200, 110, 255 };
	/**
	 * Colour id -4 for highlighted labels, and the fill of the selected row's progress bar.
	 */
	private static final int[] selectedColor={ 255, 230, 100 };
	/**
	 * Background of a progress bar's empty part.
	 */
	private static final int[] barColor={ 16, 20, 32 };
	// batch tints for guiImage: a control's normal and hovered look, and the dialog box
	private static final float[] normalTint={ 0.4f, 0.47f, 0.66f };
	private static final float[] hoveredTint={ 1f, 0.78f, 0.42f };
	private static final float[] dialogTint={ 0.55f, 0.6f, 0.75f };

	// the last laid out text: character, colour and top-left position of each glyph
	static int glyphCount;
	/**
	 * Number of lines of the last layout, the final line included.
	 */
	static int textLines;
	/**
	 * Grown by doubling in addGlyph when full, so text longer than 256 glyphs is never cut; a
	 * glyph whose x is Integer.MIN_VALUE is a line break or a dropped space and is not drawn.
	 */
	static char[] glyphChar=new char[256];
	static int[] glyphX=new int[256];
	static int[] glyphY=new int[256];
	private static int[] glyphColor=new int[256];
	private static int[] glyphAdvance=new int[256];

	// item kinds for handleMenuSelection
	private static final int ITEMBUTTON=0, ITEMSTEPPER=1;
	// progress and selector rows: the value part spans x+88 to x+152; a click left of its
	// middle steps back, right of it forward
	private static final int STEPPERMIDDLE=120;

	// the highlighted item as declared this frame
	private static GUIListener selectedListener;
	private static int selectedType;
	/**
	 * Index of the recorded item; compared with menuSelectedItem because up/down in
	 * handleMenuSelection may move the highlight after the record was made.
	 */
	private static int selectedIndex=-1;
	/**
	 * Render.frameCounter when the record was written; handleMenuSelection ignores an older
	 * record, so an item no longer declared cannot fire.
	 */
	private static int selectedFrame=-1;
	/**
	 * Absolute x of the stepper's left/right split, used to route mouse clicks.
	 */
	private static int selectedMiddleX;
	// a tap on an item: 1 confirm, -1 previous, 2 next (0 none)
	private static int selectedTap;

	/**
	 * Must run before textWidth or any widget: it loads the sheet and the font, and layoutText
	 * calls the font without a null check.
	 */
	public static final void initGui(String file) {
		guiImage=new Texture(Gdx.files.internal(file), true);

		// glyphs are made on first use, so the Chinese strings need no character list
		fontGenerator=new FreeTypeFontGenerator(Gdx.files.internal("font.ttc"), 0);
		FreeTypeFontParameter parameter=new FreeTypeFontParameter();
		parameter.size=LINEHEIGHT;
		parameter.incremental=true;
		// Lines go below one another with y growing downward, so glyphs are generated flipped to
		// match.
		parameter.flip=true;
		parameter.characters="";
		font=fontGenerator.generateFont(parameter);

		Glyph g=font.getData().getGlyph('中');
		// If the font has no such glyph, fontTopShift stays 0 and glyphs are placed by their own
		// offsets.
		fontTopShift=(g!=null) ? -g.yoffset : 0;
	}

	// ______________________________________________________________________
	//
	//                             -- TEXT --
	// ______________________________________________________________________

	/**
	 * Draws text with its top-left at x, y (x textCenter centres each line on Render.width),
	 * wrapping at width. Markup: | new line, ^digit colour (^0 back to the font's), ~char a prompt
	 * icon. Lines are LINEHEIGHT+lineSpacing apart. Uses Render.globalAlpha.
	 */
	public static final void renderText(String text, int unused, int x, int y, int width, int lineSpacing, int font) {
		// Nothing is drawn before initGui or for null text, and the glyph arrays then keep the
		// previous layout.
		if (text==null || GUI.font==null) return;
		// Layout fills the shared glyph arrays and the loop draws from them, so no other layout
		// may run in between.
		layoutText(text, x, y, width, lineSpacing, font);

		for (int i=0; i<glyphCount; i++) {
			// Skips line breaks and spaces dropped at wrap points.
			if (glyphX[i]==Integer.MIN_VALUE) continue;
			drawGlyph(glyphChar[i], glyphX[i], glyphY[i], glyphColor[i]);
		}
	}

	private static final void layoutText(String text, int x, int y, int width, int lineSpacing, int fontID) {
		// An unknown font id falls back to colour 0; ^0 returns to this base.
		int baseColor=(fontID>=0 && fontID<fontColors.length) ? fontID : 0;
		int color=baseColor;
		glyphCount=0;

		for (int i=0; i<text.length(); i++) {
			char c=text.charAt(i);
			// Breaks become glyphs of their own so the second pass meets them in order.
			if (c=='|' || c=='\n') {
				addGlyph('\n', color);
			} else if (c=='^') {
				// A ^ at the very end of the text is dropped. Otherwise ++i consumes the next
				// character; anything other than 0-6 after ^, such as ^x, leaves the colour as it
				// is.
				if (i+1<text.length()) {
					int d=text.charAt(++i)-'0';
					if (d==0) color=baseColor;
					else if (d>0 && d<fontColors.length) color=d;
				}
			} else if (c=='~') {
				if (i+1<text.length()) {
					// The icon character is consumed; an unknown one gives an empty label and so
					// no glyphs.
					char icon=text.charAt(++i);
					String label=iconLabel(icon);
					// negative colours: -1 prompt, -2 blue gem, -3 purple gem
					int iconColorID=(icon=='b') ? -2 : (icon=='p') ? -3 : -1;
					for (int j=0; j<label.length(); j++) addGlyph(label.charAt(j), iconColorID);
				}
			} else {
				addGlyph(c, color);
			}
		}

		// break into lines: between any two characters where one is Chinese, or after a space
		int line=0;
		int lineStart=0;
		int lineWidth=0;
		// Index where the current line may end, -1 while no break point has been seen on it.
		int lastBreak=-1;
		for (int i=0; i<glyphCount; i++) {
			char c=glyphChar[i];
			if (c=='\n') {
				placeLine(lineStart, i, line, x, y, lineSpacing);
				// The newline glyph itself gets no position, so renderText skips it.
				glyphX[i]=Integer.MIN_VALUE;
				line++;
				lineStart=i+1;
				lineWidth=0;
				lastBreak=-1;
				continue;
			}
			// A break is allowed before glyph i when the previous one is a space or either of the
			// two is wide, never at the line's first glyph.
			if (i>lineStart && (glyphChar[i-1]==' ' || isWide(c) || isWide(glyphChar[i-1]))) lastBreak=i;

			// width 0 or less turns wrapping off (textWidth passes 0). A line always keeps at
			// least one glyph, so a single glyph wider than width still moves on.
			if (width>0 && i>lineStart && lineWidth+glyphAdvance[i]>width) {
				int cut=(lastBreak>lineStart) ? lastBreak : i;
				placeLine(lineStart, cut, line, x, y, lineSpacing);
				line++;
				lineStart=cut;
				// a new line does not start with spaces
				while (lineStart<i && glyphChar[lineStart]==' ') {
					glyphX[lineStart]=Integer.MIN_VALUE;
					lineStart++;
				}
				// Glyphs between the cut and i already belong to the new line, so their widths are
				// summed again.
				lineWidth=0;
				for (int j=lineStart; j<i; j++) lineWidth+=glyphAdvance[j];
				lastBreak=-1;
				// If the overflowing glyph is itself a space at the start of the new line, it is
				// dropped instead of leading the line.
				if (c==' ' && lineStart==i) {
					glyphX[i]=Integer.MIN_VALUE;
					lineStart=i+1;
					continue;
				}
			}
			lineWidth+=glyphAdvance[i];
		}
		// The last line is placed even when empty and textLines counts it, so empty text is one
		// line.
		placeLine(lineStart, glyphCount, line, x, y, lineSpacing);
		textLines=line+1;

		// glyphs made by getGlyph reach the font texture only through getGlyphs; an empty run
		// uploads them
		font.getData().getGlyphs(null, "", 0, 0, null);
	}

	private static final void placeLine(int start, int end, int line, int x, int y, int lineSpacing) {
		// trailing spaces don't count for centring
		int last=end;
		while (last>start && glyphChar[last-1]==' ') last--;
		int lineWidth=0;
		for (int i=start; i<last; i++) lineWidth+=glyphAdvance[i];

		// Centring uses the width without trailing spaces, yet those spaces still get positions
		// after it.
		int px=(x==textCenter) ? (Render.width-lineWidth)>>1 : x;
		int py=y+line*(LINEHEIGHT+lineSpacing);
		for (int i=start; i<end; i++) {
			glyphX[i]=px;
			glyphY[i]=py;
			px+=glyphAdvance[i];
		}
	}

	/**
	 * Appends one glyph with its colour id and advance; all five arrays grow together so their
	 * indexes stay aligned.
	 */
	private static final void addGlyph(char c, int color) {
		// Doubling keeps appends cheap: 256 becomes 512, then 1024.
		if (glyphCount==glyphChar.length) {
			int size=glyphCount*2;
			glyphChar=java.util.Arrays.copyOf(glyphChar, size);
			glyphX=java.util.Arrays.copyOf(glyphX, size);
			glyphY=java.util.Arrays.copyOf(glyphY, size);
			glyphColor=java.util.Arrays.copyOf(glyphColor, size);
			glyphAdvance=java.util.Arrays.copyOf(glyphAdvance, size);
		}
		int advance=0;
		// Newlines take no width, and a character the font cannot make gets advance 0.
		if (c!='\n') {
			Glyph g=font.getData().getGlyph(c);
			if (g!=null) advance=g.xadvance;
			// spaces pad labels past icons: 3 px each
			if (c==' ') advance=3;
		}
		glyphChar[glyphCount]=c;
		glyphColor[glyphCount]=color;
		glyphAdvance[glyphCount]=advance;
		glyphCount++;
	}

	/**
	 * Every character at or above U+2E80, where the CJK blocks begin, may take a line break on
	 * either side.
	 */
	private static final boolean isWide(char c) {
		return c>=0x2e80;
	}

	/**
	 * The prompt icons are drawn as short labels: buttons of the pad, keys, the move keys, a tap,
	 * and a gem as a diamond in its colour.
	 */
	private static final String iconLabel(char icon) {
		switch (icon) {
			case '0': return "(A)";
			case '1': return "(B)";
			case '2': return "(X)";
			case '4': return "[X]";
			case '6': return "[Esc]";
			case 'd': return "↑↓←→";
			case 't': return "点击";
			case 'b':
			case 'p': return "◆";
			default: return "";
		}
	}

	/**
	 * Draws one laid-out glyph from its font page, tinted by its colour id and Render.globalAlpha.
	 */
	private static final void drawGlyph(char c, int x, int y, int color) {
		// Spaces and breaks are positions only.
		if (c==' ' || c=='\n') return;
		Glyph g=font.getData().getGlyph(c);
		if (g==null || g.width==0) return;

		// Drawing is skipped on odd frames unless Render.fps60 is set; drawGui uses the same
		// condition.
		if (Render.fps60 || Render.frameCounter % 2 == 0) {
			Texture page=font.getRegion(g.page).getTexture();
			// Changing texture ends the current batch first, so alternating glyphs and GUI images
			// restart the batch each time.
			if (page!=Render.globalTexture) {
				Render.endBatch();
				Render.startBatch(page);
			}

			int[] rgb;
			if (color==-1) rgb=iconColor;
			else if (color==-2) rgb=blueGemColor;
			else if (color==-3) rgb=purpleGemColor;
			else if (color==-4) rgb=selectedColor;
			else rgb=fontColors[color];
			Render.batch.setColor(rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f, Render.globalAlpha / 255f);
			Render.batch.draw(page, x+g.xoffset, y+g.yoffset+fontTopShift, g.width, g.height, g.u, g.v, g.u2, g.v2);
		}
	}

	/** width in pixels of a one line label without markup */
	private static final int textWidth(String text) {
		layoutText(text, 0, 0, 0, 0, 0);
		int w=0;
		for (int i=0; i<glyphCount; i++) w+=glyphAdvance[i];
		return w;
	}

	/** renderText for a label, in the highlight colour when selected */
	private static final void renderLabel(String text, int x, int y, boolean selected) {
		if (!selected) {
			renderText(text, 0, x, y, 999, 0, 0);
			return;
		}
		layoutText(text, x, y, 999, 0, 0);
		for (int i=0; i<glyphCount; i++) {
			if (glyphX[i]==Integer.MIN_VALUE) continue;
			drawGlyph(glyphChar[i], glyphX[i], glyphY[i], glyphColor[i]<0 ? glyphColor[i] : -4);
		}
	}

	// ______________________________________________________________________
	//
	//                             -- PANELS --
	// ______________________________________________________________________

	/**
	 * Like Render.drawBitmap from guiImage, but tinted through the batch colour.
	 */
	private static final void drawGui(int sx, int sy, int sw, int sh, int x, int y, int w, int h, float[] tint) {
		if (Render.fps60 || Render.frameCounter % 2 == 0) {
			if (guiImage!=Render.globalTexture) {
				Render.endBatch();
				Render.startBatch(guiImage);
			}
			// The tint stays on the batch afterwards; drawGlyph sets its own colour before each
			// glyph.
			Render.batch.setColor(tint[0], tint[1], tint[2], Render.globalAlpha / 255f);
			Render.batch.draw(guiImage, x, y, w, h, sx, sy, sw, sh, false, true);
		}
	}

	/** a plain bar through Render.fillRect; Render's colour is put back afterwards */
	private static final void fillBar(int x, int y, int w, int h, int[] rgb) {
		int alpha=Render.globalAlpha;
		int red=Render.globalRed;
		int green=Render.globalGreen;
		int blue=Render.globalBlue;
		// Alpha is kept so the bar fades with the current Render.globalAlpha.
		Render.setARGB(alpha, rgb[0], rgb[1], rgb[2]);
		Render.fillRect(x, y, w, h);
		Render.setARGB(alpha, red, green, blue);
	}

	/** a box made of the small button: hovered (0,221) warm and light, normal (32,221) dark */
	private static final void drawButtonBox(int x, int y, int w, int h, boolean hovered) {
		if (hovered) drawGui(0, 221, 31, 10, x, y, w, h, hoveredTint);
		else drawGui(32, 221, 31, 10, x, y, w, h, normalTint);
	}

	// ______________________________________________________________________
	//
	//                             -- MENUS --
	// ______________________________________________________________________

	public static final void setDefaultSelected(int item) {
		// With a mouse in use, declareItem clears this again as soon as the cursor is outside that
		// item.
		menuSelectedItem=item;
	}

	/**
	 * Mouse hover selects and leaving deselects; a tap selects and is remembered for
	 * handleMenuSelection. Returns the item's index and counts it.
	 */
	private static final int declareItem(int x, int y, int w, int h, int type, GUIListener listener) {
		// An item's index is its place in this frame's declaration order, so items must be
		// declared in the same order every frame.
		int index=menuSelectedItem2;

		// Cursor edges are inclusive, so a w-wide item covers w+1 pixels.
		if (GameInput.isMouse && GameInput.cursorX>=x && GameInput.cursorX<=x+w && GameInput.cursorY>=y && GameInput.cursorY<=y+h) {
			if (menuSelectedItem!=index) menuSelectedItem=index;
		} else {
			// Only the mouse deselects; with keyboard or pad the highlight stays where up/down put
			// it.
			if (GameInput.isMouse && menuSelectedItem==index) menuSelectedItem=-1;
		}

		int tap=0;
		// Touch gets 4 extra pixels below the item. touchReleased is cleared so only one item
		// takes the tap.
		if (GameInput.touchReleased && GameInput.touchX>=x && GameInput.touchX<=x+w && GameInput.touchY>=y && GameInput.touchY<=y+h+4) {
			GameInput.touchReleased=false;
			menuSelectedItem=index;
			if (type==ITEMBUTTON) tap=1;
			else tap=(GameInput.touchX<x+STEPPERMIDDLE) ? -1 : 2;
		}

		// The record is overwritten by whichever declared item is highlighted at its own
		// declaration.
		if (menuSelectedItem==index) {
			selectedListener=listener;
			selectedType=type;
			selectedIndex=index;
			selectedFrame=Render.frameCounter;
			selectedMiddleX=x+STEPPERMIDDLE;
			selectedTap=tap;
		}

		menuSelectedItem2++;
		return index;
	}

	/**
	 * Up and down over the items declared this frame, then the highlighted item's callback: A,
	 * the action key, a click or a tap call onSelected; for progress and selector items left and
	 * right (or a click/tap on the left or right of the bar) call onPrevious/onNext.
	 */
	public static final void handleMenuSelection() {
		// Call once per frame after the last item, when menuSelectedItem2 is the item count, so up
		// stops at the first item and down at the last. Example: with 3 items and item 2
		// highlighted, down does nothing.
		if (menuSelectedItem > 0) {
			if (GameInput.anyUpPressed(true, true)) menuSelectedItem--;
		}
		if (menuSelectedItem < menuSelectedItem2 - 1) {
			if (GameInput.anyDownPressed(true, true)) menuSelectedItem++;
		}

		// The record is cleared before use, so a frame that declares no items cannot replay it.
		GUIListener listener=selectedListener;
		int tap=selectedTap;
		selectedListener=null;
		selectedTap=0;
		// If up/down just moved the highlight, the recorded item is no longer selected and nothing
		// fires this frame.
		if (listener==null || selectedFrame!=Render.frameCounter || selectedIndex!=menuSelectedItem) return;

		if (selectedType==ITEMBUTTON) {
			if (tap==1 || confirmPressed()) {
				Audio.playSound(Audio.FX_UIAPPEAR);
				listener.onSelected();
			}
		} else {
			// The click side is judged against the stored split; the click is locked so it fires
			// once.
			boolean click=GameInput.mbLeft && !GameInput.mbLeftLocked;
			if (click) GameInput.mbLeftLocked=true;
			// Previous is checked first, so when both sides trigger together only onPrevious runs.
			if (tap==-1 || (click && GameInput.cursorX<selectedMiddleX) || GameInput.anyLeftPressed(true, true)) {
				listener.onPrevious();
			} else if (tap==2 || (click && GameInput.cursorX>=selectedMiddleX) || GameInput.anyRightPressed(true, true)) {
				listener.onNext();
			}
		}
	}

	/** pad A, the action key or the left mouse button pressed and not locked; locks it */
	private static final boolean confirmPressed() {
		// Keyboard, then mouse, then pads in order; the first unlocked press is locked and wins,
		// and the others stay for later readers.
		if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
			GameInput.keyboardLocked[GameInput.kbAction]=true;
			return true;
		}
		if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
			GameInput.mbLeftLocked=true;
			return true;
		}
		for (int a=0; a<GameInput.gamepads.length; a++) {
			if (GameInput.gamepads[a].BUTTON_A && !GameInput.gamepads[a].BUTTON_Alocked) {
				GameInput.gamepads[a].BUTTON_Alocked=true;
				return true;
			}
		}
		return false;
	}

	/**
	 * centered: a 78 px button of the centred column; else a grid cell whose padding holds the
	 * caller's icon. Returns true while it is the highlighted item.
	 */
	public static final boolean renderMenuButton(String label, boolean centered, int x, int y, GUIListener listener) {
		// Centred buttons are 78x12, grid cells 76x16.
		int w=centered ? 78 : 76;
		int h=centered ? 12 : 16;
		int index=declareItem(x, y, w, h, ITEMBUTTON, listener);
		boolean selected=(menuSelectedItem==index);

		drawButtonBox(x, y, w, h, selected);
		if (centered) {
			// Centres the label: width 78 and a 30 px label give x+24.
			renderLabel(label, x+((w-textWidth(label))>>1), y+2, selected);
		} else {
			renderLabel(label, x+2, y+4, selected);
		}
		return selected;
	}

	public static final void renderMenuOptionThin(String label, int x, int y, GUIListener listener) {
		int index=declareItem(x, y, 160, 10, ITEMBUTTON, listener);
		boolean selected=(menuSelectedItem==index);

		drawButtonBox(x, y, 160, 10, selected);
		renderLabel(label, x+3, y+1, selected);
	}

	/** a 75x10 row without input; the caller counts it */
	public static final void renderMenuOptionShort(String label, int x, int y, boolean selected) {
		// x textCenter centres the 75 px row: a 320 px wide screen gives x=122.
		if (x==textCenter) x=(Render.width-75)>>1;
		drawButtonBox(x, y, 75, 10, selected);
		renderLabel(label, x+2, y+1, selected);
	}

	/** label and a bar of value/max on a 160 px row */
	public static final void renderMenuOptionProgress(String label, int x, int y, int value, int max, GUIListener listener) {
		int index=declareItem(x, y, 160, 10, ITEMSTEPPER, listener);
		boolean selected=(menuSelectedItem==index);

		drawButtonBox(x, y, 160, 10, selected);
		renderLabel(label, x+3, y+1, selected);

		// The bar spans x+88 to x+152, the same region STEPPERMIDDLE splits.
		int barX=x+88;
		int barW=64;
		fillBar(barX, y+3, barW, 4, barColor);
		// Fill width is 64*min(value,max)/max: value 3 of 8 gives 24 px; a max of zero or less
		// draws only the empty bar.
		if (max>0 && value>0) {
			fillBar(barX, y+3, (barW*Math.min(value, max))/max, 4, selected ? selectedColor : fontColors[0]);
		}
		if (selected) {
			renderLabel("<", barX-6, y+1, true);
			renderLabel(">", barX+barW+2, y+1, true);
		}
	}

	/** label and menuSelectionTitle as its value on a 160 px row */
	public static final void renderMenuOptionSelector(String label, int x, int y, GUIListener listener) {
		int index=declareItem(x, y, 160, 10, ITEMSTEPPER, listener);
		boolean selected=(menuSelectedItem==index);

		drawButtonBox(x, y, 160, 10, selected);
		renderLabel(label, x+3, y+1, selected);

		int valueX=x+88;
		int valueW=64;
		// Centres the value in its 64 px slot; a value wider than the slot starts left of it.
		renderLabel(menuSelectionTitle, valueX+((valueW-textWidth(menuSelectionTitle))>>1), y+1, selected);
		if (selected) {
			renderLabel("<", valueX-6, y+1, true);
			renderLabel(">", valueX+valueW+2, y+1, true);
		}
	}

	/** binding row i: its name and key; -1 is the reset row. The caller does input and counting. */
	public static final void renderMenuOptionInputSetup(int x, int y, int bindingIndex) {
		// Compares against the counter as it stands, so the caller should advance
		// menuSelectedItem2 only after this call for the highlight to match.
		boolean selected=(menuSelectedItem==menuSelectedItem2);
		drawButtonBox(x, y, 75, 10, selected);

		if (bindingIndex<0) {
			renderLabel("恢复默认", x+2, y+1, selected);
		} else {
			renderLabel(GameInput.keyboardConfigNames[bindingIndex], x+2, y+1, selected);
			String key=Input.Keys.toString(GameInput.keyboardConfig[bindingIndex]);
			// A key code Input.Keys cannot name shows as ?.
			if (key==null) key="?";
			renderLabel(key, x+73-textWidth(key), y+1, selected);
		}
	}

	// ______________________________________________________________________
	//
	//                        -- DIALOGS AND PROMPTS --
	// ______________________________________________________________________

	/**
	 * A 158x48 box with the first textLen characters of msg (-1 all) and up to three buttons; an
	 * empty label is no button. Left/right move buttonHover, action/A confirms it, back picks
	 * the right (or middle) button; a click or tap confirms the button under it.
	 */
	public static final void renderDialog(String msg, int textLen, int x, int y, String left, String mid, String right, GUIListener listener) {
		drawGui(0, 171, 158, 48, x, y, 158, 48, dialogTint);

		String shown=msg;
		// A textLen past the end of the message, or -1, shows it whole, so a growing textLen
		// reveals the text letter by letter.
		if (msg!=null && textLen>=0 && textLen<msg.length()) shown=msg.substring(0, textLen);
		renderText(shown, 0, x+4, y+4, 150, 1, 0);

		String[] labels={ left, mid, right };
		int[] buttonX={ x+8, x+63, x+119 };
		int by=y+35;

		boolean pointer=GameInput.isMouse || GameInput.isTouchscreen;
		// A focus outside 0-2 or on an empty label is reset: with keyboard or pad it moves to the
		// first real button, with mouse or touch it stays -1 until hovered.
		if (buttonHover<0 || buttonHover>2 || isEmpty(labels[buttonHover])) {
			buttonHover=-1;
			if (!pointer) {
				for (int i=0; i<3; i++) if (!isEmpty(labels[i])) { buttonHover=i; break; }
			}
		}

		// keyboard and pad move between the buttons there are
		if (GameInput.anyLeftPressed(true, true)) {
			// The search skips empty labels and the focus stays when there is none further on;
			// from -1, left finds nothing and right finds the first button.
			for (int i=buttonHover-1; i>=0; i--) if (!isEmpty(labels[i])) { buttonHover=i; break; }
		}
		if (GameInput.anyRightPressed(true, true)) {
			for (int i=buttonHover+1; i<3; i++) if (!isEmpty(labels[i])) { buttonHover=i; break; }
		}

		int chosen=-1;
		for (int i=0; i<3; i++) {
			if (isEmpty(labels[i])) continue;
			int bx=buttonX[i];
			// The mouse box reaches 2 px left and 4 px above the 31x10 button and a few pixels
			// past its right and bottom.
			boolean over=GameInput.cursorX>=bx-2 && GameInput.cursorX<=bx+34 && GameInput.cursorY>=by-4 && GameInput.cursorY<=by+14;
			// A mouse leaving a button drops focus, and with focus -1 the action key and pad A
			// choose nothing.
			if (GameInput.isMouse) {
				if (over) buttonHover=i;
				else if (buttonHover==i) buttonHover=-1;
				if (over && GameInput.mbLeft && !GameInput.mbLeftLocked) {
					GameInput.mbLeftLocked=true;
					chosen=i;
				}
			}
			// Touch uses a box about 8 px larger each way; clearing touchReleased lets only one
			// button take the tap.
			if (GameInput.touchReleased && GameInput.touchX>=bx-8 && GameInput.touchX<=bx+36 && GameInput.touchY>=by-8 && GameInput.touchY<=by+18) {
				GameInput.touchReleased=false;
				chosen=i;
			}

			drawButtonBox(bx, by, 31, 10, buttonHover==i);
			renderLabel(labels[i], bx+((31-textWidth(labels[i]))>>1), by+1, buttonHover==i);
		}

		// The action key and pad A act on the focused button only when no click or tap chose one
		// this frame.
		if (chosen<0 && buttonHover>=0) {
			boolean action=false;
			if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
				GameInput.keyboardLocked[GameInput.kbAction]=true;
				action=true;
			}
			for (int a=0; a<GameInput.gamepads.length && !action; a++) {
				if (GameInput.gamepads[a].BUTTON_A && !GameInput.gamepads[a].BUTTON_Alocked) {
					GameInput.gamepads[a].BUTTON_Alocked=true;
					action=true;
				}
			}
			if (action) chosen=buttonHover;
		}
		// Back picks right if it exists, else mid, else left; with only left and right, right is
		// chosen.
		if (chosen<0 && GameInput.backPressed && !GameInput.backLocked) {
			GameInput.backLocked=true;
			chosen=!isEmpty(right) ? 2 : !isEmpty(mid) ? 1 : 0;
		}

		// At most one callback per frame.
		switch (chosen) {
			case 0: listener.onButtonLeft(); break;
			case 1: listener.onButtonMid(); break;
			case 2: listener.onButtonRight(); break;
			default: break;
		}
	}

	private static final boolean isEmpty(String label) {
		return label==null || label.length()==0;
	}

	/**
	 * navigate shows how to move and select, back that back is there (a button for mouse and touch).
	 * Back (Esc, pad B, the button) calls listener.onSelected. Up, down and action are left alone.
	 */
	public static final void renderNavigateInstructions(boolean navigate, boolean back, GUIListener listener) {
		if (navigate) {
			// until a device is used the desktop keyboard is assumed
			if (GameInput.isGamepad) {
				renderText("~d:选择 ~0:确定", 0, 16, Render.height-24, 160, 0, 0);
			} else if (!GameInput.isMouse && !GameInput.isTouchscreen) {
				renderText("~d:选择 ~4:确定", 0, 16, Render.height-24, 160, 0, 0);
			}
		}

		boolean pressed=false;
		if (back) {
			// The back control sits 36 px from the right and 24 px from the bottom.
			int tx=Render.width-36;
			int ty=Render.height-24;
			// Mouse and touch get a real button; pad and keyboard get only a hint.
			if (GameInput.isMouse || GameInput.isTouchscreen) {
				pressed=hoverButton("返回", tx, ty);
			} else if (GameInput.isGamepad) {
				renderText("~1:返回", 0, Render.width-48, ty, 64, 0, 0);
			} else {
				renderText("~6:返回", 0, Render.width-58, ty, 64, 0, 0);
			}
		}

		// Without a listener the hint is drawn, but back, including a click on the button, is not
		// acted on.
		if (listener==null) return;
		// Back is locked once used, so a held key fires only once.
		if (GameInput.backPressed && !GameInput.backLocked) {
			GameInput.backLocked=true;
			pressed=true;
		}
		if (pressed) {
			Audio.playSound(Audio.FX_UIDISAPPEAR);
			listener.onSelected();
		}
	}

	/** the continue prompt for the device in use; X, a click or a tap calls onSelected */
	public static final void renderXToContinue(GUIListener listener) {
		String prompt;
		// ~t shows the tap label, ~2 the pad's (X), ~4 the key [X].
		if (GameInput.isTouchscreen) prompt="~t";
		else if (GameInput.isGamepad) prompt="~2 ok";
		else prompt="~4 ok";
		// Font 2 with line spacing 2, centred 42 px above the bottom.
		renderText(prompt, 0, textCenter, Render.height-42, 240, 2, 2);

		if (GameInput.anyButtonX(true, true)) {
			listener.onSelected();
		}
	}

	/** a small button for mouse and touch */
	public static final void renderHoverButton(String label, int x, int y, GUIListener listener) {
		if (hoverButton(label, x, y)) listener.onSelected();
	}

	/** draws a 31x10 button; true when clicked or tapped (the input is then used up) */
	private static final boolean hoverButton(String label, int tx, int ty) {
		// Hover is judged from the cursor coordinates whatever the device, over a box 8 px above
		// and below and a few pixels wider than the drawn button.
		boolean over=GameInput.cursorX>=tx-2 && GameInput.cursorX<=tx+34 && GameInput.cursorY>=ty-8 && GameInput.cursorY<=ty+18;
		drawButtonBox(tx, ty, 31, 10, over);
		renderLabel(label, tx+((31-textWidth(label))>>1), ty+1, over);

		if ((GameInput.touchReleased && (GameInput.touchX>=tx-8 && GameInput.touchX<=tx+36 && GameInput.touchY>=ty-8 && GameInput.touchY<=ty+18)) ||
				(over && GameInput.mbLeft && !GameInput.mbLeftLocked)) {
			// Both inputs are used up on success, whichever one triggered it.
			GameInput.touchReleased=false;
			GameInput.mbLeftLocked=true;
			return true;
		}
		return false;
	}
}
