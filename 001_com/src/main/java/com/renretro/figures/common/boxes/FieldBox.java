/*
 * Builds one row for a field: its icon, its type, its name and the spacers between them. The icon,
 * name and type are registered in shared columns of the enclosing MembersBox, so rows line up.
 * Outside UML mode the type comes before the name; in UML mode it follows the name after ": ". A
 * primary association refresh creates at most one FieldLine per field and also registers that line
 * on the remote box as foreign.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.lines.FieldLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.ModelTypeReference;

import java.util.Set;

public class FieldBox extends ElementBox {
	
	@Override
	public IModelField getModelElement() {
		return (IModelField) super.getModelElement();
	}
	
	private final FixedText nameTitle;

	FieldBox(Division parent, 
			IFigureRoot figureRoot,
			IModelField modelField, 
			FieldOrMethodDisplayStyle displayStyle) {
		super(parent, figureRoot, modelField, Axis.HORIZONTAL);
		
		ElementIcon memberIcon = new ElementIcon(this, 1, figureRoot, modelField, false, false, false);
		((MembersBox) parent.owner).iconsColumn.add(memberIcon);
		memberIcon.setColumn(((MembersBox) parent.owner).iconsColumn);
		this.addChild(memberIcon);
		// Outside UML mode the type precedes the name.
		if (!figureRoot.isUML()) {
			setupType(displayStyle, parent);
		}
		this.addChild(new Spacer(this, figureRoot, new Size(5.0, 0.0)));
		nameTitle = new FixedText(this, 0, figureRoot, modelField.getElementName(), getModelElement().isDeprecated(), displayStyle.nameTextStyle, false);
		((MembersBox) parent.owner).namesColumn.add(nameTitle);
		nameTitle.setColumn(((MembersBox) parent.owner).namesColumn);
		this.addChild(nameTitle);
		this.addChild(new Spacer(this, figureRoot, new Size(5.0, 0.0)));
		if (figureRoot.isUML()) {
			if (figureRoot.getStyleHelper().showsTypesInSignatures() != TypeDisplayLevel.OMIT)
				this.addChild(new FixedText(this, 0, figureRoot, ": ", false, displayStyle.otherTextStyle, false));
			setupType(displayStyle, parent);
		}
		// The icon takes the name text's height, so icon and name share one row height.
		memberIcon.setHeightDeterminingText(nameTitle);
		
		this.lockDownChildren();
		
	}

	private void setupType(FieldOrMethodDisplayStyle memberDisplayStyle,
			Division parent) {
		// At the OMIT level nothing is added, so this field contributes no entry to the types
		// column.
		if (figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.OMIT)
			return;
		boolean fullyQualify = (figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.QUALIFIED);
		ModelTypeReference typeReference = getModelElement().getTypeReference();
		TypeText typeText = new TypeText(this, parent.figureRoot, typeReference, memberDisplayStyle.typeTextStyle, fullyQualify, false, false);
		((MembersBox) parent.owner).typesColumn.add(typeText);
		typeText.setColumn(((MembersBox) parent.owner).typesColumn);
		this.addChild(typeText);
	}
	
	@Override
	FixedText getNameTitle() {
		return nameTitle;
	}
	
	@Override
	void refreshPrimaryAssociations(RefreshAssociationsMessage message,
			Set<Association> associations) {
		// This must be checked before createFieldLine, so that enum constants get no line.
		if (getModelElement().isEnumConstant())
			return; // enum constants never have associations
		else {
			FieldLine fieldLine = FieldLine.createFieldLine(getModelElement(), message, this);
			// No line is kept when createFieldLine returns null.
			if (fieldLine == null)
				return;
			// Registering the line on the remote box lets that box draw its head stub and report
			// the line when associations are collected.
			fieldLine.getRemoteElementBox().addForeignAssociation(fieldLine);
			associations.add(fieldLine);
		}
	}

	/**
	 * This filter matches field rows only, leaving out method rows and other element boxes.
	 */
	static final OblongFigureFilter ALL_FIELD_BOXES = new OblongFigureFilter() {
		@Override
		public boolean isIncluded(OblongFigure candidate) {
			return candidate instanceof FieldBox;
		}
	};
}
