/*
 * Method variant of the prepared filter: it ties the shared signature, description and switch data
 * to the method filter type and inherits all of its matching.
 */
package com.renretro.filters.common.prepared.filters;

import com.renretro.filters.common.model.IModelMethodFilter;

import java.util.List;

public class PreparedMethodFilter extends PreparedMemberFilter implements IModelMethodFilter {
	private static final long serialVersionUID = 132077875360055286L;

	public PreparedMethodFilter() {
		super();
	}

	/**
	 * Create a prepared filter from the given filter data
	 */
	public PreparedMethodFilter(String signature, String description,
			List<String> switches) {
		super(signature, description, switches);
	}

}
