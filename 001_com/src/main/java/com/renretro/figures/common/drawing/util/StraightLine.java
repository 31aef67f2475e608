package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.util.Log;

/**
 * Representation of a line without inflection points.
 */
public final class StraightLine {
    public enum OrthogonalDirection {UP, DOWN, LEFT, RIGHT }
    
    public enum OrthogonalAxis { HORIZONTAL, VERTICAL }
    
    public enum PerpendicularDirection { RIGHT, LEFT }
    
    private final Position head;
    private final Position tail;
    // Cached values, computed lazily on first use
    private transient OrthogonalDirection orthogonalDirection; 
    private double angle = Double.NaN;
    private transient StraightLine reversed;
    private transient double length;
    private transient Position center;
    
    public StraightLine(Position head, Position tail) {
        this.head = head; 
        this.tail = tail;
        // -1 marks the length as not yet computed; a real distance is never negative.
        this.length = -1;
    }
    
    public Position getHead() {
        return head;
    }

    public Position getTail() {
        return tail;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (head == null ? 0 : head.hashCode());
        result = prime * result + (tail == null ? 0 : tail.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof StraightLine)) return false;
        // Ends are compared in order, so a line and its reverse are not equal.
        return ((StraightLine) other).head.equals(head) && ((StraightLine) other).tail.equals(tail);
    }
    
    public boolean isOrthogonal() {
        return isOrthogonal(head, tail);
    }
    
    /**
     * Uses the Rounder tolerance, so lines a little off the axis and zero-length lines count as
     * orthogonal.
     */
    public static boolean isOrthogonal(Position head, Position tail) {
        if (Rounder.areEqual(head.getX(), tail.getX())) return true;
        if (Rounder.areEqual(head.getY(), tail.getY())) return true;
        return false;
    }
    
    public boolean hasZeroLength() {
        return head.equals(tail);
    }
    
    /**
     * The name tells where the head lies from the tail: RIGHT means larger x and DOWN means larger
     * y. Non-orthogonal and zero-length lines give null, which is not cached, so they are checked
     * on every call.
     */
    public OrthogonalDirection getDirection() {
        if (orthogonalDirection != null) return orthogonalDirection;
        if (!isOrthogonal()) return null;
        if (hasZeroLength()) return null;
        
        // Ends whose x differ only within the Rounder tolerance make a vertical line.
        boolean vertical = Rounder.areEqual(head.getX(), tail.getX());
        if (!vertical && head.getX() > tail.getX()) {
            orthogonalDirection = OrthogonalDirection.RIGHT;
        } else if (!vertical && head.getX() < tail.getX()) {
            orthogonalDirection = OrthogonalDirection.LEFT;
        } else if (head.getY() > tail.getY()) {
            orthogonalDirection = OrthogonalDirection.DOWN;
        } else if (head.getY() < tail.getY()) {
            orthogonalDirection = OrthogonalDirection.UP;
        } else {
            Log.error("Problem determining direction of line " + this, 39);
        }
        return orthogonalDirection;
    }
    
    public OrthogonalAxis getAxis() {
        return getAxis(getDirection());
    }
    
    public static OrthogonalAxis getAxis(OrthogonalDirection direction) {
        if (direction == OrthogonalDirection.UP) return OrthogonalAxis.VERTICAL;
        if (direction == OrthogonalDirection.DOWN) return OrthogonalAxis.VERTICAL;
        if (direction == OrthogonalDirection.LEFT) return OrthogonalAxis.HORIZONTAL;
        if (direction == OrthogonalDirection.RIGHT) return OrthogonalAxis.HORIZONTAL;
        return null;
    }
    
    @Override
    public String toString() {
        return "StraightLine (Head=" + head + ", Tail=" + tail + ")"; 
    }

    /**
     * Each line caches the other as its reverse, so reversed().reversed() is this same instance.
     */
    public StraightLine reversed() {
        if (reversed != null) return reversed;
        reversed = new StraightLine(tail, head);
        reversed.reversed = this;
        return reversed;
    }
    
    public static OrthogonalDirection oppositeDirection(OrthogonalDirection direction) {
        if (direction == OrthogonalDirection.DOWN) return OrthogonalDirection.UP;
        if (direction == OrthogonalDirection.UP) return OrthogonalDirection.DOWN;
        if (direction == OrthogonalDirection.LEFT) return OrthogonalDirection.RIGHT;
        if (direction == OrthogonalDirection.RIGHT) return OrthogonalDirection.LEFT;
        return null;
    } 
    
    /**
     * Interpolates from the tail to find y at the given x. Example: tail (0,0), head (10,20), x =
     * 5 gives y = 10. Logging does not stop the method, so the caller must keep head and tail x
     * apart.
     */
    private static double findVerticalIntersection(double x, Position head, Position tail) {
        if (head.equals(tail)) Log.error("Not possible to find the intersection of a zero length line", 36);
        if (head.getX() > x && tail.getX() > x) Log.error("Vertical intersection not possible", 37);
        if (head.getX() < x && tail.getX() < x) Log.error("Vertical intersection not possible", 38);
        
        double W = head.getX() - tail.getX();
        double H = head.getY() - tail.getY();
        double w = x - tail.getX();
        double h = H * w / W;
        return tail.getY() + h;
    }
    
    /**
     * Same as the vertical case with x and y swapped; head and tail y must differ.
     */
    private static double findHorizontalIntersection(double y, Position head, Position tail) {
        if (head.equals(tail)) Log.error("Not possible to find the intersection of a zero length line", 33);
        if (head.getY() > y && tail.getY() > y) Log.error("Horizontal intersection not possible", 34);
        if (head.getY() < y && tail.getY() < y) Log.error("Horizontal intersection not possible", 35);
        
        double H = head.getY() - tail.getY();
        double W = head.getX() - tail.getX();
        double h = y - tail.getY(); 
        double w = W * h / H;
        return tail.getX() + w;
    }
    
    /**
     * Only otherHead fixes the edge's y or x, so the other line must be horizontal or vertical as
     * the axis says. Hits on the edge's ends count.
     */
    private Position findIntersectionWith(Position otherHead, Position otherTail, OrthogonalAxis axis) {
        if (axis == OrthogonalAxis.HORIZONTAL) {
            double y = otherHead.getY();
            // If both ends of this line lie on the same side of the other line there can be no intersection
            if (head.getY() > y && tail.getY() > y) return null;
            if (head.getY() < y && tail.getY() < y) return null;
            // A line parallel to the edge is skipped; it would also give a zero divisor in the
            // helper below.
            if (this.isOrthogonal() && this.getAxis() == OrthogonalAxis.HORIZONTAL) return null;
            
            // OK, there is a chance there may be an intersection, lets find out
            double xIntersection = findHorizontalIntersection(y, head, tail);
            double xLowest = otherHead.getX() < otherTail.getX() ? otherHead.getX() : otherTail.getX();
            double xHighest = otherHead.getX() > otherTail.getX() ? otherHead.getX() : otherTail.getX();
            // Any solution must be more than or equal to the lowest x on other Horizontal line 
            if (xIntersection < xLowest) return null;
            // Any solution must be less than or equal to the  highest x on other Horizontal line 
            if (xIntersection > xHighest)return null;
            // If there is a solution return it
            
            return new Position(xIntersection, y);
        }
        
        if (axis == OrthogonalAxis.VERTICAL) {
            double x = otherHead.getX();
            // If both ends of this line lie on the same side of the other line there can be no intersection
            if (head.getX() > x && tail.getX() > x) return null;
            if (head.getX() < x && tail.getX() < x) return null;
            if (this.isOrthogonal() && this.getAxis() == OrthogonalAxis.VERTICAL) return null;

            // OK, there is a chance there may be an intersection, lets find out
            double yIntersection = findVerticalIntersection(x, head, tail);
            double yLowest = otherHead.getY() < otherTail.getY() ? otherHead.getY() : otherTail.getY();
            double yHighest = otherHead.getY() > otherTail.getY() ? otherHead.getY() : otherTail.getY();
            // Any solution must be more than or equal to the lowest y on other vertical line 
            if (yIntersection < yLowest) return null;
            // Any solution must be less than or equal to the  highest y on other vertical line 
            if (yIntersection > yHighest) return null;
            // If there is a solution return it
            
            return new Position(x, yIntersection);
        }
        return null;
    }
    
    // Return the length of this line inside the Oblong.  If the line starts and ends inside the oblong 
    // then we have the simple case, return the original length of the line.
    //
    // But if the line crosses the Oblong in various places, then things become much more interesting.
    // It is possible for the line to cross the Oblong:
    // 1 times -> one end inside Oblong, the other end outside Oblong, overlap length = line length to intersection
    // 2 times -> both ends outside Oblong, overlap length = line length between crossings
    //
    // Due to floating point acccuracy there are a couple of cases that could theoretically yield 3 or 4 intersections.
    // If the line crosses the vertex of the oblong then the two lines adjacent to the vertex will both yeild an intersection
    // This may give us a situation where intersections[0] is not null (horizontal solution)
    // and intersections[1] is not null (vertical solution).  In this case the two intersections would be in very
    // close proximity.
    //
    // This case is handled by throwing away, for each intersection i, every later intersection j
    // whose distance from i is less than 4.
    
    public double getOverlapLength(Oblong oblong) {
        if (oblong.contains(getHead()) && oblong.contains(getTail())) return getLength();
        // A zero-length line outside the box would divide by zero in the intersection helpers, so
        // it stops here.
        if (getLength() == 0) return 0.0d;
        
        // Edges are listed top, right, bottom, left; when two hits fall within 4 of each other,
        // the one on the earlier edge is kept.
        Position[] intersections = new Position[] {
                findIntersectionWith(oblong.getTopLeft(), oblong.getTopRight(), OrthogonalAxis.HORIZONTAL),
                findIntersectionWith(oblong.getTopRight(), oblong.getBottomRight(), OrthogonalAxis.VERTICAL),
                findIntersectionWith(oblong.getBottomRight(), oblong.getBottomLeft(), OrthogonalAxis.HORIZONTAL),
                findIntersectionWith(oblong.getTopLeft(), oblong.getBottomLeft(), OrthogonalAxis.VERTICAL)
        };
        for (int outer = 0; outer < intersections.length; outer++) {
            if (intersections[outer] == null) continue;
            for (int inner = outer + 1; inner < intersections.length; inner++) {
                if (intersections[inner] == null) continue;
                if (intersections[outer].distanceFrom(intersections[inner]) < 4.0D) {
                    intersections[inner] = null;
                }
            }
        }
        
        int nonNullCount = 0;
        for (Position thisIntersection : intersections) {
            if (thisIntersection != null) nonNullCount ++;
        }
        if (nonNullCount == 0) return 0.0D;
        
        int freeSlot = 0;
        Position[] nonNullIntersections = new Position[nonNullCount];
        for (Position thisIntersection : intersections) {
            if (thisIntersection != null) nonNullIntersections[freeSlot++] = thisIntersection;
        }
        
        if (nonNullCount == 2) return nonNullIntersections[0].distanceFrom(nonNullIntersections[1]);
        
        if (nonNullCount == 1) {
            // One crossing with neither end inside means the line only touches the box, so there
            // is no overlap.
            if (oblong.contains(getHead())) return getHead().distanceFrom(nonNullIntersections[0]);
            if (oblong.contains(getTail())) return getTail().distanceFrom(nonNullIntersections[0]);
            return 0.0D;
        }
        
        Log.error("Expected a line to cross a box in 0, 1 or 2 places " + this + ", " + oblong + ", " +  
                nonNullCount + ", 0=" + intersections[0] + ", 1=" + intersections[1] + ", 2=" + intersections[2] + ", 3=" + intersections[3], 40);
        return 0.0D;
    }
    
    public double getLength() {
        if (length < 0) {
            length = getHead().distanceFrom(getTail());
        }
        return length;
    }
    
    // Given a Line defined by Position head and Position tail
    // Follow the line for distanceFromHead pixels and return the Position that results
    public static Position findPointOnLine(Position head, Position tail, double distanceFromHead) {        
        final double k = distanceFromHead;
        final double W = head.getX() - tail.getX();
        final double H = head.getY() - tail.getY();
        
        final double K = Math.sqrt(W * W + H * H);
        if (K == 0) return head;
        final double w = W * k / K;
        final double h = H * k / K;
        
        return new Position(head.getX() - w, head.getY() - h);
    }
    
    /**
     * Returns an angle in radians in [0, 2*PI), not a slope. It is the angle
     * of the vector from tail to head, with y negated so that smaller y counts as up. Example:
     * head (10,0), tail (0,10) gives PI/4. A zero-length line gives 0/0, so NaN is returned and
     * never cached.
     */
    public double getAngle() {
        if (Double.isNaN(angle)) {
            final double xDifference = head.getX() - tail.getX();
            final double yDifference = tail.getY() - head.getY();
            
            angle = Math.atan(yDifference / xDifference);
            // atan only covers (-PI/2, PI/2), so a head left of the tail needs a half turn; the
            // next line then lifts negative angles into range.
            if (xDifference < 0) angle += Math.PI;
            if (angle < 0) angle += 2D * Math.PI;
        }
        return angle;
    }
    
    
    public static double findAngle(StraightLine line1, StraightLine line2) {
        return findAngle(line1.getHead(), line1.getTail(), line2.getHead(), line2.getTail());
    }
    
    /**
     * Returns the signed angle between the two slopes in degrees, in [-90, 90]. Example: slopes 0
     * and 1 give 45. Slopes 1 and -1 make the denominator 0, giving -Infinity and so -90.
     */
    public static double findAngle(Position line1Head, Position line1Tail,
            Position line2Head, Position line2Tail) {
      double x1 = line1Head.getX();
      double y1 = line1Head.getY();
      double x2 = line1Tail.getX();
      double y2 = line1Tail.getY();
      double a1 = (y1-y2)/(x1-x2);      
      
      x1 = line2Head.getX();
      y1 = line2Head.getY();
      x2 = line2Tail.getX();
      y2 = line2Tail.getY();
      double a2 = (y1-y2)/(x1-x2);      
      
      // Tangent of the angle between the two slopes
      double tgArcAngle = (a2-a1)/(1+a1*a2);  
      double angrad = Math.atan(tgArcAngle);
      return Math.toDegrees(angrad);
    } 
    
  /**
   * Finds where the unbounded lines meet, not the segments, so the point may lie outside both.
   * Orthogonal lines go elsewhere because a vertical line has an infinite slope. Example:
   * (0,0)-(2,2) and (0,2)-(2,0) meet at (1,1).
   */
  public static Position findIntersection(StraightLine lineOne, StraightLine lineTwo) {
      if (lineOne.isOrthogonal() || lineTwo.isOrthogonal()) {
          return findOrthogonalIntersection(lineOne, lineTwo);
      }
      
  /*
            a1 = (y1-y2)/(x1-x2)
            b1 = y1-a1*x1
     
            a2 = (y3-y4)/(x3-x4)
            b2 = y3-a2*x3
        
        Два геометрических места (линии, зоны и т.п.) пересекаются, 
        когда существует решение для одновременного уравнения, описывающего два 
        геометрических места. Параллельные линии (a1 = a2) не пересекаются.
        
        Получаем систему из двух одновременных уравнений с двумя неизвесными X и Y, 
        найдем X как точку пересечения:
            
            X = (b2-b1) / (a1-a2)
            
        Найдем Y как точку пересечения:
            
            Y = a1 * X + b1
            
        Получаем пересекающиеся точки в парах [X,Y].
         */
        
        double x1 = lineOne.head.getX();
        double y1 = lineOne.head.getY();
        double x2 = lineOne.tail.getX();
        double y2 = lineOne.tail.getY();
        double a1 = (y1-y2)/(x1-x2);
        double b1 = y1 - a1*x1;
        x1 = lineTwo.head.getX();
        y1 = lineTwo.head.getY();
        x2 = lineTwo.tail.getX();
        y2 = lineTwo.tail.getY();
        double a2 = (y1-y2)/(x1-x2);
        double b2 = y1 - a2*x1;
        
        // Exactly equal slopes mean parallel or identical lines; nearly parallel lines give a
        // far-off point.
        if (a1 == a2 ) return null;
        
        double x = (b2-b1)/(a1-a2);
        double y = a1*x+b1;
        return new Position(x,y);
    }
    
    /**
     * Lines are treated as unbounded, so perpendicular orthogonal lines always meet, even when the
     * segments do not reach each other. Orthogonal lines on the same axis give null.
     */
    private static Position findOrthogonalIntersection(StraightLine lineOne, StraightLine lineTwo) {
        double x = Double.NaN;
        double y = Double.NaN;
        if (lineOne.isOrthogonal() && lineTwo.isOrthogonal()) {
            // We are here because:
            // Both lines are orthogonal
            if (lineOne.getAxis() == lineTwo.getAxis()) return null;
            // Lines are guaranteed to intersect
            if (lineOne.getAxis() == OrthogonalAxis.VERTICAL) x = lineOne.head.getX(); 
            if (lineOne.getAxis() == OrthogonalAxis.HORIZONTAL) y = lineOne.head.getY();
            if (lineTwo.getAxis() == OrthogonalAxis.VERTICAL) x = lineTwo.head.getX(); 
            if (lineTwo.getAxis() == OrthogonalAxis.HORIZONTAL) y = lineTwo.head.getY();
            return new Position(x, y);
        }
        
        StraightLine nonOrthogonalLine = lineOne;
        StraightLine ortLine = lineTwo;
        if (lineOne.isOrthogonal()) {
            nonOrthogonalLine = lineTwo;
            ortLine = lineOne;
        }
        
        // When we get here we are guaranteed to have:
        // - ortLine is orthogonal
        // - nonOrthogonalLine is not orthogonal
        // Since x and y are both unknown at the minute
        // We need a value for y if ortLine is horizontal
        // we need a value for x if ortLine is vertical
        if  (ortLine.getAxis() == OrthogonalAxis.HORIZONTAL) y = ortLine.head.getY(); 
        if  (ortLine.getAxis() == OrthogonalAxis.VERTICAL) x = ortLine.head.getX();
        
        double x1 = nonOrthogonalLine.head.getX();
        double y1 = nonOrthogonalLine.head.getY();
        double x2 = nonOrthogonalLine.tail.getX();
        double y2 = nonOrthogonalLine.tail.getY();
        double a = (y1-y2)/(x1-x2);
        double b = y1 - a*x1;
        
        // Once this sets y, the next line also runs and recomputes x from it, giving the same x up
        // to rounding. a is nonzero here because this line is not orthogonal.
        if (!Double.isNaN(x)) y = a*x+b;
        if (!Double.isNaN(y)) x = (y-b)/a;
        return new Position(x,y);
    }
    
    

    /**
     * Works on the reversed line, so the result starts at this head and RIGHT or LEFT is judged
     * travelling from tail to head.
     */
    public StraightLine getPerpendicularHead(PerpendicularDirection direction) {
        return reversed().getPerpendicularTail(direction);
    }
    
    /**
     * The new line starts at this tail and has this line's length, turned 90 degrees: the x delta
     * becomes the y offset and the y delta the x offset. Example: head (0,0), tail
     * (10,0) gives (10,10) for RIGHT and (10,-10) for LEFT, so RIGHT is the right-hand side when
     * travelling head to tail with y growing downward.
     */
    public StraightLine getPerpendicularTail(PerpendicularDirection direction) {
        double xDifference = getTail().getX() - getHead().getX();
        double yDifference = getTail().getY() - getHead().getY();
        if (direction == PerpendicularDirection.RIGHT) {
            double newX = getTail().getX() - yDifference;
            double newY = getTail().getY() + xDifference;
            return new StraightLine(getTail(), new Position(newX, newY));
        }

        if (direction == PerpendicularDirection.LEFT) {
            double newX = getTail().getX() + yDifference;
            double newY = getTail().getY() - xDifference;
            return new StraightLine(getTail(), new Position(newX, newY));
        }
        
        Log.error("Unknown orthogonal direction", 41);
        return null;
    }

    public Position getCenter() {
        if (center != null) return center;
        center = new Position((head.getX() + tail.getX()) / 2.0D, (head.getY() + tail.getY()) / 2.0D);
        return center;
    }
    

    // Returns true if otherLine cuts through this line
    public boolean crosses(StraightLine otherLine) {
        /*
         The cross product tells on which side of a line a point lies.
         If > 0 then point appears on one side
         if < 0 then point appears on the other side
         if == 0 then the point is on the same line as the line
         Set x,y equal to the two points of otherLine and if the sign of the result is different
         
         Now rotate the existing head and tail points.  Set x,y equal to the two points of this line
         if the sign of the result is different return true.   
         */
        
        boolean otherHeadPositive = findCrossProduct(otherLine.getHead()) >= 0;
        boolean otherTailPositive = findCrossProduct(otherLine.getTail()) >= 0;
        if (otherHeadPositive == otherTailPositive) return false;
        
        boolean thisHeadPositive = otherLine.findCrossProduct(getHead()) >= 0;
        boolean thisTailPositive = otherLine.findCrossProduct(getTail()) >= 0;
        return thisHeadPositive != thisTailPositive;
    }
    
    /**
     * The sign of (head - tail) x (position - head) says which side of the infinite line the
     * position is on. It is zero when the position lies on that line.
     */
    private double findCrossProduct(Position position) {
        double firstPart = (getHead().getX() - getTail().getX()) * (position.getY() - getHead().getY());
        double secondPart = (getHead().getY() - getTail().getY()) * (position.getX() - getHead().getX());
        return firstPart - secondPart; 
    }
    
}
