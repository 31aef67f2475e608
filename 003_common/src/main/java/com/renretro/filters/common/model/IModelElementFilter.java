package com.renretro.filters.common.model;

import com.renretro.filters.common.prepared.filters.PreparedMemberFilter;
import com.renretro.model.common.export.ExportedFilterResult;
import com.renretro.model.common.members.IModelMember;

import java.util.List;

/**
 * Filters are ordered by signature through compareTo, and the registry keys them by that same
 * signature, so a signature names one filter.
 */
public interface IModelElementFilter extends Comparable<IModelElementFilter>{
	public String getSignature();
	public String getDescription();
	/**
	 * The order of this list is the order in which includes expects its switch value patterns.
	 */
	public List<String> getRequiredSwitches();

	/**
	 * @param switchValuePatterns potentially containing wildcards <code>*</code>
	 */
	public boolean includes(IModelMember modelMember, List<String> switchValuePatterns);

	/**
	 * @return the filter converted into a fixed representation without any switches and no connection to a java model
	 */
	public PreparedMemberFilter toPreparedFilter();
	public ExportedFilterResult getExportedFilterResult(IModelMember modelMember);
	public boolean isExportable();
}
