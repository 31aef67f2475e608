/*
 * Describes one display rule: either a model element filter with switch values and an optional
 * type or field-and-method display style, or an association type alone. Each constructor fills one
 * shape and leaves the other fields null. The getDisplayStyle methods ask the filter whether it
 * includes the element under the stored switch values and hand back the matching kind of style,
 * while the matches methods return just that answer. equals and hashCode let bindings be compared
 * as values.
 */
package com.renretro.filters.common.internal.text;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;

import java.util.List;

public class Binding {

	private final IModelElementFilter modelElementFilter;
	private final TypeDisplayStyle typeDisplayStyle;
	private final FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle;
	/**
	 * Passed unchanged to every includes call; null in association-only bindings.
	 */
	private final List<String> switchValues;
	private final AssociationType associationType;

	public List<String> getSwitchValues() { return this.switchValues; }

	/**
	 * With no filter, every getDisplayStyle returns null and every element matches call returns
	 * false.
	 */
	public Binding(AssociationType associationType) {
		this.associationType = associationType;
		this.modelElementFilter = null;
		this.typeDisplayStyle = null;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = null;
	}

	public Binding(IModelElementFilter modelElementFilter, List<String> switchValues) {
		this.modelElementFilter = modelElementFilter;
		this.typeDisplayStyle = null;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = switchValues;
		this.associationType = null;
	}

	public Binding(IModelElementFilter modelElementFilter, final TypeDisplayStyle typeDisplayStyle, List<String> switchValues){
		this.modelElementFilter = modelElementFilter;
		this.typeDisplayStyle = typeDisplayStyle;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = switchValues;
		this.associationType = null;
	}

	public Binding(IModelElementFilter modelElementFilter, final FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle, List<String> switchValues) {
		this.modelElementFilter = modelElementFilter;
		this.fieldOrMethodDisplayStyle = fieldOrMethodDisplayStyle;
		this.typeDisplayStyle = null;
		this.switchValues = switchValues;
		this.associationType = null;
	}

	public FieldOrMethodDisplayStyle getDisplayStyle(IModelField aField) {
		if (this.modelElementFilter == null) return null;
		// A binding built with a type style holds no field-or-method style, so an included field
		// still yields null here.
		if (this.modelElementFilter.includes(aField, this.switchValues)) return this.fieldOrMethodDisplayStyle;
		return null;
	}

	public FieldOrMethodDisplayStyle getDisplayStyle(IModelMethod aMethod) {
		if (this.modelElementFilter == null) return null;
		if (this.modelElementFilter.includes(aMethod, this.switchValues)) return this.fieldOrMethodDisplayStyle;
		return null;
	}

	public TypeDisplayStyle getDisplayStyle(IModelType aType) {
		if (this.modelElementFilter == null) return null;
		// Likewise, a field-or-method binding returns null for an included type.
		if (this.modelElementFilter.includes(aType, this.switchValues)) return this.typeDisplayStyle;
		return null;
	}

	public boolean matches(IModelField aField) {
		if (this.modelElementFilter == null) return false;
		return this.modelElementFilter.includes(aField, this.switchValues);
	}

	public boolean matches(IModelMethod aMethod) {
		if (this.modelElementFilter == null) return false;
		return this.modelElementFilter.includes(aMethod, this.switchValues);
	}

	public boolean matches(IModelType aType) {
		if (this.modelElementFilter == null) return false;
		return this.modelElementFilter.includes(aType, this.switchValues);
	}

	public IModelElementFilter getModelElementFilter() {
		return this.modelElementFilter;
	}

	public boolean matches(AssociationType associationType) {
		// Compared by identity; filter bindings hold null here, so they match only a null
		// argument.
		return this.associationType == associationType;
	}

	@Override
	@SuppressWarnings("null")
	public boolean equals(Object other) {
		if (other == null) return false;
		if (!(other instanceof Binding)) return false;
		Binding that = (Binding)other;
		// Filters compare by reference, so two distinct filter objects with the same signature
		// make bindings unequal.
		if (this.modelElementFilter != that.modelElementFilter) return false;
		if ((this.typeDisplayStyle == null) ? (that.typeDisplayStyle != null) : !this.typeDisplayStyle.equals(that.typeDisplayStyle)) return false;
		if ((this.fieldOrMethodDisplayStyle == null) ? (that.fieldOrMethodDisplayStyle != null) : !this.fieldOrMethodDisplayStyle.equals(that.fieldOrMethodDisplayStyle)) return false;
		if (this.associationType != that.associationType) return false;
		boolean thisValuesNull = this.switchValues == null;
		boolean thatValuesNull = that.switchValues == null;
		if (thisValuesNull != thatValuesNull) return false;
		if (this.switchValues != null) {
			// Values compare pairwise in order, so [a, b] and [b, a] differ.
			if (this.switchValues.size() != that.switchValues.size()) return false;
			for (int i = 0; i < this.switchValues.size(); i++) {
				if (!this.switchValues.get(i).equals(that.switchValues.get(i))) return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Association-only bindings have no filter
		if (this.modelElementFilter == null) return 0;
		// Equal bindings share the same filter object, so hashing its signature keeps hashCode
		// consistent with equals.
		return this.modelElementFilter.getSignature().hashCode();
	}
}
