package com.renretro.figures.common.util;

public class StringTools {

	/**
	 * Splits the given string near its 'center'. This method is used to split identifier 
	 * names into two parts, that are rendered on a second line in a figure.
	 */
	public static String[] splitNameAtCenter(String name) {
		
		int bestPos = -1;
		int bestDist = name.length();
		
		for (int i = 1; i < name.length() - 1; i++) {
			if (name.charAt(i) == '_'
					|| ((Character.isUpperCase(name.charAt(i)) && (!(Character.isUpperCase(name.charAt(i + 1)) || Character.isUpperCase(name.charAt(i - 1))))))) {
				int dist = i;
				dist = name.length() - dist;
				if (!(name.length() - i > i)) dist = i - dist;
				else dist = dist - i;
				if (dist < bestDist) {
					bestPos = i;
					bestDist = dist;
				}
			}
		}
		
		if (bestPos < 0) return new String[] { name };
		
		// check for generic types "InSet<App>"
		while (bestPos > 0 && name.charAt(bestPos - 1) == '<')
			bestPos--;
		
		return new String[] { name.substring(0, bestPos), name.substring(bestPos) };
	}

  /**
   * xor a string.
   */
  public static String xorString(String input) {

    int spare = 4 << 3 ^ (2 ^ 5);
    int length = input.length();
    char[] chs = new char[length];
    int altMask = 4 << 4 ^ (3 << 2 ^ 1);
    int mask = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
    // walks backwards, alternating the two masks
    for (int i = length - 1; i >= 0; --i) {
      chs[i] = (char) (input.charAt(i) ^ mask);
      --i;
      if (i < 0) break;
      chs[i] = (char) (input.charAt(i) ^ altMask);
    }

    return new String(chs);
  }

}
