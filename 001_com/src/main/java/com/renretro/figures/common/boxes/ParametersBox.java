/*
 * Builds a method's parenthesised parameter list as a horizontal row. It shows a fixed "(..) "
 * when names and types are both hidden, "( ) " when the method has no parameter names, and
 * otherwise "(", one ParameterBox per parameter, and ") ".
 */
package com.renretro.figures.common.boxes;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.ModelTypeReference;

import java.util.List;

class ParametersBox extends OblongFigure {

	public ParametersBox(final MethodBox owner, final IModelMethod method, final FieldOrMethodDisplayStyle displayStyle) {
		super(owner, 0, owner.figureRoot, Axis.HORIZONTAL);
		
		if(!figureRoot.getStyleHelper().showsParameterNames() &&
				figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.OMIT) {
			addChild(new FixedText(this, 0, figureRoot, "(..) ", false, displayStyle.otherTextStyle, false));
		}
		else {
			final List<String> parameterNames = method.getParameterNames();
			// Emptiness is judged by the name list alone, so an empty name list gives "( ) "
			// whatever the type list holds.
			if(parameterNames.isEmpty()) {
				addChild(new FixedText(this, 0, figureRoot, "( ) ", false, displayStyle.otherTextStyle, false));
			}
			else {
				final List<ModelTypeReference> parameterTypeReferences = method.getParameterTypeReferences();
				final boolean isUML = figureRoot.isUML();
				addChild(new FixedText(this, 0, figureRoot, "(", false, displayStyle.otherTextStyle, false));
				// Taking the shorter of the two lists keeps both get(i) calls in range; with three
				// names and two types, two parameters are shown.
				final int safeNumberOfParameters = Math.min(parameterNames.size(), parameterTypeReferences.size()); 
				for(int i = 0; i < safeNumberOfParameters; i += 1) {
					// Every parameter except the last one shown gets a comma; with three shown, the
					// first two do.
					final boolean commaNeeded = i < safeNumberOfParameters - 1;
					addChild(new ParameterBox(this, parameterNames.get(i), parameterTypeReferences.get(i), isUML, displayStyle, commaNeeded));
				}	
				addChild(new FixedText(this, 0, figureRoot, ") ", false, displayStyle.otherTextStyle, false));
			}
		}
		lockDownChildren();
	}
}
