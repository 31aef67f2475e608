/*
 * Drops the part of a suggestion that repeats the end of a typed line and returns the rest as one
 * space-joined string. main runs fixed cases and throws RuntimeException at the first case that
 * does not match.
 */
package com.renretro.viewer.client.diagram;

public class TokenStripper {

    public static void main(String[] arguments) {
        run("", "", "");
        run("show all", "all interfaces", "interfaces");
        run("show all interfaces", "all interfaces called", "called");
        run("show all interfaces called", "all interfaces called fred", "fred");
        run("please show all interfaces called", "all interfaces called fred", "fred");
        run("please show all interfaces called", "all interfaces called fred mercury", "fred mercury");
        run("show", "all interfaces", "all interfaces");
    }

    private static void run(String line, String suggestion, String expected) {
        if (!expected.equals(removeTokenOverlap(line.split("\\s+"), suggestion.split("\\s+")))) throw new RuntimeException();
    }

    /**
     * Offsets are tried from the start of the line, so the first match found is the longest
     * overlap between the line's tail and the suggestion's head. When no offset matches, the whole
     * suggestion is joined and returned.
     */
    public static String removeTokenOverlap(String[] lineTokens, String[] suggestionTokens) {
        for (int offset = 0; offset < lineTokens.length; offset++) {
            boolean tokensMatch = true;
            // compare only the tokens that lie within the line
            for (int i = 0; i < suggestionTokens.length && offset + i < lineTokens.length; i++) {
                if (!suggestionTokens[i].equals(lineTokens[offset + i])) tokensMatch = false;
            }
            // The suggestion must run past the end of the line, so remainingTokens holds at least one
            // token.
            if (offset + suggestionTokens.length <= lineTokens.length) tokensMatch = false;
            if (!tokensMatch) continue;
            // For example, with line [show, all] and suggestion [all, interfaces], offset 1
            // matches. The overlap is 2 - 1 = 1, so only "interfaces" remains.
            int overlap = lineTokens.length - offset;
            String[] remainingTokens = new String[suggestionTokens.length - overlap];
            for (int i = 0; i < remainingTokens.length; i++) remainingTokens[i] = suggestionTokens[overlap + i];
            StringBuilder result = new StringBuilder();
            for (String token : remainingTokens) result.append(token + " ");
            return result.toString().trim();
        }
        StringBuilder result = new StringBuilder();
        for (String token : suggestionTokens) result.append(token + " ");
        return result.toString().trim();
    }
}
