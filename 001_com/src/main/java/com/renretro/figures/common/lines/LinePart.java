package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.MeasureLineLayoutMessage;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * One straight segment of an association's line path. It also holds connectivity
 * information, e.g. the next part at the head and at the tail.
 */
class LinePart {
  
  private final Association owner;
  private LinePart nextAtHead;
  private LinePart nextAtTail;
  
  private StraightLine line;
  private boolean lineInvalidated;

  /**
   * Linking nextAtHead back to this part means chains are built from the head toward the tail.
   * nextAtTail stays null until a later part attaches.
   */
  LinePart(Association owner, StraightLine line, LinePart nextAtHead) {
    this.owner = owner;
    this.line = line;
    this.lineInvalidated = false;
    this.nextAtHead = nextAtHead;
    if (this.nextAtHead != null) {
      this.nextAtHead.nextAtTail = this;
      this.nextAtHead.invalidatePosition();  // Stubs know about their attachment point, straights don't
    }
  }
  
  /**
   * Checks this part, then each part toward the head, and stops at the first hit.
   */
  boolean isWithinClickingRange(Position position) {
    if (getTwangProximity(position) < 2.0) {
      return true;
    }
    
    if (nextAtHead != null) {
      return nextAtHead.isWithinClickingRange(position);
    }
    
    return false;
  }
  
	//how far is this point from the line, using the 'twang' formula?
  double getTwangProximity(Position position) {
    if (line == null) {
      // A missing line or position gives 100, well above the 2.0 hit threshold.
      return 100.0;
    }
    if (position == null) {
      return 100.0;
    }
    // For segment (0,0)-(10,0) and point (5,1): 5.099 + 5.099 - 10 is about 0.2, so the point
    // counts as on the line.
    double headDistance = position.distanceFrom(line.getHead());
    double tailDistance = position.distanceFrom(line.getTail());
    return headDistance + tailDistance - line.getLength();    
  }
 
  LinePart getNextAtTail() {
    return nextAtTail;
  }
  
  LinePart getNextAtHead() {
    return nextAtHead;
  }
  
  Association getOwner() {
    return owner;
  }
  
  final void addInflections() {
    // The last part is skipped, because applyInflection reads nextAtHead.
    if (nextAtHead == null) {
      return;
    }
    
    applyInflection();
    nextAtHead.addInflections();
  }
  
  /**
   * Turns a short jog between two parts running the same direction into a diagonal. This applies
   * only if the jog is at most 20 long and the tail neighbour is at least twice its length. The
   * new tail lies this part's length back along the tail neighbour, and that neighbour's head then
   * follows on its next getStraightLine.
   */
  private void applyInflection() {
    if (nextAtTail == null) {
      return;
    }
    
    if (nextAtHead.getStraightLine().getDirection() != nextAtTail.getStraightLine().getDirection()) {
      return;
    }
    
    if (getStraightLine().getAxis() == nextAtHead.getStraightLine().getAxis()) {
      return;
    }
    
    if (nextAtTail.getLength() < 2.0 * this.getLength()) {
      return;
    }
    
    if (this.getLength() > 20.0) {
      return;
    }
    
    Position newTail =StraightLine.findPointOnLine(nextAtTail.getHead(), nextAtTail.getTail(), this.getLength());
    this.line = new StraightLine(this.line.getHead(), newTail);
    
    nextAtTail.invalidatePosition();
  }
  
  StraightLine getStraightLine() {
    
    // When invalidated, the head is snapped to the tail of the next part at the head, then the
    // flag is cleared.
    if (!lineInvalidated) {
      return line;
    }
    
    // if this line has a stub at the end of it, it needs to be 
    // invalidated when the previous part of the line is invalidated
    if ((getNextAtHead() != null) && (!getNextAtHead().getTail().equals(line.getHead()))) {
      line = new StraightLine(getNextAtHead().getTail(), line.getTail());
    }
    
    lineInvalidated = false;

    return line;
  }

