/*
 * Last part of a reference line, drawn as its line followed by an arrowhead whose points are
 * recomputed on every draw.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.messages.DrawLineMessage;

/**
 * Final part of a reference line, drawn with an arrowhead that can point either way.
 */
public class FlippableArc extends Segment {
	public static final double ARC_RADIUS = 15;
	private final boolean reversed;

	FlippableArc(LineContext iLineContext, LineSegment line, boolean reversed) {
		super(iLineContext, line, null);
		this.reversed = reversed;

	}

	@Override
	void draw(DrawLineMessage drawSession) {

		drawSession.lineTo(startPoint());
		drawSession.moveTo(LineSegment.offsetPoint(endPoint(), startPoint(), 2));

		// When reversed, the tip sits at startPoint() and points toward endPoint(); otherwise the
		// tip is at endPoint(), which is the line's own start point.
		Point[] arc = this.reversed ? arcPoints(startPoint(), endPoint(), ARC_RADIUS) : arcPoints(endPoint(), startPoint(), ARC_RADIUS);

		drawSession.lineTo(arc[1]);
		drawSession.moveTo(arc[0]);
		drawSession.lineTo(arc[1]);
		drawSession.moveTo(arc[2]);

	}
}
