/*
 * Turns a multi-line filter script into bindings, one line at a time, and records every problem in
 * a ParsingTrace instead of throwing. Each line is split into tokens by a TokenDispenser and
 * checked for stray braces. It is then routed by its first token: a comment is skipped, 'hide' and
 * 'show' lines go to their own parsers, and anything else is an error. Filter text is matched
 * against the signatures from the DisplayStyleRegistry, where a '{name}' signature token accepts
 * any single word, and the words in those slots become switch values. 'show' lines also read an
 * 'in' clause that picks a type colour or text modifiers. Bindings accumulate in one list across
 * calls to parse.
 */
package com.renretro.filters.common.internal.text;

import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.filters.common.model.IModelTypeFilter;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.filters.common.text.IParser;
import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.filters.common.util.IModelElementFilterFilter;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterScriptParser implements IParser {

    private final DisplayStyleRegistry displayStyleRegistry;

    /**
     * Grows with every successful line of every parse call and is never cleared here, so a second
     * script's bindings are appended after the first's.
     */
    private final List<Binding> bindings = new ArrayList<Binding>();

    /**
     * Colour words for field and method text, looked up case-sensitively; its key set differs from
     * typeDisplayMap's, so a word such as 'red' is valid only for fields and methods.
     */
    static Map<String, PrimitiveRGB> textColorMap = new HashMap<String, PrimitiveRGB>();
    /**
     * Colour words for type boxes, each pairing a dark colour with a light one; only these exact
     * keys are accepted after 'in' for a type filter.
     */
    static Map<String, TypeDisplayStyle> typeDisplayMap;
    static {
        textColorMap.put("orange", new PrimitiveRGB(0xDB, 0xA4, 0));
        textColorMap.put("red", new PrimitiveRGB(0x99, 0, 0));
        textColorMap.put("green", new PrimitiveRGB(0, 0x66, 0x00));
        textColorMap.put("blue", new PrimitiveRGB(0, 0, 0x66));
        textColorMap.put("purple", new PrimitiveRGB(0x66, 0, 0x66));
        textColorMap.put("black", new PrimitiveRGB(0, 0, 0));
        textColorMap.put("gray", new PrimitiveRGB(0x99, 0x99, 0x99));

        typeDisplayMap = new HashMap<String, TypeDisplayStyle>();
        typeDisplayMap.put("green", new TypeDisplayStyle(new PrimitiveRGB("#205020"), new PrimitiveRGB("#ddffcc")));
        typeDisplayMap.put("blue", new TypeDisplayStyle(new PrimitiveRGB("#202060"), new PrimitiveRGB("#ddeeff")));
        typeDisplayMap.put("purple", new TypeDisplayStyle(new PrimitiveRGB("#402050"), new PrimitiveRGB("#eeddff")));
        typeDisplayMap.put("pink", new TypeDisplayStyle(new PrimitiveRGB("#702030"), new PrimitiveRGB("#ffddee")));
        typeDisplayMap.put("gray", new TypeDisplayStyle(new PrimitiveRGB("#404040"), new PrimitiveRGB("#eeeeee")));
        typeDisplayMap.put("orange", new TypeDisplayStyle(new PrimitiveRGB("#bb5500"), new PrimitiveRGB("#ffdda0")));
        typeDisplayMap.put("mono", new TypeDisplayStyle(new PrimitiveRGB("#000000"), new PrimitiveRGB("#ffffff")));
        typeDisplayMap.put("yellow", new TypeDisplayStyle(new PrimitiveRGB("#806000"), new PrimitiveRGB("#ffff99")));
        typeDisplayMap.put("default", new TypeDisplayStyle(new PrimitiveRGB("#504020"), new PrimitiveRGB("#ffffee")));
    }

    public FilterScriptParser(DisplayStyleRegistry displayStyleRegistry) {
        this.displayStyleRegistry = displayStyleRegistry;
    }

    /**
     * @return parsing trace
     */
    public IParsingTrace parse(String string) {
        // A fresh trace per call, so errors from earlier scripts are not carried over even though
        // bindings are.
        ParsingTrace parsingTrace = new ParsingTrace();
        if (string == null)
            return parsingTrace;
        if (string.trim().length() == 0)
            return parsingTrace;
        // Blank lines still pass through parseLine so the trace's line counter stays aligned with
        // the script's lines.
        for (String line : string.split("\\n")) {
            Binding binding = parseLine(line, parsingTrace);
            if (binding != null)
                bindings.add(binding);
        }
        return parsingTrace;
    }

    /**
     * @return binding
     */
    private Binding parseLine(String line, ParsingTrace parsingTrace) {
        // Incremented before any early return so that every error reports the line it came from.
        parsingTrace.incrementLineNumber();
        TokenDispenser tds = new TokenDispenser(line);
        if (tds.isEmpty())
            return null;
        // scan for {xxx} tokens in the line
        for (int i = 0; i <= tds.getLastTokenNumber(); i++) {
            String token = tds.peek(i);
            if (token.startsWith("{") && token.endsWith("}")) {
                String errorString = "should not contain '{xxx}', replace '{xxx}' with a real pattern such as 'get*'";
                parsingTrace.error(errorString, i, i);
                return null;
            }
            if (token.contains("{") || token.contains("}")) {
                String errorString = "should not contain '{' or '}'";
                parsingTrace.error(errorString, i, i);
                return null;
            }
        }
        // handle hide, show, and comments
        String firstToken = tds.next();
        // Only the first token is tested, so '// note' is skipped but 'show x // note' is not
        // treated as a comment.
        if (firstToken.startsWith("//"))
            return null;
        else if (firstToken.equals("hide"))
            return parseHideLine(tds, parsingTrace);
        else if (firstToken.equals("show"))
            return parseShowLine(tds, parsingTrace);
        else {
            // The keyword was already consumed by next(), so getTokenNumber() - 1 points back at
            // it for highlighting.
            parsingTrace.error("lines should start with 'hide', 'show' or '//'",
                    tds.getTokenNumber() - 1, tds.getTokenNumber() - 1);
            return null;
        }
    }

    /**
     * @return binding
     */
    private Binding parseHideLine(TokenDispenser tds, ParsingTrace parsingTrace) {
        if (tds.isEmpty()) {
            String errorString = "incomplete line - expected an element filter, 'field lines', 'inheritance lines', 'method lines', 'call lines' or 'dependency lines'";
            parsingTrace.error(errorString, 0, tds.getLastTokenNumber());
            return null;
        }
        // Checks for an association keyword first, matching its enum name case-insensitively;
        // 'hide call lines' yields an association binding, while 'hide call' reports a missing
        // 'lines', because peek returns 'END OF LINE' at the end.
        for (AssociationType associationType : AssociationType.values()) {
            if (tds.peek().equalsIgnoreCase(associationType.name())) {
                tds.next();
                if (tds.peek().equals("lines")) {
                    tds.next();
                    tds.checkConsumed(parsingTrace);
                    return new Binding(associationType);
                }
                String errorString = "expected the word 'lines' after " + associationType.name();
                parsingTrace.error(errorString, 0, tds.getLastTokenNumber());
                return null;
            }
        }
        // Filled by findMatchingModelElementFilter with the words that stood in the signature's
        // brace slots.
        List<String> switchValues = new ArrayList<String>();
        IModelElementFilter modelElementFilter =
        findMatchingModelElementFilter(tds, switchValues);
        if (modelElementFilter == null) {
            parsingTrace.error("no matching filter (including switches) found",
                    tds.getTokenNumber(), tds.getLastTokenNumber());
            return null;
        }
        tds.checkConsumed(parsingTrace);
        return new Binding(modelElementFilter, switchValues);
    }

    /**
     * @return binding
     */
    private Binding parseShowLine(TokenDispenser tds, ParsingTrace parsingTrace) {
        if (tds.isEmpty()) {
            parsingTrace.error("incomplete line - expected an element filter", 0, 0);
            return null;
        }
        List<String> switchValues = new ArrayList<String>();
        // Remembered because the filter lookup moves the cursor, and the error message needs the
        // original span.
        int startOfFilter = tds.getTokenNumber();
        IModelElementFilter modelElementFilter =
        findMatchingModelElementFilter(tds, switchValues);
        if (modelElementFilter == null) {
            // The cursor already rests on 'in' or past the end, so this returns that position; for
            // 'show foo bar in red' it is 3, giving the text 'foo bar' and error tokens 1 to 2.
            int endOfFilter = tds.advanceToToken("in");
            String givenFilter = tds.peek(startOfFilter, endOfFilter);
            parsingTrace.error("no matching filter (including switches) found for '" + givenFilter + "'",
                    startOfFilter, endOfFilter - 1);
            return null;
        }
        // Type filters take a single colour word after 'in'; every other filter takes a list of
        // text modifiers.
        if (modelElementFilter instanceof IModelTypeFilter) {
            TypeDisplayStyle typeDisplayStyle = extractTypeDisplayStyle(tds, parsingTrace);
            if (typeDisplayStyle == null)
                return null;
            tds.checkConsumed(parsingTrace);
            return new Binding(modelElementFilter, typeDisplayStyle, switchValues);
        }
        FieldOrMethodDisplayStyle fieldOrMethodDisplayStyle =
        extractFieldOrMethodDisplayStyle(tds, parsingTrace);
        if (fieldOrMethodDisplayStyle == null)
            return null;
        tds.checkConsumed(parsingTrace);
        return new Binding(modelElementFilter, fieldOrMethodDisplayStyle, switchValues);
    }

    /**
     * @return a matching model element filter (if any)
     */
    private IModelElementFilter findMatchingModelElementFilter(TokenDispenser tds, List<String> switchValues) {
        String script = tds.extractTo("in");
        IModelElementFilter matchingFilter = null;
        for (IModelElementFilter modelElementFilter :
        displayStyleRegistry.getModelElementFilters(IModelElementFilterFilter.ALL)) {
            if (isMatchingScript(script, modelElementFilter.getSignature())) {
                matchingFilter = modelElementFilter;
                break;
            }
        }
        if (matchingFilter == null)
            return null;
        String[] filterTokens = matchingFilter.getSignature().split("\\s+");
        String[] scriptTokens = script.split("\\s+");
        for (int i = 0; i < scriptTokens.length; i++) {
            String filterToken = filterTokens[i];
            String scriptToken = scriptTokens[i];
            if (filterToken.startsWith("{"))
                switchValues.add(scriptToken);
        }
        return matchingFilter;
    }

    /**
     * @return true if the script matches the signature
     */
    private static boolean isMatchingScript(String script, String signature) {
        String[] signatureTokens = signature.split("\\s+");
        String[] scriptTokens = script.split("\\s+");
        if (signatureTokens.length != scriptTokens.length)
            return false;
        for (int i = 0; i < signatureTokens.length && i < scriptTokens.length; i++) {
            String signatureToken = signatureTokens[i];
            String scriptToken = scriptTokens[i];
            if ((signatureToken.startsWith("{") && signatureToken.endsWith("}")) == false) {
                if (signatureToken.equals(scriptToken) == false)
                    return false;
            }
        }
        return true;
    }

    /**
     * @return a field or method display style
     */
    private static FieldOrMethodDisplayStyle extractFieldOrMethodDisplayStyle(TokenDispenser tds,
            ParsingTrace parsingTrace) {
        if (tds.isEmpty()) {
            parsingTrace.error("incomplete line - expected 'in' followed by display modifiers", 0, tds.getLastTokenNumber());
            return null;
        }
        if ("in".equals(tds.peek()) == false) {
            parsingTrace.error("expected 'in'", tds.getTokenNumber(), tds.getLastTokenNumber());
            return null;
        }
        tds.next();
        if (tds.isEmpty()) {
            parsingTrace.error("incomplete line - expected display modifiers", 0, tds.getLastTokenNumber());
            return null;
        }
        TextStyle.Bias bias = TextStyle.Bias.NORMAL;
        boolean bold = false;
        boolean italic = false;
        PrimitiveRGB rgb = new PrimitiveRGB(0, 0, 0);
        while (tds.isEmpty() == false) {
            boolean recognized = false;
            // Captured before next() so that an unrecognised modifier is reported at its own
            // position.
            int tokenNumber = tds.getTokenNumber();
            String thisToken = tds.next();
            for (TextStyle.Bias thisBias : TextStyle.Bias.values()) {
                if (thisBias.name().equalsIgnoreCase(thisToken)) {
                    bias = thisBias;
                    recognized = true;
                }
            }
            PrimitiveRGB thisRGB = textColorMap.get(thisToken);
            if (thisRGB != null) {
                rgb = thisRGB;
                recognized = true;
            }
            if (thisToken.equals("bold")) {
                bold = true;
                recognized = true;
            }
            if (thisToken.equals("italic")) {
                italic = true;
                recognized = true;
            }
            if (recognized == false) {
                parsingTrace.error(
                        "unrecognized display modifier '" + thisToken + "'", tokenNumber, tokenNumber);
                return null;
            }
        }        
        return new FieldOrMethodDisplayStyle(bias, bold, italic, rgb);
    }

    /**
     * @return the type display style
     */
    private static TypeDisplayStyle extractTypeDisplayStyle(TokenDispenser tds, ParsingTrace parsingTrace) {
        if (tds.isEmpty()) {
            parsingTrace.error("incomplete line - expected 'in' followed by a color", 0, tds.getLastTokenNumber());
            return null;
        }
        if ("in".equals(tds.peek()) == false) {
            parsingTrace.error("expected 'in', not '" + tds.peek() + "'",
                    tds.getTokenNumber(), tds.getTokenNumber());
            return null;
        }
        tds.next();
        if (tds.isEmpty()) {
            parsingTrace.error("incomplete line - expected a color", 0, tds.getLastTokenNumber());
            return null;
        }
        TypeDisplayStyle typeDisplayStyle = typeDisplayMap.get(tds.peek());
        if (typeDisplayStyle == null) {
            parsingTrace.error("expected a color, not '" + tds.peek() + "'",
                    tds.getTokenNumber(), tds.getTokenNumber());
        }
        // The colour token is consumed even when unknown; the null return already makes the caller
        // abandon the line.
        tds.next();
        return typeDisplayStyle;
    }

    public List<Binding> getBindings() {
        return bindings;
    }
}
