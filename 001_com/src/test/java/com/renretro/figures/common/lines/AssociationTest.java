/*
 * Tests Association through an anonymous subclass whose head and tail stubs are plain LineParts,
 * so routing, bounds and popup handling run without real line ends. The last test checks the
 * static arrow-head geometry.
 */
package com.renretro.figures.common.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;

import java.util.Arrays;

import org.junit.Test;

public class AssociationTest {

	private static Association association() {
		// Each stub is a bare LinePart over the given line, and the tail one is linked to its
		// predecessor.
		return new Association(null, null, null) {
			LinePart createHeadStub(StraightLine line) {
				return new LinePart(this, line, null);
			}

			LinePart createTailStub(StraightLine line, LinePart predecessor) {
				return new LinePart(this, line, predecessor);
			}

			public String getTooltipDescription() {
				return null;
			}
		};
	}

	@Test
	public void boundingOblongReachesTheRoutesLastPoint() {
		LayoutContext layoutContext = new LayoutContext("test", null, false);
		layoutContext.startLayout();
		Association association = association();
		// The route spans x 0 to 100 and y 0 to 80 and ends at (100, 80). The bounding oblong must
		// reach that last point, not stop at the third.
		association.fixRoute(Arrays.asList(new Position(0, 0), new Position(0, 40), new Position(100, 40),
				new Position(100, 80)), layoutContext);
		assertEquals(new Oblong(0, 0, 100, 80), association.getBoundingOblong(layoutContext));
	}

	@Test
	public void popupForAContextWithoutARouteIsIgnored() {
		// fixRoute was never called for this fresh context, so the association has no route for it
		// and must leave the event unconsumed.
		PopupEvent popupEvent = new PopupEvent(null, null, null, new LayoutContext("test", null, false));
		association().handleMessage(popupEvent);
		assertFalse(popupEvent.consumed);
	}

	@Test
	public void arrowHeadOnALineAsLongAsTheArrowHasItsThreePoints() {
		// The line runs 15 from (15, 0) to the origin, and the last argument, 15, equals its
		// length. The outer points land at (0, 5) and (0, -5).
		Position[] points = LinePart.createArrowHeadPoints(new Position(15, 0), Position.ORIGIN, 15);
		assertEquals(3, points.length);
		assertEquals(new Position(0, 5), points[0]);
		assertEquals(new Position(0, -5), points[2]);
	}
}
