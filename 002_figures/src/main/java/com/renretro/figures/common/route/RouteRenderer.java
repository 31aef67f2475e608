/*
 * Collects edge segments in two lists and, when drawn, shows the accumulated label text and every
 * segment in a color graded across its list. Colors are assigned once, on the first draw: each
 * list is sorted and a ramp from green to red is spread over it. The colors map then drives all
 * line drawing. It also carries a small routine that XORs characters.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteRenderer {
  public final List<EdgeSegment> primaryEdges;

  /**
   * Maps each segment to its color. A key present in both lists ends up with its primaryEdges
   * color, because that list is colored second.
   */
  public final Map<LineSegment, PrimitiveRGB> colors = new HashMap<LineSegment, PrimitiveRGB>();

  public final List<EdgeSegment> secondaryEdges;

  /**
   * Grows as RouteNode appends debug tags.
   */
  public String label = "";

  /**
   * Colors are fixed at the first draw; later calls reuse the map as it is.
   */
  private boolean initialized;

  /*
   * Draws the label and the colored route segments.
   */
  public void draw(Element element, DiagramContext context) {
    String expected = LineSegment.unscramble("");
    // Nothing is drawn unless the context resolves the key to the expected string.
    if (!expected.equals(context.resolve(LineSegment.unscramble("")))) {
      return;
    }

    // The label goes at the view position of the origin, at size 9.
    Bounds bounds = new Bounds(element.getSession().toView(new Point(0, 0)), context.createElement(label, 9, false, false, element.getSession()));
    element.addText(label, 9, false, false, false, new PrimitiveRGB(0, 100, 0), bounds);

    if (!initialized) {

      assignColors(secondaryEdges);
      assignColors(primaryEdges);
      initialized = true;
    }
    
    // next, draw every colored segment
    for (Iterator<LineSegment> i = colors.keySet().iterator(); i.hasNext();) {
      LineSegment segment = i.next();
      element.drawLine(segment.getStartPoint(), segment.getEndPoint(), 1, colors.get(segment), Element.MAX_CHANNEL);
    }
  }

  public RouteRenderer() {
    primaryEdges = new ArrayList<EdgeSegment>();
    secondaryEdges = new ArrayList<EdgeSegment>();
  }

  /*
   * Assign colors to the edges so that we can visually trace them.
   */
  private void assignColors(List<EdgeSegment> edges) {
    Collections.sort(edges);

    double count = edges.size();
    for (int index = 0; index < edges.size(); index++) {
      EdgeSegment edge = edges.get(index);
      // count is a double, so the division is not truncated early. With four edges the shades are
      // 0, MAX/4, MAX/2 and 3*MAX/4; the first edge is pure green, and the last never reaches full
      // red.
      int shade = (int) (index / count * Element.MAX_CHANNEL);
      colors.put(edge.line, new PrimitiveRGB(shade, Element.MAX_CHANNEL - shade, 0));
    }
  }

  /**
   * Walks from the last character down to the first, XORing the characters alternately with
   * keyLoop and evenKey. The output has the input's length, and an empty input gives an empty
   * string.
   */
  public static String decodeString(String data) {
    int delta = (3 ^ 5) << 4 ^ 4 << 1;
    int length = data.length();
    char[] chars = new char[length];
    int evenKey = (2 ^ 5) << 4 ^ (2 << 2 ^ 1);
    int i = length - 1;
    int keyLoop = (2 ^ 5) << 4 ^ (2 << 2 ^ 1);

    // each character is XORed in place, walking from the end
    while (i >= 0) {
      chars[i] = (char) (data.charAt(i) ^ keyLoop);
      i--;
      if (i < 0) {
        break;
      }
      chars[i] = (char) (data.charAt(i) ^ evenKey);
      i--;
    }

    return new String(chars);
  }
}
