package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.util.Log;

/**
 * Axis-aligned rectangle in coordinates where y grows downward, so top is y and bottom is y +
 * height. Every operation returns a new Oblong or this one; no method changes x, y, width or
 * height after construction.
 */
public final class Oblong {	
	
	/**
	 * Built through the private constructor, so right and bottom are 0 as well. intersectionWith
	 * returns this same instance whenever two oblongs do not overlap.
	 */
	public final static Oblong NULL_OBLONG = new Oblong(0, 0, 0, 0, 0, 0);
	/**
	 * Right and bottom come out as Double.MAX_VALUE, since adding -100000 to a value that large is
	 * lost to double rounding.
	 */
	public final static Oblong MAXIMAL_OBLONG = new Oblong(-100000, -100000, Double.MAX_VALUE, Double.MAX_VALUE);

	public static enum Corner {
		TOP_LEFT ,
		TOP_RIGHT, 
		BOTTOM_LEFT, 
		BOTTOM_RIGHT
	}

	public static enum Face {
		/**
		 * The axis is that of the edge itself: TOP and BOTTOM are horizontal lines, LEFT and RIGHT
		 * vertical ones.
		 */
		TOP(StraightLine.OrthogonalAxis.HORIZONTAL), 
		BOTTOM(StraightLine.OrthogonalAxis.HORIZONTAL), 
		LEFT(StraightLine.OrthogonalAxis.VERTICAL), 
		RIGHT(StraightLine.OrthogonalAxis.VERTICAL);
		private StraightLine.OrthogonalAxis axis;
		private Face(StraightLine.OrthogonalAxis _axis) {
			axis = _axis;
		}
		public StraightLine.OrthogonalAxis getAxis() {
			return axis;
		}
	}

	/**
	 * Top-left corner. The public constructors always leave width and height non-negative.
	 */
	private double x;
	private double y;
	private double width;
	private double height;

	// These fields are derived from the ones above, so we don't need to
	// explicitly serialize them.
	private transient double right;
	private transient double bottom;
	
	
	/**
	 * Caches built on first request and then reused. They stay valid because the four base fields
	 * never change after construction.
	 */
	private transient Size size;
	private transient Position topLeft;
	private transient Position topRight;
	private transient Position bottomLeft;
	private transient Position bottomRight;
	private transient Position center; 
	private transient Position centerLeft;
	private transient Position centerRight;
	private transient Position centerTop;
	private transient Position centerBottom; 

	/**
	 * The two corners may be any pair of opposite corners in any order; rationalize puts them in
	 * place. Example: (10, 20) and (4, 5) give x 4, y 5, width 6, height 15.
	 */
	public Oblong(Position corner1, Position corner2) {
		this.x = corner1.getX();
		this.y = corner1.getY();
		width = corner2.getX() - corner1.getX();
		height = corner2.getY() - corner1.getY();
		rationalize();
	}

	public Oblong(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		rationalize();
	}

	public Oblong(Position origin, Size size) {
		this.x = origin.getX();
		this.y = origin.getY();
		this.width = size.getWidth();
		this.height = size.getHeight();
		rationalize();
	}

