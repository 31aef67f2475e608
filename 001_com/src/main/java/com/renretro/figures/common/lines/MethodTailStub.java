/*
 * Draws the tail end of a method line as an open two-barb arrow followed by the whole segment from
 * tail to head. The arrow tip is the segment's head, or its tail when reversed. The points are
 * recomputed on every paint.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * Stub at the tail of a method line, drawn as an open arrow followed by
 * a straight line from tail to head.
 */
public class MethodTailStub extends LinePart {
  
  public static final double ARROW_LENGTH = 15.0;
  
  private final boolean reversed;

  MethodTailStub(Association owner, StraightLine line, LinePart predecessor, boolean reversed) {
    super(owner, line, predecessor);
    this.reversed = reversed;
  }
  
  @Override
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
    Position[] arrowPoints;
    
    if (reversed) {
      // Reversing swaps the arguments, so the tip sits at the tail with the barbs reaching toward
      // the head.
      arrowPoints = createArrowHeadPoints(getTail(), getHead(), ARROW_LENGTH);
    } else {
      arrowPoints = createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
    }
    
    // Index 1 is the tip; each barb is a separate stroke from it, so the arrow stays open.
    paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
    paintAssociationsMessage.addLineToPath(arrowPoints[0]);        
    paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
    paintAssociationsMessage.addLineToPath(arrowPoints[2]);
    // A move starts the segment so it is not joined to the last barb.
    paintAssociationsMessage.addMoveToPath(getTail());
    // A distance of 0 from the head places paintHead on the head, so this line reaches it, unlike
    // the 2-unit gap in the head stub.
    Position paintHead = StraightLine.findPointOnLine(getHead(), getTail(), 0.0);
    paintAssociationsMessage.addLineToPath(paintHead);
  }

}
