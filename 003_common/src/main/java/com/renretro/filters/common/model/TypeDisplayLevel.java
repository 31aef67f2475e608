package com.renretro.filters.common.model;

/**
 * How to display a type name.
 */
public enum TypeDisplayLevel {
	/**
	 * Don't show the type
	 */
	OMIT,
	/**
	 * show only the type name without qualifier
	 */
	UNQUALIFIED,
	/**
	 * show the fully qualified type name (including package name)
	 */
	QUALIFIED
}
