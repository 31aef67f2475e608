package com.renretro.filters.common.internal.text;

import com.renretro.filters.common.display.TextStyle;
import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.filters.common.model.IModelTypeFilter;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.filters.common.text.ICompletionSuggester;
import com.renretro.filters.common.util.IModelElementFilterFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provide completion suggestions based on the script and the signatures
 * in the matchers.
 * 
 */
public class CompletionSuggester implements ICompletionSuggester {

	private final DisplayStyleRegistry displayStyleRegistry;

	
	/**
	 * Mutable state gathered while one line is examined. The directive comes from
	 * completeShowHide, the filter from findMatchingModelElementFilter, and suggestIn from
	 * shouldSuggest.
	 */
	class SuggestionTrace {
		String directive; // "show" or "hide"
		IModelElementFilter modelElementFilter; // element filter being worked with, if any
		boolean suggestIn; // suggest the "in" keyword
	}

	
	public CompletionSuggester(DisplayStyleRegistry displayStyleRegistry) {
		this.displayStyleRegistry = displayStyleRegistry;
	}
	
	/**
	 * Return an array of suggested completions.
	 */
	@Override
	public String[] getCompletionSuggestions(String line) {
		
		Set<String> resultSet = new HashSet<String>();
		
		// Lines starting with "//" are comments and get no suggestions.
		line = line.trim();
		if (line.startsWith("//"))
			return new String[0];
		
		TokenDispenser tokenDispenser = new TokenDispenser(line);
		SuggestionTrace suggestionTrace = new SuggestionTrace();
		

		
		/*
		 * Example: "" --> "show", "hide"
		 * Example: "s" --> "show"
		 * Example: "h" --> "hide"
		 * 
		 */
		{
			// Returns early with directive candidates when the line is empty or its first token is
			// a proper prefix of show/hide. If the first token is neither, directive stays null
			// and nothing more is offered, e.g. "x" gives no suggestions.
			resultSet.addAll(completeShowHide(tokenDispenser, suggestionTrace)); // just showing/hiding
			if (! resultSet.isEmpty())
				return setToSortedArray(resultSet);
			if (suggestionTrace.directive == null) {
				return new String[0];
			}
		}
		
		/*
		 * Suggest the signatures of the element filters that match the tokens so far,
		 * with the script's switch values filled in.
		 */
		{
			// Both steps start at the token after the directive.
			resultSet.addAll(completeElementFilter(tokenDispenser, suggestionTrace));
			suggestionTrace.modelElementFilter = findMatchingModelElementFilter(displayStyleRegistry, tokenDispenser);
		}
		

		
		// suggest "in" after a complete element filter when showing
		if (suggestionTrace.directive.equals("show") && suggestionTrace.suggestIn)
			resultSet.add("in");
		
		// Line-hiding options are offered only when no element filter matched, e.g. "hide f" gives
		// "field lines".
		if (suggestionTrace.directive.equals("hide") && suggestionTrace.modelElementFilter == null) {
			resultSet.addAll(addLineHidingOptions(tokenDispenser));
		}
		
		if (! resultSet.isEmpty())
			return setToSortedArray(resultSet);
		
		// if hiding, stop here without "in"/"display" possibility
		if (suggestionTrace.directive.equals("hide") && resultSet.isEmpty())
			return new String[0];
		
		if (! resultSet.isEmpty())
			return resultSet.toArray(new String[0]);
		
		/*
		 * Complete the display part that follows "in".
		 */
		{
			// A matched filter is needed to choose between type display names and text style
			// words.
			if (suggestionTrace.modelElementFilter == null)
				return new String[0];
			
			tokenDispenser.advanceToToken("in");

			
			// The display part is completed only when an "in" token follows.
			if ("in".equals(tokenDispenser.next())) {
				resultSet.addAll(completeDisplay(tokenDispenser, suggestionTrace));
			}
		}
		
		return setToSortedArray(resultSet);
	}
	

	/**
	 * Picks the filter with the greatest partial match length. On a tie the earlier filter in
	 * registry order wins. With no match longer than 0 it returns null.
	 */
	private static IModelElementFilter findMatchingModelElementFilter(DisplayStyleRegistry displayStyleRegistry, TokenDispenser tokens) {
		IModelElementFilter longestMatchingElementFilter = null;
		int longestMatch = 0;
		for (IModelElementFilter elementFilter : displayStyleRegistry.getModelElementFilters(IModelElementFilterFilter.ALL)) {
			int thisMatchLength = tokens.getTriggerPartialMatchLength(elementFilter); 
			if (thisMatchLength > longestMatch) {
				longestMatch = thisMatchLength;
				longestMatchingElementFilter = elementFilter;
			}
		}
		if (longestMatchingElementFilter == null)
			return null;
		return longestMatchingElementFilter;
	}


