/*
 * A reference line is a forward-linked chain of Segment objects, each holding one LineSegment.
 * Messages enter through accept and are forwarded along next links, so drawing and distance totals
 * cover the rest of the chain. markDirty flags a segment, and getLine then lazily moves its start
 * onto the next segment's end point. splitAll, trimAll and joinAll each walk the chain once,
 * rewriting corners.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.messages.DistanceMessage;
import com.renretro.figures.common.messages.DrawLineMessage;
import com.renretro.figures.common.messages.Message;

/** Base class for parts of a reference line */
class Segment {
	private LineSegment line;
	private Segment next;
	private Segment previous;
	private boolean dirty;
	private final LineContext iLineContext;

	Segment(LineContext iLineContext, LineSegment line, Segment next) {
		this.iLineContext = iLineContext;
		this.line = line;
		this.dirty = false;
		this.next = next;
		if (this.next != null) {
			this.next.previous = this;
			this.next.markDirty();
		}
	}

	/**
	 * Swapped against LineSegment: startPoint() is the line's end point and endPoint() its start
	 * point, and the chain rules depend on this pairing.
	 */
	final Point startPoint() {
		return getLine().getEndPoint();
	}

	final Point endPoint() {
		return getLine().getStartPoint();
	}

	void draw(DrawLineMessage drawLineSession) {
		drawLineSession.lineTo(this.line.getEndPoint());
		drawLineSession.moveTo(this.line.getStartPoint());

	}

	/** Returns the two side points and the tip of an arrowhead placed at fromPoint */
	static Point[] arcPoints(Point fromPoint, Point toPoint, double radius) {
		// Example: with offset (10, 0), toPoint (0, 0) and radius 15, the half-width becomes 5,
		// the sides are (10, 5) and (10, -5), and fromPoint is the tip at index 1.
		Point offset = LineSegment.offsetPoint(fromPoint, toPoint, radius);
		radius = radius / 3;
		double dX = offset.getX() - toPoint.getX();
		double dY = offset.getY() - toPoint.getY();
		double length = Math.sqrt(dX * dX + dY * dY);
		if (length == 0.0) {
			return new Point[] { offset, fromPoint, offset };
		}
		double scaleX = radius * dY / length;
		dX = radius * dX / length;
		Point offsetPoint1 = new Point(offset.getX() - scaleX, offset.getY() + dX);
		Point offsetPoint2 = new Point(offset.getX() + scaleX, offset.getY() - dX);

		return new Point[] { offsetPoint1, fromPoint, offsetPoint2 };
	}

	Segment getNext() {
		return this.next;
	}

	Segment getPrevious() {
		return this.previous;
	}

	LineContext getContext() {
		return this.iLineContext;
	}

	final void accept(Message message) {

		if (message.handled) {
			return;
		}
		if (message instanceof DrawLineMessage) {
			DrawLineMessage drawLineSession = (DrawLineMessage) message;
			boolean lineSelected = this.iLineContext.isSelected();
			// Returning here also skips every later segment, so a selected-only draw of an
			// unselected line draws nothing from this segment on.
			if (!lineSelected && drawLineSession.selected) {
				return;
			}
			draw(drawLineSession);
		}

		if (message instanceof DistanceMessage) {
			DistanceMessage distanceSession = (DistanceMessage) message;
			distanceSession.distance += length();
		}
		if (getNext() != null) {
			getNext().accept(message);
		}
	}

	void markDirty() {
		this.dirty = true;
	}

	LineSegment getLine() {
		if (!this.dirty) {
			return this.line;
		}

		// Re-snaps this line to start at the next segment's end point, keeping the chain joined;
		// reading getNext().startPoint() may itself re-snap the next segment first.
		if ((getNext() != null) && (!getNext().startPoint().equals(this.line.getStartPoint()))) {
			this.line = new LineSegment(getNext().startPoint(), this.line.getEndPoint());
		}

		this.dirty = false;
		return this.line;
	}

	double distanceTo(Point point) {
		if (this.line == null) {
			return 100.0;
		}
		if (point == null) {
			return 100.0;
		}
		// Zero on the segment and growing away from it: for (0,0)-(10,0), point (5,0) gives 0 and
		// (5,5) about 4.14. A null line or null point yields 100.
		return point.distance(this.line.getStartPoint()) + point.distance(this.line.getEndPoint()) - this.line.getLength();
	}

	public boolean touches(Point point) {
		if (distanceTo(point) < 2.0) {
			return true;
		}
		if (this.next != null) {
			return this.next.touches(point);
		}
		return false;
	}

