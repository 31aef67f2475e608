/*
 * Tests that StyleHelper reports changed bindings only when a new filter script means something
 * other than the previous one. The registry holds a single prepared filter, "all interfaces".
 */
package com.renretro.figures.common.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renretro.filters.common.internal.text.ParsingTrace;
import com.renretro.filters.common.prepared.filters.PreparedTypeFilter;
import com.renretro.filters.common.registry.DisplayStyleRegistry;

import java.util.Collections;

import org.junit.Test;

public class StyleHelperTest {

	private static boolean changed(StyleHelper styleHelper, String script) {
		return ((ParsingTrace) styleHelper.setFilterScript(script)).haveBindingsChanged();
	}

	@Test
	public void bindingsCountAsChangedOnlyWhenTheScriptMeansSomethingElse() {
		DisplayStyleRegistry registry = new DisplayStyleRegistry();
		registry.injectPart(new PreparedTypeFilter("interface", "all interfaces", "",
				Collections.<String>emptyList()));
		StyleHelper styleHelper = new StyleHelper(registry);

		assertTrue(changed(styleHelper, "show all interfaces in blue"));
		// A comment line and surrounding spaces alone leave the meaning, and so the bindings,
		// unchanged.
		assertFalse(changed(styleHelper, "// restyled\n  show all interfaces in blue  "));
		assertTrue(changed(styleHelper, "show all interfaces in green"));
		assertTrue(changed(styleHelper, "show all interfaces in green\nhide field lines"));
		// The same two lines in the other order still count as a change, and getFilterScript
		// returns the text exactly as last set.
		assertTrue(changed(styleHelper, "hide field lines\nshow all interfaces in green"));
		assertEquals("hide field lines\nshow all interfaces in green", styleHelper.getFilterScript());
	}
}
