/*
 * Builds the association drawn from a subtype's class box to its supertype's box and describes it
 * for tooltips. The factory returns a line only when the supertype has a box, a style exists for
 * inheritance between the two types, and that box is not hidden. Its overrides supply the
 * inheritance head and tail stubs, which draw the arrow shapes.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

/**
 * Concrete class to draw an inheritance line from a subtype's class box
 * to the class box of its supertype.
 */
public class InheritanceLine extends Association {
	
  /**
   * Callers must handle null, which is returned when the supertype has no box, no style applies,
   * or its box is hidden.
   */
  public static InheritanceLine createInheritanceLine(IModelType superClass, RefreshAssociationsMessage message, ClassBox owner) {
    ClassBox remoteClassBox = message.allClassBoxes.get(superClass);
    if (remoteClassBox == null) {
      return null;
    }
    
    IModelType remoteType = remoteClassBox.getModelElement();
    
    // The style is looked up by both model types and the INHERITANCE kind, so it can differ per
    // pair.
    ILineStyle lineStyle = owner.figureRoot.getStyleHelper().getLineStyle(owner.getModelElement(), remoteType, AssociationType.INHERITANCE);
    if (lineStyle == null) {
      return null;
    }
    
    if (remoteClassBox.isHidden()) {
      return null;
    }
    
    return new InheritanceLine(owner, remoteClassBox, lineStyle);
  }
  
  private InheritanceLine(ClassBox owner, ClassBox superClass, ILineStyle lineStyle) {
    super(owner, superClass, lineStyle);
  }
  
  @Override
  LinePart createHeadStub(StraightLine line) {
    return new InheritanceHeadStub(this, line);
  }

  @Override
  LinePart createTailStub(StraightLine line, LinePart predecessor) {
    return new InheritanceTailStub(this, line, predecessor);
  }

  @Override
  public String getTooltipDescription() {
    try {
      IModelMember subtype = owner.getModelElement();
      if (subtype == null) {
        return "unresolved"; 
      }
      // The cast assumes the remote box is a ClassBox; any failure here is caught below.
      IModelType supertype = ((ClassBox) getRemoteElementBox()).getModelElement();
      String relationship = ((IModelType)subtype).getInheritanceRelationshipTo(supertype);
      // Produces three lines: the subtype name, the relationship text indented by three spaces,
      // and the supertype name.
      return subtype.getElementName() + "\n   " + relationship + "\n" + getRemoteElementBox().getModelElement().getElementName();
    } catch (Exception exception) {
      return null;
    }
  }
  
}
