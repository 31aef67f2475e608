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

  public final Map<LineSegment, PrimitiveRGB> colors = new HashMap<LineSegment, PrimitiveRGB>();

  public final List<EdgeSegment> secondaryEdges;

  public String label = "";

  private boolean initialized;

  /*
   * Draws the label and the colored route segments.
   */
  public void draw(Element a, DiagramContext a1) {
    String b1 = LineSegment.unscramble("");
    if (!b1.equals(a1.resolve(LineSegment.unscramble("")))) {
      return;
    }

    Bounds bounds = new Bounds(a.getSession().toView(new Point(0, 0)), a1.createElement(label, 9, false, false, a.getSession()));
    a.addText(label, 9, false, false, false, new PrimitiveRGB(0, 100, 0), bounds);

    if (!initialized) {

      assignColors(secondaryEdges);
      assignColors(primaryEdges);
      initialized = true;
    }
    
    // next, draw every colored segment
    for (Iterator<LineSegment> i = colors.keySet().iterator(); i.hasNext();) {
      LineSegment c1 = i.next();
      a.drawLine(c1.getStartPoint(), c1.getEndPoint(), 1, colors.get(c1), 255);
    }
  }

  public RouteRenderer() {
    primaryEdges = new ArrayList<EdgeSegment>();
    secondaryEdges = new ArrayList<EdgeSegment>();
  }

  /*
   * Assign colors to the edges so that we can visually trace them.
   */
  private void assignColors(List<EdgeSegment> a) {
    Collections.sort(a);

    double c1 = a.size();
    for (int e1 = 0; e1 < a.size(); e1++) {
      EdgeSegment f1 = a.get(e1);
      int g1 = (int) (e1 / c1 * 255);
      colors.put(f1.line, new PrimitiveRGB(g1, 255 - g1, 0));
    }
  }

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
