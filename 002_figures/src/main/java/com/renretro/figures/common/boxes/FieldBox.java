/*
 * Builds the horizontal row that shows one field inside a member list, and adds the field's
 * diagram line. In order, the row holds a MemberBox2 marker, the type (when names do not come
 * first), a 5-unit spacer, the field name and another spacer. When names come first, the row then
 * holds a separator text and the type. The marker, the name and the type are each added to a width
 * group on the enclosing CompartmentBox (nameWidths, memberWidths, typeWidths) and join it.
 * addLines turns the field into a FieldLine unless it is an enum constant.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Dimension;
import com.renretro.figures.common.lines.FieldLine;
import com.renretro.figures.common.lines.Line;
import com.renretro.figures.common.messages.LinesMessage;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.ModelTypeReference;

import java.util.Set;

public class FieldBox extends MemberBox {
  private final TextBox nameBox;

  /**
   * Matches every FieldBox, subclasses included, so a tree walk that takes a BoxFilter (such as
   * collectBoxes) can gather field rows.
   */
  static final com.renretro.figures.common.root.BoxFilter FIELD_BOX_FILTER = new com.renretro.figures.common.root.BoxFilter() { 
    @Override
    public boolean matches(Box b) {
      return b instanceof FieldBox;
    }
  };

  @Override
  void addLines(LinesMessage message, Set<Line> lines) {
    // Enum constants never get a field line; the method returns before FieldLine.create is
    // reached.
    if(this.getMember().isEnumConstant())
      return;

    FieldLine arrow = FieldLine.create(this.getMember(), message, this);
    // FieldLine.create may yield null, and then neither the target box nor the set is touched.
    if(arrow == null)
      return;

    // The line is recorded on its target box as well as in the caller's set.
    arrow.getTargetBox().addLine(arrow);
    lines.add(arrow);
  }

  @Override
  public IModelField getMember() {
    // The constructor hands an IModelField to super, so rows built here always carry a field.
    return (IModelField) super.getMember();
  }

  FieldBox(MemberListBox mlb, com.renretro.figures.common.root.DiagramContext context, IModelField f, FieldOrMethodDisplayStyle style) {
    super(mlb, context, f, Layout.HORIZONTAL);
    // The marker is created and grouped first, so it is always the row's first child.
    MemberBox2 overrideMarker = new MemberBox2(this, 1, context, f, false, false, false);
    ((CompartmentBox) mlb.parent).nameWidths.add(overrideMarker);
    overrideMarker.joinGroup(((CompartmentBox) mlb.parent).nameWidths);   // have instance link to group
    this.add(overrideMarker);

    // Name-last order puts the type ahead of the name; addType still returns early at the OMIT
    // level.
    if(!context.isNameFirst())
      this.addType(style, mlb);

    this.add(new FixedSizeBox(this, context, new Dimension(5.0, 0.0)));
    this.nameBox = new TextBox(this, 0, context, f.getElementName(), this.getMember().isDeprecated(), style.nameTextStyle, false);
    ((CompartmentBox) mlb.parent).memberWidths.add(this.nameBox);    // add instance to group
    this.nameBox.joinGroup(((CompartmentBox) mlb.parent).memberWidths);  // have instance link to group
    this.add(nameBox);

    this.add(new FixedSizeBox(this, context, new Dimension(5.0, 0.0)));

    if(context.isNameFirst()) {
      // The separator is added only when the type will be shown, which matches the OMIT check in
      // addType, so no separator is left without a type after it.
      if(context.getDisplaySettings().getTypeDisplayLevel() != TypeDisplayLevel.OMIT)
        this.add(new TextBox(this, 0, context, com.renretro.figures.common.util.k.D(""), false, style.otherTextStyle, false));

      this.addType(style, mlb);
    }

    // This must come after nameBox is assigned, because before that point the field is still null.
    overrideMarker.linkTo(this.nameBox);  // have marker link to name

    this.layout();
  }

  @Override
  TextBox getOwner() {
    return nameBox;
  }

  private void addType(FieldOrMethodDisplayStyle style, MemberListBox mlb) {
    if(context.getDisplaySettings().getTypeDisplayLevel() == TypeDisplayLevel.OMIT)
      return;

    // Any level other than QUALIFIED, and not OMIT, builds the type box unqualified.
    boolean qualified = context.getDisplaySettings().getTypeDisplayLevel() == TypeDisplayLevel.QUALIFIED;  
    ModelTypeReference tref = this.getMember().getTypeReference();
    TypeReferenceBox bbox = new TypeReferenceBox(this, mlb.context, tref, style.typeTextStyle, qualified, false, false);
    ((CompartmentBox) mlb.parent).typeWidths.add(bbox);
    bbox.joinGroup(((CompartmentBox) mlb.parent).typeWidths);
    this.add(bbox);
  }

}
