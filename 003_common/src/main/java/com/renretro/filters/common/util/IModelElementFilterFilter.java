package com.renretro.filters.common.util;

import com.renretro.filters.common.model.IModelElementFilter;

/**
 * Selects model element filters, for the registry's getModelElementFilters.
 */
public interface IModelElementFilterFilter {

	/**
	 * Accepts every filter.
	 */
	public static final IModelElementFilterFilter ALL = new IModelElementFilterFilter() {

		@Override
		public boolean isIncluded(IModelElementFilter modelElementFilter) {
			return true;
		}
	};

	public boolean isIncluded(IModelElementFilter modelElementFilter);
}
