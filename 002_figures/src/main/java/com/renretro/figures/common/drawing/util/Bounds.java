/*
 * Models an axis-aligned rectangle in which y grows downward, so the top edge is y and the bottom
 * edge is maxY. The public constructors normalize negative extents and derive maxX and maxY. The
 * private constructor takes the caller's max values as given and is used by every method that
 * builds a derived rectangle. No method changes the coordinates after construction: moves,
 * resizes, unions and intersections all return new instances, and anchor points are created on
 * first request and cached. The static helpers overlaps and anyCornerInside back intersects and
 * intersectionArea, while nearestBorderPoint, with its two clipping helpers, drives sideOf and
 * nearestSide.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.route.StringDecoder;

@SuppressWarnings("ALL")
public final class Bounds {
    /**
     * Built through the private constructor, so normalize is skipped; intersection returns this
     * instance when two rectangles do not meet.
     */
    public static final Bounds EMPTY = new Bounds(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    /**
     * Assigned in the static block at the end of the class; its maxX and maxY round to
     * Double.MAX_VALUE because adding -100000 to it is below double precision.
     */
    public static final Bounds UNIVERSE;
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * Always equal to x + width and y + height, so edge tests compare fields directly instead of
     * adding each time.
     */
    private transient double maxX;
    private transient double maxY;

    /**
     * Anchor caches filled on first getter call; they stay valid because the coordinates never
     * change after construction.
     */
    private transient Point center;
    private transient Vector size;
    private transient Point topLeft;
    private transient Point topMiddle;
    private transient Point topRight;
    private transient Point leftMiddle;
    private transient Point rightMiddle;
    private transient Point bottomLeft;
    private transient Point bottomMiddle;
    private transient Point bottomRight;

    /**
     * Stores the values exactly as given, so callers must pass non-negative width and height and
     * matching max values.
     */
    private Bounds(double x, double y, double width, double height, double maxX, double maxY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public Bounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.normalize();
    }

    public Bounds(Point location, Vector size) {
        this.x = location.getX();
        this.y = location.getY();
        this.width = size.getX();
        this.height = size.getY();
        this.normalize();
    }

    /**
     * Accepts the two corners in any order, e.g. from (5,5) to (2,8) gives width -3, which
     * normalize turns into x 2, width 3.
     */
    public Bounds(Point from, Point to) {
        this.x = from.getX();
        this.y = from.getY();
        this.width = to.getX() - from.getX();
        this.height = to.getY() - from.getY();
        this.normalize();
    }

    /**
     * Moves the origin so the extent is non-negative, e.g. x 10, width -4 becomes x 6, width 4,
     * then sets maxX to 10.
     */
    private void normalize() {
        if(this.width < 0.0D) {
            this.x += this.width;
            this.width = -this.width;
        }

        if(this.height < 0.0D) {
            this.y += this.height;
            this.height = -this.height;
        }

        this.maxX = this.x + this.width;
        this.maxY = this.y + this.height;
    }

    public double getArea() {
        return this.width * this.height;
    }

    public double getPerimeter() {
        return this.width + this.width + this.height + this.height;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    /**
     * Center is the midpoint of the edges, e.g. x 0 to 10 and y 0 to 4 gives (5, 2).
     */
    public Point getCenter() {
        if(this.center == null) {
            this.center = new Point((this.x + this.maxX) / 2.0D, (this.y + this.maxY) / 2.0D);
        }

        return this.center;
    }

    public Vector getSize() {
        if(this.size == null) {
            this.size = new Vector(this.width, this.height);
        }

        return this.size;
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public Point getTopLeft() {
        if(this.topLeft == null) {
            this.topLeft = new Point(this.x, this.y);
        }

        return this.topLeft;
    }

    public Point getTopMiddle() {
        if(this.topMiddle == null) {
            this.topMiddle = new Point((this.x + this.maxX) / 2.0D, this.y);
        }

        return this.topMiddle;
    }

    public Point getTopRight() {
        if(this.topRight == null) {
            this.topRight = new Point(this.maxX, this.y);
        }

        return this.topRight;
    }

    public Point getLeftMiddle() {
        if(this.leftMiddle == null) {
            this.leftMiddle = new Point(this.x, (this.y + this.getMaxY()) / 2.0D);
        }

        return this.leftMiddle;
    }

    public Point getRightMiddle() {
        if(this.rightMiddle == null) {
            this.rightMiddle = new Point(this.maxX, (this.y + this.getMaxY()) / 2.0D);
        }

        return this.rightMiddle;
    }

    public Point getBottomLeft() {
        if(this.bottomLeft == null) {
            this.bottomLeft = new Point(this.x, this.maxY);
        }

        return this.bottomLeft;
    }

    public Point getBottomMiddle() {
        if(this.bottomMiddle == null) {
            this.bottomMiddle = new Point((this.x + this.maxX) / 2.0D, this.maxY);
        }

        return this.bottomMiddle;
    }

    public Point getBottomRight() {
        if(this.bottomRight == null) {
            this.bottomRight = new Point(this.maxX, this.maxY);
        }

        return this.bottomRight;
    }

    /**
     * Inclusive on all four edges, so a point on the border counts as inside.
     */
    public boolean contains(double px, double py) {
        return px >= this.x && px <= this.maxX && py >= this.y && py <= this.maxY;
    }

    /**
     * Inclusive comparison, so a rectangle contains an equal copy of itself.
     */
    public boolean containsRect(Bounds other) {
        return other.x >= this.x && other.y >= this.y && other.maxY <= this.maxY && other.maxX <= this.maxX;
    }

    /**
     * A null point yields false instead of reaching contains.
     */
    public boolean containsPoint(Point point) {
        return point == null?false:this.contains(point.getX(), point.getY());
    }

    /**
     * Rejects the segment only when both endpoints lie beyond the same edge; otherwise true, so
     * the result is true whenever the segment's own bounding box overlaps this rectangle.
     */
    public boolean intersectsSegment(LineSegment segment) {
        return segment.getStartPoint().getX() < this.getX() && segment.getEndPoint().getX() < this.getX()?false:(segment.getStartPoint().getX() > this.getMaxX() && segment.getEndPoint().getX() > this.getMaxX()?false:(segment.getStartPoint().getY() < this.getY() && segment.getEndPoint().getY() < this.getY()?false:(segment.getStartPoint().getY() > this.getMaxY() && segment.getEndPoint().getY() > this.getMaxY()?false:true)));
    }

    /**
     * Takes the other rectangle as edges (left, top, right, bottom), not as width and height.
     */
    public boolean intersectsRect(double left, double top, double right, double bottom) {
        return overlaps(this.x, this.y, this.maxX, this.maxY, left, top, right, bottom);
    }

    public boolean intersects(Bounds other) {
        return other == null?false:overlaps(this.x, this.y, this.maxX, this.maxY, other.x, other.y, other.maxX, other.maxY);
    }

    /**
     * Walks clockwise from the top-right corner: down the right edge, left along the bottom, up
     * the left edge, then right along the top. For a 10 by 4 rectangle at the origin, distance 9
     * is past the right edge (4) and gives (10 + 4 - 9, 4) = (5, 4); distance 30 wraps to 2 and
     * gives (10, 2).
     */
    public Point pointAlongPerimeter(double distance) {
        double wrapped = this.wrapToPerimeter(distance);
        return wrapped < this.getHeight()?new Point(this.getMaxX(), this.getY() + wrapped):(wrapped < this.getHeight() + this.getWidth()?new Point(this.getMaxX() + this.getHeight() - wrapped, this.getMaxY()):(wrapped < this.getHeight() + this.getWidth() + this.getHeight()?new Point(this.getX(), this.getMaxY() + this.getWidth() + this.getHeight() - wrapped):new Point(this.getMaxX() + wrapped - this.getPerimeter(), this.getY())));
    }

    /**
     * A zero or NaN perimeter yields 0, since the negated test also catches NaN. Otherwise the
     * perimeter is added or subtracted until the value is in [0, perimeter), e.g. -3 with
     * perimeter 28 becomes 25.
     */
    public double wrapToPerimeter(double distance) {
        double perimeter = this.getPerimeter();
        if(!(perimeter > 0.0D)) {
            return 0.0D;
        }

        while(distance >= perimeter) {
            distance -= perimeter;
        }

        while(distance < 0.0D) {
            distance += perimeter;
        }

        return distance;
    }

    /**
     * Finds where the line from the center toward the point crosses the top or bottom edge line,
     * and returns null when the point's y lies between the edges. With bounds 0,0,10,4 (center
     * 5,2) and point (8,6): dy 4, dx -3, offset -1.5, result (6.5, 4). The x may fall outside the
     * edge, so callers check containment.
     */
    private static Point clipToHorizontalEdge(Bounds bounds, Point point) {
        Point result;
        double offset;
        double dx;
        double dy;
        if(point.getY() > bounds.getMaxY()) {
            dy = point.getY() - bounds.getCenter().getY();
            dx = bounds.getCenter().getX() - point.getX();
            offset = dx * bounds.getHeight() / (2.0D * dy);
            result = new Point(bounds.getCenter().getX() - offset, bounds.getMaxY());
        } else {
            if(point.getY() >= bounds.getY()) {
                return null;
            }

            dy = bounds.getCenter().getY() - point.getY();
            dx = bounds.getCenter().getX() - point.getX();
            offset = dx * bounds.getHeight() / (2.0D * dy);
            result = new Point(bounds.getCenter().getX() - offset, bounds.getY());
        }

        return result;
    }

    /**
     * Same construction as clipToHorizontalEdge, turned a quarter: crosses the right or left edge
     * line and returns null when the point's x lies between the edges.
     */
    private static Point clipToVerticalEdge(Bounds bounds, Point point) {
        Point result;
        double offset;
        double dy;
        double dx;
        if(point.getX() > bounds.getMaxX()) {
            dx = point.getX() - bounds.getCenter().getX();
            dy = bounds.getCenter().getY() - point.getY();
            offset = dy * bounds.getWidth() / (2.0D * dx);
            result = new Point(bounds.getMaxX(), bounds.getCenter().getY() - offset);
        } else {
            if(point.getX() >= bounds.getX()) {
                return null;
            }

            dx = bounds.getCenter().getX() - point.getX();
            dy = bounds.getCenter().getY() - point.getY();
            offset = dy * bounds.getWidth() / (2.0D * dx);
            result = new Point(bounds.getX(), bounds.getCenter().getY() - offset);
        }

        return result;
    }

    /**
     * For an inside point, projects onto the closest edge, with ties going to left, then top, then
     * right, then bottom. For an outside point, each clipping helper gives a candidate on an edge
     * line. If one is null the other is returned unchecked; otherwise the candidate that lies
     * within the rectangle wins, horizontal first, and null results when neither does.
     */
    public static Point nearestBorderPoint(Bounds bounds, Point point) {
        if(bounds.containsPoint(point)) {
            double toLeft = point.getX() - bounds.getX();
            double toTop = point.getY() - bounds.getY();
            double toRight = bounds.getMaxX() - point.getX();
            double toBottom = bounds.getMaxY() - point.getY();
            return toLeft <= toTop && toLeft <= toRight && toLeft <= toBottom?new Point(bounds.getX(), point.getY()):(toTop <= toLeft && toTop <= toRight && toTop <= toBottom?new Point(point.getX(), bounds.getY()):(toRight <= toLeft && toRight <= toTop && toRight <= toBottom?new Point(bounds.getMaxX(), point.getY()):new Point(point.getX(), bounds.getMaxY())));
        } else {
            Point vertical = clipToVerticalEdge(bounds, point);
            Point horizontal = clipToHorizontalEdge(bounds, point);
            return vertical == null?horizontal:(horizontal == null?vertical:(bounds.containsPoint(horizontal)?horizontal:(bounds.containsPoint(vertical)?vertical:null)));
        }
    }

    /**
     * Keeps the top-left corner fixed and only raises the sides that are too small; returns this
     * instance when both already meet the minimum.
     */
    public Bounds ensureMinSize(double minWidth, double minHeight) {
        if(this.width >= minWidth && this.height >= minHeight) {
            return this;
        } else {
            double newWidth = this.width < minWidth?minWidth:this.width;
            double newHeight = this.height < minHeight?minHeight:this.height;
            return new Bounds(this.x, this.y, newWidth, newHeight, this.x + newWidth, this.y + newHeight);
        }
    }

    /**
     * A point outside is added as a zero-size rectangle through union, so the result just reaches
     * it.
     */
    public Bounds includePoint(Point point) {
        return this.containsPoint(point)?this:this.union(new Bounds(point, Vector.ZERO));
    }

    /**
     * Only a negative overlap yields EMPTY, so rectangles that merely touch, e.g. x ranges [0,10]
     * and [10,20], give a zero-width result at x 10.
     */
    public Bounds intersection(Bounds other) {
        double left = Math.max(this.x, other.x);
        double right = Math.min(this.maxX, other.maxX);
        double top = Math.max(this.y, other.y);
        double bottom = Math.min(this.maxY, other.maxY);
        return right - left < 0.0D || bottom - top < 0.0D?EMPTY:new Bounds(left, top, right - left, bottom - top, right, bottom);
    }

    /**
     * Smallest rectangle covering both, built from the outer edges of each axis.
     */
    public Bounds union(Bounds other) {
        double left = Math.min(this.x, other.x);
        double right = Math.max(this.maxX, other.maxX);
        double top = Math.min(this.y, other.y);
        double bottom = Math.max(this.maxY, other.maxY);
        return new Bounds(left, top, right - left, bottom - top, right, bottom);
    }

    /**
     * Size is kept and both max values shift by the same offset.
     */
    public Bounds translate(Vector offset) {
        double newX = this.x + offset.getX();
        double newY = this.y + offset.getY();
        return new Bounds(newX, newY, this.width, this.height, newX + this.width, newY + this.height);
    }

    public Bounds moveBy(double dx, double dy) {
        double newX = this.x + dx;
        double newY = this.y + dy;
        return new Bounds(newX, newY, this.width, this.height, newX + this.width, newY + this.height);
    }

    /**
     * The four single-direction moves shift one coordinate pair and reuse the other, without
     * re-adding width or height.
     */
    public Bounds moveLeft(double amount) {
        return new Bounds(this.x - amount, this.y, this.width, this.height, this.maxX - amount, this.maxY);
    }

    public Bounds moveRight(double amount) {
        return new Bounds(this.x + amount, this.y, this.width, this.height, this.maxX + amount, this.maxY);
    }

    public Bounds moveUp(double amount) {
        return new Bounds(this.x, this.y - amount, this.width, this.height, this.maxX, this.maxY - amount);
    }

    public Bounds moveDown(double amount) {
        return new Bounds(this.x, this.y + amount, this.width, this.height, this.maxX, this.maxY + amount);
    }

    /**
     * Mirror of ensureMinSize: keeps the top-left corner and only shrinks sides that exceed the
     * limit.
     */
    public Bounds limitSize(double maxWidth, double maxHeight) {
        if(this.width <= maxWidth && this.height <= maxHeight) {
            return this;
        } else {
            double newWidth = this.width > maxWidth?maxWidth:this.width;
            double newHeight = this.height > maxHeight?maxHeight:this.height;
            return new Bounds(this.x, this.y, newWidth, newHeight, this.x + newWidth, this.y + newHeight);
        }
    }

    /**
     * Expands by amount on every side, so the center stays put, e.g. 10 by 4 with amount 1 becomes
     * 12 by 6 starting one unit up and left; a negative amount shrinks it.
     */
    public Bounds inflate(double amount) {
        double newX = this.x - amount;
        double newY = this.y - amount;
        double newWidth = this.width + 2.0D * amount;
        double newHeight = this.height + 2.0D * amount;
        return new Bounds(newX, newY, newWidth, newHeight, newX + newWidth, newY + newHeight);
    }

    /**
     * Unlike inflate, keeps the top-left corner, so all growth of 2 * amount goes to the right and
     * bottom.
     */
    public Bounds grow(double amount) {
        double newWidth = this.width + 2.0D * amount;
        double newHeight = this.height + 2.0D * amount;
        return new Bounds(this.x, this.y, newWidth, newHeight, this.x + newWidth, this.y + newHeight);
    }

    /**
     * Tests the border point against left, right, top, then bottom, so a corner reports LEFT or
     * RIGHT; null comes back when nearestBorderPoint finds none.
     */
    public Side sideOf(Point point) {
        Point border = nearestBorderPoint(this, point);
        if(border == null) {
            return null;
        } else if(border.getX() == this.getX()) {
            return Side.LEFT;
        } else if(border.getX() == this.getMaxX()) {
            return Side.RIGHT;
        } else if(border.getY() == this.getY()) {
            return Side.TOP;
        } else {
            return border.getY() == this.getMaxY()?Side.BOTTOM:null;
        }
    }

    /**
     * Works on edge coordinates; e.g. (0,0,10,10) and (5,5,20,20) overlap in 5 by 5, giving 25,
     * and any pair that overlaps rejects gives 0.
     */
    public static double intersectionArea(double left1, double top1, double right1, double bottom1, double left2, double top2, double right2, double bottom2) {
        if(!overlaps(left1, top1, right1, bottom1, left2, top2, right2, bottom2)) {
            return 0.0D;
        } else {
            double left = left1 > left2?left1:left2;
            double right = right1 < right2?right1:right2;
            double top = top1 > top2?top1:top2;
            double bottom = bottom1 < bottom2?bottom1:bottom2;
            return (right - left) * (bottom - top);
        }
    }

    /**
     * True only when both sides are zero, so a 0 by 5 rectangle is not empty.
     */
    public boolean isEmpty() {
        return this.width == 0.0D && this.height == 0.0D;
    }

    /**
     * Compares origin and size with exact double equality; maxX and maxY are left out because they
     * follow from these.
     */
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(!(obj instanceof Bounds)) {
            return false;
        } else {
            Bounds other = (Bounds)obj;
            if(other.x != this.x) {
                return false;
            } else if(other.y != this.y) {
                return false;
            } else if(other.width != this.width) {
                return false;
            } else {
                return other.height == this.height;
            }
        }
    }

    /**
     * Hashes the same four fields that equals compares.
     */
    public int hashCode() {
        return java.util.Objects.hash(this.x, this.y, this.width, this.height);
    }

    /**
     * Each edge is cut to an int before being joined with decoded separators.
     */
    public String toString() {
        int left = (int)this.x;
        int top = (int)this.y;
        int right = (int)this.getMaxX();
        int bottom = (int)this.getMaxY();
        return StringDecoder.decode("") + left + StringDecoder.decode("") + top + StringDecoder.decode("") + right + StringDecoder.decode("") + bottom + StringDecoder.decode("");
    }

    /**
     * Order does not matter, and any pair involving null or two equal sides gives false.
     */
    public static boolean areOpposite(Side side1, Side side2) {
        if(side1 == Side.LEFT && side2 == Side.RIGHT) {
            return true;
        } else if(side1 == Side.RIGHT && side2 == Side.LEFT) {
            return true;
        } else if(side1 == Side.TOP && side2 == Side.BOTTOM) {
            return true;
        } else {
            return side1 == Side.BOTTOM && side2 == Side.TOP;
        }
    }

    public Side nearestSide(Point point) {
        // 只返回左右两侧：不在左右边时按中心线判断
        Side side = this.sideOf(point);
        // A point exactly on the center line falls through to RIGHT.
        if(side != Side.LEFT && side != Side.RIGHT) {
            double centerX = this.getCenter().getX();
            return point.getX() < centerX ?Side.LEFT:Side.RIGHT;
        } else {
            return side;
        }
    }

    /**
     * Runs the check in both directions so containment either way counts; edges are inclusive, so
     * rectangles that only touch still overlap.
     */
    public static boolean overlaps(double left1, double top1, double right1, double bottom1, double left2, double top2, double right2, double bottom2) {
        return anyCornerInside(left1, top1, right1, bottom1, left2, top2, right2, bottom2)?true:anyCornerInside(left2, top2, right2, bottom2, left1, top1, right1, bottom1);
    }

    /**
     * The first four tests check whether a corner of the first rectangle lies inside the second.
     * The next three catch a first rectangle that crosses the second's left, right or top edge
     * while staying within its other extent, as in a cross shape where no corner of either lies
     * inside the other.
     */
    private static boolean anyCornerInside(double left1, double top1, double right1, double bottom1, double left2, double top2, double right2, double bottom2) {
        return top1 >= top2 && top1 <= bottom2 && left1 >= left2 && left1 <= right2?true:(top1 >= top2 && top1 <= bottom2 && right1 >= left2 && right1 <= right2?true:(bottom1 >= top2 && bottom1 <= bottom2 && left1 >= left2 && left1 <= right2?true:(bottom1 >= top2 && bottom1 <= bottom2 && right1 >= left2 && right1 <= right2?true:(left1 <= left2 && right1 >= left2 && top1 >= top2 && bottom1 <= bottom2?true:(left1 <= right2 && right1 >= right2 && top1 >= top2 && bottom1 <= bottom2?true:(top1 <= top2 && bottom1 >= top2 && left1 >= left2 && right1 <= right2?true:(top1 > bottom2 || bottom1 < bottom2 || left1 < left2 || right1 >= right2)?false:true))))));
    }

    /**
     * Points in a diagonal region snap to the nearest corner, and points beside an edge are
     * projected onto it. For bounds 0,0,10,4, point (12,2) gives (10,2). A point inside returns
     * the center rather than itself.
     */
    public Point closestPoint(Point point) {
        boolean leftOf = point.getX() < this.getX();
        boolean rightOf = point.getX() > this.getMaxX();
        boolean above = point.getY() < this.getY();
        boolean below = point.getY() > this.getMaxY();
        if(leftOf && above) {
            return this.getTopLeft();
        } else if(leftOf && below) {
            return this.getBottomLeft();
        } else if(rightOf && above) {
            return this.getTopRight();
        } else if(rightOf && below) {
            return this.getBottomRight();
        } else {
            boolean withinX = point.getX() >= this.getX() && point.getX() <= this.getMaxX();
            boolean withinY = point.getY() >= this.getY() && point.getY() <= this.getMaxY();
            if(below && withinX) {
                return new Point(point.getX(), this.getMaxY());
            } else if(above && withinX) {
                return new Point(point.getX(), this.getY());
            } else if(rightOf && withinY) {
                return new Point(this.getMaxX(), point.getY());
            } else {
                return leftOf && withinY?new Point(this.getX(), point.getY()):this.getCenter();
            }
        }
    }

    static {
        // Needs the public constructor, so normalize computes the max values here.
        UNIVERSE = new Bounds(-100000.0D, -100000.0D, Double.MAX_VALUE, Double.MAX_VALUE);
    }
}
