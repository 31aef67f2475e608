/*
 * Holds the registered element filters keyed by signature and supplies default display styles for
 * types and members, plus line styles for associations. Filters are added through injectPart and
 * read back either by signature or through a selector, and selector results are sorted by
 * signature. getLineStyle picks a style from the association type and, for fields, from the source
 * member's type reference. For inheritance it asks whether the registered filter named all
 * interfaces includes the target, so that filter must be injected before inheritance lines are
 * styled.
 */
package com.renretro.filters.common.registry;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.filters.common.model.IModelTypeFilter;
import com.renretro.filters.common.util.IModelElementFilterFilter;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The registry for {@link IModelElementFilter IModelElementFilters} and display styles.
 *
 */
public class DisplayStyleRegistry {
	// Default values for display styles
	public final TypeDisplayStyle unresolvedTypeStyle;
	public final TypeDisplayStyle defaultTypeDisplayStyle;
	public final TypeDisplayStyle ghostTypeDisplayStyle;
	public final FieldOrMethodDisplayStyle defaultFieldOrMethodDisplayStyle;

	/**
	 * HashMap iteration order is unspecified, which is why getModelElementFilters sorts its result
	 * before returning it.
	 */
	private final HashMap<String, IModelElementFilter> modelElementFiltersMap = new HashMap<String, IModelElementFilter>();

	/**
	 * Each line style below is a fixed anonymous instance. Only the dependency style is dotted,
	 * and every getColor call builds a new PrimitiveRGB from its color string.
	 */
	private final ILineStyle oneToManyFieldLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#d12e2e");
		}
	};
	private final ILineStyle oneToOneFieldLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#913e3e");
		}
	};
	private final ILineStyle dependencyLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return true;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#000000");
		}
	};
	private final ILineStyle interfaceInheritanceLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#3e3e91");
		}
	};
	private final ILineStyle classInheritanceLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#355200");
		}
	};
	private final ILineStyle methodLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#555555");
		}
	};
	private final ILineStyle callLineStyle = new ILineStyle(){

		public boolean isDotted() {
			return false;
		}

		public PrimitiveRGB getColor() {
			return new PrimitiveRGB("#BB9922");
		}
	};

	/**
	 * The ghost type style and the member style use their no-argument constructors, while the
	 * default and unresolved type styles are each given two explicit colors.
	 */
	public DisplayStyleRegistry() {
		this.defaultTypeDisplayStyle = new TypeDisplayStyle(new PrimitiveRGB("#504020"), new PrimitiveRGB("#ffffee"));
		this.ghostTypeDisplayStyle = new TypeDisplayStyle();
		this.unresolvedTypeStyle = new TypeDisplayStyle(new PrimitiveRGB(40, 20, 20), new PrimitiveRGB(20, 20, 20));
		this.defaultFieldOrMethodDisplayStyle = new FieldOrMethodDisplayStyle();
	}

	/**
	 * Registers a filter under its signature.
	 * Keys are signatures; a filter with the same signature replaces the earlier one.
	 */
	public void injectPart(IModelElementFilter modelElementFilter) {
		modelElementFiltersMap.put(modelElementFilter.getSignature(), modelElementFilter);
	}

	public IModelElementFilter getModelElementFilter(String name) {
		return modelElementFiltersMap.get(name);
	}

	/**
	 * Collections.sort relies on IModelElementFilter.compareTo, which prepared filters base on the
	 * signature. The result is a new list that the caller may change freely.
	 */
	public List<IModelElementFilter> getModelElementFilters(IModelElementFilterFilter filter) {
		List<IModelElementFilter> result = new ArrayList<IModelElementFilter>();
		// find all elements matching the filter
		for(String key : modelElementFiltersMap.keySet()) {
			if(filter.isIncluded(modelElementFiltersMap.get(key))) {
				result.add(modelElementFiltersMap.get(key));
			}
		}
		// sort the result by signature
		Collections.sort(result);
		return result;
	}

	/**
	 * Returns null both when nothing is registered under the name and when the registered filter
	 * is not a type filter.
	 */
	public IModelTypeFilter getModelTypeFilter(String name) {
		IModelElementFilter result = modelElementFiltersMap.get(name);
		if(result instanceof IModelTypeFilter) {
			return (IModelTypeFilter)result;
		} else {
			return null;
		}
	}

	/**
	 * For FIELD, the one-to-many style is chosen only when the source is an IModelField whose type
	 * reference reports many; any other source gets the one-to-one style. For INHERITANCE, the all
	 * interfaces filter is called with an empty switch list, so it is evaluated with no switch
	 * values.
	 */
	public ILineStyle getLineStyle(IModelMember fromElement, IModelMember toElement, AssociationType associationType) {
		if (associationType == AssociationType.FIELD) {
			if(fromElement instanceof IModelField && ((IModelField)fromElement).getTypeReference().isMany()) {
				return oneToManyFieldLineStyle;
			} else {
				return oneToOneFieldLineStyle;
			}
		} else if (associationType == AssociationType.DEPENDENCY) {
			return dependencyLineStyle;
		} else if (associationType == AssociationType.INHERITANCE) {
			if (getModelElementFilter("all interfaces").includes(toElement,new ArrayList<String>()))
			{
				return interfaceInheritanceLineStyle;
			} else {
				return classInheritanceLineStyle;
			}
		} else if (associationType == AssociationType.METHOD) {
			return methodLineStyle;
		} else if (associationType == AssociationType.CALL) {
			return callLineStyle;
		} else {
			// Reached only when the association type is null, because all five AssociationType
			// constants are handled above; the caller then receives a null style.
			Log.error("unexpected association type / java element combination " + associationType, 12);
			return null;
		}
	}
}
