package com.Zaltero.Native;

/**
 * Stands in for the native PDF engine's pencil stroke: the
 * first pointCount points of points, in page coordinates.
 */
public class Line {
	public int pointCount;
	public Point[] points;
}
