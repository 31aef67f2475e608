/*
 * Maps a model member to an integer icon id.
 */
package com.renretro.model.common.serialized;

import com.renretro.model.common.members.IModelMember;

public interface IIconSerializer {
	public int getSerializedIconId(IModelMember member);
}