	// Note that this is the ONLY constructor that doesn't call rationalize();
	// right and bottom are supplied directly by the caller.
	private Oblong(double x, double y, double width, double height, double right, double bottom) {
		// Callers must pass right = x + width and bottom = y + height. Nothing here checks that,
		// and a negative width or height is kept as given.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Arguments are edge coordinates, not widths. Edges that only touch count as intersecting:
	 * (0,0)-(10,10) and (10,0)-(20,10) share x = 10 and return true. The reversed second call
	 * catches a second rectangle lying wholly inside the first, which the one-way corner and
	 * straddle tests cannot see.
	 */
	public static boolean intersects(double left1, double top1, double right1, double bottom1, double left2, double top2,
			double right2, double bottom2) {

		if (intersectsInternal(left1, top1, right1, bottom1, left2, top2, right2, bottom2)) {
			return true;
		}
		return intersectsInternal(left2, top2, right2, bottom2, left1, top1, right1, bottom1);
	}

	private static boolean intersectsInternal(double left1, double top1, double right1, double bottom1, double left2,
			double top2, double right2, double bottom2) {

		if ((top1 >= top2) && (top1 <= bottom2) && (left1 >= left2) && (left1 <= right2)) {
			return true;
		}

		if ((top1 >= top2) && (top1 <= bottom2) && (right1 >= left2) && (right1 <= right2)) {
			return true;
		}

		if ((bottom1 >= top2) && (bottom1 <= bottom2) && (left1 >= left2) && (left1 <= right2)) {
			return true;
		}

		if ((bottom1 >= top2) && (bottom1 <= bottom2) && (right1 >= left2) && (right1 <= right2)) {
			return true;
		}

		// rectangle1 could be entirely within rectangle2 vertically, but straddle its left edge
		if ((left1 <= left2) && (right1 >= left2) && (top1 >= top2) && (bottom1 <= bottom2)) {
			return true;
		}

		// rectangle1 could be entirely within rectangle2 vertically, but straddle its right edge
		if ((left1 <= right2) && (right1 >= right2) && (top1 >= top2) && (bottom1 <= bottom2)) {
			return true;
		}

		// rectangle1 could be entirely within rectangle2 horizontally, but straddle its top edge
		if ((top1 <= top2) && (bottom1 >= top2) && (left1 >= left2) && (right1 <= right2)) {
			return true;
		}

		// rectangle1 could be entirely within rectangle2 horizontally, but straddle its bottom edge
		if ((top1 <= bottom2) && (bottom1 >= bottom2) && (left1 >= left2) && (right1 < right2)) {
			return true;
		}

		return false;
	}

	/**
	 * Area of the common part, 0 when the rectangles are disjoint or only touch. Example:
	 * (0,0)-(10,10) and (5,5)-(20,20) give 5 * 5 = 25.
	 */
	public static double overlapArea(double left1, double top1, double right1, double bottom1, double left2,
			double top2, double right2, double bottom2) {

		if (!intersects(left1, top1, right1, bottom1, left2, top2, right2, bottom2)) {
			return 0;
		}

		double overlapLeft = (left1 > left2) ? left1 : left2;
		double overlapRight = (right1 < right2) ? right1 : right2;
		double overlapTop = (top1 > top2) ? top1 : top2;
		double overlapBottom = (bottom1 < bottom2) ? bottom1 : bottom2;

		return (overlapRight - overlapLeft) * (overlapBottom - overlapTop);
	}

	// Finds the intersection of a StraightLine (assumed to start at the center of this Box) with the sides of
	// this Box.
	public static Position findIntersection(Oblong visibleBox, Position outerPoint) {

		// A point inside the box is moved straight out to its nearest side, keeping its other
		// coordinate. Ties go to left, then top, then right, then bottom: in box (0,0)-(100,50),
		// point (90,10) is 10 from both top and right and yields (90,0).
		if (visibleBox.contains(outerPoint)) {
			// Find nearest side.
			double distanceLeft = outerPoint.getX() - visibleBox.getLeft();
			double distanceTop = outerPoint.getY() - visibleBox.getTop();
			double distanceRight = visibleBox.getRight() - outerPoint.getX();
			double distanceBottom = visibleBox.getBottom() - outerPoint.getY();

			// we'll chose the case that matches the MINIMUM distance.
			if ((distanceLeft <= distanceTop) && (distanceLeft <= distanceRight) && (distanceLeft <= distanceBottom)) {
				return new Position(visibleBox.getLeft(), outerPoint.getY());
			}

			if ((distanceTop <= distanceLeft) && (distanceTop <= distanceRight) && (distanceTop <= distanceBottom)) {
				return new Position(outerPoint.getX(), visibleBox.getTop());
			}

			if ((distanceRight <= distanceLeft) && (distanceRight <= distanceTop) && (distanceRight <= distanceBottom)) {
				return new Position(visibleBox.getRight(), outerPoint.getY());
			}

			// only the bottom is left
			return new Position(outerPoint.getX(), visibleBox.getBottom());
		}

		// For a point outside, the line from the box center is projected onto both the left/right
		// and the top/bottom edge lines. Only the projection that lands on the box is the real
		// crossing. Example: box (0,0)-(100,50) and point (250,75) give (100,37.5) and (150,50);
		// only the first is on the box.
		Position verticalIntersection = findVerticalIntersection(visibleBox, outerPoint);
		Position horizontalIntersection = findHorizontalIntersection(visibleBox, outerPoint);

		// A null candidate means the point lies within that axis's span, so the other candidate is
		// returned without a containment test.
		if (verticalIntersection == null) {
			return horizontalIntersection;
			
		} else if (horizontalIntersection == null) {
			return verticalIntersection;
			
		} else if (visibleBox.contains(horizontalIntersection)) {
			// test for horizontal containment FIRST
			return horizontalIntersection;
			
		} else if (visibleBox.contains(verticalIntersection)) {
			return verticalIntersection;
			
		} else {
			// neither intersection lies on the box
			return null;
		}
	}

	/**
	 * Find the side of this Box that a line from its center to the supplied point ends up intersecting.
	 * 
	 * @param outerPoint    The far end of the line to detect the intersection face with.
	 * @return              The face this line intersects, or null if none matches.
	 */
	public Face findIntersectingFace(Position outerPoint) {
		// Left and right are tested before top and bottom, so a crossing at a corner reports LEFT
		// or RIGHT. The exact == tests hold because findIntersection copies the edge coordinate
		// into its result unchanged.
		Position intersection = findIntersection(this, outerPoint);

		if (intersection == null) {
			return null;
		}

		if (intersection.getX() == getLeft()) {
			return Face.LEFT;
		}

		if (intersection.getX() == getRight()) {
			return Face.RIGHT;
		}

		if (intersection.getY() == getTop()) {
			return Face.TOP;
		}

		if (intersection.getY() == getBottom()) {
			return Face.BOTTOM;
		}

		return null;
	}

	/**
	 * When the crossing face is TOP, BOTTOM or none, this falls back to the side of the center the
	 * point is on. A point exactly on the center line picks RIGHT.
	 */
	public Face findBestVerticalSide(Position outerPoint) {
		Face candidate = findIntersectingFace(outerPoint);
		if ((candidate == Face.LEFT) || (candidate == Face.RIGHT)) {
			return candidate;
		}

		double centerX = getCenter().getX();
		if (outerPoint.getX() < centerX) {
			return Face.LEFT;
		} else {
			return Face.RIGHT;
		}
	}

	/**
	 * Similar triangles from the box center: the edge is width / 2 away horizontally, so the
	 * crossing's y offset is deltaY * (width / 2) / deltaX. delta1X is positive in both branches
	 * because the point lies beyond an edge and so beyond the center. Returns null when the
	 * point's x is within the box span. The result's y may fall outside the box.
	 */
	private static Position findVerticalIntersection(Oblong visibleBox, Position outerPoint) {
		// simple line : line intersection with the left or right edge of the box.
		if (outerPoint.getX() > visibleBox.getRight()) {
			// outer point is to the right of the box. i.e the line must cross this visibleBox's
			// right edge
			double delta1X = outerPoint.getX() - visibleBox.getCenter().getX();
			double delta1Y = visibleBox.getCenter().getY() - outerPoint.getY();
			double delta2X = visibleBox.getWidth() / 2;
			double crossY = delta1Y * delta2X / delta1X;
			return new Position(visibleBox.getRight(), visibleBox.getCenter().getY() - crossY);

		} else if (outerPoint.getX() < visibleBox.getLeft()) {
			// outer point is to the left of the box. i.e the line must cross this visibleBox's
			// left edge
			double delta1X = visibleBox.getCenter().getX() - outerPoint.getX();
			double delta1Y = visibleBox.getCenter().getY() - outerPoint.getY();
			double delta2X = visibleBox.getWidth() / 2;
			double crossY = delta1Y * delta2X / delta1X;
			return new Position(visibleBox.getLeft(), visibleBox.getCenter().getY() - crossY);

		} else {
			return null;
		}
	}

	/**
	 * Same construction for the bottom or top edge: the x offset is deltaX * (height / 2) /
	 * deltaY. Returns null when the point's y is within the box span.
	 */
	private static Position findHorizontalIntersection(Oblong visibleBox, Position outerPoint) {
		// simple line : line intersection with the top or bottom edge of the box.
		if (outerPoint.getY() > visibleBox.getBottom()) {
			// outer point is below the box. i.e it MUST cross over this visibleBox's bottom edge
			double delta1Y = outerPoint.getY() - visibleBox.getCenter().getY();
			double delta1X = visibleBox.getCenter().getX() - outerPoint.getX();
			double delta2Y = visibleBox.getHeight() / 2;
			double crossX = delta1X * delta2Y / delta1Y;
			return new Position(visibleBox.getCenter().getX() - crossX, visibleBox.getBottom());

		} else if (outerPoint.getY() < visibleBox.getTop()) {
			// outer point is above the box. i.e it MUST cross over this visibleBox's top edge
			double delta1Y = visibleBox.getCenter().getY() - outerPoint.getY();
			double delta1X = visibleBox.getCenter().getX() - outerPoint.getX();
			double delta2Y = visibleBox.getHeight() / 2;
			double crossX = delta1X * delta2Y / delta1Y;
			return new Position(visibleBox.getCenter().getX() - crossX, visibleBox.getTop());

		} else {
			return null;
		}
	}

	public boolean contains(Position position) {
		if (position == null) {
			return false;
		}

		return this.contains(position.getX(), position.getY());
	}

	// tests if any part of the given line may lie within the bounds of this oblong,
	// rejecting only lines that are wholly beyond one of its sides
	public boolean containsAnyPartOf(StraightLine line) {

		// This is only a bounding test. In box (0,0)-(10,10), the segment (-5,8)-(8,20) passes
		// outside the corner but is not wholly beyond any one side, so it returns true.
		if ((line.getHead().getX() < this.getLeft()) && (line.getTail().getX() < this.getLeft())) {
			return false;
		}

		if ((line.getHead().getX() > this.getRight()) && (line.getTail().getX() > this.getRight())) {
			return false;
		}

		if ((line.getHead().getY() < this.getTop()) && (line.getTail().getY() < this.getTop())) {
			return false;
		}

		if ((line.getHead().getY() > this.getBottom()) && (line.getTail().getY() > this.getBottom())) {
			return false;
		}

		return true;
	}

	public boolean contains(double testX, double testY) {
		// Inclusive on all four edges, so a zero-size oblong still contains its own point.
		return (testX >= x) && (testX <= right) && (testY >= y) && (testY <= bottom);
	}

	public boolean contains(Oblong test) {
		// Shared edges are allowed, so an oblong contains itself.
		return (test.x >= x) && (test.y >= y) && (test.bottom <= bottom) && (test.right <= right);
	}

	@Override
	public String toString() {
		// The int casts truncate toward zero, so 9.9 prints as 9.
		return "Oblong " + "(left=" 
				+ (int) x 
				+ ", top=" 
				+ (int) y 
				+ ", right=" 
				+ (int) getRight()
				+ ", bottom=" 
				+ (int) getBottom() 
				+ ")";
	}

	// Test if the passed in rectangle intersects with this oblong.
	public boolean intersects(Oblong test) {
		if (test == null) {
			return false;
		}

		return intersects(x, y, right, bottom, test.x, test.y, test.right, test.bottom);
	}

	// Test if the passed in rectangle intersects with this oblong.
	public boolean intersects(double testLeft, double testTop, double testRight, double testBottom) {
		// The last two arguments are the right and bottom edges, not a width and height.
		return intersects(x, y, right, bottom, testLeft, testTop, testRight, testBottom);
	}

	public Oblong intersectionWith(Oblong second) {
		// Touching oblongs give a zero-width or zero-height result rather than NULL_OBLONG,
		// because only a negative extent counts as empty. Example: (0,0)-(10,10) with
		// (10,0)-(20,10) gives width 0 at x = 10.
		double left = Math.max(x, second.x);
		double right = Math.min(this.right, second.right);
		double top = Math.max(y, second.y);
		double bottom = Math.min(this.bottom, second.bottom);

		if (((right - left) < 0) || ((bottom - top) < 0)) {
			return NULL_OBLONG;
		}

		return new Oblong(left, top, right - left, bottom - top, right, bottom);
	}

	public Oblong unionedWith(Oblong other) {
		// Smallest oblong covering both, including any gap between them.
		double left = Math.min(x, other.x);
		double right = Math.max(this.right, other.right);
		double top = Math.min(y, other.y);
		double bottom = Math.max(this.bottom, other.bottom);
		return new Oblong(left, top, right - left, bottom - top, right, bottom);
	}

	public Oblong unionedWith(Position otherPoint) {
		// Returns this same instance when the point is already inside, edges included. Otherwise
		// it grows to reach the point through a zero-size oblong at that point.
		if (contains(otherPoint)) {
			return this;
		} 

		return unionedWith(new Oblong(otherPoint, Size.ZERO_OFFSET));
		
	}
	
	// Enlarge this Oblong on every side for visual or collision detection purposes.
	public Oblong inflated(double enlargement) {
		// Every side moves out by enlargement, so width and height each gain twice that amount:
		// (10,10) with size 20x20, inflated by 5, becomes (5,5) with size 30x30. A negative
		// enlargement shrinks it, and width or height may drop below zero because rationalize is
		// not run.
		double x = this.x - enlargement;
		double y = this.y - enlargement;
		double width = this.width + (2 * enlargement);
		double height = this.height + (2 * enlargement);
		return (new Oblong(x, y, width, height, x + width, y + height));
	}
	
	public Oblong applyMaximumSize(double maximumWidth, double maximumHeight) {
		// Returns this same instance when both limits are already met. Otherwise each dimension is
		// clamped on its own and the top-left corner stays put.
		if ((width <= maximumWidth) && (height <= maximumHeight)) {
			return this;
		}

		double width = this.width;
		if (width > maximumWidth) {
			width = maximumWidth;
		}

		double height = this.height;
		if (height > maximumHeight) {
			height = maximumHeight;
		}

		return new Oblong(x, y, width, height, x + width, y + height);
	}

	public Oblong applyMinimumSize(double minimumWidth, double minimumHeight) {
		// Returns this same instance when both minimums are met. Otherwise each dimension is
		// raised on its own, keeping the top-left corner.
		if ((width >= minimumWidth) && (height >= minimumHeight)) {
			return this;
		}

		double width = this.width;
		if (width < minimumWidth) {
			width = minimumWidth;
		}

		double height = this.height;
		if (height < minimumHeight) {
			height = minimumHeight;
		}

		return new Oblong(x, y, width, height, x + width, y + height);
	}

	// Enlarge this Oblong, keeping its top left corner in place.
	public Oblong augmented(double enlargement) {
		// Adds 2 * enlargement to width and height, but only rightward and downward. inflated
		// grows all four sides instead.
		double width = this.width + (2 * enlargement);
		double height = this.height + (2 * enlargement);
		return new Oblong(x, y, width, height, x + width, y + height);
	}

	// width/height as a Size. Memoed so we don't re-allocate a new Size every time.
	public Size size() {
		if (size == null) {
			size = new Size(width, height);
		}

		return size;
	}
	
	public Oblong offsetBy(Size offset) {
		double newX = x + offset.getWidth();
		double newY = y + offset.getHeight();
		return new Oblong(newX, newY, width, height, newX + width, newY + height);
	}

	public Oblong offsetBy(double offsetX, double offsetY) {
		double newX = x + offsetX;
		double newY = y + offsetY;
		return new Oblong(newX, newY, width, height, newX + width, newY + height);
	}

	// Return the x value of the top left corner.
	public double getLeft() {
		return x;
	}

	// Return the y value of the top left corner.
	public double getTop() {
		return y;
	}

	// Return the width of the Oblong.
	public double getWidth() {
		return width;
	}

	// Return the height of the Oblong.
	public double getHeight() {
		return height;
	}

	public boolean isZeroArea() {
		// True only when both dimensions are 0. A 10x0 oblong is not zero area here, even though
		// getArea returns 0.
		return ((width == 0) && (height == 0));
	}

	// Return the x value of the right of the Oblong.
	public double getRight() {
		return right;
	}

	// Return the y value of the bottom of the Oblong.
	public double getBottom() {
		return bottom;
	}

	public Position getTopLeft() {
		if (topLeft == null) {
			topLeft = new Position(x, y);
		}

		return topLeft;
	}

	public Position getBottomRight() {
		if (bottomRight == null) {
			bottomRight = new Position(right, bottom);
		}

		return bottomRight;
	}

	public Position getBottomLeft() {
		if (bottomLeft == null) {
			bottomLeft = new Position(x, bottom);
		}

		return bottomLeft;
	}

	public Position getTopRight() {
		if (topRight == null) {
			topRight = new Position(right, y);
		}

		return topRight;
	}

	public Position getCenter() {
		if (center == null) {
			center = new Position((x + right) / 2, (y + bottom) / 2);
		}

		return center;
	}
	
	public Position getCenterRight() {
		if (centerRight == null) {
			centerRight = new Position(right, (y + getBottom()) / 2);
		}
		return centerRight;
	}

	public Position getCenterLeft() {
		if (centerLeft == null) {
			centerLeft = new Position(x,(y + getBottom()) / 2);
		}
		
		return centerLeft;
	}

	public Position getCenterTop() {
		if (centerTop == null) {
			centerTop = new Position((x + right) / 2, y);

		}
		
		return centerTop;
	}

	public Position getCenterBottom() {
		if (centerBottom == null) {
			centerBottom = new Position((x + right) / 2, bottom);

		}
		
		return centerBottom;
	}

	// Return a shifted version of this oblong.
	public Oblong shiftRight(double howFar) {
		// Right moves with x, so right = x + width still holds.
		return new Oblong(x + howFar, y, width, height, right + howFar, bottom);
	}

	// Return a shifted version of this oblong.
	public Oblong shiftDown(double howFar) {
		return new Oblong(x, y + howFar, width, height, right, bottom + howFar);
	}

	// Return a shifted version of this oblong.
	public Oblong shiftLeft(double howFar) {
		return new Oblong(x - howFar, y, width, height, right - howFar, bottom);
	}

	// Return a shifted version of this oblong.
	public Oblong shiftUp(double howFar) {
		return new Oblong(x, y - howFar, width, height, right, bottom - howFar);
	}

	@Override
	public boolean equals(Object toTest) {
		if (toTest == null) {
			return false;
		}

		if (!(toTest instanceof Oblong)) {
			return false;
		}

		Oblong test = (Oblong) toTest;

		// Exact double comparison of the four base fields, with no rounding tolerance, unlike
		// Position. Right and bottom follow from these fields and are not compared.
		if (test.x != x) {
			return false;
		}

		if (test.y != y) {
			return false;
		}

		if (test.width != width) {
			return false;
		}

		if (test.height != height) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		Log.warning("Oblong Didn't expect hashCode to ever get called");
		return super.hashCode();
	}

	// If you feed me a negative width or height, I'll fix things up, then derive
	// right and bottom.
	private void rationalize() {
		// Example: x 10 with width -4 becomes x 6 with width 4, and right 10.
		if (width < 0) {
			x = x + width;
			width = -width;
		}

		if (height < 0) {
			y = y + height;
			height = -height;
		}

		right = x + width;
		bottom = y + height;
	}

	// Return the perimeter length around the rectangle.
	public double getPerimeterLength() {
		return width + width + height + height;
	}

	// Return a normalized location around the perimeter.
	public double normalizePerimeterLocation(double perimeterLocation) {
		// Wraps into [0, perimeter). With width 20 and height 10 the perimeter is 60, so 130
		// becomes 10 and -5 becomes 55. The loops step one perimeter at a time, so very large
		// inputs take many iterations.
		double perimeterLength = getPerimeterLength();

		// a zero-length perimeter only has one location
		if (!(perimeterLength > 0)) {
			return 0;
		}

		while (perimeterLocation >= perimeterLength) {
			perimeterLocation = perimeterLocation - perimeterLength;
		}

		while (perimeterLocation < 0) {
			perimeterLocation = perimeterLocation + perimeterLength;
		}

		return perimeterLocation;
	}

	public Position perimeterLocationToPosition(double perimeterLocation) {
		// The perimeter runs clockwise on screen from the top-right corner: down the right edge,
		// left along the bottom, up the left edge, then right along the top. For (0,0) with size
		// 20x10: 5 gives (20,5), 15 gives (15,10), 35 gives (0,5), and 45 gives (5,0).
		perimeterLocation = normalizePerimeterLocation(perimeterLocation);

		if (perimeterLocation < getHeight()) {
			return new Position(getRight(), getTop() + perimeterLocation);
		}

		if (perimeterLocation < getHeight() + getWidth()) {
			return new Position(getRight() + getHeight() - perimeterLocation, getBottom());
		}

		if (perimeterLocation < getHeight() + getWidth() + getHeight()) {
			return new Position(getLeft(), getBottom() + getWidth() + getHeight() - perimeterLocation);
		}

		return new Position(getRight() + perimeterLocation - getPerimeterLength(), getTop());
	}

	public static boolean areOpposite(Face one, Face two) {
		// Only LEFT with RIGHT and TOP with BOTTOM count, in either order. A null face, or a face
		// paired with itself, gives false.
		if ((one == Face.LEFT) && (two == Face.RIGHT)) {
			return true;
		}

		if ((one == Face.RIGHT) && (two == Face.LEFT)) {
			return true;
		}

		if ((one == Face.TOP) && (two == Face.BOTTOM)) {
			return true;
		}

		if ((one == Face.BOTTOM) && (two == Face.TOP)) {
			return true;
		}

		return false;
	}
	
	public Position getNearestPointTo(Position otherPoint) {
		// A point beyond one side only is projected onto that side. Any other point, including one
		// inside the box, yields the center.
		boolean otherLeftOfThis = otherPoint.getX() < this.getLeft();
		boolean otherRightOfThis = otherPoint.getX() > this.getRight();
		boolean otherAboveThis = otherPoint.getY() < this.getTop();
		boolean otherBelowThis = otherPoint.getY() > this.getBottom();

		// Diagonal cases snap to the nearest corner.
		if (otherLeftOfThis && otherAboveThis) {
			return this.getTopLeft();
		}

		if (otherLeftOfThis && otherBelowThis) {
			return this.getBottomLeft();
		}

		if (otherRightOfThis && otherAboveThis) {
			return this.getTopRight();
		}

		if (otherRightOfThis && otherBelowThis) {
			return this.getBottomRight();
		}

		boolean withinHorizontalRange = (otherPoint.getX() >= this.getLeft()) && (otherPoint.getX() <= this.getRight());
		boolean withinVerticalRange = (otherPoint.getY() >= this.getTop()) && (otherPoint.getY() <= this.getBottom());

		if (otherBelowThis && withinHorizontalRange) {
			return new Position(otherPoint.getX(), this.getBottom());
		}

		if (otherAboveThis && withinHorizontalRange) {
			return new Position(otherPoint.getX(), this.getTop());
		}

		if (otherRightOfThis && withinVerticalRange) {
			return new Position(this.getRight(), otherPoint.getY());
		}

		if (otherLeftOfThis && withinVerticalRange) {
			return new Position(this.getLeft(), otherPoint.getY());
		}

		return this.getCenter();
	}

	public double getArea() {
		return this.width * this.height;
	}
}
