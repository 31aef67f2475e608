/*
 * Checks getNearestPointTo for points outside the oblong that are level with an edge. For example,
 * (0, 80) maps to (0, 50) and (130, 20) maps to (100, 20).
 */
package com.renretro.figures.common.drawing.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OblongTest {

	@Test
	public void nearestPointToAPointInLineWithAnEdgeLiesOnTheNearSide() {
		Oblong oblong = new Oblong(0, 0, 100, 50);
		assertEquals(new Position(0, 50), oblong.getNearestPointTo(new Position(0, 80)));
		assertEquals(new Position(100, 0), oblong.getNearestPointTo(new Position(100, -30)));
		assertEquals(new Position(100, 20), oblong.getNearestPointTo(new Position(130, 20)));
	}
}
