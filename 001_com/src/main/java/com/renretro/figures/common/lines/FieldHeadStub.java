/*
 * The last segment of a field line. It draws a shaft, an arrowhead and, for one-to-many fields, an
 * eight-point star behind the arrow. Its points are computed on first paint and cached, and
 * invalidatePosition clears them so the next paint rebuilds them from the moved line.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

class FieldHeadStub extends LinePart {

    static final double ARROW_LENGTH = 20;
    static final double STAR_LENGTH = 14;
    /**
     * These lengths place the star's center 20 + 5 + 14/2 = 32 units from the head, just behind
     * the arrow.
     */
    static final double ARROW_STAR_SPACE = 5;




    private Position [] starPoints;
    private Position paintHead;
    private Position [] arrowPoints;
    private final boolean oneToMany;

    FieldHeadStub(Association owner, StraightLine line, boolean oneToMany) {
        super(owner, line, null);
        this.oneToMany = oneToMany;
    }


    @Override
    void addToPath(PaintAssociationsMessage paintAssociationsMessage) {

        // Each cached point set is rebuilt only after invalidatePosition has set it back to null.
        if (paintHead == null) {
            paintHead = StraightLine.findPointOnLine(getHead(), getTail(), 2);
        }
        if (arrowPoints == null) {
            arrowPoints = createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
        }
        paintAssociationsMessage.addMoveToPath(getTail());
        paintAssociationsMessage.addLineToPath(paintHead);
        if (arrowPoints.length == 0) {
            createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
        }
        // Draws a polyline from point 0 to point 1 to point 2, giving two strokes that meet at
        // point 1.
        paintAssociationsMessage.addMoveToPath(arrowPoints[0]);
        paintAssociationsMessage.addLineToPath(arrowPoints[1]);
        paintAssociationsMessage.addLineToPath(arrowPoints[2]);
        if (oneToMany) {
            if (starPoints == null) {
                Position center = StraightLine.findPointOnLine(getHead(), getTail(), ARROW_LENGTH + ARROW_STAR_SPACE
                        + STAR_LENGTH/2);
                // The points alternate between ±7 on an axis and ±5 on a diagonal, in an order
                // that skips around the center. Joining them in sequence and back to the first
                // point draws a closed star shape.
                starPoints = new Position[8];
                starPoints[0] = center.offset(7, 0);
                starPoints[1] = center.offset(-5, 5);
                starPoints[2] = center.offset(0, -7);
                starPoints[3] = center.offset(5, 5);
                starPoints[4] = center.offset(-7, 0);
                starPoints[5] = center.offset(5, -5);
                starPoints[6] = center.offset(0, 7);
                starPoints[7] = center.offset(-5, -5);
            }
            paintAssociationsMessage.addMoveToPath(starPoints[0]);
            for (Position p : starPoints) {
                paintAssociationsMessage.addLineToPath(p);
            }
            paintAssociationsMessage.addLineToPath(starPoints[0]);
        }

    }

    /**
     * Drops all cached points before the base class invalidation, so the next addToPath recomputes
     * them.
     */
    @Override
    void invalidatePosition() {
        paintHead = null;
        arrowPoints = null;
        starPoints = null;
        super.invalidatePosition();
    }

}
