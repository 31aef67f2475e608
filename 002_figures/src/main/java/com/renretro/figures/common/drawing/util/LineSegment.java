package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.route.EdgeRouter;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.model.common.util.Log;

/**
 * Simple line segment defined by two points.
 * <p>
 * Assumes order-dependent equality, that is: segment A--B is different
 * from segment B--A.
 */
@SuppressWarnings("PMD")

public final class LineSegment {

	private final Point startPoint;

	private final Point endPoint;

	private double angle = Double.NaN;

	// lazy-initialized fields:
	private transient Point midpoint;

	private transient double length;

	private transient Heading heading;

	private transient LineSegment reversed;

	public LineSegment(Point start, Point end) {
		super();
		this.startPoint = start;
		this.endPoint = end;
		this.length = -1;
	}

	/**
	 * Returns the y coordinate at a given x on the line through two points.
	 * 
	 * @param x0 location on the X axis
	 * @param p1 first point of the line
	 * @param p2 second point of the line
	 * @return the corresponding location on the Y axis
	 */
	private static double yAtX(double x0, Point p1, Point p2) {
		if (p1.equals(p2))
			Log.error(EdgeRouter.unscramble(""), 36);
		if ((p1.x() > x0) && (p2.x() > x0))
			Log.error(unscramble(""), 37);
		if ((p1.x() < x0) && (p2.x() < x0))
			Log.error(EdgeRouter.unscramble(""), 38);
		double dx = p1.x() - p2.x();
		double u = ((p1.y() - p2.y()) * (x0 - p2.x())) / dx;
		return p2.y() + u;
	}
	private Point intersectAxis(Point p1, Point p2, Axis axis) {
		if (axis == Axis.HORIZONTAL) {
			double y = p1.y();
			if ((startPoint.y() > y) && (endPoint.y() > y))
				return null;
			if ((startPoint.y() < y) && (endPoint.y() < y))
				return null;
			if (isAxisAligned() && (getAxis() == Axis.HORIZONTAL))
				return null;
			double x = xAtY(y, startPoint, endPoint);
			double minX = p1.x() < p2.x() ? p1.x() : p2.x();
			double maxX = p1.x() > p2.x() ? p1.x() : p2.x();
			if (x < minX)
				return null;
			if (x > maxX)
				return null;
			return new Point(x, y);
		} else if (axis == Axis.VERTICAL) {
			double x = p1.x();
			if ((startPoint.x() > x) && (endPoint.x() > x))
				return null;
			if ((startPoint.x() < x) && (endPoint.x() < x))
				return null;
			if (isAxisAligned() && (getAxis() == Axis.VERTICAL))
				return null;
			double y = yAtX(x, startPoint, endPoint);
			double minY = p1.y() < p2.y() ? p1.y() : p2.y();
			double maxY = p1.y() > p2.y() ? p1.y() : p2.y();
			if (y < minY)
				return null;
			if (y > maxY)
				return null;
			return new Point(x, y);
		}
		return null;
	}

	/**
	 * Create and return a new directed LineSegment that starts where this one ends
	 * and ends where this one starts.
	 */
	public LineSegment reverse() {
		if (reversed != null)
			return reversed;
		reversed = new LineSegment(endPoint, startPoint);
		this.reversed.reversed = this;
		return this.reversed;
	}

	/**
	 * Computes how much of this LineSegment is contained in a given rectangle.
	 * Takes into account that this LineSegment might pass through a rectangle
	 * without actually having an end or start point in it.
	 * 
	 * @param r Rectangle to calculate coverage in.
	 * @return Number of pixels of this LineSegment that are covered by the bounding
	 *         rectangle.
	 */

