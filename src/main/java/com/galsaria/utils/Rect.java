/*
 * Holds a rectangle as its top-left corner and size, plus its bottom edge. set derives the width
 * and height from two corner points, or copies another Rect field by field.
 */
package com.galsaria.utils;

/**
 * Screen rectangle used for blitting: left/top corner, size, and bottom edge.
 */
public class Rect {
	public int left, top, width, height, bottom;

	public Rect() {
	}

	// callers pass x, y, x+w, y+h; a negative height mirrors the image vertically
	public final void set(int l, int t, int r, int b) {
		left=l;
		top=t;
		width=r-l;
		height=b-t;
		bottom=b;
	}

	public final void set(Rect o) {
		left=o.left;
		top=o.top;
		width=o.width;
		height=o.height;
		bottom=o.bottom;
	}
}