	/**
	 * Suggestions are returned sorted for a stable alphabetical order. The set has already removed
	 * duplicates.
	 */
	private static String[] setToSortedArray(Set<String> set) {
		List<String> resultList = new ArrayList<String>(set);
		Collections.sort(resultList);
		return resultList.toArray(new String[0]);
	}

	
	/**
	 * Go through tokens and if necessary suggest the signatures of matching model element filters
	 */
	private List<String> completeElementFilter(TokenDispenser tokens, SuggestionTrace suggestionTrace) {
		
		List<IModelElementFilter> elementFilters = displayStyleRegistry.getModelElementFilters(IModelElementFilterFilter.ALL);
		List<String> result = new ArrayList<String>();

		for (IModelElementFilter modelElementFilter : elementFilters) {
			if (shouldSuggest(modelElementFilter, tokens, suggestionTrace)) {
				// A null result means the signature would add nothing to what is typed.
				String modifiedResult = insertScriptSwitchValues(modelElementFilter.getSignature(), tokens);
				if (modifiedResult != null)
					result.add(modifiedResult);
			}
		}
		
		return result;
	}
	

	private static List<String> addLineHidingOptions(TokenDispenser tokenDispenser) {

		List<String> result = new ArrayList<String>();
		
		// The rest of the line is compared as one string, so multi-word options match across the
		// space, e.g. "field l". An exact full option yields nothing.
		String remaining = tokenDispenser.peekRemaining();

		if ("field lines".startsWith(remaining) && ! "field lines".equals(remaining)) {
			tokenDispenser.advance(2);
			result.add("field lines");
		}

		if ("dependency lines".startsWith(remaining) && ! "dependency lines".equals(remaining)) {
			tokenDispenser.advance(2);
			result.add("dependency lines");
		}

		if ("inheritance lines".startsWith(remaining) && ! "inheritance lines".equals(remaining)) {
			tokenDispenser.advance(2);
			result.add("inheritance lines");
		}

		if ("method lines".startsWith(remaining) && ! "method lines".equals(remaining)) {
			tokenDispenser.advance(2);
			result.add("method lines");
		}

		if ("call lines".startsWith(remaining) && ! "call lines".equals(remaining)) {
			tokenDispenser.advance(2);
			result.add("call lines");
		}
		
		return result;
	}


	/**
	 * 
	 * @param tokens
	 * @return list of possible completions of the "show"/"hide" directive, or empty.
	 */
	private static List<String> completeShowHide(TokenDispenser tokens, SuggestionTrace suggestionTrace) {
		List<String> result = new ArrayList<String>();
		// An empty line offers both directives.
		if (tokens.isEmpty()) {
			result.add("show");
			result.add("hide");
			return result;
		}
		// An exact directive is recorded and yields no suggestion, so the caller moves on. A
		// prefix yields its single candidate.
		String directiveToken = tokens.next();
		
		if (directiveToken.equals("show")) {
			suggestionTrace.directive = "show";
			return result; // empty
		}
		if (directiveToken.equals("hide")) {
			suggestionTrace.directive = "hide";
			return result; // empty
		}
		
		if ("show".startsWith(directiveToken)) {
			result.add("show");
			return result;
		}
		if ("hide".startsWith(directiveToken)) {
			result.add("hide");
			return result;
		}
		
		return result;
	}


	private static List<String> completeDisplay(TokenDispenser tokens, SuggestionTrace suggestionTrace) {
		
		// Type filters get type display names; all other filters get text style words.
		if (suggestionTrace.modelElementFilter instanceof IModelTypeFilter) {
			return completeTypeDisplay(tokens, suggestionTrace);
		}
		
		return completeFieldOrMethodDisplay(tokens, suggestionTrace);
	}


	private static List<String> completeTypeDisplay(TokenDispenser tokens, SuggestionTrace suggestionTrace) {
		List<String> result = new ArrayList<String>();

		if (tokens.isEmpty()) {
			result.addAll(FilterScriptParser.typeDisplayMap.keySet());
			return result;
		}
		
		String displayToken = tokens.next();

		// A key typed in full leaves nothing to suggest; otherwise keys starting with the token
		// are suggested.
		for (String key : FilterScriptParser.typeDisplayMap.keySet()) {
			if (displayToken.equals(key))
				return result;
		}
		
		for (String key : FilterScriptParser.typeDisplayMap.keySet()) {
			if (key.startsWith(displayToken)) {
				result.add(key);
			}
		}

		return result;
	}
	

