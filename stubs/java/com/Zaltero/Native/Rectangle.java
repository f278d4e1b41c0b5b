package com.Zaltero.Native;

/**
 * Stands in for the native PDF engine's rectangle. On a
 * page it is in hundredths of a PDF point with y up, so top > bottom; on the device it is in
 * pixels with y down, so top < bottom.
 */
public class Rectangle {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rectangle() {
	}

	public Rectangle(Rectangle r) {
		this(r.left, r.top, r.right, r.bottom);
	}

	public Rectangle(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void move(int dx, int dy) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}
}
