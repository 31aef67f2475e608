/*
 * Resolves a stored type key string to a model type.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelType;

public interface ITypeLoader {
	public IModelType loadType(String typeKey);
}
