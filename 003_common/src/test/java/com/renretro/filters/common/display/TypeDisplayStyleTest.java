/*
 * Checks that a style built from the colour (240, 240, 240) and white is not equal to one made by
 * the no-argument constructor.
 */
package com.renretro.filters.common.display;

import static org.junit.Assert.assertFalse;

import com.renretro.model.common.util.PrimitiveRGB;

import org.junit.Test;

public class TypeDisplayStyleTest {

	@Test
	public void regularStyleInGhostColorsDiffersFromGhostStyle() {
		TypeDisplayStyle regular = new TypeDisplayStyle(new PrimitiveRGB(240, 240, 240), PrimitiveRGB.WHITE);
		assertFalse(regular.equals(new TypeDisplayStyle()));
	}
}
