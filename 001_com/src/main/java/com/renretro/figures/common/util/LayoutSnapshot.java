/*
 * Captures a class box's fully qualified type name and its offset from a null owner at
 * construction, taking width as x and height as y; the values never change afterwards.
 */
package com.renretro.figures.common.util;

import com.renretro.figures.common.boxes.ClassBox;

public class LayoutSnapshot {

	private final String name;
	private final double x;
	private final double y;

	public LayoutSnapshot (ClassBox classBox) {
		this.name = classBox.getModelElement().getFullyQualifiedName();
		this.x = classBox.getOffsetFromOwner(null).getWidth();
		this.y = classBox.getOffsetFromOwner(null).getHeight();
	}

	public String getName() {
		return this.name;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	@Override
	public String toString() {
		return "LayoutSnapshot " + this.name + " (" + this.x + "," + this.y + ")";
	}
}
