/*
 * Binds one element filter to a mutable list of switch values used when the filter is applied. The
 * list starts as a copy of the filter's switch names, with one slot per switch, and setValue
 * replaces slots by index. includes passes the list to the filter as patterns. toString renders
 * the filter's signature with each braced placeholder replaced by the current value.
 */
package com.renretro.filters.common.switches;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a model element filter with the values for its switches.
 * It holds the switch values as strings in the order of the filter's switches.
 */
public class ModelElementFilterAndSwitchValues {
	public final IModelElementFilter elementFilter;
	public final List<String> switchValues;
	/**
	 * Seeding the list with the switch names gives it exactly one entry per switch, so setValue
	 * and getSwitchValue can index it directly without growing it.
	 */
	public ModelElementFilterAndSwitchValues(IModelElementFilter modelElementFilter) {
		this.elementFilter = modelElementFilter;
		this.switchValues = new ArrayList<String>();
		// set the default switch values
		switchValues.addAll(modelElementFilter.getRequiredSwitches());
	}

	public boolean hasNoSwitches() {
		return elementFilter.getRequiredSwitches().isEmpty();
	}

	public int getNumberOfSwitches() {
		return elementFilter.getRequiredSwitches().size();
	}

	public String getSwitchName(int i) {
		return elementFilter.getRequiredSwitches().get(i);
	}

	public String getSwitchValue(int nthSwitch) {
		return switchValues.get(nthSwitch);
	}

	public void setValue(int n, String concretizedFilterText) {
		switchValues.set(n, concretizedFilterText);
	}

	public boolean includes(IModelType javaModelElement) {
		return elementFilter.includes(javaModelElement, switchValues);
	}

	public String toString() {
		if(elementFilter == null) {
			return "<undefined>";
		} else {
			StringBuilder result = new StringBuilder();
			boolean isVariableSelector = false;
			int next = 0;
			String signature = elementFilter.getSignature();
			// Each opening brace emits the next switch value and skips characters up to the
			// closing brace. Example: the signature types in {package} with the value com.*
			// renders as types in com.*.
			for(int i=0;i<signature.length();i++) {
				char chAt = signature.charAt(i);
				if(chAt == '{') {
					isVariableSelector = true;
					result.append(switchValues.get(next));
					next++;
				} else if(isVariableSelector) {
					if(chAt == '}') {
						isVariableSelector = false;
					}
				} else {
					result.append(chAt);
				}
			}
			return result.toString();
		}
	}
}
