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
  private int downCount = 0;

  private int leftCount = 0;

  public static final double BASE_GAP = 40;

  private static final double STEP = 2;

  private int rightCount = 0;

  private int upCount = 0;

  /** Returns a lane segment that ends at the given point. */
  public LineSegment allocateLane(Side a, Point a1) {
    if (a == Side.LEFT) {
      double b1 = BASE_GAP + leftCount * STEP;
      leftCount++;
      return new LineSegment(a1.offset(-b1, 0), a1);
    } else if (a == Side.TOP) {
      double c1 = BASE_GAP + upCount * STEP;
      upCount++;
      return new LineSegment(a1.offset(0, -c1), a1);
    } else if (a == Side.RIGHT) {
      double d1 = BASE_GAP + rightCount * STEP;
      rightCount++;
      return new LineSegment(a1.offset(d1, 0), a1);
    } else if (a == Side.BOTTOM) {
      double e1 = BASE_GAP + downCount * STEP;
      downCount++;
      return new LineSegment(a1.offset(0, e1), a1);
    }
    Log.error(DisplayStyleResolver.decode("") + a, 54);
    return null;
  }

  public ChannelAllocator() {
  }

  /** Returns a lane segment that starts at the given point. */
  public LineSegment allocateLaneReversed(Side a, Point a1) {
    if (a == Side.LEFT) {
      double b1 = BASE_GAP + leftCount * STEP;
      leftCount++;
      return new LineSegment(a1, a1.offset(-b1, 0));
    } else if (a == Side.TOP) {
      double c1 = BASE_GAP + upCount * STEP;
      upCount++;
      return new LineSegment(a1, a1.offset(0, -c1));
    } else if (a == Side.RIGHT) {
      double d1 = BASE_GAP + rightCount * STEP;
      rightCount++;
      return new LineSegment(a1, a1.offset(d1, 0));
    } else if (a == Side.BOTTOM) {
      double e1 = BASE_GAP + downCount * STEP;
      downCount++;
      return new LineSegment(a1, a1.offset(0, e1));
    }
    Log.error(NumberUtil.xorString("") + a, 53);
    return null;
  }
}
