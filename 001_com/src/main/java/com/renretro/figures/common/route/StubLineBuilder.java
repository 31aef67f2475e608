/*
 * Creates starting stub lines that stand straight out from a contact point on a box face, with
 * left and up as the negative directions. The per-face counters are shared by entry and exit
 * stubs, so each later stub on the same face is 2 units longer than the last, whichever kind it
 * is. As a result, stubs leaving one face end at different distances. Entry stubs start at the
 * contact point, while exit stubs end there.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.Oblong.Face;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.model.common.util.Log;

class StubLineBuilder {
	
	/**
	 * The first stub on a face is 40 long, the next 42, then 44.
	 */
	public static final double CLEARANCE = 40;
	private static final double INCREMENT = 2;
	/**
	 * Number of stubs already built on each face; each builder keeps its own counts, so a fresh
	 * builder starts again at the clearance length.
	 */
	private int topCount = 0;
	private int bottomCount = 0;
	private int leftCount = 0;
	private int rightCount = 0;

	public StubLineBuilder() {}

	/**
	 * The head is the contact point and the tail is the outer end. A face other than the four logs
	 * an error and returns null without touching any counter.
	 */
	public StraightLine buildEntryStub(Face face, Position contactPosition) {
		if (face==Face.LEFT) {
			double offset=CLEARANCE+ leftCount*INCREMENT;
			leftCount++;
			return new StraightLine(contactPosition, contactPosition.offset(-offset, 0));
		} else if (face==Face.TOP) {
			double offset=CLEARANCE+ topCount*INCREMENT;
			topCount++;
			return new StraightLine(contactPosition, contactPosition.offset(0, -offset));
		} else if (face==Face.RIGHT) {
			double offset=CLEARANCE+ rightCount*INCREMENT;
			rightCount++;
			return new StraightLine(contactPosition, contactPosition.offset(offset, 0));
		} else if (face==Face.BOTTOM) {
			double offset=CLEARANCE+ bottomCount*INCREMENT;
			bottomCount++;
			return new StraightLine(contactPosition, contactPosition.offset(0, offset));
		} else Log.error("Unable to build stub line: " + face, 53);
		return null;
	}

    /**
     * Same lengths as buildEntryStub, but the outer end is the head and the stub ends at the
     * contact point.
     */
    public StraightLine buildExitStub(Face face, Position contactPosition) {
        if (face==Face.LEFT) {
            double offset=CLEARANCE+ leftCount*INCREMENT;
            leftCount++;
            return new StraightLine(contactPosition.offset(-offset, 0), contactPosition);
        } else if (face==Face.TOP) {
            double offset=CLEARANCE+ topCount*INCREMENT;
            topCount++;
            return new StraightLine(contactPosition.offset(0, -offset), contactPosition);
        } else if (face==Face.RIGHT) {
            double offset=CLEARANCE+ rightCount*INCREMENT;
            rightCount++;
            return new StraightLine(contactPosition.offset(offset, 0), contactPosition);
        } else if (face==Face.BOTTOM) {
            double offset=CLEARANCE+ bottomCount*INCREMENT;
            bottomCount++;
            return new StraightLine(contactPosition.offset(0, offset), contactPosition);
        } else Log.error("Unable to build stub line: " + face, 54);
        return null;
    }

	
}
