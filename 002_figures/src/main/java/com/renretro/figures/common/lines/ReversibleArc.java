/*
 * Part of a reference line that draws its arrowhead first and then its line, recomputing the
 * arrowhead on each draw; unlike the other arrow segments, it can take a next segment.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.messages.DrawLineMessage;

/** Part of a reference line drawn with an arrowhead before its line; the arrowhead can point either way */
public class ReversibleArc extends Segment {
	public static final double ARC_RADIUS = 15;
	private final boolean reversed;

	@Override
	void draw(DrawLineMessage drawSnapshot) {
		// reversed places the tip at startPoint(), otherwise at endPoint(), the line's start
		// point; radius 15 gives a half-width of 5.
		Point[] arc = this.reversed ? arcPoints(startPoint(), endPoint(), ARC_RADIUS) : arcPoints(endPoint(), startPoint(), ARC_RADIUS);
		drawSnapshot.lineTo(arc[1]);
		drawSnapshot.moveTo(arc[0]);
		drawSnapshot.lineTo(arc[1]);
		drawSnapshot.moveTo(arc[2]);

		drawSnapshot.lineTo(startPoint());
		drawSnapshot.moveTo(LineSegment.offsetPoint(endPoint(), startPoint(), 0.0));
	}

	ReversibleArc(LineContext iLineContext, LineSegment line, Segment nextLine, boolean reversed) {
		super(iLineContext, line, nextLine);
		this.reversed = reversed;
	}
}
