/*
 * A cursor over the whitespace-separated tokens of one trimmed script line. Callers peek ahead,
 * consume tokens with next, extractTo or advanceToToken, and finally call checkConsumed to report
 * leftovers to a ParsingTrace. Token numbers are absolute indices into the line, and the parser
 * passes them to the trace for highlighting. Static helpers compare a filter signature with script
 * text to pull out brace-slot names and the words that filled them.
 */
package com.renretro.filters.common.internal.text;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TokenDispenser {

    private final String[] tokens;
    private int nextTokenNumber = 0;
    private final String sourceLine;

    public TokenDispenser(String line) {
        line = line.trim();
        sourceLine = line;
        // An empty line gets zero tokens, so isEmpty is true at once and getLastTokenNumber
        // returns -1.
        if (line.isEmpty())
            tokens = new String[0];
        else
            tokens = line.split("\\s+");
    }

    /**
     * Copies the tokens and the cursor position, so advancing the copy leaves the original's
     * cursor unchanged.
     */
    public TokenDispenser(TokenDispenser other) { // copy constructor
        sourceLine = other.sourceLine;
        nextTokenNumber = other.nextTokenNumber;
        tokens = new String[other.tokens.length];
        for (int i = 0; i < tokens.length; i++)
            tokens[i] = other.tokens[i];
    }

    public String next() {
        if (nextTokenNumber >= tokens.length) {
            // Returns null at the end, whereas peek returns the text 'END OF LINE'; callers
            // comparing peek() against keywords therefore never see null.
            return null;
        }
        return tokens[nextTokenNumber++];
    }

    public void advance(int numberOfTokens) {
        // Not bounds-checked; moving past the end just makes isEmpty true and peek return 'END OF
        // LINE'.
        nextTokenNumber += numberOfTokens;
    }

    public String peek() {
        if (nextTokenNumber >= tokens.length) {
            return "END OF LINE";
        }
        return tokens[nextTokenNumber];
    }

    /**
     * The offset is relative to the cursor, not an absolute token index.
     */
    public String peek(int i) {
        if (nextTokenNumber + i >= tokens.length) {
            return "END OF LINE";
        }
        return tokens[nextTokenNumber + i];
    }

    /**
     * @param modelElementFilter
     * @return the number of leading signature tokens of the given model element
     *         filter that the next tokens match, or 0 if the line ends first
     */
    public int getTriggerPartialMatchLength(IModelElementFilter modelElementFilter) {
        // For signature 'fields named {pattern}': tokens 'fields named x' give 3, tokens 'fields
        // other' give 1, and the single token 'fields' gives 0, because the line ends while the
        // second word is checked.
        int result = 0;
        String[] filterTokens = modelElementFilter.getSignature().split("\\s+");
        for (String filterToken : filterTokens) {
            if (nextTokenNumber + result >= tokens.length)
                return 0;
            if (filterToken.equals(peek(result)))
                result++;
            else if (filterToken.startsWith("{") && filterToken.endsWith("}"))
                result++;
            else
                return result;
        }
        return result;
    }

    public void extractTriggerTokens(IModelElementFilter modelElementFilter) {
        // Skips as many tokens as the signature has words, without checking that they match.
        nextTokenNumber += modelElementFilter.getSignature().split("\\s+").length;
    }

    public void checkConsumed(ParsingTrace parsingTrace) {
        // Remaining tokens are reported as one error spanning from the cursor to the last token;
        // nothing is reported when everything was consumed.
        if (nextTokenNumber >= tokens.length)
            return;
        StringBuilder builder = new StringBuilder();
        for (int i = nextTokenNumber; i < tokens.length; i++)
            builder.append(tokens[i] + " ");
        String errorString = "unexpected extraneous tokens: " + builder.toString();
        parsingTrace.error(errorString, nextTokenNumber, tokens.length - 1);
    }

    public boolean isEmpty() {
        return nextTokenNumber >= tokens.length;
    }

    public int getTokenNumber() {
        return nextTokenNumber;
    }

    public int getLastTokenNumber() {
        return tokens.length - 1;
    }

    /**
     * When the word is absent the cursor stays put and tokens.length is returned, which suits
     * peek(start, after) as an exclusive end.
     */
    public int advanceToToken(String string) {
        for (int i = nextTokenNumber; i < tokens.length; i++) {
            if (tokens[i].equals(string)) {
                nextTokenNumber = i;
                return i;
            }
        }
        return tokens.length;
    }

    /**
     * Leaves the cursor on the stop word, not past it, so the caller can still check for it, and
     * returns the skipped tokens joined by single spaces.
     */
    public String extractTo(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        while (nextTokenNumber < tokens.length) {
            if (tokens[nextTokenNumber].equals(string))
                return stringBuilder.toString().trim();
            stringBuilder.append(tokens[nextTokenNumber] + " ");
            nextTokenNumber++;
        }
        return stringBuilder.toString().trim();
    }

    public String getLastToken() {
        // On a line with no tokens this indexes -1 and throws.
        return tokens[getLastTokenNumber()];
    }

    public static List<String> extractSwitchNames(String signature) {
        List<String> switches = new ArrayList<String>();
        String[] signatureTokens = signature.split("\\s+");
        for (String string : signatureTokens) {
            // Strips the braces, so '{pattern}' yields 'pattern'.
            if (string.startsWith("{") && string.endsWith("}"))
                switches.add(string.substring(1, string.length() - 1));
        }
        return switches;
    }

    /**
     * @return switch values
     */
    public static List<String> extractSwitchValues(String signature, String script) {
        List<String> result = new ArrayList<String>();
        String[] signatureTokens = signature.split("\\s+");
        String[] scriptTokens = script.split("\\s+");
        if (signatureTokens.length != scriptTokens.length) {
            Log.error("script: " + script + " does not match signature: " +
                    signature, 13);
            return result;
        }
        for (int i = 0; i < signatureTokens.length; i++) {
            if (signatureTokens[i].equals(scriptTokens[i]))
                continue;
            if (!signatureTokens[i].startsWith("{") || !signatureTokens[i].endsWith("}")) {
                Log.error("script token: " + scriptTokens[i] + " doesn't match signatureToken: " +
                        signatureTokens[i] + " ... giving up.", 14);
                return result;
            }
            result.add(scriptTokens[i]);
        }
        return result;
    }

    public String peekRemaining() {
        StringBuilder result = new StringBuilder();
        for (int i = nextTokenNumber; i < tokens.length; i++)
            result.append(tokens[i] + " ");
        return result.toString().trim();
    }

    /**
     * Absolute, half-open range [start, after), independent of the cursor.
     */
    public String peek(int start, int after) {
        StringBuilder result = new StringBuilder();
        for (int i = start; i < after; i++)
            result.append(tokens[i] + " ");
        return result.toString().trim();
    }

    public String toString() {
        return sourceLine;
    }
}
