/*
 * Heads a type's box in a diagram as a horizontal row: a MemberBox2 followed by a TypeNameBox for
 * the type and label, laid out once both are added, with its border colour taken from the display
 * style.
 */
package com.renretro.figures.common.boxes;

import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

class TypeHeaderBox extends Box {
  private final IModelType type;
  private final TypeDisplayStyle style;

  @Override
  PrimitiveRGB getBorderColor() {
    return this.style.borderColor;
  }

  TypeHeaderBox(TypeBox2 owner, com.renretro.figures.common.root.DiagramContext context, IModelType type, TypeDisplayStyle style, String label) {
    super(owner, 0, context, Layout.HORIZONTAL);

    if(style == null) {
      Log.error(com.renretro.figures.common.route.F.D(""), 21);
    }

    this.type = type;
    this.style = style;
    this.add(new MemberBox2(this, 5, context, type, true, true, style.ghost));
    this.add(new TypeNameBox(this, context, this.type, this.style, label));
    // Layout runs after both children are added, so it measures both.
    this.layout();
  }
}