  final void replaceCaps() {
    if (nextAtHead == null) {
      return;
    }
    // The head neighbour is saved first, and the walk continues from it whether or not this part
    // is replaced.
    LinePart oldHead = nextAtHead;
    replaceCap();
    oldHead.replaceCaps();
  }
  
  /**
   * Replaces this part with a Cap when it is a short (0 < length <= 20), orthogonal turn between
   * two orthogonal parts on one axis pointing opposite ways, i.e. a U-turn.
   */
  final void replaceCap() {
    if (nextAtTail == null) {
      return;
    }
    
    if (!getStraightLine().isOrthogonal()) {
      return;
    }
    
    if (getStraightLine().getLength() > 20.0) {
      return;
    }
    
    if (!nextAtHead.getStraightLine().isOrthogonal()) {
      return;
    }
    
    if (!nextAtTail.getStraightLine().isOrthogonal()) {
      return;
     }
    
    if (nextAtHead.getStraightLine().getAxis() != nextAtTail.getStraightLine().getAxis()) {
      return;
    }
    
    if (nextAtHead.getStraightLine().getDirection() == nextAtTail.getStraightLine().getDirection()) {
      return;
    }
    
    if (getStraightLine().getAxis() == nextAtHead.getStraightLine().getAxis()) {
      return;
    }

    if (getStraightLine().getLength() == 0.0) {
      return;
    }

    LinePart cap = new Cap(owner, getStraightLine(), nextAtHead);
    
    // The Cap constructor links the head side. These two lines link the tail side, which drops
    // this part from the chain.
    cap.nextAtTail = nextAtTail;
    nextAtTail.nextAtHead = cap;
    
  }
  
  /**
   * Insert corner parts between neighbouring parts that meet at a
   * noticeable angle, walking the chain towards the head.
   */
  final void addCorners() {
    if (nextAtHead == null) {
      return;
    }
    LinePart oldHead = nextAtHead;
    addCorner();
    oldHead.addCorners();
  }
  
  /**
   * Caps and parts shorter than 10 get no corner, because each part is trimmed by 10 below.
   */
  private void addCorner() {
    if (nextAtHead instanceof Cap) {
      return;
    }
    
    if (this instanceof Cap) {
      return;
    }
    
    if (getLength() < Corner.TRUNCATION_LENGTH) {
      return;
    }
    
    if (nextAtHead.getLength() < Corner.TRUNCATION_LENGTH) {
      return;
    }
    
    double thisAngle = getStraightLine().getAngle();
    double nextAngle = nextAtHead.getStraightLine().getAngle();
    double angleDifference = Math.abs(thisAngle - nextAngle);
    // The tolerance is 0.05π (9 degrees). Angle differences near 0, π or 2π count as no turn.
    double tolerance = 0.05 * Math.PI;
    
    // If the angles are the same, do nothing
    if (angleDifference < tolerance) {
      return; 
    }
    
    // If the difference is half a circle (PI), the lines are parallel but opposite, so do nothing
    if ((Math.abs(angleDifference - Math.PI)) < tolerance) {
      return;
    }
    
    // If the difference is a circle (2 * PI), the lines point the same way, so do nothing
    if ((Math.abs(angleDifference - (2 * Math.PI))) < tolerance) {
      return;
    }
    
    // Both parts are cut back 10 from the shared joint, and a Corner spans the gap between the cut
    // ends.
    Position newThisHead = StraightLine.findPointOnLine(getHead(), getTail(), Corner.TRUNCATION_LENGTH);
    Position newNextTail = StraightLine.findPointOnLine(nextAtHead.getTail(), nextAtHead.getHead(), Corner.TRUNCATION_LENGTH);

    StraightLine newThisLine = new StraightLine(newThisHead, getStraightLine().getTail());
    StraightLine newNextLine = new StraightLine(nextAtHead.getHead(), newNextTail);
    LinePart oldNextAtHead = nextAtHead;
    nextAtHead = new Corner(owner, new StraightLine(newNextTail, newThisHead), nextAtHead, newThisLine, newNextLine);
    nextAtHead.nextAtTail = this;
    line = newThisLine;
    invalidatePosition();
    oldNextAtHead.line = newNextLine;
    oldNextAtHead.invalidatePosition();
  }

