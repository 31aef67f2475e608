/*
 * Checks that a line whose x ends differ by only 0.00005 still counts as vertical, with direction
 * DOWN from y 50 to y 0.
 */
package com.renretro.figures.common.drawing.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StraightLineTest {

	@Test
	public void nearlyVerticalLineIsVertical() {
		StraightLine line = new StraightLine(new Position(10.00005, 50), new Position(10, 0));
		assertEquals(StraightLine.OrthogonalDirection.DOWN, line.getDirection());
		assertEquals(StraightLine.OrthogonalAxis.VERTICAL, line.getAxis());
	}
}
