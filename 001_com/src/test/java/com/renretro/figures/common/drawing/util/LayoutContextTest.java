/*
 * Tests LayoutContext across layout and painting: an invalidation made while painting, a second
 * startLayout during a running layout, and the effect of many paint cycles on the private history
 * list, which is read by reflection.
 */
package com.renretro.figures.common.drawing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class LayoutContextTest {

	/**
	 * Gives a context that has gone through one complete layout, which is the state the painting
	 * tests start from.
	 */
	private static LayoutContext laidOut() {
		LayoutContext layoutContext = new LayoutContext("test", null, false);
		layoutContext.startLayout();
		layoutContext.finishLayout();
		return layoutContext;
	}

	@Test
	public void invalidationDuringPaintingSurvivesARefusedLayout() {
		LayoutContext layoutContext = laidOut();
		layoutContext.startPainting();
		layoutContext.invalidate();
		// startLayout is refused while painting, and the invalidation must outlive that refusal,
		// so the context is still not laid out once painting ends.
		assertFalse(layoutContext.startLayout());
		layoutContext.finishPainting();
		assertFalse(layoutContext.isLaidOut());
	}

	@Test
	public void refusedLayoutKeepsTheRunningLayoutsBounds() {
		LayoutContext layoutContext = new LayoutContext("test", null, false);
		layoutContext.startLayout();
		layoutContext.addToBounds(new Oblong(0, 0, 10, 20));
		// The second startLayout is refused, yet finishLayout still succeeds and keeps the first
		// layout's bounds.
		assertFalse(layoutContext.startLayout());
		assertTrue(layoutContext.finishLayout());
		assertEquals(new Oblong(0, 0, 10, 20), layoutContext.getBounds());
	}

	@Test
	public void historyStaysBoundedOverManyCycles() throws Exception {
		LayoutContext layoutContext = laidOut();
		for (int i = 0; i < 1000; i++) {
			layoutContext.startPainting();
			layoutContext.finishPainting();
		}
		// getDeclaredField throws NoSuchFieldException if the field is renamed, so this test fails
		// at this step rather than at the assertion.
		Field history = LayoutContext.class.getDeclaredField("history");
		history.setAccessible(true);
		assertTrue(((List<?>) history.get(layoutContext)).size() <= 100);
	}
}
