/*
 * Captures a TypeBox2 as plain data: the fully qualified name of its member and the X and Y of its
 * preferred size. All three are read once in the constructor into final fields.
 */
package com.renretro.figures.common.util;

import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.root.DisplayStyleResolver;

public class BoxInfo {

	private final String qualifiedName;
	private final double xCoordinate, yCoordinate;

	@Override
	public String toString() {
		return DisplayStyleResolver.decode("")
				+ qualifiedName + DisplayStyleResolver.decode("") + xCoordinate + DisplayStyleResolver.decode("")
				+ yCoordinate + DisplayStyleResolver.decode("");
	}

	public BoxInfo(TypeBox2 box) {
		qualifiedName = box.getMember().getFullyQualifiedName();
		// The preferred size is requested with a null Session, once for each value.
		xCoordinate = box.getPreferredSize((Session) null).getX();
		yCoordinate = box.getPreferredSize((Session) null).getY();
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public double getXCoordinate() {
		return xCoordinate;
	}

	public double getYCoordinate() {
		return yCoordinate;
	}

}
