package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.util.Log;

/**
 * Immutable point. equals compares through Rounder.areEqual rather than exact ==, unlike Size and
 * Oblong.
 */
public final class Position {

	public static final Position ORIGIN = new Position(0, 0);

	private final double y;

	private final double x;

	/**
	 * Make a new immutable Position
	 * 
	 * @param x The x dimension
	 * @param y The y dimension
	 */
	public Position(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Get the position you'd get if you took this position and then 'moved' it by
	 * supplied size.
	 * 
	 * @param other The size you'd like to offset by.
	 * @return An offset location.
	 */
	public Position offset(Size other) {
		return new Position(x + other.getWidth(), y + other.getHeight());
	}

	/**
	 * Get the position you'd get if you took this position and then 'moved' it by
	 * supplied x and y from
	 * 
	 * @param x The amount to offset in the x dimension
	 * @param y The amount to offset in the y dimension
	 * @return An offset location
	 */
	public Position offset(double x, double y) {
		return new Position(this.x + x, this.y + y);
	}

	/**
	 * Get the x coordinate of this Position.
	 * 
	 * @return The x coordinate of this Position.
	 */
	public double getX() {
		return x;
	}

	/**
	 * Get the y coordinate of this Position.
	 * 
	 * @return The y coordinate of this Position.
	 */
	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "Position(" + (int) x + ", " + (int) y + ")";
	}

	@Override
	public boolean equals(Object comparator) {
		if (comparator == null) {
			return false;
		}

		if (!(comparator instanceof Position)) {
			return false;
		}

		return Rounder.areEqual(this.x, ((Position) comparator).x)
				&& Rounder.areEqual(this.y, ((Position) comparator).y);
	}

	@Override
	public int hashCode() {
		Log.warning("Position Didn't expect hashCode to ever get called");
		return super.hashCode();
	}

	public double distanceFrom(Position comparator) {
		return distanceFrom(x, y, comparator.x, comparator.y);
	}

	/**
	 * Straight-line distance: points 3 apart in x and 4 apart in y are 5 apart.
	 */
	public static double distanceFrom(double x1, double y1, double x2, double y2) {
		double xDiff = x1 - x2;
		double yDiff = y1 - y2;
		double squareLength = xDiff * xDiff + yDiff * yDiff;
		return Math.sqrt(squareLength);
	}

	// used for absolute-distance-independent line orientation, returns the distance
	// this position is to the comparator along each axis
	public Size offsetFrom(Position other) {
		// This position minus other: (5,7) from (2,3) gives Size(3,4).
		return new Size(x - other.x, y - other.y);
	}

	public Size toSize() {
		// The same numbers, read as an offset from the origin.
		return new Size(x, y);
	}

}
