/*
 * Builds one parameter's figure as a horizontal row of up to three text children: name, " : ",
 * type in UML order, or type, " ", name otherwise, leaving out whatever the style helper hides.
 * The comma that separates it from the next parameter goes on whichever child comes last.
 */
package com.renretro.figures.common.boxes;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.ModelTypeReference;

/**
 * A ParameterBox is a child of a ParametersBox and shows one parameter.
 * In UML style it is of the form:
 * <br><code>parameterName : Type</code><br>
 * otherwise
 * <br><code>Type parameterName</code><br>
 * The name and type are shown depending on the style settings.
 */
class ParameterBox extends OblongFigure {

	ParameterBox(final ParametersBox owner, final String name, final ModelTypeReference modelTypeReference,
			final boolean isUML, final FieldOrMethodDisplayStyle displayStyle, final boolean addTrailingComma) {
		super(owner, 0, owner.figureRoot, Axis.HORIZONTAL);
		final boolean showingName = figureRoot.getStyleHelper().showsParameterNames();
		final boolean showingType = figureRoot.getStyleHelper().showsTypesInSignatures() != TypeDisplayLevel.OMIT;
		// The separator appears only when both sides are shown, so a lone name or type gets no
		// stray colon or space.
		final boolean showingSeparator = showingName && showingType;
		final boolean qualify = figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.QUALIFIED;
	
		if(isUML) {
			if(showingName) {
				// In UML order the type follows the name, so the name carries the comma only when
				// no type is shown; otherwise TypeText receives it.
				addChild(new FixedText(this, 0, figureRoot, name + (addTrailingComma && !showingType ? ", " : "")
						, false, displayStyle.nameTextStyle, true));	
			}
			if(showingSeparator) {
				addChild(new FixedText(this, 0, figureRoot, " : "
						, false, displayStyle.otherTextStyle, true));
			}
			if(showingType) {
				addChild(new TypeText(this, figureRoot, modelTypeReference, displayStyle.typeTextStyle, qualify, addTrailingComma, false));
			}
		}
		else {
			if(showingType) {
				addChild(new TypeText(this, figureRoot, modelTypeReference, displayStyle.typeTextStyle, qualify, addTrailingComma && !showingName, false));
			}
			if(showingSeparator) {
				addChild(new FixedText(this, 0, figureRoot, " "
						, false, displayStyle.otherTextStyle, true));
			}
			if(showingName) {
				addChild(new FixedText(this, 0, figureRoot, name + (addTrailingComma ? ", " : "")
						, false, displayStyle.nameTextStyle, true));
			}
		}
		// Until this call the children sit only in the collector, so layout, painting and message
		// handling would see none of them.
		lockDownChildren();
	}
}
