/*
 * Short jog drawn shifted sideways by half its length, toward the heading of the segment after it.
 * The shift is fixed in the constructor, and draw skips the piece when no shift applies.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Axis;
import com.renretro.figures.common.drawing.util.Heading;
import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Offset;
import com.renretro.figures.common.messages.DrawLineMessage;

/** Short jog between two segments of opposite heading, drawn with a sideways offset of half its length */
class OffsetLine extends Segment {
	private final Offset offset;

	OffsetLine(LineContext iLineContext, LineSegment line, Segment nextLine) {
		super(iLineContext, line, nextLine);
		// Example: a vertical line of length 10 followed by a LEFT heading gives offset (-5, 0),
		// and a horizontal line followed by DOWN gives (0, +d). nextLine must be non-null whenever
		// the line is axis-aligned.
		double d = line.getLength() / 2;
		if (line.getAxis() == Axis.VERTICAL) {
			if (nextLine.getLine().getHeading() == Heading.LEFT) {
				this.offset = new Offset(-d, 0);
			} else if (nextLine.getLine().getHeading() == Heading.RIGHT) {
				this.offset = new Offset(d, 0);
			} else {
				this.offset = null;
			}
		} else if (line.getAxis() == Axis.HORIZONTAL) {
			if (nextLine.getLine().getHeading() == Heading.DOWN) {
				this.offset = new Offset(0, d);
			} else if (nextLine.getLine().getHeading() == Heading.UP) {
				this.offset = new Offset(0, -d);
			} else {
				this.offset = null;
			}
		} else {
			this.offset = null;
		}
	}

	@Override
	void draw(DrawLineMessage drawSession) {
		// A null offset draws nothing; it comes from a non-axis line, or from a next heading along
		// the same axis as this line.
		if (this.offset == null) {
			return;
		}
		drawSession.lineTo(getLine().getEndPoint());
		drawSession.drawSegment(getLine().getMidpoint().translate(this.offset), getLine().getEndPoint().translate(this.offset));
		drawSession.drawSegment(getLine().getStartPoint(), getLine().getStartPoint().translate(this.offset));

	}
}