  final Position getHead() {
    return getStraightLine().getHead();
  }

  final Position getTail() {
    return getStraightLine().getTail();
  }

  double getLength() {
    return getStraightLine().getLength();
  }
  
  void invalidatePosition() {
    lineInvalidated = true;
  }
  
  final void handleMessage(OblongFigureMessage message) {
    if (message.consumed) {
      return;
    }
    
    if (message instanceof PaintAssociationsMessage) {
      PaintAssociationsMessage paintAssociationsMessage = (PaintAssociationsMessage)message;
      
      // When only selected lines are painted, unselected ones are skipped, and the message is not
      // passed further along this chain.
      if (!owner.isIncludedInSelection() && paintAssociationsMessage.selectionRequired) {
        return;
      }
      addToPath(paintAssociationsMessage);
    }
    
    if (message instanceof MeasureLineLayoutMessage) {
      ((MeasureLineLayoutMessage)message).result += getLength();
    }

    // Every message walks the chain toward the head, so Measure sums the length of the whole
    // chain.
    if (this.getNextAtHead() != null) {
      getNextAtHead().handleMessage(message);
    }
  }
  
  /**
   * Paint the simple default line: a straight line from tail to head
   */
  void addToPath(PaintAssociationsMessage paintAssociationsMessage) {
    paintAssociationsMessage.addMoveToPath(line.getTail());
    paintAssociationsMessage.addLineToPath(line.getHead());
  }

  /**
   * Given head and tail for our arrow, calculate the head points at the right hand end of the arrow.
   * The result is backed off up the line by headLength.
   */
  static Position[] createArrowHeadPoints(Position head, Position tail, double headLength) {
    // How far back along the line to the root of the arrow
    Position backedOffHead = StraightLine.findPointOnLine(head, tail, headLength);
    
    // Do the math...
    double a = headLength/3.0;
    // (W, H) is the line direction, from the root to the head. Scaling it to length a =
    // headLength/3 and turning it 90 degrees gives the two barb offsets.
    double W = head.getX() - backedOffHead.getX();
    double H = head.getY() - backedOffHead.getY();
    double A = Math.sqrt((W * W) + (H * H));
    // The array is empty only when head and tail coincide, so the line has no direction.
    if (A == 0.0) {
      return new Position[] {};
    }
    double h = a * H / A;
    double w = a * W / A;
    // Head (20,0), tail (0,0), length 15: root (5,0), W=15, H=0, A=15, a=5, giving lower (5,5)
    // and upper (5,-5).
    Position headPointLower = new Position(backedOffHead.getX() - h, backedOffHead.getY() + w);
    Position headPointUpper = new Position(backedOffHead.getX() + h, backedOffHead.getY() - w);
    
    // Index 1 is always the tip (the head).
    return new Position[] {headPointLower, head, headPointUpper};
  }

  public boolean isHoverHit(Position position) {
    if (getTwangProximity(position) < 2.0) {
      return true;
    }
    
    if (nextAtHead != null) {
      return nextAtHead.isHoverHit(position);
    }
    
    return false;
  }
  
  public void addToBounds(LayoutContext layoutContext) {
    layoutContext.addToBounds(line);
    if (nextAtHead != null) {
      nextAtHead.addToBounds(layoutContext);
    }
  }
  
  /**
   * Calculate the length of the chain from this part to the head of the
   * chain, added to the given total.
   */
  public double findChainLength(double total) {
    if (nextAtHead == null) {
      return total + getLength();
    }
    
    return nextAtHead.findChainLength(total + getLength());
  }

}