	boolean isNear(Point point) {
		if (distanceTo(point) < 2.0) {
			return true;
		}
		if (this.next != null) {
			return this.next.isNear(point);
		}
		return false;
	}

	final void splitAll() {
		if (this.next == null) {
			return;
		}
		// next is captured first because split may insert a JunctionArc after this segment;
		// walking on from the captured segment leaves the new junction unsplit.
		Segment next = this.next;
		split();
		next.splitAll();
	}

	private void split() {
		if (this.next instanceof OffsetLine) {
			return;
		}
		if (this instanceof OffsetLine) {
			return;
		}
		if (length() < 10.0) {
			return;
		}
		if (this.next.length() < 10.0) {
			return;
		}
		// A corner is split only when both parts are at least 10 long and the angle difference is
		// not within pi/20 (9 degrees) of 0, pi or 2pi.
		double angle = Math.abs(getLine().getAngle() - this.next.getLine().getAngle());
		double delta = 0.15707963267948966D;
		if (angle < delta) {
			return;
		}
		if (Math.abs(angle - Math.PI) < delta) {
			return;
		}
		if (Math.abs(angle - 2 * Math.PI) < delta) {
			return;
		}
		// p1 and p2 are offsetPoint results taken at distance 10 from the shared corner along each
		// line. This line becomes line1 and the next becomes line2, with a JunctionArc on
		// connector p2-p1 linked between them.
		Point p1 = LineSegment.offsetPoint(endPoint(), startPoint(), 10);
		Point p2 = LineSegment.offsetPoint(this.next.startPoint(), this.next.endPoint(), 10);
		LineSegment line1 = new LineSegment(p1, getLine().getEndPoint());
		LineSegment line2 = new LineSegment(this.next.endPoint(), p2);
		LineSegment connector = new LineSegment(p2, p1);
		Segment originalNext = this.next;
		this.next = new JunctionArc(this.iLineContext, connector, this.next, line1, line2);
		this.next.previous = this;
		this.line = line1;
		markDirty();
		originalNext.line = line2;
		originalNext.markDirty();
	}

	final void trimAll() {
		if (this.next == null) {
			return;
		}
		trimToPrevious();
		this.next.trimAll();
	}

	private void trimToPrevious() {
		if (this.previous == null) {
			return;
		}
		if (this.next.getLine().getHeading() != this.previous.getLine().getHeading()) {
			return;
		}
		if (getLine().getAxis() == this.next.getLine().getAxis()) {
			return;
		}
		// Trims only a cross piece of length at most 20 between two equally headed segments, and
		// only where the preceding part is at least twice as long.
		if (this.previous.length() < length() * 2.0) {
			return;
		}

		if (length() > 20.0) {
			return;
		}
		// This line's end moves to p1; marking previous dirty then re-snaps its start to p1,
		// because p1 is now this segment's startPoint().
		Point p1 = LineSegment.offsetPoint(this.previous.endPoint(), this.previous.startPoint(), length());

		this.line = new LineSegment(this.line.getStartPoint(), p1);

		this.previous.markDirty();
	}

	final void joinAll() {
		if (this.next == null) {
			return;
		}
		Segment next = this.next;
		joinJunction();
		next.joinAll();
	}

	final void joinJunction() {
		if (this.previous == null) {
			return;
		}
		if (!getLine().isAxisAligned()) {
			return;
		}
		if (getLine().getLength() > 20.0) {
			return;
		}
		if (!this.next.getLine().isAxisAligned()) {
			return;
		}
		if (!this.previous.getLine().isAxisAligned()) {
			return;
		}
		// Replaces a short axis-aligned piece between differently headed, parallel neighbours on
		// the other axis; joinAll calls this only where a next segment exists.
		if (this.next.getLine().getAxis() != this.previous.getLine().getAxis()) {
			return;
		}
		if (this.next.getLine().getHeading() == this.previous.getLine().getHeading()) {
			return;
		}
		if (getLine().getAxis() == this.next.getLine().getAxis()) {
			return;
		}
		if (getLine().getLength() == 0.0) {
			return;
		}
		// The OffsetLine constructor links this.next back to the junction and marks it dirty, and
		// setting previous.next drops this segment from the forward chain.
		OffsetLine junction = new OffsetLine(this.iLineContext, getLine(), this.next);
		((Segment) junction).previous = this.previous;
		this.previous.next = junction;

	}

	double length() {
		return getLine().getLength();
	}

	public double lengthFrom(double length) {
		if (this.next == null) {
			return length + length();
		}
		return this.next.lengthFrom(length + length());
	}

	public void addTo(Session session) {
		session.add(this.line);
		if (this.next != null) {
			this.next.addTo(session);
		}
	}

}
