package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Side;

/**
 * Side and point of the given bounds through which a route toward the target passes.
 */
class EdgeHit  {
  Point  point;

  Side side;

  EdgeHit(Bounds selfBounds, Bounds targetBounds, Bounds pseudoRoot) {
    Bounds c1 =                        targetBounds.grow(ChannelAllocator.BASE_GAP);
    double d1 =                        selfBounds.getRight(),
           e1 =                        selfBounds.getLeft(),
           f1 =                        selfBounds.getTop(),
           g1 =                        selfBounds.getBottom(),
           h1 =                        c1.getRight(),
           i1 =                        c1.getLeft(),
           j1 =                        c1.getTop(),
           k1 =                        c1.getBottom();
    this.point = null;
    this.side = Side.RIGHT;
    if (e1 < i1 && d1 > i1 && f1 < k1 && f1 > j1) {
      this.point = new Point(i1, pseudoRoot.getTop());
      this.side = Side.TOP;
    }
    if (d1 > h1 && e1 < h1 && f1 < k1 && f1 > j1) {
      Point c2 = new Point(h1, pseudoRoot.getTop());
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.TOP;
      }
    }
    if (e1 < i1 && d1 > i1 && g1 > j1 && g1 < k1) {
      Point c2 = new Point(i1, pseudoRoot.getBottom());
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.BOTTOM;
      }
    }
    if (d1 > h1 && e1 < h1 && g1 > j1 && g1 < k1) {
      Point c2 = new Point(h1, pseudoRoot.getBottom());
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.BOTTOM;
      }
    }
    if (f1 < j1 && g1 > j1 && e1 < h1 && e1 > i1) {
      Point c2 = new Point(pseudoRoot.getLeft(), j1);
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.LEFT;
      }
    }
    if (g1 > k1 && f1 < k1 && e1 < h1 && e1 > i1) {
      Point c2 = new Point(pseudoRoot.getLeft(), k1);
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.LEFT;
      }
    }
    if (f1 < j1 && g1 > j1 && d1 > i1 && d1 < h1) {
      Point c2 = new Point(pseudoRoot.getRight(), j1);
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.RIGHT;
      }
    }
    if (g1 > k1 && f1 < k1 && d1 > i1 && d1 < h1) {
      Point c2 = new Point(pseudoRoot.getRight(), k1);
      if (this.point == null
          || c1.getCenter().distanceTo(c2) < c1.getCenter()
              .distanceTo(this.point)) {
        this.point = c2;
        this.side = Side.RIGHT;
      }
    }
    // last but not least, just try not to flow outside of the root node
    if (this.point != null) {
      double d2 = this.point.getX();
      double d3 = this.point.getY();
      if (d2 > pseudoRoot.getRight()) {
        d2 = pseudoRoot.getRight();
      }
      if (d2 < pseudoRoot.getLeft()) {
        d2 = pseudoRoot.getLeft();
      }
      if (d3 > pseudoRoot.getBottom()) {
        d3 = pseudoRoot.getBottom();
      }
      if (d3 < pseudoRoot.getTop()) {
        d3 = pseudoRoot.getTop();
      }
      this.point = new Point(d2, d3);
    } else {
      this.point = pseudoRoot.getOppositeAnchor();
    }
  }
}
