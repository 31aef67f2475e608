/*
 * Marker type that sets field filters apart from other element filters.
 */
package com.renretro.filters.common.model;

public interface IModelFieldFilter extends IModelElementFilter {
}
