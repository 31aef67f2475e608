/*
 * Tests FilterScriptParser and CompletionSuggester against a small registry that holds one type
 * filter and one method filter taking one switch value. One parse of an eight-line script is
 * checked three ways: the bindings the parser keeps, the errors in the returned trace, and the
 * trace's token colours. The other tests cover a placeholder given as a switch value and the
 * completions offered for partial lines.
 */
package com.renretro.filters.common.internal.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.filters.common.prepared.filters.PreparedMethodFilter;
import com.renretro.filters.common.prepared.filters.PreparedTypeFilter;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FilterScriptParserTest {

	/**
	 * Scripts name these filters by "all interfaces" and "methods named", and the method filter's
	 * {name} takes a value from the script.
	 */
	private static DisplayStyleRegistry registry() {
		DisplayStyleRegistry registry = new DisplayStyleRegistry();
		registry.injectPart(new PreparedTypeFilter("interface", "all interfaces", "every interface",
				Collections.<String>emptyList()));
		registry.injectPart(new PreparedMethodFilter("methods named {name}", "methods by name",
				Arrays.asList("{name}")));
		return registry;
	}

	@Test
	public void scriptBecomesBindingsWithLineErrorsAndTokenColours() {
		DisplayStyleRegistry registry = registry();
		FilterScriptParser parser = new FilterScriptParser(registry);
		IParsingTrace trace = parser.parse("// colours\n"
				+ "show all interfaces in blue\n"
				+ "\n"
				+ "show methods named get* in bold red\n"
				+ "hide field lines\n"
				+ "paint all interfaces\n"
				+ "show all interfaces in mauve\n"
				+ "show nothing known in blue");

		List<Binding> bindings = parser.getBindings();
		assertEquals(3, bindings.size());
		// "blue" becomes a TypeDisplayStyle of those two colours, and a filter without switches
		// gets an empty list of switch values.
		assertEquals(new Binding(registry.getModelElementFilter("all interfaces"),
				new TypeDisplayStyle(new PrimitiveRGB("#202060"), new PrimitiveRGB("#DDEEFF")),
				Collections.<String>emptyList()), bindings.get(0));
		// The pattern is kept as written, asterisk included, for the filter to match later.
		assertEquals(Arrays.asList("get*"), bindings.get(1).getSwitchValues());
		assertTrue(bindings.get(2).matches(AssociationType.FIELD));

		List<IParsingTrace.IError> errors = trace.getErrors();
		assertEquals(3, errors.size());
		// Error line numbers count from zero, so 5 is the "paint" line.
		assertEquals(5, errors.get(0).getLineNumber());
		assertEquals("lines should start with 'hide', 'show' or '//'", errors.get(0).getErrorString());
		assertEquals(6, errors.get(1).getLineNumber());
		assertEquals("expected a color, not 'mauve'", errors.get(1).getErrorString());
		// Tokens count from zero on the split line: show 0, all 1, interfaces 2, in 3, mauve 4.
		assertEquals(4, errors.get(1).getStartTokenNumber());
		assertEquals(7, errors.get(2).getLineNumber());
		// The unknown filter name begins at token 1, "nothing", and the error's end is token 2.
		assertEquals(1, errors.get(2).getStartTokenNumber());
		assertEquals(2, errors.get(2).getEndTokenNumber());

		PrimitiveRGB keyword = new PrimitiveRGB(150, 0, 0);
		// Leading spaces do not shift the numbering, so token 0 "show" and token 3 "in" both get
		// the keyword colour.
		assertEquals(keyword, trace.getTokenColor("  show all interfaces in blue", 0));
		assertEquals(keyword, trace.getTokenColor("  show all interfaces in blue", 3));
		assertEquals(new PrimitiveRGB(50, 50, 50), trace.getTokenColor("show all interfaces in blue", 1));
		// On a comment line even "show" gets the comment colour, not the keyword colour.
		assertEquals(new PrimitiveRGB(20, 100, 20), trace.getTokenColor("// show", 1));
	}

	@Test
	public void bracedSwitchPlaceholderIsRejected() {
		// Here {name} is token 3 (show 0, methods 1, named 2), and a literal placeholder is not
		// accepted as the switch value.
		IParsingTrace trace = new FilterScriptParser(registry()).parse("show methods named {name} in red");
		assertEquals(1, trace.getErrors().size());
		assertEquals(3, trace.getErrors().get(0).getStartTokenNumber());
	}

	@Test
	public void completionsFollowTheLineSoFar() {
		// An empty line offers both keywords, a partial word offers a whole multi-word filter
		// name, and after a complete name comes "in"; a comment line offers nothing.
		CompletionSuggester suggester = new CompletionSuggester(registry());
		assertArrayEquals(new String[] { "hide", "show" }, suggester.getCompletionSuggestions(""));
		assertArrayEquals(new String[] { "all interfaces" }, suggester.getCompletionSuggestions("show al"));
		assertArrayEquals(new String[] { "in" }, suggester.getCompletionSuggestions("show all interfaces"));
		assertEquals(0, suggester.getCompletionSuggestions("// show").length);
	}
}
