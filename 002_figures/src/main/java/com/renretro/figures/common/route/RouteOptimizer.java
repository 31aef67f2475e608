package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.BoundsSide;
import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.lines.Connection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * computes a route for one connection between two nodes, avoiding the bounds of the nodes.
 */
class RouteOptimizer {

	/** the waypoints of the route */
	private final List<Point> points;
	/** both ends of the route */
	private final RouteEnd start, end;
	/** the points outside of a routed link should never be less than this from the box */
	private static final double MARGIN = 10;
	private final Connection line;
	private final Session viewport;
	/** node sides that must not receive another detour */
	private final List<BiPredicate<RouteNode, BoundsSide>> avoidances;

	private boolean removeDetour(Collection<RouteNode> nodes) {
		double baseCost = pathCost(nodes, points);

		double gain = 0;
		int removeAt = -1;
		for (int i = 2; i < points.size() - 2; ++i) {
			// build a test path and test it
			List<Point> trialPath = new ArrayList<Point>();
			for (int j = 0; j < points.size(); ++j) {
				if (j != i)
					trialPath.add(points.get(j));
			}

			double trialCost = pathCost(nodes, trialPath);

			// if cost is worse, disallow this removal
			if (trialCost > baseCost)
				continue;

			// if this saving is higher than other previous savings, remove it
			double myGain = points.get(i - 1).distanceTo(points.get(i + 1));
			if (myGain > gain) {
				gain = myGain;
				removeAt = i;
			}
		}

		if (removeAt < 0)
			return false; // no more mods

		points.remove(removeAt);

		return true;
	}

	/** lay out the ends and keep checking the route until we can't improve it. */
	void route(Collection<RouteNode> nodes) {
		// let both ends attach to this route
		start.attachTo(this);
		end.attachTo(this);
		attachEnds();

		// heavy computation goes here
		optimize(nodes);

		line.setRoute(points, viewport);
	}

	/** make points at both ends meet the end points from RouteEnd */
	private void attachEnds() {
		points.set(0, start.getAttachPoint());
		points.set(1, start.getExitPoint());
		points.set(points.size() - 2, end.getAttachPoint());
		points.set(points.size() - 1, end.getExitPoint());
	}

