// Stand-in for the IDE's Java model: members read by Java reflection from compiled classes.
package com.renretro.stubs.javamodel;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.ModelTypeReference;

import java.lang.reflect.Field;

class ReflectedField extends ReflectedMember implements IModelField {
	private final Field field;

	ReflectedField(ReflectedModel model, Field field) {
		super(model, field, field.getModifiers(), field.getDeclaringClass());
		this.field = field;
	}

	public String getElementName() {
		return field.getName();
	}

	/**
	 * The declaring type's identifier, "=" and the field's name.
	 */
	public String getModelMemberIdentifier() {
		return ReflectedModel.identifier(field.getDeclaringClass()) + "=" + field.getName();
	}

	public boolean isEnumConstant() {
		return field.isEnumConstant();
	}

	public ModelTypeReference getTypeReference() {
		return model.reference(field.getGenericType());
	}

	public String getFieldLineTooltipDescription() {
		return field.getName() + " : " + getTypeReference().createDisplayName(false);
	}
}
