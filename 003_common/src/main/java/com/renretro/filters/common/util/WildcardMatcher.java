package com.renretro.filters.common.util;

/**
 * Matches a whole text against a pattern in which '*' stands for any run of characters.
 */
public class WildcardMatcher {

	public static boolean matches(String pattern, String text) {
		int p = 0;
		int t = 0;
		// where the last '*' was seen, and the text position it has taken up to
		int star = -1;
		int starText = 0;
		while (t < text.length()) {
			if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				starText = t;
			} else if (p < pattern.length() && pattern.charAt(p) == text.charAt(t)) {
				p++;
				t++;
			} else if (star >= 0) {
				p = star + 1;
				t = ++starText;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}
}
