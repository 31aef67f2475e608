/*
 * Draws the head end of a method line: the segment from the tail to a point 2 units short of the
 * head, plus an open arrow made of two barbs. The arrow tip is the head, or the tail when
 * reversed. The points are recomputed on every paint.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * Stub at the head of a method line, drawn as a line ending in an open arrow.
 */
public class MethodHeadStub extends LinePart {

  public static final double ARROW_LENGTH = 15.0;

  private final boolean reversed;
  
  MethodHeadStub(Association owner, StraightLine line, boolean reversed) {
    super(owner, line, null);
    this.reversed = reversed;
  }

  @Override
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
    paintAssociationsMessage.addMoveToPath(getTail());
    // paintHead lies 2 units back from the head, toward the tail.
    Position paintHead = StraightLine.findPointOnLine(getHead(), getTail(), 2.0);
    paintAssociationsMessage.addLineToPath(paintHead);
    
    Position[] arrowPoints;
    
    // Reversing swaps the arguments, so the tip moves to the tail and the barbs reach toward the
    // head.
    if (reversed) {
      arrowPoints = createArrowHeadPoints(getTail(), getHead(), ARROW_LENGTH);
    } else {
      arrowPoints = createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
    }
    
    // Index 1 is the tip; each barb is its own stroke from the tip, which leaves the arrow open.
    paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
    paintAssociationsMessage.addLineToPath(arrowPoints[0]);        
    paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
    paintAssociationsMessage.addLineToPath(arrowPoints[2]);
  }

}
