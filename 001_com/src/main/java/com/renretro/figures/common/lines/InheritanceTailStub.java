/*
 * Draws the tail end of an inheritance line as a closed triangle whose tip sits ARROW_LENGTH in
 * from the tail, then draws the segment from that tip to the head. The stretch between the tail
 * and the tip carries no line stroke. The arrow points are computed on the first paint and reused
 * afterwards.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * Draw a simple UML inheritance arrow at tail end of a straight line,
 * moved back so that it nips the end of the line. 
 */
class InheritanceTailStub extends LinePart {

  public static final double ARROW_LENGTH = 15.0;
  
  private Position[] arrowPoints;
  private Position paintTail;

  InheritanceTailStub(Association owner, StraightLine line, LinePart nextAtHead) {
    super(owner, line, nextAtHead);
  }
    
  @Override
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
    if ((arrowPoints == null)) {
      paintTail = StraightLine.findPointOnLine(getTail(), getHead(), ARROW_LENGTH);
      // The arrow's direction comes from a reference point 250 units from the head toward the
      // tail, not from the stub's own tail.
      Position pretendTail = StraightLine.findPointOnLine(getHead(), getTail(), 250.0);
      arrowPoints = createArrowHeadPoints(paintTail, pretendTail, ARROW_LENGTH);
    }
    
    // An empty array means the tip and reference point coincide, and then nothing is drawn, not
    // even the line.
    if (arrowPoints.length == 0) {
      return;
    }

    // The order upper barb, tip, lower barb, upper barb closes the triangle.
    paintAssociationsMessage.addMoveToPath(arrowPoints[1]);
    paintAssociationsMessage.addLineToPath(arrowPoints[2]);
    paintAssociationsMessage.addLineToPath(arrowPoints[0]);
    paintAssociationsMessage.addLineToPath(arrowPoints[1]);
    paintAssociationsMessage.addMoveToPath(paintTail);
    paintAssociationsMessage.addLineToPath(getHead());
  }

}
