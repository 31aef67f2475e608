package com.renretro.figures.common.route;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.boxes.FieldBox;
import com.renretro.figures.common.boxes.MemberBox;
import com.renretro.figures.common.boxes.MethodBox;
import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Direction;
import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Side;
import com.renretro.figures.common.root.DisplayStyleResolver;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class RouteNode {
  private final Set<RouteNode> children;
  private final MemberBox element;
  private final RouteNode parent;
  private List<RouteEdge> cachedEdges;
  private ChannelAllocator channels;
  private final RouteNode vertexAncestor;
  final RouteNode root;
  final Bounds bounds;
  private final int[] dirCounts = new int[Direction.values().length];
  private final Set<RouteEdge> ownEdges;
  private final boolean leaf;

  /** Returns the part of source's side facing the obstacle that lies within the obstacle's extent, or null. */
  private static LineSegment overlapSegment(Bounds source, Bounds obstacle) {
    Side side = source.sideOf(obstacle.getCenter());
    if (side == Side.TOP || side == Side.BOTTOM) {
      if (source.getRight() > obstacle.getLeft() && source.getLeft() < obstacle.getRight()) {
        double overlapStart = Math.max(source.getLeft(), obstacle.getLeft());
        double overlapEnd = Math.min(source.getRight(), obstacle.getRight());
        if (side == Side.TOP) {
          return new LineSegment(new Point(overlapStart, source.getTop()),
                                     new Point(overlapEnd, source.getTop()));
        }
        return new LineSegment(new Point(overlapStart, source.getBottom()),
                                   new Point(overlapEnd, source.getBottom()));
      }
    }
    if (side == Side.LEFT || side == Side.RIGHT) {
      if (source.getBottom() > obstacle.getTop() && source.getTop() < obstacle.getBottom()) {
        double overlapStart = Math.max(source.getTop(), obstacle.getTop());
        double overlapEnd = Math.min(source.getBottom(), obstacle.getBottom());
        if (side == Side.LEFT) {
          return new LineSegment(new Point(source.getLeft(), overlapStart),
                                     new Point(source.getLeft(), overlapEnd));
        }
        return new LineSegment(new Point(source.getRight(), overlapStart),
                                   new Point(source.getRight(), overlapEnd));
      }
    }
    return null;
  }

  RouteEdge routeToNode(RouteNode a, final com.renretro.figures.common.lines.LineFigure a1) {
    RouteEdge b1;
    LineSegment c1;
    Bounds e1 = root.bounds, f1 = bounds, g1 = a.bounds;
    e1 = e1.grow(ChannelAllocator.BASE_GAP);
    g1 = g1.grow(ChannelAllocator.BASE_GAP);
    Point d1 = a.bounds.getCenter();
    Side i1 = null;
    LineSegment j1 = null;
    String k1 = EdgeRouter.decode("");
    boolean l1 = root == this;
    if (l1 && !e1.intersects(g1)) {
      k1 += DisplayStyleResolver.decode("");
      Point m1 = Bounds.clampPoint(f1, g1.getCenter());
      Side n1 = f1.sideOf(g1.getCenter());
      LineSegment o1 = null;
      if (Bounds.sharesSide(n1, a.directionTo(m1))) {
        o1 = overlapSegment(f1, a.bounds);
      }
      if (o1 != null) {
        m1 = o1.getMidpoint();
      }
      j1 = c1 = getChannels().allocateLane(n1, m1);
    } else if (l1 && e1.intersects(g1)) {
      k1 += EdgeRouter.decode("");
      com.renretro.figures.common.route.EdgeHit b2 = new com.renretro.figures.common.route.EdgeHit(root.bounds,
                                                                                                a.bounds,
                                                                                                f1);
      j1 = c1 = getChannels().allocateLane(b2.side, b2.point);
    } else if (!l1 && !e1.intersects(g1)) {
      k1 += DisplayStyleResolver.decode("");
      Point o1 = a.bounds.getCenter();
      if (!(o1.getX() > f1.getLeft())) {
        k1 += DisplayStyleResolver.decode("");
        Point p1 = new Point(vertexAncestor.bounds.getLeft(), f1.getAnchorPoint().getY());
        j1 = c1 = getChannels().allocateLane(Side.LEFT, p1);
      } else {
        k1 += EdgeRouter.decode("");
        Point q1 = new Point(vertexAncestor.bounds.getRight(), f1.getAnchorPoint().getY());
        j1 = c1 = getChannels().allocateLane(Side.RIGHT, q1);
      }
    } else if (!l1 && root.bounds.overlaps(a.bounds)) {
      k1 += EdgeRouter.decode("");
      Point r1 = new Point(vertexAncestor.bounds.getLeft(), f1.getAnchorPoint().getY());
      j1 = c1 = getChannels().allocateLane(Side.LEFT, r1);
    } else if (!l1 && e1.intersects(g1)) {
      k1 += DisplayStyleResolver.decode("");
      Point s1 = new Point(vertexAncestor.bounds.getLeft(), f1.getAnchorPoint().getY());
      Point t1 = new Point(vertexAncestor.bounds.getRight(), f1.getOppositeAnchor().getY());
      Point r1 = s1;
      i1 = Side.LEFT;
      // takes the side whose point lies farther from the target's center
      if (s1.distanceTo(d1) < t1.distanceTo(d1)) {
        r1 = t1;
        i1 = Side.RIGHT;
      }
      k1 += i1.name();
      j1 = c1 = getChannels().allocateLane(i1, r1);
    } else {
      Log.error(EdgeRouter.decode(""), 47);
    }
    if (j1 == null) {
      Log.error(DisplayStyleResolver.decode(""), 48);
    }
    b1 = new RouteEdge(j1, vertexAncestor, EdgeKind.TO_NODE, null, leaf, a1);
    ownEdges.add(b1);
    StringBuilder w0 = new StringBuilder();
    RouteRenderer g = a1.renderer;
    g.label = w0.append(g.label).append(k1).toString();

    return b1;
  }

  private static RouteNode findVertexAncestor(RouteNode a) {
    RouteNode b1 = a, c1 = a;
    while (!(c1.element instanceof TypeBox2)) {
      b1 = b1.parent;
      c1 = b1;
    }
    return b1;
  }

  int getDirCount(Direction a) {
    return dirCounts[a.ordinal()];
  }

  RouteNode findNode(MemberBox a) {
    if (a == element) {
      return this;
    }
    for (RouteNode b1 : children) {
      RouteNode c1 = b1.findNode(a);
      if (c1 != null) {
        return c1;
      }
    }
    return null;
  }

  List<RouteEdge> collectEdges() {
    if (cachedEdges == null) {
      cachedEdges = new ArrayList<>();
      cachedEdges.addAll(ownEdges);
      Iterator<RouteNode> iterator = children.iterator();
      RouteNode c1 = null;
      Iterator<RouteNode> iterator2 = iterator;
      for (; iterator2.hasNext(); iterator2 = iterator) {
        c1 = iterator.next();
        cachedEdges.addAll(c1.collectEdges());
      }
    }
    return cachedEdges;
  }

  @Override
  public String toString() {
    return EdgeRouter.decode("") + element.getMember().getElementName() + DisplayStyleResolver.decode("") + bounds;
  }

  Side directionTo(Point a) {
    if (root.bounds.contains(a)) {
      return null;
    }
    if (element.container == null) {
      return root.bounds.sideOf(a);
    }
    return root.bounds.nearestSide(a);
  }

  private ChannelAllocator getChannels() {
    if (root == this) {
      if (channels == null) {
        channels = new ChannelAllocator();
      }
      return channels;
    } else {
      return root.getChannels();
    }
  }

  boolean isRoot() {
    return (root == this ? true : false);
  }

  void incrementDirCount(Direction a) {
    dirCounts[a.ordinal()]++;
  }

  private void buildChildren(Session a) {
    List<Box> c1 = new ArrayList<>();
    element.collectLines(MemberBox.BOX_FILTER, c1);
    for (Box b1 : c1) {
      MemberBox d1 = b1.getOwner(MemberBox.BOX_FILTER, false);
      if (d1 == element) {
        children.add(new RouteNode((MemberBox) b1, a, root, this));
      }
    }
  }

  RouteEdge routeFromEdge(RouteNode a, RouteEdge a1, final com.renretro.figures.common.lines.LineFigure a2) {
    Point b1, c1;
    Side d1 = null;
    Bounds e1 = root.bounds;
    Bounds f1 = e1.grow(ChannelAllocator.BASE_GAP);
    LineSegment g1 = null;
    boolean h1 = f1.contains(a1.getPoint()) || f1.intersects(a.root.bounds);
    String i1 = EdgeRouter.decode("");
    RouteEdge j1;
    if (root == this && !h1) {
      i1 += DisplayStyleResolver.decode("");
      d1 = e1.sideOf(a1.getPoint());
      b1 = Bounds.clampPoint(e1, a1.getPoint());
      g1 = getChannels().allocateLaneReversed(d1, b1);
    } else if (root == this && a1.target.root == this) {
      i1 += EdgeRouter.decode("");
      b1 = new Point(bounds.getLeft(), a1.getEnd().getY());
      g1 = getChannels().allocateLaneReversed(Side.LEFT, b1);
    } else if (root == this && h1) {
      i1 += DisplayStyleResolver.decode("");
      d1 = e1.sideOf(a1.getPoint());
      b1 = Bounds.clampPoint(e1, a1.getPoint());
      g1 = getChannels().allocateLaneReversed(d1, b1);
    } else if (element.container != null && !h1) {
      i1 += EdgeRouter.decode("");
      d1 = Side.LEFT;
      c1 = new Point(vertexAncestor.bounds.getLeft(), bounds.getCenter().getY());
      if (a1.getPoint().getX() > bounds.getCenter().getX()) {
        d1 = Side.RIGHT;
        c1 = new Point(vertexAncestor.bounds.getRight(), bounds.getCenter().getY());
      }
      g1 = vertexAncestor.getChannels().allocateLaneReversed(d1, c1);
    } else if (element.container != null && root.bounds.overlaps(a.bounds)) {
      i1 += DisplayStyleResolver.decode("");
      c1 = bounds.getAnchorPoint();
      g1 = getChannels().allocateLaneReversed(Side.LEFT, c1);
    } else if (element.container != null && h1) {
      i1 += EdgeRouter.decode("");
      b1 = bounds.getAnchorPoint();
      c1 = bounds.getOppositeAnchor();
      d1 = Side.LEFT;
      // takes the side whose point lies farther from the edge's point
      if (b1.distanceTo(a1.getPoint()) < c1.distanceTo(a1.getPoint())) {
        d1 = Side.RIGHT;
        b1 = c1;
      }
      g1 = getChannels().allocateLaneReversed(d1, b1);
    } else {
      Log.error(DisplayStyleResolver.decode(""), 45);
    }
    if (g1 == null) {
      Log.error(EdgeRouter.decode(""), 46);
    }
    j1 = new RouteEdge(g1, this, EdgeKind.FROM_EDGE, a1, leaf, a2);
    ownEdges.add(j1);
    StringBuilder w = new StringBuilder();
    RouteRenderer g = a2.renderer;
    g.label = w.append(g.label).append(i1).toString();

    return j1;
  }

  RouteNode(MemberBox a, Session a1, RouteNode a2, RouteNode a3) {
    element = a;
    root = a2 == null ? this : a2;
    parent = a3;
    children = new HashSet<>();
    buildChildren(a1);
    bounds = a.layoutBounds(a1);
    vertexAncestor = findVertexAncestor(this);
    ownEdges = new HashSet<>();
    leaf = (a instanceof FieldBox || a instanceof MethodBox ? true : false);
  }
}