	/**
	 * inserts a waypoint around the node most overlapped by the route. Returns false if no point was
	 * inserted.
	 */
	private boolean insertDetour(Collection<RouteNode> nodes) {
		double maxOverlap = 0;
		RouteNode violator = null;
		int insertAt = 0;
		LineSegment hit = null;

		double baseCost = pathCost(nodes, points);

		// find the segment with the deepest overlap of any node, among the segments pathCost counts
		for (int i = 1; i < points.size() - 2; ++i) {
			LineSegment test = new LineSegment(points.get(i), points.get(i + 1));

			for (RouteNode node : nodes) {
				double hitDepth;
				if ((hitDepth = test.overlapLength(node.bounds)) > maxOverlap) {
					maxOverlap = hitDepth;
					violator = node;
					insertAt = i + 1;
					hit = test;
				}
			}
		}

		if (violator == null)
			return false;

		if (baseCost < MARGIN)
			return false;

		Point[] candidates = new Point[] {
				// top left
				violator.bounds.getTopLeft().offset(
						-MARGIN * (violator.getDirCount(BoundsSide.LEFT) + 1), -MARGIN
								* (violator.getDirCount(BoundsSide.LEFT) + 1)),

				// top right
				violator.bounds.getTopRight().offset(
						MARGIN * (violator.getDirCount(BoundsSide.TOP) + 1),
						-MARGIN * (violator.getDirCount(BoundsSide.TOP) + 1)

				),
				// bottom left
				violator.bounds.getBottomLeft().offset(
						-MARGIN * (violator.getDirCount(BoundsSide.BOTTOM) + 1),
						MARGIN * (violator.getDirCount(BoundsSide.BOTTOM) + 1)

				),
				// bottom right
				violator.bounds.getBottomRight().offset(
						MARGIN * (violator.getDirCount(BoundsSide.RIGHT) + 1),
						MARGIN * (violator.getDirCount(BoundsSide.RIGHT) + 1)

				),

		};

		// each candidate is costed by the segment from the start of the hit segment to it
		// and the segment from it to the end of the hit segment
		double hitOverlap = hit.overlapLength(violator.bounds);
		BoundsSide side = null;
		Point result = null;

		LineSegment toTopLeft = new LineSegment(hit.getStartPoint(), candidates[0]), fromTopLeft = new LineSegment(candidates[0], hit.getEndPoint());
		LineSegment toTopRight = new LineSegment(hit.getStartPoint(), candidates[1]), fromTopRight = new LineSegment(candidates[1], hit.getEndPoint());
		LineSegment toBottomLeft = new LineSegment(hit.getStartPoint(), candidates[2]), fromBottomLeft = new LineSegment(candidates[2], hit.getEndPoint());
		LineSegment toBottomRight = new LineSegment(hit.getStartPoint(), candidates[3]), fromBottomRight = new LineSegment(candidates[3], hit.getEndPoint());

		double topLeftOverlap = toTopLeft.overlapLength(violator.bounds) + fromTopLeft.overlapLength(violator.bounds), topRightOverlap = toTopRight
				.overlapLength(violator.bounds) + fromTopRight.overlapLength(violator.bounds), bottomLeftOverlap = toBottomLeft
				.overlapLength(violator.bounds) + fromBottomLeft.overlapLength(violator.bounds), bottomRightOverlap = toBottomRight
				.overlapLength(violator.bounds) + fromBottomRight.overlapLength(violator.bounds);

		// the first unblocked candidate that overlaps less than the hit segment is taken
		if (topLeftOverlap < hitOverlap && false == isBlocked(violator, BoundsSide.LEFT)) {
			// take the top left candidate, as it lies along an unblocked route
			result = candidates[0];
			side = BoundsSide.LEFT;
		} else if (topRightOverlap < hitOverlap && false == isBlocked(violator, BoundsSide.TOP)) {
			// ditto for the top right candidate
			result = candidates[1];
			side = BoundsSide.TOP;
		} else if (bottomLeftOverlap < hitOverlap && false == isBlocked(violator, BoundsSide.BOTTOM)) {
			// ditto for the bottom left candidate
			result = candidates[2];
			side = BoundsSide.BOTTOM;
		} else if (bottomRightOverlap < hitOverlap && false == isBlocked(violator, BoundsSide.RIGHT)) {
			// ditto for the bottom right candidate
			result = candidates[3];
			side = BoundsSide.RIGHT;
		}

		if (result == null)
			return false;

		points.add(insertAt, result);

		// now check whether this addition was an improvement
		double newCost = pathCost(nodes, points);

		// improvment needs to make a significant difference or undo
		final double IMPROVMENT_THRESHOLD = .02;
		if ((baseCost - newCost) / baseCost < IMPROVMENT_THRESHOLD) {
			points.remove(result);
			return false;
		}

		// update the direction counter so we can compute next margin
		violator.incrementDirCount(side);

		// ... and block this side of the node for further detours
		final RouteNode saved = violator;
		final BoundsSide savedSide = side;

		BiPredicate<RouteNode, BoundsSide> matcher = new BiPredicate<RouteNode, BoundsSide>() {

			@Override
			public boolean test(RouteNode t, BoundsSide u) {

				if (t != saved)
					return false;

				if (u != savedSide)
					return false;

				return true;
			};

		};

		avoidances.add(matcher);

		return true;
	}

	/** length is sum of all segments */
	double getLength() {
		double length = 0;
		for (int i = 0; i < points.size() - 1; ++i) {
			Point p1 = points.get(i), p2 = points.get(i + 1);

			length += p1.distanceTo(p2);
		}
		return length;
	}

	/** remove and add waypoints until constraints are met */
	private void optimize(Collection<RouteNode> nodes) {
		// insert detours as long as they reduce the overlaps
		boolean changed = true;
		while (changed)
			changed = insertDetour(nodes);

		// remove excessive waypoints, if that will still satisfy the constraints
		changed = true;
		while (changed)
			changed = removeDetour(nodes);
	}

	/** compute how much this path overlaps the bounds of the nodes, or zero. */
	private static double pathCost(Collection<RouteNode> nodes, List<Point> path) {

		double cost = 0;
		// the first and the last segment belong to the route ends and are not costed
		for (int i = 1; i < path.size() - 2; ++i) {
			LineSegment hit = new LineSegment(path.get(i), path.get(i + 1));
			for (RouteNode node : nodes) {
				cost += hit.overlapLength(node.bounds);
			}
		}
		return cost;
	}

	/** return true if this side of the node was already used for a detour and must be avoided */
	private boolean isBlocked(RouteNode node, BoundsSide side) {
		for (BiPredicate<RouteNode, BoundsSide> matcher : avoidances) {
			if (matcher.test(node, side))
				return true;
		}

		return false;
	}

	/** builds the initial four-point route between both nodes */
	RouteOptimizer(Connection line, RouteNode routeStart, RouteNode routeEnd, Session viewport) {
		this.line = line;
		this.viewport = viewport;
		this.avoidances = new ArrayList<BiPredicate<RouteNode, BoundsSide>>();

		// build initial working route
		this.start = routeStart.routeToNode(routeEnd, line);
		this.end = routeEnd.routeFromEdge(routeStart, start, line);

		this.points = new ArrayList<Point>(4);
		points.add(start.getAttachPoint());
		points.add(start.getExitPoint());
		points.add(end.getAttachPoint());
		points.add(end.getExitPoint());

		attachEnds();

	}

}
