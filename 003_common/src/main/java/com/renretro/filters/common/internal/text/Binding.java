/*
 * Pairs a model element filter and its switch values with an optional type style or field/method
 * style, or else holds just an association type. Callers ask whether a field, method or type
 * matches, or ask for the style that applies to it. Every match is decided by passing the stored
 * switch values to the filter's includes call. A binding built for an association has no filter,
 * so it never matches a model element and only answers the association-type check.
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
	
	/**
	 * Null only for the association-type constructor; every matches overload then returns false
	 * and every getDisplayStyle overload returns null.
	 */
	private final IModelElementFilter modelElementFilter;
	private final TypeDisplayStyle typeDisplayStyle;
	private final FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle;
	/**
	 * Handed unchanged to the filter on each includes call, and null for association bindings.
	 */
	private final List<String> switchValues;
	private final AssociationType associationType;
	
	public List<String> getSwitchValues() {
		return switchValues;
	}

	public Binding(AssociationType associationType) {
		this.associationType = associationType;
		this.modelElementFilter = null;
		this.typeDisplayStyle = null;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = null;
	}

	/**
	 * Neither style is set here, so getDisplayStyle returns null even when the filter matches,
	 * while matches still reports the match.
	 */
	public Binding(IModelElementFilter modelElementFilter, List<String> switchValues) {
		this.modelElementFilter = modelElementFilter;
		this.typeDisplayStyle = null;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = switchValues;
		associationType = null;
	}
	
	public Binding(IModelElementFilter modelElementFilter, TypeDisplayStyle typeDisplayStyle, List<String> switchValues) {
		this.modelElementFilter = modelElementFilter;
		this.typeDisplayStyle = typeDisplayStyle;
		this.fieldOrMethodDisplayStyle = null;
		this.switchValues = switchValues;
		associationType = null;
	}
	
	public Binding(IModelElementFilter modelElementFilter, FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle, List<String> switchValues) {
		this.modelElementFilter = modelElementFilter;
		this.fieldOrMethodDisplayStyle = fieldOrMethodDisplayStyle;
		this.typeDisplayStyle = null;
		this.switchValues = switchValues;
		associationType = null;
	}
	
	/**
	 * Returns null both when the field is not included and when this binding carries no
	 * field/method style, so a null result alone does not tell a caller which case applies.
	 */
	public FieldOrMethodDisplayStyle getDisplayStyle(IModelField aField) {
		if (modelElementFilter == null)
			return null;
		if (modelElementFilter.includes(aField, switchValues))
			return fieldOrMethodDisplayStyle;
		return null;
	}

	public FieldOrMethodDisplayStyle getDisplayStyle(IModelMethod aMethod) {
		if (modelElementFilter == null)
			return null;
		if (modelElementFilter.includes(aMethod, switchValues))
			return fieldOrMethodDisplayStyle;
		return null;
	}
	
	/**
	 * A binding made with a field/method style also yields null here, even for an included type.
	 */
	public TypeDisplayStyle getDisplayStyle(IModelType aType) {
		if (modelElementFilter == null)
			return null;
		if (modelElementFilter.includes(aType, switchValues))
			return typeDisplayStyle;
		return null;
	}
	
	public boolean matches(IModelField aField) {
		if (modelElementFilter == null)
			return false;
		return modelElementFilter.includes(aField, switchValues);
	}

	public boolean matches(IModelMethod aMethod) {
		if (modelElementFilter == null)
			return false;
		return modelElementFilter.includes(aMethod, switchValues);
	}
	
	public boolean matches(IModelType aType) {
		if (modelElementFilter == null)
			return false;
		return modelElementFilter.includes(aType, switchValues);
	}

	public IModelElementFilter getModelElementFilter() {
		return modelElementFilter;
	}

	/**
	 * Compared by reference, and element-filter bindings store a null association type, so for
	 * them matches(null) returns true.
	 */
	public boolean matches(AssociationType associationType) {
		return this.associationType == associationType;
	}

	@Override
	public boolean equals(Object other) {
		
		if (other == null)
			return false;
		if (! (other instanceof Binding)) 
			return false;
		
		Binding that = (Binding) other;
		// The filter is compared by identity, so two distinct filter objects with the same
		// signature make the bindings unequal.
		if (this.modelElementFilter != that.modelElementFilter)
			return false;
		
		if (this.typeDisplayStyle == null ? that.typeDisplayStyle != null : ! this.typeDisplayStyle.equals(that.typeDisplayStyle))
			return false;
		
		if (this.fieldOrMethodDisplayStyle == null ? that.fieldOrMethodDisplayStyle != null : ! this.fieldOrMethodDisplayStyle.equals(that.fieldOrMethodDisplayStyle))
			return false;
		
		if (this.associationType != that.associationType)
			return false;
		
		// Both lists must be null, or both present with equal size and equal elements in order;
		// for example ["a","b"] and ["b","a"] are unequal.
		if ((this.switchValues == null) != (that.switchValues == null))
			return false;
		if (this.switchValues != null) {
			if (this.switchValues.size() != that.switchValues.size())
				return false;
			for (int index = 0; index < this.switchValues.size(); index++) {
				if (! switchValues.get(index).equals(that.switchValues.get(index)))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Equal bindings share the same filter object and therefore the same signature, which keeps
	 * this hash consistent with equals.
	 */
	@Override
	public int hashCode() {
		// association bindings have no element filter
		if (modelElementFilter == null)
			return associationType == null ? 0 : associationType.hashCode();
		return modelElementFilter.getSignature().hashCode();
	}
}
