/*
 * Marker type that sets method filters apart from other element filters.
 */
package com.renretro.filters.common.model;

public interface IModelMethodFilter extends IModelElementFilter {
}
