/*
 * Static numeric helpers: int rounding, tolerance checks on doubles, and xorString, which XORs
 * characters with two masks that alternate from the end.
 */
package com.renretro.figures.common.util;

public class NumberUtil {

  public static int round(double value) {
    return (int) Math.round(value);
	}

	public static boolean isWithinOne(double v1, double v2) {
		return Math.abs(v1 - v2) <= 1.0;
	}

	public static boolean isNearZero(double v) {
		// Both bounds are inclusive, so 0.0001 counts as near zero. isEqual uses a strict bound
		// and rejects a difference of exactly 0.0001.
		if (v > 0.0001)
			return false;
		else if (v < -0.0001)
			return false;
		else
			return true;
	}

	public static boolean isEqual(double v1, double v2) {
		return Math.abs(v1 - v2) < 0.0001;
  }

  /**
   * xor a string.
   */
  public static String xorString(String input) {

    int spare = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
    int length = input.length();
    char[] chs = new char[length];
    int altMask = (2 ^ 5) << 4 ^ 5;
    int mask = 2 << 3 ^ (2 ^ 5);
    // walks backwards, alternating the two masks
    for (int i = length - 1; i >= 0; --i) {
      // The last character takes mask and the one before it altMask; a second XOR with the same
      // masks restores the input.
      chs[i] = (char) (input.charAt(i) ^ mask);
      --i;
      if (i < 0) break;
      chs[i] = (char) (input.charAt(i) ^ altMask);
    }

    return new String(chs);
  }
}