	public double overlapLength(Bounds r) {
		if (r.contains(getStartPoint()) && r.contains(getEndPoint()))
			return getLength();
		if (getLength() == 0.0)
			return 0;
		Point p1 = intersectAxis(r.topLeft(), r.topRight(), Axis.HORIZONTAL);
		Point p2 = intersectAxis(r.topRight(), r.bottomRight(), Axis.VERTICAL);
		Point p3 = intersectAxis(r.bottomRight(), r.bottomLeft(), Axis.HORIZONTAL);
		Point p4 = intersectAxis(r.topLeft(), r.bottomLeft(), Axis.VERTICAL);

		Point[] p = new Point[] { p1, p2, p3, p4 };
		for (int i = 0; i < p.length; ++i) {
			if (p[i] == null)
				continue;
			for (int j = i + 1; j < p.length; ++j)
				if ((p[j] != null) && (p[i].distanceTo(p[j]) < 4))
					p[j] = null;
		}

		int actual = 0;
		for (Point point : p)
			if (point != null)
				actual++;
		// The segment does not cross any edge of the bounds
		if (actual == 0) {
			return 0.0;
		}
		int count = 0;
		Point[] found = new Point[actual];
		for (Point point : p)
			if (point != null)
				found[count++] = point;
		if (actual == 2) {
			return found[0].distanceTo(found[1]);
		} else if (actual == 1) {
			if (r.contains(getStartPoint()))
				return getStartPoint().distanceTo(found[0]);
			else if (r.contains(getEndPoint()))
				return getEndPoint().distanceTo(found[0]);
			else
				return 0.0;
		} else {
			Log.error(unscramble("") + this + EdgeRouter.unscramble("") + r + unscramble("") + actual
					+ EdgeRouter.unscramble("") + p[0] + unscramble("") + p[1] + EdgeRouter.unscramble("") + p[2]
					+ unscramble("") + p[3], 40);
			return 0.0;
		}
	}

	/**
	 * Returns the heading of this axis-aligned segment, or null if it is not
	 * axis-aligned or degenerate. Note that we consider y increasing as we go
	 * south.
	 */
	public Heading getHeading() {
		if (heading != null)
			return heading;
		if (!isAxisAligned())
			return null;
		if (isDegenerate())
			return null;
		if (startPoint.x() > endPoint.x() && !NumberUtil.isEqual(startPoint.x(), endPoint.x()))
			heading = Heading.WEST;
		else if (startPoint.x() < endPoint.x() && !NumberUtil.isEqual(startPoint.x(), endPoint.x()))
			heading = Heading.EAST;
		else if (startPoint.y() > endPoint.y())
			heading = Heading.NORTH;
		else if (startPoint.y() < endPoint.y())
			heading = Heading.SOUTH;
		else
			Log.error(EdgeRouter.unscramble("") + this, 39);
		return heading;
	}

	public static enum Heading {

		EAST, WEST, NORTH, SOUTH

	}

	private static Point intersectAxisAligned(LineSegment a, LineSegment b) {
		double x = Double.NaN;
		double y = Double.NaN;

		if (!a.isAxisAligned() || !b.isAxisAligned()) {
			LineSegment axisAligned = a;
			LineSegment other = b;
			if (!a.isAxisAligned()) {
				axisAligned = b;
				other = a;
			}
			if (axisAligned.getAxis() == Axis.HORIZONTAL)
				y = axisAligned.startPoint.y();
			if (axisAligned.getAxis() == Axis.VERTICAL)
				x = axisAligned.startPoint.x();
			double xa = other.startPoint.x();
			double ya = other.startPoint.y();
			double xb = other.endPoint.x();
			double yb = other.endPoint.y();
			double m = (ya - yb) / (xa - xb);
			double c = ya - m * xa;
			if (!Double.isNaN(x))
				y = m * x + c;
			if (!Double.isNaN(y))
				x = (y - c) / m;
			return new Point(x, y);
		}

		if (a.getAxis() == b.getAxis()) // They don't intersect or they are
										// equal
			return null;
		if (a.getAxis() == Axis.VERTICAL)
			x = a.startPoint.x();
		if (a.getAxis() == Axis.HORIZONTAL)
			y = a.startPoint.y();
		if (b.getAxis() == Axis.VERTICAL)
			x = b.startPoint.x();
		if (b.getAxis() == Axis.HORIZONTAL)
			y = b.startPoint.y();
		return new Point(x, y);
	}

