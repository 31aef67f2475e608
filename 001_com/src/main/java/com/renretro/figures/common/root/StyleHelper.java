/*
 * Decides how types, fields, methods and association lines are displayed by scanning an ordered
 * list of bindings parsed from a filter script. Where no binding matches, it falls back to the
 * styles kept in the display style registry. setFilterScript replaces the bindings wholesale and
 * keeps the trimmed script text. Every lookup then walks the bindings in order, so the first match
 * decides. Until a script is set the list is empty: most lookups then get the registry's fallback,
 * while getStereotype gets null.
 */
package com.renretro.figures.common.root;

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

/**
 * all important stylings are delegated to the StyleHelper, i.e.
 * line styles and node styles, configurable via the filter script.
 */
public class StyleHelper {

	private final DisplayStyleRegistry displayStyleRegistry;
	/**
	 * Starts empty and is replaced as a whole on each setFilterScript, never edited in place;
	 * getBindings hands out this same list.
	 */
	private List<Binding> bindings;

	public StyleHelper(DisplayStyleRegistry styleRegistry) {
		this.displayStyleRegistry= styleRegistry;
		bindings= new ArrayList<Binding>();
	}
	
	public boolean haveBindingsChanged(List<Binding> oldBindings) {
		return false;
	}

	/**
	 * Any binding matching the association type makes the result null, so the registry is asked
	 * only when no binding matches.
	 */
	public ILineStyle getLineStyle(IModelMember from, IModelMember to, AssociationType associationType) {
		
		for( Binding b : bindings) {
			if(b.matches(associationType)) {
				return null;
			}
		}
		return displayStyleRegistry.getLineStyle(from, to, associationType);
	}

	public String getStereotype(IModelType type) {
		// a type that could not be resolved matches no binding
		if (!type.exists())
			return null;
		// The first matching binding whose filter is a type filter supplies the stereotype. A
		// match with any other filter kind is logged, and the scan goes on to later bindings.
		for ( Binding b: bindings) {
			if ( b.matches(type)) {
				if ( b.getModelElementFilter() instanceof IModelTypeFilter) {
					IModelTypeFilter typeFilter= (IModelTypeFilter) b.getModelElementFilter();
					return typeFilter.getStereotype();
				}
				Log.warning("mismatch of filter to Java element type");
			}
		}
		return null;
	}

	/**
	 * The first matching binding wins. If it gives no style, a top-level type gets the registry's
	 * ghost style and any other type gets null. With no match, the default style is used.
	 * A type that could not be resolved gets null.
	 */
	public TypeDisplayStyle getDisplayStyle(IModelType type) {
		if (!type.exists())
			return null;
		for ( Binding b: bindings) {
			if ( b.matches(type)) {
				TypeDisplayStyle tds= b.getDisplayStyle(type);
				if( tds == null) {
					if (type.isTopLevel()) {
						return displayStyleRegistry.ghostTypeDisplayStyle;
					}
				}
				return tds;
			}
		}
		return displayStyleRegistry.defaultTypeDisplayStyle;
	}

	public FieldOrMethodDisplayStyle getDisplayStyle(IModelField fi) {
		// The first matching binding wins even if its style is null; the registry's default is
		// returned only when nothing matches.
		for ( Binding b: bindings) {
			if ( b.matches(fi)) {
				return b.getDisplayStyle(fi);
			}
		}
		return displayStyleRegistry.defaultFieldOrMethodDisplayStyle;
	}

	public FieldOrMethodDisplayStyle getDisplayStyle(IModelMethod md) {
		// Same first-match rule as for fields.
		for ( Binding b: bindings) {
			if ( b.matches(md)){
				return b.getDisplayStyle(md);
			}
		}
		return displayStyleRegistry.defaultFieldOrMethodDisplayStyle;
	}

	public TypeDisplayLevel showsTypesInSignatures() {
		return TypeDisplayLevel.UNQUALIFIED;
	}

	public boolean showsParameterNames() {
		return true;
	}

	public TypeDisplayLevel showsExceptions() {
		return TypeDisplayLevel.UNQUALIFIED;
	}

	/**
	 * Null until setFilterScript is first called.
	 */
	private String filterScript;

	public IParsingTrace setFilterScript(String filterText) {
		// A new parser is built for each call, bound to the same registry as this helper.
		FilterScriptParser sp= new FilterScriptParser(displayStyleRegistry);

		IParsingTrace returnValue= sp.parse(filterText);

		List<Binding> oldBindings= bindings;
		bindings= sp.getBindings();

		// Bindings are compared pairwise by index with equals, so order counts. Old [A, B] against
		// new [B, A] is reported as changed, while the same bindings in the same order are not.
		boolean changed= oldBindings.size() != bindings.size();
		if (!changed) {
			for( int i= 0; i < bindings.size(); i++) {
				Binding b1= bindings.get(i);
				Binding b2= oldBindings.get(i);
				if ( ! b1.equals( b2)) {
					changed= true;
				}
			}
		}
		returnValue.setBindingsChanged(changed);

		// The parser received the untrimmed text, but only the trimmed form is kept.
		// getFilterScript can therefore differ from the argument by surrounding whitespace.
		filterScript = filterText.trim();
		return returnValue;
	}

	public String getFilterScript() {
		return filterScript;
	}

	public List<Binding> getBindings() {
		return bindings;
	}

}
