/*
 * Field variant of the prepared filter: it ties the shared signature, description and switch data
 * to the field filter type and inherits all of its matching.
 */
package com.renretro.filters.common.prepared.filters;

import com.renretro.filters.common.model.IModelFieldFilter;

import java.util.List;

public class PreparedFieldFilter extends PreparedMemberFilter implements IModelFieldFilter {
	private static final long serialVersionUID = -2248759357693926457L;

	public PreparedFieldFilter() {
		super();
	}

	/**
	 * Create a prepared filter from the given filter data
	 */
	public PreparedFieldFilter(String signature, String description,
			List<String> switches) {
		super(signature, description, switches);
	}
}
