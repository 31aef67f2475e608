/*
 * Checks that a score encouraged with 2 counts as significantly better than one encouraged with 1.
 */
package com.renretro.figures.common.route;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScoreTest {

	@Test
	public void lowerNegativeScoreIsSignificantlyBetter() {
		Score better = new Score();
		better.encourage(1, 2);
		Score candidate = new Score();
		candidate.encourage(1, 1);
		assertTrue(better.isSignificantlyBetterThan(candidate));
	}
}
