/*
 * Double helpers: isZero and areEqual allow a tolerance of 0.0001, areClose allows a difference of
 * up to 1 inclusive, and doubleToInt rounds halves up.
 */
package com.renretro.figures.common.util;

public class Rounder {

	public static int doubleToInt(double aDouble) {
		return (int)Math.round(aDouble);
	}

	public static boolean isZero(double aDouble) {
		if (aDouble > .0001) { return false; }
		if (aDouble < -.0001) { return false; }
		return true;
	}

	public static boolean areEqual(double x, double x2) {
		return Math.abs(x - x2) < .0001;
	}

	public static boolean areClose(double x, double x2) {
		return Math.abs(x - x2) <= 1;
	}
}
