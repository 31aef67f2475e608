/*
 * Type filters add a stereotype to the element filter contract, and ALL_TYPE_FILTERS is a selector
 * that accepts only type filters, for example in registry listings.
 */
package com.renretro.filters.common.model;

import com.renretro.filters.common.util.IModelElementFilterFilter;

public interface IModelTypeFilter extends IModelElementFilter{

	public String getStereotype();

	public static final IModelElementFilterFilter ALL_TYPE_FILTERS = new IModelElementFilterFilter() {

		@Override
		public boolean isIncluded(IModelElementFilter modelElementFilter) {
			return modelElementFilter instanceof IModelTypeFilter;
		}
	};
}
