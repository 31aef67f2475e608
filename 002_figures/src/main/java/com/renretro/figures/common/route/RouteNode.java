/*
 * Mirrors a box hierarchy as a tree of route nodes and lays out the first straight lane of each
 * route that leaves a node. The constructor recurses through buildChildren, so a node's whole
 * subtree is built before its own bounds and vertex ancestor are set. Every node obtains lanes
 * from the root's single ChannelAllocator, so lanes from anywhere in the tree stack outward
 * without colliding. routeToNode and routeFromEdge choose a side and an anchor from how the root's
 * grown bounds relate to the other end. Each records the new RouteEdge in ownEdges and appends a
 * debug tag to the line's renderer label, and collectEdges later gathers the edges of the subtree.
 */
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
  /**
   * Holds only boxes whose nearest owning MemberBox is this element; deeper boxes hang under their
   * own owners.
   */
  private final Set<RouteNode> children;
  private final MemberBox element;
  private final RouteNode parent;
  /**
   * Built by the first collectEdges call and reused afterwards.
   */
  private List<RouteEdge> cachedEdges;
  /**
   * Created and used only on the root; every other node delegates to the root's allocator.
   */
  private ChannelAllocator channels;
  /**
   * Nearest node, starting at this one, whose element is a TypeBox2; its left and right borders
   * give the x of lanes for nested members.
   */
  private final RouteNode vertexAncestor;
  final RouteNode root;
  final Bounds bounds;
  /**
   * One counter per Direction value, indexed by ordinal.
   */
  private final int[] dirCounts = new int[Direction.values().length];
  private final Set<RouteEdge> ownEdges;
  private final boolean leaf;

  /** Returns the part of source's side facing the obstacle that lies within the obstacle's extent, or null. */
  private static LineSegment overlapSegment(Bounds source, Bounds obstacle) {
    // For example, with source spanning x 0 to 100 and an obstacle above it spanning x 60 to 200,
    // the side is TOP and the result runs from (60, top) to (100, top). The result is null when
    // the extents along that side do not overlap.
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

  /**
   * Chooses one of five cases from whether this node is the root, and whether the root and the
   * target, each grown by BASE_GAP, intersect. The chosen case fixes the side and anchor of a lane
   * that ends at the anchor. The edge is owned by the vertex ancestor.
   */
  RouteEdge routeToNode(RouteNode target, final com.renretro.figures.common.lines.LineFigure line) {
    RouteEdge edge;
    Bounds grownRoot = root.bounds, grownTarget = target.bounds;
    grownRoot = grownRoot.grow(ChannelAllocator.BASE_GAP);
    grownTarget = grownTarget.grow(ChannelAllocator.BASE_GAP);
    Point targetCenter = target.bounds.getCenter();
    Side farSide = null;
    LineSegment lane = null;
    String debugText = EdgeRouter.decode("");
    boolean atRoot = root == this;
    // A root that is clear of the target leaves by the side facing the grown target's center, at
    // the nearest point on its border.
    if (atRoot && !grownRoot.intersects(grownTarget)) {
      debugText += DisplayStyleResolver.decode("");
      Point contact = Bounds.clampPoint(bounds, grownTarget.getCenter());
      Side exitSide = bounds.sideOf(grownTarget.getCenter());
      LineSegment overlap = null;
      // When that side also matches the direction from the target toward the contact point, the
      // lane starts at the middle of the stretch where the root's side overlaps the target,
      // instead of at the clamped point.
      if (Bounds.sharesSide(exitSide, target.directionTo(contact))) {
        overlap = overlapSegment(bounds, target.bounds);
      }
      if (overlap != null) {
        contact = overlap.getMidpoint();
      }
      lane = getChannels().allocateLane(exitSide, contact);
    } else if (atRoot && grownRoot.intersects(grownTarget)) {
      debugText += EdgeRouter.decode("");
      // Here self and pseudo-root are both this root's bounds.
      com.renretro.figures.common.route.EdgeHit hit = new com.renretro.figures.common.route.EdgeHit(root.bounds,
                                                                                                target.bounds,
                                                                                                bounds);
      lane = getChannels().allocateLane(hit.side, hit.point);
    } else if (!atRoot && !grownRoot.intersects(grownTarget)) {
      debugText += DisplayStyleResolver.decode("");
      Point center = target.bounds.getCenter();
      // The negated test sends a target center lying exactly on this node's left x to the LEFT
      // branch.
      if (!(center.getX() > bounds.getLeft())) {
        debugText += DisplayStyleResolver.decode("");
        Point anchor = new Point(vertexAncestor.bounds.getLeft(), bounds.getAnchorPoint().getY());
        lane = getChannels().allocateLane(Side.LEFT, anchor);
      } else {
        debugText += EdgeRouter.decode("");
        Point anchor = new Point(vertexAncestor.bounds.getRight(), bounds.getAnchorPoint().getY());
        lane = getChannels().allocateLane(Side.RIGHT, anchor);
      }
    } else if (!atRoot && root.bounds.overlaps(target.bounds)) {
      debugText += EdgeRouter.decode("");
      Point anchor = new Point(vertexAncestor.bounds.getLeft(), bounds.getAnchorPoint().getY());
      lane = getChannels().allocateLane(Side.LEFT, anchor);
    } else if (!atRoot && grownRoot.intersects(grownTarget)) {
      debugText += DisplayStyleResolver.decode("");
      Point left = new Point(vertexAncestor.bounds.getLeft(), bounds.getAnchorPoint().getY());
      Point right = new Point(vertexAncestor.bounds.getRight(), bounds.getOppositeAnchor().getY());
      Point farPoint = left;
      farSide = Side.LEFT;
      // takes the side whose point lies farther from the target's center
      if (left.distanceTo(targetCenter) < right.distanceTo(targetCenter)) {
        farPoint = right;
        farSide = Side.RIGHT;
      }
      debugText += farSide.name();
      lane = getChannels().allocateLane(farSide, farPoint);
    } else {
      Log.error(EdgeRouter.decode(""), 47);
    }
    // A null lane is only logged; the edge is still built with it and recorded.
    if (lane == null) {
      Log.error(DisplayStyleResolver.decode(""), 48);
    }
    edge = new RouteEdge(lane, vertexAncestor, EdgeKind.TO_NODE, null, leaf, line);
    ownEdges.add(edge);
    StringBuilder builder = new StringBuilder();
    RouteRenderer renderer = line.renderer;
    // RouteRenderer.draw shows this accumulated label.
    renderer.label = builder.append(renderer.label).append(debugText).toString();

    return edge;
  }

  /**
   * Requires a TypeBox2 somewhere from the node up to the root. Without one, the walk passes the
   * root's null parent and dereferences it.
   */
  private static RouteNode findVertexAncestor(RouteNode node) {
    RouteNode ancestor = node;
    while (!(ancestor.element instanceof TypeBox2)) {
      ancestor = ancestor.parent;
    }
    return ancestor;
  }

  int getDirCount(Direction direction) {
    return dirCounts[direction.ordinal()];
  }

  /**
   * Depth-first search by identity; children come from a HashSet, so the search order among
   * siblings is unspecified.
   */
  RouteNode findNode(MemberBox box) {
    if (box == element) {
      return this;
    }
    for (RouteNode child : children) {
      RouteNode found = child.findNode(box);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Lists this node's own edges, then each child's cached list. Later calls return the same list
   * object without rebuilding it.
   */
  List<RouteEdge> collectEdges() {
    if (cachedEdges == null) {
      cachedEdges = new ArrayList<>();
      cachedEdges.addAll(ownEdges);
      Iterator<RouteNode> iterator = children.iterator();
      RouteNode child = null;
      while (iterator.hasNext()) {
        child = iterator.next();
        cachedEdges.addAll(child.collectEdges());
      }
    }
    return cachedEdges;
  }

  @Override
  public String toString() {
    return EdgeRouter.decode("") + element.getMember().getElementName() + DisplayStyleResolver.decode("") + bounds;
  }

  /**
   * Returns null for a point inside the root bounds. For a point outside, a node whose element has
   * no container uses sideOf; any other node uses nearestSide.
   */
  Side directionTo(Point point) {
    if (root.bounds.contains(point)) {
      return null;
    }
    if (element.container == null) {
      return root.bounds.sideOf(point);
    }
    return root.bounds.nearestSide(point);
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
    return root == this;
  }

  void incrementDirCount(Direction direction) {
    dirCounts[direction.ordinal()]++;
  }

  /**
   * element, root and parent are assigned before this runs, because each child's constructor walks
   * parent links and reads element when it looks for its vertex ancestor.
   */
  private void buildChildren(Session session) {
    List<Box> boxes = new ArrayList<>();
    element.collectLines(MemberBox.BOX_FILTER, boxes);
    for (Box box : boxes) {
      MemberBox owner = box.getOwner(MemberBox.BOX_FILTER, false);
      if (owner == element) {
        children.add(new RouteNode((MemberBox) box, session, root, this));
      }
    }
  }

  /**
   * Starts a lane that runs outward from this node and continues exitEdge. The case is chosen from
   * three facts: whether this node is the root, whether the root's grown bounds contain exitEdge's
   * point or intersect the remote root, and whether the element has a container. The new edge is
   * owned by this node.
   */
  RouteEdge routeFromEdge(RouteNode remote, RouteEdge exitEdge, final com.renretro.figures.common.lines.LineFigure line) {
    Point point, sidePoint;
    Side side = null;
    Bounds rootBounds = root.bounds;
    Bounds grownRoot = rootBounds.grow(ChannelAllocator.BASE_GAP);
    LineSegment lane = null;
    // True if the exit point lies within BASE_GAP of the root, or if the remote root's bounds
    // reach into that margin.
    boolean overlapping = grownRoot.contains(exitEdge.getPoint()) || grownRoot.intersects(remote.root.bounds);
    String debugText = EdgeRouter.decode("");
    RouteEdge edge;
    if (root == this && !overlapping) {
      debugText += DisplayStyleResolver.decode("");
      side = rootBounds.sideOf(exitEdge.getPoint());
      point = Bounds.clampPoint(rootBounds, exitEdge.getPoint());
      lane = getChannels().allocateLaneReversed(side, point);
    } else if (root == this && exitEdge.target.root == this) {
      debugText += EdgeRouter.decode("");
      point = new Point(bounds.getLeft(), exitEdge.getEnd().getY());
      lane = getChannels().allocateLaneReversed(Side.LEFT, point);
    } else if (root == this && overlapping) {
      debugText += DisplayStyleResolver.decode("");
      side = rootBounds.sideOf(exitEdge.getPoint());
      point = Bounds.clampPoint(rootBounds, exitEdge.getPoint());
      lane = getChannels().allocateLaneReversed(side, point);
    } else if (element.container != null && !overlapping) {
      debugText += EdgeRouter.decode("");
      side = Side.LEFT;
      sidePoint = new Point(vertexAncestor.bounds.getLeft(), bounds.getCenter().getY());
      if (exitEdge.getPoint().getX() > bounds.getCenter().getX()) {
        side = Side.RIGHT;
        sidePoint = new Point(vertexAncestor.bounds.getRight(), bounds.getCenter().getY());
      }
      lane = vertexAncestor.getChannels().allocateLaneReversed(side, sidePoint);
    } else if (element.container != null && root.bounds.overlaps(remote.bounds)) {
      debugText += DisplayStyleResolver.decode("");
      sidePoint = bounds.getAnchorPoint();
      lane = getChannels().allocateLaneReversed(Side.LEFT, sidePoint);
    } else if (element.container != null && overlapping) {
      debugText += EdgeRouter.decode("");
      point = bounds.getAnchorPoint();
      sidePoint = bounds.getOppositeAnchor();
      side = Side.LEFT;
      // takes the side whose point lies farther from the edge's point
      if (point.distanceTo(exitEdge.getPoint()) < sidePoint.distanceTo(exitEdge.getPoint())) {
        side = Side.RIGHT;
        point = sidePoint;
      }
      lane = getChannels().allocateLaneReversed(side, point);
    } else {
      // A node that is not the root and whose element has no container lands here; lane stays
      // null.
      Log.error(DisplayStyleResolver.decode(""), 45);
    }
    if (lane == null) {
      Log.error(EdgeRouter.decode(""), 46);
    }
    edge = new RouteEdge(lane, this, EdgeKind.FROM_EDGE, exitEdge, leaf, line);
    ownEdges.add(edge);
    StringBuilder builder = new StringBuilder();
    RouteRenderer renderer = line.renderer;
    renderer.label = builder.append(renderer.label).append(debugText).toString();

    return edge;
  }

  /**
   * A null rootNode makes the new node its own root.
   */
  RouteNode(MemberBox box, Session session, RouteNode rootNode, RouteNode parentNode) {
    element = box;
    root = rootNode == null ? this : rootNode;
    parent = parentNode;
    children = new HashSet<>();
    buildChildren(session);
    // Bounds and vertex ancestor are set only after the subtree exists.
    bounds = box.layoutBounds(session);
    vertexAncestor = findVertexAncestor(this);
    ownEdges = new HashSet<>();
    leaf = box instanceof FieldBox || box instanceof MethodBox;
  }
}
