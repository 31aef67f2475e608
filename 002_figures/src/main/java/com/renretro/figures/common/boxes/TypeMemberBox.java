/*
 * Wraps a nested type as a member row: a horizontal box offset by 5 holding one TypeBox2, laid out
 * once.
 */
package com.renretro.figures.common.boxes;

import com.renretro.model.common.members.IModelType;

class TypeMemberBox extends Box {

  TypeMemberBox(Box parent, com.renretro.figures.common.root.DiagramContext context, IModelType memberType) {
    super(parent, 5, context, Layout.HORIZONTAL);
    this.add(new TypeBox2(this, context, memberType, null));
    this.layout();
  }

}
