package com.renretro.filters.common.model;

/**
 * Used to determine the line style in associations
 *
 */
public enum AssociationType {
	/**
	 * Caller and callee are connected by inheritance
	 */
	INHERITANCE,
	/**
	 * A field of type b in A
	 */
	FIELD,
	/**
	 * Caller declares a dependency on callee
	 */
	DEPENDENCY,
	/**
	 * A method association between caller and callee
	 */
	METHOD,
	/**
	 * A call from caller to callee
	 */
	CALL
}
