/*
 * Picks where a route should leave a pseudo-root box when that box sits close to a target, and
 * which side it leaves by. The target is first grown by BASE_GAP. Eight tests then each check
 * whether one edge of the self bounds crosses one border of the grown target. Each match proposes
 * a candidate on the pseudo-root's border, and a candidate is kept only if it lies nearer the
 * grown target's center than the current pick. The pick is finally clamped into the pseudo-root,
 * or, if no test matched, replaced by the pseudo-root's opposite anchor.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Side;

/**
 * Side and point of the given bounds through which a route toward the target passes.
 */
class EdgeHit  {
  /**
   * Set by the constructor either to the clamped winning candidate or to the pseudo-root's
   * opposite anchor.
   */
  Point  point;

  Side side;

  EdgeHit(Bounds selfBounds, Bounds targetBounds, Bounds pseudoRoot) {
    Bounds grownTarget = targetBounds.grow(ChannelAllocator.BASE_GAP);
    double selfRight = selfBounds.getRight(),
           selfLeft = selfBounds.getLeft(),
           selfTop = selfBounds.getTop(),
           selfBottom = selfBounds.getBottom(),
           targetRight = grownTarget.getRight(),
           targetLeft = grownTarget.getLeft(),
           targetTop = grownTarget.getTop(),
           targetBottom = grownTarget.getBottom();
    this.point = null;
    // RIGHT remains the side when no test matches, paired with the opposite anchor.
    this.side = Side.RIGHT;
    // Self straddles the grown target's left border, and self's top lies strictly inside the
    // target's vertical range. The comparisons are strict, so an edge lying exactly on a border
    // matches nothing. The first match needs no distance check because point is still null.
    if (selfLeft < targetLeft && selfRight > targetLeft && selfTop < targetBottom && selfTop > targetTop) {
      this.point = new Point(targetLeft, pseudoRoot.getTop());
      this.side = Side.TOP;
    }
    if (selfRight > targetRight && selfLeft < targetRight && selfTop < targetBottom && selfTop > targetTop) {
      Point candidate = new Point(targetRight, pseudoRoot.getTop());
      // The comparison is strict, so on equal distances the earlier candidate stays; test order
      // therefore breaks ties.
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.TOP;
      }
    }
    if (selfLeft < targetLeft && selfRight > targetLeft && selfBottom > targetTop && selfBottom < targetBottom) {
      Point candidate = new Point(targetLeft, pseudoRoot.getBottom());
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.BOTTOM;
      }
    }
    if (selfRight > targetRight && selfLeft < targetRight && selfBottom > targetTop && selfBottom < targetBottom) {
      Point candidate = new Point(targetRight, pseudoRoot.getBottom());
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.BOTTOM;
      }
    }
    // The last four tests swap axes: a vertical border crossed by self's left or right edge yields
    // a point on the pseudo-root's left or right border, at the target's top or bottom y.
    if (selfTop < targetTop && selfBottom > targetTop && selfLeft < targetRight && selfLeft > targetLeft) {
      Point candidate = new Point(pseudoRoot.getLeft(), targetTop);
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.LEFT;
      }
    }
    if (selfBottom > targetBottom && selfTop < targetBottom && selfLeft < targetRight && selfLeft > targetLeft) {
      Point candidate = new Point(pseudoRoot.getLeft(), targetBottom);
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.LEFT;
      }
    }
    if (selfTop < targetTop && selfBottom > targetTop && selfRight > targetLeft && selfRight < targetRight) {
      Point candidate = new Point(pseudoRoot.getRight(), targetTop);
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.RIGHT;
      }
    }
    if (selfBottom > targetBottom && selfTop < targetBottom && selfRight > targetLeft && selfRight < targetRight) {
      Point candidate = new Point(pseudoRoot.getRight(), targetBottom);
      if (this.point == null
          || grownTarget.getCenter().distanceTo(candidate) < grownTarget.getCenter()
              .distanceTo(this.point)) {
        this.point = candidate;
        this.side = Side.RIGHT;
      }
    }
    // last but not least, just try not to flow outside of the root node
    if (this.point != null) {
      // Candidates take one coordinate from the grown target, and that coordinate can fall outside
      // the pseudo-root. For example, with the pseudo-root spanning x 0 to 200, a candidate at x
      // 250 becomes x 200; y is clamped the same way.
      double x = this.point.getX();
      double y = this.point.getY();
      if (x > pseudoRoot.getRight()) {
        x = pseudoRoot.getRight();
      }
      if (x < pseudoRoot.getLeft()) {
        x = pseudoRoot.getLeft();
      }
      if (y > pseudoRoot.getBottom()) {
        y = pseudoRoot.getBottom();
      }
      if (y < pseudoRoot.getTop()) {
        y = pseudoRoot.getTop();
      }
      this.point = new Point(x, y);
    } else {
      this.point = pseudoRoot.getOppositeAnchor();
    }
  }
}
