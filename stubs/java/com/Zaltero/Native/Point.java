package com.Zaltero.Native;

/**
 * Stands in for the native PDF engine's point. On a page
 * it is in hundredths of a PDF point, y up; on the device it is in pixels, y down.
 */
public class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
