/*
 * Stacks one row per member, vertically and in list order. For each member, display settings are
 * asked for a style, and a null style hides that member. Types become TypeMemberBox rows, fields
 * become FieldBox rows and methods become MethodBox rows. Any other member kind is skipped without
 * a box. layout runs once, after every row is added.
 */
package com.renretro.figures.common.boxes;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.util.Iterator;
import java.util.List;

class MemberListBox extends Box {
  public MemberListBox(Box owner, com.renretro.figures.common.root.DiagramContext context, List<IModelMember> members) {
    super(owner, 0, context, Layout.VERTICAL);

    for(Iterator<IModelMember> it = members.iterator(); it.hasNext(); ) {
      IModelMember imember = it.next();

      if(imember instanceof IModelType) {
        TypeDisplayStyle fds = context.getDisplaySettings().getTypeStyle((IModelType) imember);
        // The type style is only tested for null; TypeMemberBox is not given it.
        if(fds != null)
          add(new TypeMemberBox(this, context, (IModelType) imember));
      }
      else if(imember instanceof IModelField) {
        FieldOrMethodDisplayStyle fds = context.getDisplaySettings().getFieldStyle((IModelField) imember);
        if(fds != null)
          add(new FieldBox(this, context, (IModelField) imember, fds));
      }
      else if(imember instanceof IModelMethod) {
        FieldOrMethodDisplayStyle fds = context.getDisplaySettings().getMethodStyle((IModelMethod) imember);
        if(fds != null)
          add(new MethodBox(this, (IModelMethod) imember, fds));
      }
    }

    this.layout();
  }

}
