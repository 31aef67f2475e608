package com.renretro.filters.common.text;

/**
 * Suggests completions for a partial line of a filter script.
 */
public interface ICompletionSuggester {

    public String[] getCompletionSuggestions(String line);
}
