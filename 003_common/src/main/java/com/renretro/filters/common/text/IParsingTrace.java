package com.renretro.filters.common.text;

import com.renretro.model.common.util.PrimitiveRGB;

import java.util.List;

/**
 * The outcome of parsing a filter script: its errors by line and token, the colour of each token,
 * and whether the parsed bindings differ from the previous ones.
 */
public interface IParsingTrace {

    /**
     * One error of the script, over a range of tokens of one line.
     */
    public interface IError {
        public int getLineNumber();

        public int getStartTokenNumber();

        public int getEndTokenNumber();

        public String getErrorString();
    }

    public List<IError> getErrors();

    public PrimitiveRGB getTokenColor(String line, int tokenNumber);

    public void setBindingsChanged(boolean bindingsChanged);
}