	public static Point intersection(LineSegment a, LineSegment b) {
		if (a.isAxisAligned() || b.isAxisAligned())
			return intersectAxisAligned(a, b);
		/*
		 * x1--------x2
		 * x
		 * x
		 * x
		 * x
		 * x
		 * x3---------x4
		 * Y = M1X + C1
		 * Y = M2X + C2
		 * Y -  M1X = C1
		 * Y -  M2X = C2
		 * M1X-M2X = C2-C1
		 * X(M1-M2) = C2-C1
		 * X = (C2-C1)/(M1-M2)
		 */
		double x1 = a.startPoint.x();
		double y1 = a.startPoint.y();
		double x2 = a.endPoint.x();
		double y2 = a.endPoint.y();
		double m1 = (y1 - y2) / (x1 - x2);
		double c1 = y1 - m1 * x1;
		double x3 = b.startPoint.x();
		double y3 = b.startPoint.y();
		double x4 = b.endPoint.x();
		double y4 = b.endPoint.y();
		double m2 = (y3 - y4) / (x3 - x4);
		double c2 = y3 - m2 * x3;
		if (m1 == m2)
			return null;
		double x = (c2 - c1) / (m1 - m2);
		double y = m1 * x + c1;
		return new Point(x, y);
	}
	public static enum Axis {
		HORIZONTAL, VERTICAL
	}

	public static boolean sharesCoordinate(Point a, Point b) {
		if (NumberUtil.isEqual(a.x(), b.x()))
			return true;
		if (NumberUtil.isEqual(a.y(), b.y()))
			return true;
		return false;
	}

	public boolean isDegenerate() {
		return startPoint.equals(endPoint);
	}

	public static String unscramble(String in) {
		int A = 1 << 3 ^ 2;
		int B = 3 ^ 2 << 2;
		int k = in.length();
		char[] out = new char[k];
		int i = k - 1;
		A = 1 << 3 ^ 5;
		B = (2 ^ 5) << 4 ^ B;
		while (i >= 0) {
			out[i] = (char) (in.charAt(i--) ^ A);
			if (i < 0)
				break;
			out[i] = (char) (in.charAt(i--) ^ B);
		}
		return new String(out);
	}

	/**
	 * Returns true only if this LineSegment has the same start and end point as
	 * another.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof LineSegment))
			return false;
		LineSegment that = (LineSegment) o;
		if (that.startPoint.equals(this.startPoint) && that.endPoint.equals(this.endPoint))
			return true;
		return false;
	}

	public double getLength() {
		if (length < 0)
			length = getStartPoint().distanceTo(getEndPoint());
		return length;
	}

	private double signedSide(Point p) {
		return (getStartPoint().x() - getEndPoint().x()) * (p.y() - getStartPoint().y())
				- (getStartPoint().y() - getEndPoint().y()) * (p.x() - getStartPoint().x());
	}

	public static double angleBetweenPoints(Point l1from, Point l1to, Point l2from, Point l2to) {
		double x1 = l1from.x();
		double y1 = l1from.y();
		double x2 = l1to.x();
		double y2 = l1to.y();
		double m1 = (y1 - y2) / (x1 - x2);
		double x3 = l2from.x();
		double y3 = l2from.y();
		double x4 = l2to.x();
		double y4 = l2to.y();
		double m2 = (y3 - y4) / (x3 - x4);
		double angle = Math.atan((m2 - m1) / (1 + m1 * m2));
		return Math.toDegrees(angle);
	}

	public Axis getAxis() {
		return axisOf(getHeading());
	}

	public static double angleBetween(LineSegment l1, LineSegment l2) {
		return angleBetweenPoints(l1.getStartPoint(), l1.getEndPoint(), l2.getStartPoint(), l2.getEndPoint());
	}

	public boolean crosses(LineSegment l) {
		if ((signedSide(l.getStartPoint()) >= 0) == (signedSide(l.getEndPoint()) >= 0))
			return false;
		if ((l.signedSide(getStartPoint()) >= 0) != (l.signedSide(getEndPoint()) >= 0))
			return true;
		return false;
	}

	public double getAngle() {
		if (Double.isNaN(angle)) {
			double aY, aX;
			aX = startPoint.x() - endPoint.x();
			aY = endPoint.y() - startPoint.y();
			angle = Math.atan(aY / aX);
			if (aX < 0)
				angle += Math.PI;
			if (angle < 0)
				angle += 2 * Math.PI;
		}
		return angle;
	}

	public boolean isAxisAligned() {
		return sharesCoordinate(startPoint, endPoint);
	}

	public static Point offsetPoint(Point p1, Point p2, double offset) {
		double sd, dx, dy;
		dx = p1.x() - p2.x();
		dy = p1.y() - p2.y();
		sd = Math.sqrt((dx * dx) + (dy * dy));
		if (sd == 0)
			return p1;
		dx = (offset * dx) / sd;
		dy = (offset * dy) / sd;
		return new Point(p1.x() - dx, p1.y() - dy);
	}

	/**
	 * Returns the x coordinate at a given y on the line through two points.
	 * 
	 * @param y0 location on the Y axis
	 * @param p1 first point of the line
	 * @param p2 second point of the line
	 * @return the corresponding location on the X axis
	 */
	private static double xAtY(double y0, Point p1, Point p2) {
		if (p1.equals(p2))
			Log.error(unscramble(""), 33);
		if ((p1.y() > y0) && (p2.y() > y0))
			Log.error(EdgeRouter.unscramble(""), 34);
		if ((p1.y() < y0) && (p2.y() < y0))
			Log.error(unscramble(""), 35);
		double dy = p1.y() - p2.y();
		double u = ((p1.x() - p2.x()) * (y0 - p2.y())) / dy;
		return p2.x() + u;
	}

