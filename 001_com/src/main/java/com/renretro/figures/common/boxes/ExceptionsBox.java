/*
 * Lays out the exception types a method declares in one horizontal row, with one TypeText per
 * type. Types are fully qualified only when the style helper asks for qualified exceptions. An
 * empty exception list yields an empty, locked box.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;

import java.util.ArrayList;
import java.util.List;

class ExceptionsBox extends OblongFigure {
	public ExceptionsBox(OblongFigure owner,
			IFigureRoot figureRoot,
			IModelMethod method,
			FieldOrMethodDisplayStyle displayStyle) {
		super(owner, 0, figureRoot, Axis.HORIZONTAL);
		List<IModelType> exceptionTypes = method.getExceptionTypes();
		boolean fullyQualify = figureRoot.getStyleHelper().showsExceptions() == TypeDisplayLevel.QUALIFIED;
		// Each exception type is wrapped in a reference that uses the same type as both target and
		// declared type, with no type arguments.
		for(int index = 0; index < exceptionTypes.size(); index++) {
			addChild(new TypeText(this,
					figureRoot, 
					new ModelTypeReference(
							exceptionTypes.get(index), 
							0, 
							new ArrayList<>(), 
							exceptionTypes.get(index), 
							false), 
					displayStyle.typeTextStyle, 
					fullyQualify, 
					index != exceptionTypes.size() - 1,
					true));
		}
		this.lockDownChildren();
	}
}
