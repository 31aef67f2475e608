/*
 * Last part of a reference line, drawn like an unreversed FlippableArc but with a larger arrowhead
 * that is recomputed on each draw.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.messages.DrawLineMessage;

class LargeArc extends Segment {
	/**
	 * arcPoints divides this by three, giving a half-width of about 6.67 against 5 for radius 15.
	 */
	public static final double LARGE_RADIUS = 20;

	LargeArc(LineContext iLineContext, LineSegment line) {
		super(iLineContext, line, null);
	}

	@Override
	void draw(DrawLineMessage drawSnapshot) {
		drawSnapshot.lineTo(startPoint());
		drawSnapshot.moveTo(LineSegment.offsetPoint(endPoint(), startPoint(), 2));

		Point[] arc = arcPoints(endPoint(), startPoint(), LARGE_RADIUS);
		drawSnapshot.lineTo(arc[1]);
		drawSnapshot.moveTo(arc[0]);
		drawSnapshot.lineTo(arc[1]);
		drawSnapshot.moveTo(arc[2]);

	}
}
