/*
 * Hands out straight lane segments running perpendicular from a point on one of four sides,
 * keeping one counter per side so that lanes on the same side never coincide. The two allocation
 * methods share these counters, so a lane taken in either direction pushes the next lane on that
 * side STEP farther out.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Side;
import com.renretro.figures.common.root.DisplayStyleResolver;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.model.common.util.Log;

/**
 * Hands out lane segments beside a point; each further lane on a side lies STEP farther out.
 */
class ChannelAllocator {
  /**
   * Per-side counters, each starting at zero and raised by one for every lane given out on that
   * side by either method.
   */
  private int downCount = 0;

  private int leftCount = 0;

  /**
   * Distance of the first lane on any side; callers also grow bounds by this amount so that lanes
   * clear the boxes.
   */
  public static final double BASE_GAP = 40;

  private static final double STEP = 2;

  private int rightCount = 0;

  private int upCount = 0;

  /** Returns a lane segment that ends at the given point. */
  public LineSegment allocateLane(Side side, Point point) {
    if (side == Side.LEFT) {
      // Offset grows with the number of lanes already taken on this side: the third left lane sits
      // at 40 + 2 * 2 = 44 units from the point.
      double offset = BASE_GAP + leftCount * STEP;
      leftCount++;
      return new LineSegment(point.offset(-offset, 0), point);
    } else if (side == Side.TOP) {
      // TOP and LEFT subtract the offset (smaller y or x); RIGHT and BOTTOM add it.
      double offset = BASE_GAP + upCount * STEP;
      upCount++;
      return new LineSegment(point.offset(0, -offset), point);
    } else if (side == Side.RIGHT) {
      double offset = BASE_GAP + rightCount * STEP;
      rightCount++;
      return new LineSegment(point.offset(offset, 0), point);
    } else if (side == Side.BOTTOM) {
      double offset = BASE_GAP + downCount * STEP;
      downCount++;
      return new LineSegment(point.offset(0, offset), point);
    }
    // A side outside the four, or a null side, matches no branch, so it is logged, no counter
    // changes and the caller gets null.
    Log.error(DisplayStyleResolver.decode("") + side, 54);
    return null;
  }

  public ChannelAllocator() {
  }

  /** Returns a lane segment that starts at the given point. */
  public LineSegment allocateLaneReversed(Side side, Point point) {
    // Uses the same counters and offsets as allocateLane, but the segment runs outward from the
    // point instead of ending at it.
    if (side == Side.LEFT) {
      double offset = BASE_GAP + leftCount * STEP;
      leftCount++;
      return new LineSegment(point, point.offset(-offset, 0));
    } else if (side == Side.TOP) {
      double offset = BASE_GAP + upCount * STEP;
      upCount++;
      return new LineSegment(point, point.offset(0, -offset));
    } else if (side == Side.RIGHT) {
      double offset = BASE_GAP + rightCount * STEP;
      rightCount++;
      return new LineSegment(point, point.offset(offset, 0));
    } else if (side == Side.BOTTOM) {
      double offset = BASE_GAP + downCount * STEP;
      downCount++;
      return new LineSegment(point, point.offset(0, offset));
    }
    Log.error(NumberUtil.xorString("") + side, 53);
    return null;
  }
}
