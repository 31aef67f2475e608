/*
 * The last segment of a dependency line. It draws a shaft from the tail to a point near the head,
 * then an open arrowhead made of two strokes. Points are recomputed on every paint.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

class DependencyHeadStub extends LinePart {

    public static final double ARROW_LENGTH = 20;

    DependencyHeadStub(final Association owner, final StraightLine line) {
        super(owner, line, null);
    }

    @Override
    void addToPath(final PaintAssociationsMessage paintAssociationsMessage) {
        paintAssociationsMessage.addMoveToPath(getTail());
        // The shaft ends at a point 2 units along the line from the head instead of at the head
        // itself.
        final Position paintHead = StraightLine.findPointOnLine(getHead(), getTail(), 2);
        paintAssociationsMessage.addLineToPath(paintHead);
        final Position [] arrowPoints = createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
        // Both strokes start at arrowPoints[1], so the arrowhead is an open V with no closing
        // edge.
        paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
        paintAssociationsMessage.addLineToPath(arrowPoints[0]);
        paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
        paintAssociationsMessage.addLineToPath(arrowPoints[2]);
    }

}
