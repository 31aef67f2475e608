/*
 * Last part of a reference line that draws its line and then moves through its arrowhead points;
 * the points are computed on the first draw after creation or after markDirty and reused until
 * then.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.messages.DrawLineMessage;

/** Final part of a reference line whose end marker points are computed once and kept until the line changes */
class CachedArcLine extends Segment {

	/**
	 * arcPoints divides this by three, giving an arrowhead half-width of about 5.67.
	 */
	static final double CAP_RADIUS = 17;
	private Point[] cachedArcs;
	private Point cachedCap;

	CachedArcLine(LineContext iLineContext, LineSegment line) {
		super(iLineContext, line, null);

	}

	@Override
	void draw(DrawLineMessage drawSnapshot) {

		if (this.cachedArcs == null) {
			this.cachedArcs = arcPoints(endPoint(), startPoint(), CAP_RADIUS);
			this.cachedCap = LineSegment.offsetPoint(endPoint(), startPoint(), CAP_RADIUS);
		}
		drawSnapshot.lineTo(startPoint());
		drawSnapshot.moveTo(this.cachedCap);
		for (Point arc : this.cachedArcs) {
			drawSnapshot.moveTo(arc);
		}
		drawSnapshot.moveTo(this.cachedCap);
	}

	@Override
	void markDirty() {
		// Clearing the caches before super.markDirty makes the next draw rebuild them from the
		// re-snapped line.
		this.cachedArcs = null;
		this.cachedCap = null;
		super.markDirty();
	}
}
