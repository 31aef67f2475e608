package com.renretro.filters.common.text;

/**
 * Parses a filter script.
 */
public interface IParser {

    public IParsingTrace parse(String script);
}
