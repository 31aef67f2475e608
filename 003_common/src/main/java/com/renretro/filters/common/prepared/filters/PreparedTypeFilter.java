/*
 * Type variant of the prepared filter: besides the inherited signature, description and switches
 * it stores a stereotype, which stays null when the no-argument constructor is used.
 */
package com.renretro.filters.common.prepared.filters;

import com.renretro.filters.common.model.IModelTypeFilter;

import java.util.List;

public class PreparedTypeFilter extends PreparedMemberFilter implements IModelTypeFilter {

	private static final long serialVersionUID = 7955855110691108814L;

	public PreparedTypeFilter() {
		super();
	}

	private String stereotype;


	/**
	 * Create a prepared filter from the given filter data
	 */
	public PreparedTypeFilter(String stereotype, String signature, String description,
			List<String> switches) {
		super(signature, description, switches);
		this.stereotype = stereotype;
	}

	public String getStereotype() {
		return stereotype;
	}
}
