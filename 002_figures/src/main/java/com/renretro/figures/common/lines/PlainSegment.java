package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;

/** Plain part of a reference line */
class PlainSegment extends Segment {
	PlainSegment(LineContext iLineContext, LineSegment line, Segment nextLine) {
		super(iLineContext, line, nextLine);

	}
}
