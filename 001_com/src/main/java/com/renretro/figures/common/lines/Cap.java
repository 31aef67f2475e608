/*
 * A segment drawn as a half-round bulge instead of a straight line. The bulge is pushed sideways
 * by half the segment's length, on the side opposite the direction of the next part. A shape is
 * drawn only for a vertical segment followed by a rightward or leftward part, or a horizontal
 * segment followed by an upward or downward part. In every other case offset stays null and the
 * part draws nothing.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

class Cap extends LinePart {

    private final Size offset;

    Cap(final Association owner, final StraightLine straightLine, final LinePart nextAtHead) {
        super(owner, straightLine, nextAtHead);
        // For example, a vertical segment of length 20 gives a radius of 10. If the next part
        // heads RIGHT, the offset is (-10,0).
        double arcRadius = straightLine.getLength() / 2;
        if (straightLine.getAxis() == StraightLine.OrthogonalAxis.VERTICAL) {
            // nextAtHead is dereferenced here, so a Cap must always have a following part.
            if (nextAtHead.getStraightLine().getDirection() == StraightLine.OrthogonalDirection.RIGHT) {
                this.offset = new Size(-arcRadius, 0);
            }
            else if (nextAtHead.getStraightLine().getDirection() == StraightLine.OrthogonalDirection.LEFT) {
                this.offset = new Size(arcRadius, 0);
            }
            else
                this.offset = null;

        }
        else if (straightLine.getAxis() == StraightLine.OrthogonalAxis.HORIZONTAL) {
            if (nextAtHead.getStraightLine().getDirection() == StraightLine.OrthogonalDirection.UP) {
                this.offset = new Size(0, arcRadius);
            }
            else if (nextAtHead.getStraightLine().getDirection() == StraightLine.OrthogonalDirection.DOWN) {
                this.offset = new Size(0, -arcRadius);
            }
            else
                this.offset = null;
        }
        else
            this.offset = null;

    }




    @Override
    void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
        // With no offset, the segment and the next part do not form a bend this shape supports, so
        // nothing is added to the path.
        if (offset == null) return;
        // Starts a fresh subpath at the tail. The two curves are built from the tail, the center
        // and the head, each also shifted by offset, and the second curve ends at the head.
        paintAssociationsMessage.addMoveToPath(this.getStraightLine().getTail());
        paintAssociationsMessage.addCurveToPath(this.getStraightLine().getCenter().offset(offset),
                this.getStraightLine().getTail().offset(offset));
        paintAssociationsMessage.addCurveToPath(this.getStraightLine().getHead(),
                this.getStraightLine().getHead().offset(offset));
    }
}
