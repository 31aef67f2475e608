/*
 * A segment that rounds a bend. Its control point is the intersection of the adjoining tail and
 * head lines, found once when the part is built, and painting adds one curve to the head of this
 * segment.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

class Corner extends LinePart {

    static final double TRUNCATION_LENGTH = 10;
    private final Position controlPoint;

    Corner(final Association owner, final StraightLine line, final LinePart nextAtHead,
          final StraightLine tailLine, final StraightLine headLine) {
        super(owner, line, nextAtHead);
        controlPoint = StraightLine.findIntersection(headLine, tailLine);
    }


    @Override
    void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
        // No curve is added when no intersection was found. There is no move first, so the curve
        // continues from the path's current point.
        if (controlPoint != null) {
            paintAssociationsMessage.addCurveToPath(getStraightLine().getHead(), controlPoint);
        }
    }
}
