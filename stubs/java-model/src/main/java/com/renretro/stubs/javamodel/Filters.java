// Stand-in for the IDE plug-in's exporter: prepared filters, each computed by a rule from the
// reflected members.
package com.renretro.stubs.javamodel;

import com.renretro.filters.common.prepared.filters.PreparedFieldFilter;
import com.renretro.filters.common.prepared.filters.PreparedMemberFilter;
import com.renretro.filters.common.prepared.filters.PreparedMethodFilter;
import com.renretro.filters.common.prepared.filters.PreparedTypeFilter;
import com.renretro.model.common.export.ExportedFilterResult;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.SerializedMember;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The filters a filter script can name, and the result of each for each exported member: a
 * filter without a switch includes a member or not; a filter with the switch {name} stores the
 * member's name, which a script's pattern is matched against.
 */
class Filters implements SerializedMember.IFilterResultProvider {
	/** Lists of GWT-RPC's serializable kind, as the filters travel to the browser. */
	private static final List<String> NO_SWITCHES = new ArrayList<String>();
	private static final List<String> NAME = new ArrayList<String>(List.of("name"));

	/** Each filter's rule: the switch value of a member it includes, "" without a switch, or null. */
	private final Map<PreparedMemberFilter, Function<IModelMember, String>> rules = new LinkedHashMap<PreparedMemberFilter, Function<IModelMember, String>>();

	Filters() {
		typeRule(new PreparedTypeFilter("interface", "all interfaces", "Every interface", NO_SWITCHES),
				type -> type.isInterface() ? "" : null);
		typeRule(new PreparedTypeFilter("enum", "all enums", "Every enum", NO_SWITCHES),
				type -> type.isEnum() ? "" : null);
		typeRule(new PreparedTypeFilter(null, "all classes", "Every class", NO_SWITCHES),
				type -> type.isClass() ? "" : null);
		typeRule(new PreparedTypeFilter(null, "types named {name}", "Types whose simple name matches", NAME),
				IModelType::getElementName);
		fieldRule(new PreparedFieldFilter("all fields", "Every field", NO_SWITCHES), field -> "");
		fieldRule(new PreparedFieldFilter("static fields", "Fields declared static", NO_SWITCHES),
				field -> field.isModified("static") ? "" : null);
		fieldRule(new PreparedFieldFilter("fields named {name}", "Fields whose name matches", NAME),
				IModelField::getElementName);
		methodRule(new PreparedMethodFilter("all methods", "Every method and constructor", NO_SWITCHES), method -> "");
		methodRule(new PreparedMethodFilter("public methods", "Methods declared public", NO_SWITCHES),
				method -> method.isModified("public") ? "" : null);
		methodRule(new PreparedMethodFilter("constructors", "Every constructor", NO_SWITCHES),
				method -> method.isConstructor() ? "" : null);
		methodRule(new PreparedMethodFilter("methods named {name}", "Methods whose name matches", NAME),
				IModelMethod::getElementName);
	}

	private void typeRule(PreparedMemberFilter filter, Function<IModelType, String> rule) {
		rules.put(filter, member -> member instanceof IModelType ? rule.apply((IModelType) member) : null);
	}

	private void fieldRule(PreparedMemberFilter filter, Function<IModelField, String> rule) {
		rules.put(filter, member -> member instanceof IModelField ? rule.apply((IModelField) member) : null);
	}

	private void methodRule(PreparedMemberFilter filter, Function<IModelMethod, String> rule) {
		rules.put(filter, member -> member instanceof IModelMethod ? rule.apply((IModelMethod) member) : null);
	}

	public List<ExportedFilterResult> getExportedFilterResultsFor(IModelMember member) {
		List<ExportedFilterResult> result = new ArrayList<ExportedFilterResult>();
		for (Map.Entry<PreparedMemberFilter, Function<IModelMember, String>> rule : rules.entrySet()) {
			String switchValue = rule.getValue().apply(member);
			if (switchValue != null) {
				PreparedMemberFilter filter = rule.getKey();
				result.add(new ExportedFilterResult(filter.getSignature(), filter.getRequiredSwitches().isEmpty()
						? new ArrayList<String>() : new ArrayList<String>(List.of(switchValue))));
			}
		}
		return result;
	}

	/**
	 * Writes each filter as filters/&lt;signature&gt;.ser, the signature's spaces and braces as "_".
	 */
	void write(File folder) throws IOException {
		for (PreparedMemberFilter filter : rules.keySet()) {
			Exporter.write(new File(folder, filter.getSignature().replaceAll("[^A-Za-z0-9]", "_") + ".ser"), filter);
		}
	}
}
