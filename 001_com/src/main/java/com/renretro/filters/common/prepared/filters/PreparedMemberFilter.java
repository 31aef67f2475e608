/*
 * Decides whether a serialized model member passes a filter by looking up the filter results
 * already stored on that member, not by evaluating the member itself. A stored result counts only
 * when its signature equals this filter's signature and it has as many switch values as patterns
 * were requested, and each requested pattern wildcard-matches one of the comma-separated values
 * stored for that switch. The interface operations that would need to evaluate a live member throw
 * UnsupportedOperationException.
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

public abstract class PreparedMemberFilter implements IModelElementFilter,
		Serializable {
	private static final long serialVersionUID = 1860823974702841607L;
	private String signature;
	private String description;
	private List<String> switches;

	PreparedMemberFilter() {}
	
	PreparedMemberFilter(String signature, String description,
			List<String> switchNames) {
		this.signature = signature;
		this.description = description;
		this.switches = switchNames;
	}

	public int compareTo(IModelElementFilter that) {
		// Ordering uses the signature alone, so two filters with the same signature compare as
		// equal.
		return signature.compareTo(that.getSignature());
	}

	public boolean isCompatible(IModelMember modelElement) {
		throw new UnsupportedOperationException();
	}

	public boolean includes(IModelMember modelMember,
			List<String> switchValuePatterns) {
		// Only serialized members carry the stored results that the matching below reads.
		if (!(modelMember instanceof SerializedMember)) {
			throw new IllegalArgumentException(
					"A prepared filter can only work with a serialized model member");
		}

		/*
		 * Loop through stored results to find a matching signature and
		 * switch values
		 */
		if (((SerializedMember) modelMember).getFilterResults() == null) {
			// A member with no stored results is treated as excluded rather than raising an error.
			return false;
		}
		for (ExportedFilterResult exportedFilterResult : ((SerializedMember) modelMember)
				.getFilterResults()) {
			/* Test signature */
			if (!exportedFilterResult.signature.equals(signature)) {
				continue;
			}
			/* Check the number of switches */
			if (exportedFilterResult.switchValues.size() != switchValuePatterns
					.size()) {
				continue;
			}
			/* Check the values of switches (wildcards) */
			for (int i = 0; i < exportedFilterResult.switchValues.size(); i++) {
				String requestedPattern = switchValuePatterns.get(i);
				boolean matches = false;
				String storedValues = exportedFilterResult.switchValues.get(i);
				// A stored value can hold several alternatives: "int,long" splits into "int" and
				// "long", and the switch passes if the pattern matches either one.
				for (String storedValue : storedValues.split(",")) {
					if (WildcardMatcher.matches(requestedPattern, storedValue)) {
						matches = true;
					}
				}
				// The first stored result whose signature and switch count agree decides the
				// outcome; later results are not tried once a switch fails here.
				if (!matches) {
					return false;
				}
			}
			/* If we have reached this point of execution, we have a match! */
			return true;
		}

		/* No stored result matches, so the member is treated as excluded */
		return false;
	}

	public String getSignature() {
		return signature;
	}

	public List<String> getRequiredSwitches() {
		// Callers get a copy, so changing the returned list leaves this filter's switches
		// untouched.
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

	public ExportedFilterResult getExportedFilterResult(IModelMember candidate) {
		throw new UnsupportedOperationException();
	}

	public boolean isExportable() {
		throw new UnsupportedOperationException();
	}

}
