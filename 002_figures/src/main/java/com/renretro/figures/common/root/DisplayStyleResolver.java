/*
 * Resolves display styles for types, fields, methods and associations from bindings parsed out of
 * a filter script against a DisplayStyleRegistry. parse replaces the binding list and records on
 * its trace whether the list changed. Each lookup then scans the bindings in order and uses the
 * first match, falling back to the registry when none matches. Before the first parse the list is
 * empty, so lookups return registry values, stereotypeFor returns null and getText returns null.
 */
package com.renretro.figures.common.root;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.filters.common.internal.text.Binding;
import com.renretro.filters.common.internal.text.FilterScriptParser;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.filters.common.model.IModelTypeFilter;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DisplayStyleResolver {

	private List<Binding> bindings;
	private final DisplayStyleRegistry registry;
	private String text;

	public DisplayStyleResolver(DisplayStyleRegistry registry) {
		this.registry = registry;
		this.bindings = new ArrayList<Binding>();
	}

	public boolean isEmpty(List<Binding> bindings) {

		return false;

	}

	public boolean isActive() {

		return true;

	}

	// reverses the alternating character XOR of the string constants, starting at the last character
	public static String decode(String scrambled) {
		// For a string of length 3, index 2 is XORed with 58, index 1 with 74 and index 0 with 58
		// again; the pattern is anchored at the end, not the start.
		int length = scrambled.length();
		char[] chars = new char[length];
		int i = length - 1;
		while (i >= 0) {
			chars[i] = (char) (scrambled.charAt(i) ^ 58);
			i--;
			if (i < 0)
				break;
			chars[i] = (char) (scrambled.charAt(i) ^ 74);
			i--;
		}
		return new String(chars);
	}

	public IParsingTrace parse(String text) {
		FilterScriptParser parser;
		IParsingTrace trace = (parser = new FilterScriptParser(this.registry)).parse(text);

		List<Binding> oldBindings = this.bindings;
		this.bindings = parser.getBindings();

		// The bindings count as changed when the sizes differ or any position holds an unequal
		// binding, so the same bindings in a new order also count as changed.
		boolean bindingsChanged = oldBindings.size() != this.bindings.size();
		if (!bindingsChanged) {
			for (int i = 0; i < this.bindings.size(); i++) {
				if (!this.bindings.get(i).equals(oldBindings.get(i)))
					bindingsChanged = true;
			}
		}

		trace.setBindingsChanged(bindingsChanged);

		// store the filterText as provided by the user, after trimming but otherwise without modification
		this.text = text.trim();

		return trace;
	}

	public TypeDisplayLevel getDefaultTypeLevel() {
		return TypeDisplayLevel.UNQUALIFIED;
	}

	public TypeDisplayLevel getTypeLevel() {
		return TypeDisplayLevel.UNQUALIFIED;
	}

	public FieldOrMethodDisplayStyle fieldStyleFor(IModelField field) {

		// Only the first binding that matches is consulted, so the order of the parser's bindings
		// decides which style wins.
		for (Binding setting : bindings) {
			if (setting.matches(field)) {
				return setting.getDisplayStyle(field);
			}
		}

		return registry.defaultFieldOrMethodDisplayStyle;

	}

	public ILineStyle lineStyleFor(IModelMember from, IModelMember to, AssociationType t) {

		for (Binding setting : bindings) {
			// A matching binding suppresses the style and returns null, so callers must handle a
			// null line style.
			if (setting.matches(t)) {
				return null;
			}
		}

		return registry.getLineStyle(from, to, t);

	}

	public FieldOrMethodDisplayStyle methodStyleFor(IModelMethod method) {

		for (Binding setting : bindings) {
			if (setting.matches(method)) {
				return setting.getDisplayStyle(method);
			}
		}

		return registry.defaultFieldOrMethodDisplayStyle;

	}

	public TypeDisplayStyle typeStyleFor(IModelType type) {

		for (Binding setting : bindings) {
			if (setting.matches(type)) {

				TypeDisplayStyle style = setting.getDisplayStyle(type);

				// A matching binding with no style gives a top-level type the registry's ghost
				// style; a nested type gets null.
				if (style == null && type.isTopLevel())
					return registry.ghostTypeDisplayStyle;

				return style;

			}
		}

		return registry.defaultTypeDisplayStyle;

	}

	public String stereotypeFor(IModelType theType) {

		for (Binding setting : bindings) {
			if (setting.matches(theType)) {

				// Only a type filter supplies a stereotype; any other matching binding logs a
				// warning, and the scan continues with later bindings.
				if (setting.getModelElementFilter() instanceof IModelTypeFilter) {
					return ((IModelTypeFilter) setting.getModelElementFilter()).getStereotype();
				} else {
					Log.warning(LineSegment.unscramble(""));
				}
			}
		}

		return null;
	}

	public String getText() {
		return text;
	}

	public List<Binding> getBindings() {
		return bindings;
	}

}
