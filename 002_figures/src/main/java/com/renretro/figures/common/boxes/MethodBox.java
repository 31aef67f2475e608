/*
 * Builds the horizontal row for one method and creates its dependency and call lines. The row
 * holds a marker, the return type before the name when names do not come first, spacers around the
 * name, a MethodSignatureBox, a ThrowsBox when types are shown and the method throws, and the
 * return type after the name when names do come first. The marker, the name and the return type
 * are added to the CompartmentBox width groups. addLines builds one DependencyLine per type
 * reference, labelled by describeSignature and flagged by the two static helpers. It then builds a
 * CallLine to a box for each called method that is drawn.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Dimension;
import com.renretro.figures.common.lines.CallLine;
import com.renretro.figures.common.lines.DependencyLine;
import com.renretro.figures.common.lines.Line;
import com.renretro.figures.common.messages.LinesMessage;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MethodBox extends MemberBox {
  private TextBox nameBox;

  @Override
  TextBox getOwner() {
    return nameBox;
  }

  /**
   * Returns false when tr's contained type equals the return type's or appears among the declared
   * exceptions; parameters are not considered. Example: for String foo(int) with tr of String, it
   * returns false.
   */
  static boolean doesNotInvolveType(IModelMethod m, ModelTypeReference tr) {
    // A null return reference skips the comparison instead of dereferencing it.
    if(m.getReturnTypeReference() != null && m.getReturnTypeReference().getContainedType().equals(tr.getContainedType())) 
      return false;
    if(m.getExceptionTypes().contains(tr.getContainedType()))
      return false;
    return true;
  }

  /**
   * True on the first parameter whose contained type equals tr's contained type; a method with no
   * parameters gives false.
   */
  static boolean hasParameterOfType(IModelMethod m, ModelTypeReference tr) {
    for(ModelTypeReference ptr : m.getParameterTypeReferences()) {
      if(ptr.getContainedType().equals(tr.getContainedType()))
        return true;
    }
    return false;
  }

  MethodBox(MemberListBox mlb, IModelMethod m, FieldOrMethodDisplayStyle style) {
    super(mlb, mlb.context, m, Layout.HORIZONTAL);

    // With no style, an error is logged and the constructor returns at once, leaving the box
    // without children, with nameBox null and without layout.
    if(style == null) {
      Log.error(com.renretro.figures.common.util.B.D("") + m.getElementName(), 25);
      return;
    }

    MemberBox2 overrideMarker = new MemberBox2(this, 1, context, m, false, false, false);
    ((CompartmentBox) mlb.parent).nameWidths.add(overrideMarker);
    overrideMarker.joinGroup(((CompartmentBox) mlb.parent).nameWidths);   // have instance link to group
    this.add(overrideMarker);

    // This one flag decides where the return type goes and whether addReturnType joins it to
    // typeWidths.
    boolean methodDisplayNameFrontAndType = this.context.isNameFirst();

    if (!methodDisplayNameFrontAndType) {
      // display method return type before method name.
      this.addReturnType(style, mlb, context, methodDisplayNameFrontAndType);
    }

    final TextStyle tstyle = style.nameTextStyle;
    this.add(new FixedSizeBox(this, context, new Dimension(5.0, 0.0)));
    this.nameBox = new TextBox(this, 0, context, m.getElementName(), m.isDeprecated(), tstyle, false);

    ((CompartmentBox) mlb.parent).memberWidths.add(this.nameBox);    // add instance to group
    nameBox.joinGroup(((CompartmentBox) mlb.parent).memberWidths);  // have instance link to group
    this.add(nameBox);

    this.add(new FixedSizeBox(this, context, new Dimension(5.0, 0.0)));

    this.add(new MethodSignatureBox(this, m, style));

    // At the OMIT level the throws clause is left out even when the method throws.
    if(context.getDisplaySettings().getTypeDisplayLevel() != TypeDisplayLevel.OMIT) {
      if (m.throwsAnyExceptions()) {
        this.add(new ThrowsBox(this, context, m, style));
      }
    }

    if (methodDisplayNameFrontAndType) {
      // display method return type after method name. 
      this.addReturnType(style, mlb, context, methodDisplayNameFrontAndType);
    }

    overrideMarker.linkTo(this.nameBox);  // have marker link to name
    this.layout();
  }

  @Override
  public IModelMethod getMember() {
    return (IModelMethod) super.getMember();
  }

  /**
   * Builds the line label: the declaring type's name, a fixed fragment and the method name, then
   * fragments picked by these tests in turn: whether the parameter list is empty, whether the
   * return type matches tr, whether any parameter matches, whether the exceptions contain it, and
   * tr.isMany. It ends with the contained type's parameterized name.
   */
  static String describeSignature(IModelMethod m, ModelTypeReference tr) {
    StringBuilder sb = new StringBuilder();
    sb.append(m.getDeclaringType().getElementName());
    sb.append(com.renretro.figures.common.route.F.D(""));
    sb.append(m.getElementName());

    if(m.getParameterNames().isEmpty())
      sb.append(com.renretro.figures.common.util.B.D(""));
    else
      sb.append(com.renretro.figures.common.route.F.D(""));

    sb.append(com.renretro.figures.common.util.B.D(""));

    if(m.getReturnTypeReference() != null && m.getReturnTypeReference().getContainedType().equals(tr.getContainedType())) 
      sb.append(com.renretro.figures.common.route.F.D(""));

    // Gives the same answer as hasParameterOfType, but the loop checks every parameter.
    boolean paramOfSameType = false;
    for(ModelTypeReference ptr : m.getParameterTypeReferences()) {
      if(ptr.getContainedType().equals(tr.getContainedType()))
        paramOfSameType = true;
    }
    if(paramOfSameType)
      sb.append(com.renretro.figures.common.util.B.D(""));

    if(m.getExceptionTypes().contains(tr.getContainedType()))
      sb.append(com.renretro.figures.common.route.F.D(""));

    if(tr.isMany()) 
      sb.append(com.renretro.figures.common.util.B.D(""));
    else
      sb.append(com.renretro.figures.common.route.F.D(""));

    sb.append(com.renretro.figures.common.util.B.D("") + tr.getContainedType().getParameterizedName(false));
    return sb.toString();
  }

  private void addReturnType(FieldOrMethodDisplayStyle style, MemberListBox mlb, com.renretro.figures.common.root.DiagramContext context, boolean methodDisplayNameFrontAndType) {
    // The constructor already returns on a null style before calling this, so the guard only
    // matters for other callers.
    if(style == null) {
      // no style, nothing to add
      return;
    }

    if(context.getDisplaySettings().getTypeDisplayLevel() == TypeDisplayLevel.OMIT)
      return;

    ModelTypeReference tref = this.getMember().getReturnTypeReference();

    // When the name comes first, a text box goes before the return type, with different text for a
    // missing and a present return type.
    if(methodDisplayNameFrontAndType) {
      if(tref == null) {
        this.add(new TextBox(this, 0, context, com.renretro.figures.common.route.F.D(""), false, style.otherTextStyle, false));
      }
      else 
        this.add(new TextBox(this, 0, context, com.renretro.figures.common.util.B.D(""), false, style.otherTextStyle, false));
    }

    if(tref != null) {
      boolean qualified = context.getDisplaySettings().getTypeDisplayLevel() == TypeDisplayLevel.QUALIFIED;

      TypeReferenceBox trb = new TypeReferenceBox(this, context, tref, style.typeTextStyle, qualified, false, false);
      ((CompartmentBox) mlb.parent).typeWidths.add(trb);          // add instance to group
      if (!methodDisplayNameFrontAndType) {
        // a trailing type box does not link to the group
        trb.joinGroup(((CompartmentBox) mlb.parent).typeWidths);        // have instance link to group
      }
      this.add(trb);
    } 
    else {
      // Name-last with no return type: a text box stands in the type position and joins
      // typeWidths.
      if (!methodDisplayNameFrontAndType) {
        TextBox tb = new TextBox(this, 0, context, com.renretro.figures.common.route.F.D(""), false, style.otherTextStyle, false);
        tb.joinGroup(((CompartmentBox) mlb.parent).typeWidths);
        this.add(tb);
      }
    }
  }

  @Override
  void addLines(LinesMessage message, Set<Line> lines) {
    // lines to the referenced types and to the called methods

    for(ModelTypeReference tr: this.getMember().getAllTypeReferences()) {
      // One candidate per type reference; DependencyLine.create can return null, and such
      // references add nothing.
      DependencyLine newline = DependencyLine.create(this, message, tr.getContainedType(), MethodBox.describeSignature(this.getMember(), tr), MethodBox.hasParameterOfType(this.getMember(), tr),  
          MethodBox.doesNotInvolveType(this.getMember(), tr));
      if(newline != null)
        lines.add(newline);
    }

    for(IModelMethod m: this.getMember().getCalledMethods()) {
      // Called methods whose declaring type has no box in this message are skipped.
      final TypeBox2 root = message.boxesByType.get(m.getDeclaringType());
      if(root == null)
        continue;

      List<Box> allMethodBoxes = new ArrayList<Box>();
      // The declaring type's box tree is searched for MethodBox rows whose member equals the
      // called method.
      root.collectBoxes((new com.renretro.figures.common.root.BoxFilter() {
        @Override
        public boolean matches(Box candidate) {
          if(!(candidate instanceof MethodBox))
            return false;

          return ((MethodBox)candidate).getMember().equals(m);
        }
      }), allMethodBoxes);

      if(allMethodBoxes.isEmpty())
        continue;

      // Only the first matching box is targeted; the lines gathered so far are passed to
      // CallLine.create.
      CallLine arrow = CallLine.create(this, message, ((MethodBox)allMethodBoxes.get(0)), lines);
      if(arrow != null)
        lines.add(arrow);
    }      
  }
}