	private static List<String> completeFieldOrMethodDisplay(TokenDispenser tokens, SuggestionTrace suggestionTrace) {
		List<String> result = new ArrayList<String>();
		
		if (tokens.isEmpty()) {
			result.addAll(FilterScriptParser.textColorMap.keySet());
			result.add("bold");
			result.add("italic");
			for (TextStyle.Bias bias : TextStyle.Bias.values()) {
				result.add(bias.name().toLowerCase());
			}
			return result;
		}
		
		// Each category (color, bold, italic, bias) may appear once, in any order. The first token
		// that isn't a recognised, unused word is taken as the partial word and ends the scan.
		// E.g. "bold lar" gives "larger", "largest" and any color keys starting with "lar".
		boolean colorFound = false, boldFound = false, italicFound = false, biasFound = false;
		String partialToken = null;
		
		while (partialToken == null && ! tokens.isEmpty()) {
			String thisToken = tokens.next();
			
			if (! colorFound) {
				for (String color : FilterScriptParser.textColorMap.keySet()) {
					if (color.equals(thisToken)) {
						colorFound = true;
					}
				}
				if (colorFound)
					continue;
			}
			
			if (thisToken.equals("bold")) {
				boldFound = true;
				continue;
			} else if (thisToken.equals("italic")) {
				italicFound = true;
				continue;
			}
			
			if (! biasFound) {
				for (TextStyle.Bias bias : TextStyle.Bias.values()) {
					// Bias names match in any case, but suggestions are always lower case.
					if (bias.name().equalsIgnoreCase(thisToken)) {
						biasFound = true;
					}
				}
				if (biasFound)
					continue;
			}
			
			partialToken = thisToken;
		}
		
		if (partialToken == null) {
			// When every token was recognised, the empty prefix offers every category not yet
			// used.
			partialToken = "";
		}
		
		if (! colorFound) {
			for (String color : FilterScriptParser.textColorMap.keySet()) {
				if (color.startsWith(partialToken)) {
					result.add(color);
				}
			}
		}
		if (! boldFound) {
			if ("bold".startsWith(partialToken)) {
				result.add("bold");
			}
		}
		if (! italicFound) {
			if ("italic".startsWith(partialToken)) {
				result.add("italic");
			}
		}
		if (! biasFound) {
			for (TextStyle.Bias bias : TextStyle.Bias.values()) {
				if (bias.name().toLowerCase().startsWith(partialToken))
					result.add(bias.name().toLowerCase());
			}
		}
		return result;
	}

	
	/**
	 * Builds a suggestion from the signature. Placeholder tokens such as {name} take the script
	 * token at that position, plain tokens come from the signature, and the walk stops at the
	 * first placeholder once the script runs out. E.g. "methods named {name}" with "methods na"
	 * gives "methods named".
	 */
	private static String insertScriptSwitchValues(String signature, TokenDispenser scriptTokens) {
		String originalScript = scriptTokens.peekRemaining();
		scriptTokens = new TokenDispenser(scriptTokens);
		StringBuilder result = new StringBuilder();
		String[] signatureTokens = signature.split("\\s+");
		
		for (String triggerToken : signatureTokens) {
			String scriptToken = scriptTokens.next();
			if (scriptToken == null && triggerToken.matches("\\{\\S+\\}")) {
				// trigger is looking for {something} but we don't have the script
				// remaining. time to pack up & go home.
				break;
			}
			if (scriptToken != null && triggerToken.matches("\\{\\S+\\}")) {
				// this token from the script replaces the trigger token with {x} in it.
				result.append(scriptToken + " ");
			} else {
				// plain trigger token: take it from the signature so the result is
				// the sum of the trigger signature and script.
				result.append(triggerToken + " ");
			}
		}
		
		String resultString = result.toString().trim(); 
		
		// A suggestion equal to what is already typed is dropped.
		if (originalScript.equals(resultString)) // no change, so no suggestion
			return null;
		
		return resultString;
	}

	
	/*
	 * Checks if element filter at least matches prefix of {@code tokens} and thus can be
	 * suggested.
	 * <p>If element filter seems to be referred explicitly and {@code tokens} is exhausted
	 * then signal that "in" suggestion should be added.</p>
	 */
	private static boolean shouldSuggest(IModelElementFilter modelElementFilter, TokenDispenser tokens,
			SuggestionTrace suggestionTrace) {
		
		// a token dispenser that we can advance continously while iterating the signature without
		// mangling the actual one
		tokens = new TokenDispenser(tokens);
		
		// Placeholders accept any script token. A script token that is a prefix of a plain
		// signature token means the user is mid-word, so the filter is suggested.
		for (String signatureToken : modelElementFilter.getSignature().split("\\s+")) {
			String scriptToken = tokens.next();
			if (signatureToken.equals(scriptToken)) 
				continue;
			// may have already exhausted tokens
			if (scriptToken == null) {
				// this signature token is legit to show in suggestion, we don't have the script token
				return true;
			}
			if (signatureToken.matches("\\{\\S+\\}"))
				continue;
			if (signatureToken.startsWith(scriptToken))
				return true;
			return false; // in any case, if the prefix just doesn't match, we can't use this signature for predictions
		}
		
		// we have successfully matched all signature/script tuples. Now see if there's something left.
		
		if (tokens.isEmpty()) {
			suggestionTrace.suggestIn = true;
		} else {
			String tokenAfterElementFilter = tokens.next();
			if (! "in".equals(tokenAfterElementFilter)) {
				if ("in".startsWith(tokenAfterElementFilter) && tokens.isEmpty()) {
					suggestionTrace.suggestIn = true;
				}
			}
		}
		
		// A fully matched signature has nothing left to complete. It only sets suggestIn, when the
		// line ends right after it or with a partial "i" as the last token.
		return false;
	}
}
