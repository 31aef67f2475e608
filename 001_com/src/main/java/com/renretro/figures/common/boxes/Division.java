/*
 * Builds a vertical stack of member figures from a list of model members, choosing the figure by
 * member kind: a nested type gets an InnerClassHousing, a field gets a FieldBox and a method gets
 * a MethodBox. The style helper filters members here, before any figure is created, so a member
 * whose display style is null gets no figure at all.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.util.List;

class Division extends OblongFigure {
	public Division(OblongFigure owner,
			IFigureRoot figureRoot,
			List<IModelMember> members) {
		// Border thickness is 0 and the axis is vertical, so each member figure sits on its own
		// row.
		super(owner, 0, figureRoot, Axis.VERTICAL);
		
		for(IModelMember member : members) {
			if (member instanceof IModelType) {
				TypeDisplayStyle typeDisplayStyle = figureRoot.getStyleHelper().getDisplayStyle((IModelType) member);
				// A null style means the nested type is filtered out, so no housing is created for
				// it.
				if (typeDisplayStyle == null)
					continue;
				this.addChild(new InnerClassHousing(this, figureRoot, (IModelType) member));
			}
			else if (member instanceof IModelField) {
				FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle = figureRoot.getStyleHelper().getDisplayStyle((IModelField) member);
				if (fieldOrMethodDisplayStyle == null)
					continue;
				this.addChild(new FieldBox(this, figureRoot, (IModelField) member, fieldOrMethodDisplayStyle));
			}
			else if (member instanceof IModelMethod) {
				FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle = figureRoot.getStyleHelper().getDisplayStyle((IModelMethod) member);
				if (fieldOrMethodDisplayStyle == null)
					continue;
				this.addChild(new MethodBox(this, (IModelMethod) member, fieldOrMethodDisplayStyle));
			}
		}
		
		// The children are locked only after the loop, so every accepted member is already in
		// place.
		this.lockDownChildren();
	}
}
