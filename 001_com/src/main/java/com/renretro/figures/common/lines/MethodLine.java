/*
 * Represents a method association from an element's box to a class box and decides whether one
 * should be drawn. The factory returns null in any of these cases: the remote type has no box, no
 * METHOD style applies, the remote box is hidden, the owner has no declaring type, or internal
 * lines are hidden and the remote type is the declaring type. The tooltip text and the two reverse
 * flags are stored and passed on unchanged to the tooltip and to the head and tail stubs.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.model.common.members.IModelType;

public class MethodLine extends Association {
	
  /**
   * Returned as given by getTooltipDescription, including null if the caller passes null.
   */
  private final String tooltip;
  /**
   * Passed to the tail stub; when true, that stub's arrow tip sits at its segment's tail.
   */
  private final boolean reverseTail;
  /**
   * Passed to the head stub; when true, its arrow tip moves from the head to the tail.
   */
  private final boolean reverseHead;

  public static MethodLine createMethodLine(ElementBox owner, RefreshAssociationsMessage message, 
      IModelType remoteType, String tooltip, boolean reverseTail, boolean reverseHead) {
    ClassBox remoteClassBox = message.allClassBoxes.get(remoteType);
    if (remoteClassBox == null) {
      return null;
    }
    
    // The style is keyed by the owner element, the remote box's type and the METHOD kind.
    ILineStyle lineStyle = owner.figureRoot.getStyleHelper().getLineStyle(owner.getModelElement(), remoteClassBox.getModelElement(), AssociationType.METHOD);
    if (lineStyle == null) {
      return null;
    }

    if (remoteClassBox.isHidden()) {
      return null;
    }
    
    // Lines for calls within the declaring type are left out when internal
    // method lines are hidden; they tend to clutter everything up.
    //
    // Note that getDeclaringType may return null, in which case no line is drawn.
    if (owner.getModelElement().getDeclaringType() == null) {
      return null;
    }
    // The comparison uses remoteType as passed in, not the box's model element.
    if (owner.figureRoot.hideInternalMethodLines() && owner.getModelElement().getDeclaringType().equals(remoteType)) {
      return null;
    }
    
    return new MethodLine(owner, remoteClassBox, lineStyle, tooltip, reverseTail, reverseHead);
  }
  
  private MethodLine(ElementBox owner, ClassBox remoteClassBox, ILineStyle lineStyle, 
      String tooltip, boolean reverseTail, boolean reverseHead) {
    super(owner, remoteClassBox, lineStyle);
    this.tooltip = tooltip;
    this.reverseTail = reverseTail;
    this.reverseHead = reverseHead;
  }

  @Override
  LinePart createHeadStub(StraightLine line) {
    return new MethodHeadStub(this, line, reverseHead);
  }

  @Override
  LinePart createTailStub(StraightLine line, LinePart predecessor) {
    return new MethodTailStub(this, line, predecessor, reverseTail);
  }

  @Override
  public String getTooltipDescription() {
    return tooltip;
  }

}
