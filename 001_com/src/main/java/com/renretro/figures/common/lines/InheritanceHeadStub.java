/*
 * Draws the head end of an inheritance line as a closed arrowhead whose tip is the segment's head.
 * The stroke runs from the tail to a root point ARROW_LENGTH back from the head, then through
 * lower barb, tip and upper barb, and back to the root. The points are cached on first paint and
 * cleared by invalidatePosition.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * Stub at the head of an inheritance line, ending in an arrow.
 */
class InheritanceHeadStub extends LinePart {

  private Position[] positions;
  private Position backOff;
  
  InheritanceHeadStub(Association owner, StraightLine line) {
    // A null next part makes this stub the last part at the head end of the chain.
    super(owner, line, null);
  }

  static final double ARROW_LENGTH = 17.0;
  
  @Override
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
    if (positions == null) {
      positions = createArrowHeadPoints(getHead(), getTail(), ARROW_LENGTH);
      backOff = StraightLine.findPointOnLine(getHead(), getTail(), ARROW_LENGTH);
    }

    paintAssociationsMessage.addMoveToPath(getTail());
    paintAssociationsMessage.addLineToPath(backOff);
    for (Position position : positions) {
      paintAssociationsMessage.addLineToPath(position);
    }
    paintAssociationsMessage.addLineToPath(backOff);
  }

  @Override
  void invalidatePosition() {
    // Clearing the cache makes the next paint rebuild the arrow from the updated segment.
    positions = null;
    backOff = null;
    super.invalidatePosition();
  }
    
}