	public LineSegment extendFromStart(Extension ext) {
		return reverse().extendFromEnd(ext);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((startPoint == null) ? 0 : startPoint.hashCode());
		result = prime * result + ((endPoint == null) ? 0 : endPoint.hashCode());
		return result;
	}

	/**
	 * choose to extend to the left or right if you were walking from the start to
	 * the end (note the perspective, not looking at the line from the start)
	 */
	public static enum Extension {
		LEFT, RIGHT
	}

	public Point getStartPoint() {
		return startPoint;
	}

	@Override
	public String toString() {
		return EdgeRouter.unscramble("") + startPoint + unscramble("") + endPoint + EdgeRouter.unscramble("");
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public LineSegment extendFromEnd(Extension ext) {
		double dX = getEndPoint().x() - getStartPoint().x();
		double dY = getEndPoint().y() - getStartPoint().y();
		if (ext == Extension.LEFT) {
			double targetX = getEndPoint().x() - dY;
			double targetY = getEndPoint().y() + dX;
			return new LineSegment(getEndPoint(), new Point(targetX, targetY));
		} else if (ext == Extension.RIGHT) {
			double targetX = getEndPoint().x() + dY;
			double targetY = getEndPoint().y() - dX;
			return new LineSegment(getEndPoint(), new Point(targetX, targetY));
		} else {
			Log.error(unscramble(""), 41);
			return null;
		}
	}

	/**
	 * Returns the direction opposite to the parameter.
	 * 
	 * @param heading to find the opposite direction for
	 * @return the opposite heading
	 */
	public static Heading opposite(Heading heading) {
		if (heading == Heading.NORTH) {
			return Heading.SOUTH;
		} else if (heading == Heading.SOUTH) {
			return Heading.NORTH;
		} else if (heading == Heading.EAST) {
			return Heading.WEST;
		} else if (heading == Heading.WEST) {
			return Heading.EAST;
		} else
			return null;
	}

	public Point getMidpoint() {
		if (midpoint != null)
			return midpoint;
		midpoint = new Point((startPoint.x() + endPoint.x()) / 2,
				(startPoint.y() + endPoint.y()) / 2);
		return midpoint;
	}

	public static Axis axisOf(Heading heading) {
		if (heading == Heading.SOUTH)
			return Axis.VERTICAL;
		if (heading == Heading.NORTH)
			return Axis.VERTICAL;
		if (heading == Heading.EAST)
			return Axis.HORIZONTAL;
		if (heading == Heading.WEST)
			return Axis.HORIZONTAL;
		return null;
	}
}
