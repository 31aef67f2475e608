/*
 * Draws the tail end of a field line as a small rectangular outline next to the tail point, then
 * the segment itself from tail to head. The four corners depend on the segment's orthogonal
 * direction. They are worked out on the first paint, kept in tailPoints and reused on later
 * paints.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;
import com.renretro.model.common.util.Log;

/**
 * This stub for field lines just draws a nice little square at the tail 
 */
class FieldTailStub extends LinePart {

  /**
   * Corners of the tail outline in drawing order; null until the first paint fills them.
   */
  private Position[] tailPoints;

  /**
   * Passing nextAtHead makes the LinePart constructor link this stub behind that part and
   * invalidate it.
   */
  FieldTailStub(FieldLine owner, StraightLine line, LinePart nextAtHead) {
    super(owner, line, nextAtHead);
  }
  
  @Override
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {

    // Corners are computed only once, so the tail position at the first paint fixes where the
    // outline sits.
    if (tailPoints == null) {
      StraightLine.OrthogonalDirection direction = getStraightLine().getDirection();
      tailPoints = new Position[4];
      
      // With the tail at (10,10), RIGHT gives (12,7), (12,13), (14,13), (14,7): an outline 2 wide
      // and 6 tall, starting 2 units from the tail in x.
      if (direction == StraightLine.OrthogonalDirection.RIGHT) {
        tailPoints[0] = getStraightLine().getTail().offset(new Size(2.0, -3.0));
        tailPoints[1] = getStraightLine().getTail().offset(new Size(2.0, 3.0));
        tailPoints[2] = getStraightLine().getTail().offset(new Size(4.0, 3.0));
        tailPoints[3] = getStraightLine().getTail().offset(new Size(4.0, -3.0));
      } else if (direction == StraightLine.OrthogonalDirection.LEFT) {
        // LEFT uses x offsets of -1 to -3, so the outline starts 1 unit from the tail rather than
        // 2.
        tailPoints[0] = getStraightLine().getTail().offset(new Size(-1.0, -3.0));
        tailPoints[1] = getStraightLine().getTail().offset(new Size(-1.0, 3.0));
        tailPoints[2] = getStraightLine().getTail().offset(new Size(-3.0, 3.0));
        tailPoints[3] = getStraightLine().getTail().offset(new Size(-3.0, -3.0));
      } else if (direction == StraightLine.OrthogonalDirection.UP) {
        // UP and DOWN swap the axes: the outline is 6 wide in x and 2 tall in y, starting 1 unit
        // from the tail.
        tailPoints[0] = getStraightLine().getTail().offset(new Size(-3.0, -1.0));
        tailPoints[1] = getStraightLine().getTail().offset(new Size(-3.0, -3.0));
        tailPoints[2] = getStraightLine().getTail().offset(new Size(3.0, -3.0));
        tailPoints[3] = getStraightLine().getTail().offset(new Size(3.0, -1.0));
      } else if (direction == StraightLine.OrthogonalDirection.DOWN) {
        tailPoints[0] = getStraightLine().getTail().offset(new Size(-3.0, 1.0));
        tailPoints[1] = getStraightLine().getTail().offset(new Size(-3.0, 3.0));
        tailPoints[2] = getStraightLine().getTail().offset(new Size(3.0, 3.0));
        tailPoints[3] = getStraightLine().getTail().offset(new Size(3.0, 1.0));
      } else {
        Log.error("Unknown orthogonal direction while painting field line exit stub", 44);
      }
    }

    // The path moves to corner 0, then draws through corners 0 to 3 in array order and back to 0.
    paintAssociationsMessage.addMoveToPath(tailPoints[0]);
    for (Position tailPoint : tailPoints) {
      paintAssociationsMessage.addLineToPath(tailPoint);
    }
    // Returning to the first corner closes the outline.
    paintAssociationsMessage.addLineToPath(tailPoints[0]);
    // A fresh move starts the segment so it is not joined to the outline's last corner.
    paintAssociationsMessage.addMoveToPath(getTail());
    paintAssociationsMessage.addLineToPath(getHead());
  }

}
