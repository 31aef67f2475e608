/*
 * A serializable copy of a field that keeps its enum-constant flag and tooltip text and, unless
 * shallow, its type reference as a stored string. loadReferences decodes that string into a
 * ModelTypeReference once, so getTypeReference returns null until then, and always for a shallow
 * field.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.ModelTypeReference;

public class SerializedField extends SerializedMember implements IModelField {

	private static final long serialVersionUID = 9071660812687872316L;

	private boolean enumConstant;
	private String storedModelTypeReference;
	private String fieldLineTooltipDescription;

	// derived
	private ModelTypeReference typeReference;

	public SerializedField() {
		super();
	}

	/**
	 * The base constructor runs, including its filter result lookup, before a null declaring key
	 * is rejected here; a null or empty tooltip throws even for shallow fields.
	 */
	public SerializedField(IModelField field, ITypeRegister typeRegister,
			int serializedIconId, String declaringTypeKey,
			IFilterResultProvider filterResultProvider) {
		super(field, typeRegister, serializedIconId, declaringTypeKey,
				filterResultProvider);

		if (declaringTypeKey == null) {
			throw new IllegalArgumentException(
					"declaring type key cannot be null");
		}

		enumConstant = field.isEnumConstant();
		fieldLineTooltipDescription = field.getFieldLineTooltipDescription();
		SerializedMember.checkNotNullOrEmpty(fieldLineTooltipDescription,
				"field line tooltip description");

		if (isShallow()) {
			return;
		}

		storedModelTypeReference = field.getTypeReference().stringify(
				typeRegister);
	}

	public void loadReferences(ITypeLoader typeLoader) {
		super.loadReferences(typeLoader);
		if (isShallow()) {
			return;
		}

		if (referencesLoaded) {
			return;
		}
		referencesLoaded = true;

		typeReference = ModelTypeReference.unstringify(
				storedModelTypeReference, typeLoader);
	}

	public boolean isEnumConstant() {
		return enumConstant;
	}

	public ModelTypeReference getTypeReference() {
		return typeReference;
	}

	public String getFieldLineTooltipDescription() {
		return fieldLineTooltipDescription;
	}

}
