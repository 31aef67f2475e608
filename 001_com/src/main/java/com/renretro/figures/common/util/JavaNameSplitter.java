/*
 * Splits an identifier in two at the candidate break nearest its middle, or returns the whole name
 * in a one-element array when there is no candidate.
 */
package com.renretro.figures.common.util;

public class JavaNameSplitter {

	public static String[] splitName(String name) {

		int bestSplitPoint = -1;
		int bestDifference = name.length();

		for (int i = 1; i < name.length() - 1; i++) {

			if (name.charAt(i) != '_') {
				// A break falls at an underscore or a capital between two non-capitals, e.g.
				// getFooBar has candidates 3 and 6, both 3 from the middle; the strict test keeps
				// 3, giving get and FooBar.
				if (
					!Character.isUpperCase(name.charAt(i))
					|| Character.isUpperCase(name.charAt(i + 1))
					|| Character.isUpperCase(name.charAt(i - 1))
				) continue;
			}

			int left = i;
			int right = name.length() - i;
			int difference = (left > right) ? left - right: right - left;
			if (difference < bestDifference) {
				bestSplitPoint = i;
				bestDifference = difference;
			}
		}
		if (bestSplitPoint < 0) return new String[] { name };

		// The break moves left over any '<' so that it stays with the second part.
		while (bestSplitPoint > 0 && name.charAt(bestSplitPoint - 1) == '<') {
			bestSplitPoint--;
		}

		return new String[] {
			name.substring(0, bestSplitPoint),
			name.substring(bestSplitPoint)
		};
	}
}
