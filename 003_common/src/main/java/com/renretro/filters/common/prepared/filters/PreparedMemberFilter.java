/*
 * Matches serialized model members against a filter without any java model: includes reads the
 * filter results exported with the member, finds the one carrying this filter's signature and
 * checks its stored switch values against the caller's patterns. The filter holds only the
 * signature, description and switch names given at construction. Methods that would need a live
 * model throw UnsupportedOperationException. Ordering follows the signature, so sorted lists of
 * these filters are alphabetical by signature.
 */
package com.renretro.filters.common.prepared.filters;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.filters.common.util.WildcardMatcher;
import com.renretro.model.common.export.ExportedFilterResult;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.serialized.SerializedMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A serializable filter holding only signature, description and switches.
 * It works on serialized model members by looking up the filter results exported with them.
 */
public abstract class PreparedMemberFilter implements IModelElementFilter, Serializable{
	private static final long serialVersionUID = 1860823974702841607L;

	/**
	 * Leaves every field null; subclasses call it from their public no-argument constructors.
	 */
	PreparedMemberFilter() {}

	PreparedMemberFilter(String signature, String description, List<String> switches) {
		this.signature = signature;
		this.description = description;
		this.switches = switches;
	}

	private String signature;
	/**
	 * A description of this element filter
	 */
	private String description;
	private List<String> switches;

	/**
	 * Orders by signature only, so two filters with the same signature compare as equal whatever
	 * their type or description.
	 */
	public int compareTo(IModelElementFilter that) {
		return this.signature.compareTo(that.getSignature());
	}

	public boolean isCompatible(IModelMember modelMember) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The first exported result whose signature equals this one and whose switch-value count
	 * equals the pattern count decides the outcome. A result with the same signature but a
	 * different count is skipped. Every position must match, and a member with no exported results
	 * is never included. Example: pattern com.* against the stored value org.a,com.b matches
	 * through its second part, so that position passes.
	 */
	public boolean includes(IModelMember modelMember,List<String> switchValuePatterns) {
		if(!(modelMember instanceof SerializedMember)) {
			throw new IllegalArgumentException("A prepared filter can only work with a serialized model member");
		}
		// the decision is taken from the filter results exported with the member
		if(((SerializedMember) modelMember).getFilterResults() == null) {
			return false;
		}
		for(ExportedFilterResult filterResult : ((SerializedMember) modelMember).getFilterResults()) {
			if(filterResult.signature.equals(signature)
					 && filterResult.switchValues.size() == switchValuePatterns.size()) {
				for(int i=0;i<filterResult.switchValues.size();i++) {
					String pattern = switchValuePatterns.get(i);
					boolean matches = false;
					String switchValues = filterResult.switchValues.get(i);
					for(String value : switchValues.split(",")) {
						// if any comma-separated part of the switch value matches, the result is true
						if(WildcardMatcher.matches(pattern, value)) {
							matches = true;
						}
					}
					if(!matches) return false;
				}
				return true;
			}
		}
		return false;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Returns a new list on each call, so changing the returned list does not alter this filter's
	 * switches.
	 */
	public List<String> getRequiredSwitches() {
		return new ArrayList<String>(switches);
	}

	public List<String> getExportedSwitchValues(IModelMember modelMember) {
		throw new UnsupportedOperationException();
	}

	public String getDescription() {
		return description;
	}

	public PreparedMemberFilter toPreparedFilter() {
		throw new UnsupportedOperationException();
	}

	public ExportedFilterResult getExportedFilterResult(IModelMember modelMember) {
		throw new UnsupportedOperationException();
	}

	public boolean isExportable() {
		throw new UnsupportedOperationException();
	}
}
