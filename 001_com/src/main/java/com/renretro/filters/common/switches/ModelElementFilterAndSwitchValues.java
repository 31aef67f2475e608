package com.renretro.filters.common.switches;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.List;

public class ModelElementFilterAndSwitchValues {
	public final IModelElementFilter elementFilter;
	public final List<String> switchValues;

	public ModelElementFilterAndSwitchValues(IModelElementFilter modelElementFilter) {
		this.elementFilter = modelElementFilter;
		// Each value starts out as its switch's name. This keeps the value list the same length as
		// the switch list, which setValue and toString rely on.
		switchValues = new ArrayList<String>();
		switchValues.addAll(modelElementFilter.getRequiredSwitches());
	}

	/**
	 * Returns true if the associated filter does not contain any switch
	 * (variable)
	 */
	public boolean hasNoSwitches() {
		return elementFilter.getRequiredSwitches().isEmpty();
	}

	/**
	 * Returns the number of switches
	 */
	public int getNumberOfSwitches() {
		return elementFilter.getRequiredSwitches().size();
	}

	/**
	 * Returns the name of the given switch
	 * 
	 * @param index
	 *            of the switch
	 */
	public String getSwitchName(int index) {
		return elementFilter.getRequiredSwitches().get(index);
	}

	/**
	 * Returns the value of the given switch, as a textual representation
	 * 
	 * @param index
	 *            of the switch
	 */
	public String getSwitchValue(int index) {
		return switchValues.get(index);
	}

	/**
	 * Sets a new value for the given switch
	 * 
	 * @param index
	 *            of the switch
	 */
	public void setValue(int index, String text) {
		switchValues.set(index, text);
	}

	/**
	 * Considers the filter on the given model element and returns true if the
	 * element should be included
	 * 
	 * @param modelElement element
	 */
	public boolean includes(IModelType modelElement) {
		// Values are passed by position, so index i must correspond to switch name i.
		return elementFilter.includes(modelElement, switchValues);
	}

	@Override
	public String toString() {
		if (this.elementFilter == null) {
			return "<undefined>";
		}
		StringBuilder stringBuilder = new StringBuilder();

		/* Process the signature and print switch values at the right spots */
		int switchCounter = 0;
		boolean inSwitch = false;
		String signature = this.elementFilter.getSignature(); 
		// Each "{...}" in the signature is replaced by the next switch value, in order, and the
		// text inside the braces is dropped. For example, "returns {type}" with value "int" gives
		// "returns int". The signature must not contain more braces than there are values.
		for (int i = 0; i < signature.length(); i++) {
			char thisChar = signature.charAt(i);
			if (thisChar == '{') {
				/* Open switch */
				inSwitch = true;
				/* Print switch value */
				stringBuilder.append(this.switchValues.get(switchCounter));
				/* Prepare for next switch */
				switchCounter++;
			} else if (inSwitch) {
				/* Close switch */
				if (thisChar == '}') {
					inSwitch = false;
				}
			} else {
				stringBuilder.append(thisChar);
			}
		}
		return stringBuilder.toString();
	}

}
