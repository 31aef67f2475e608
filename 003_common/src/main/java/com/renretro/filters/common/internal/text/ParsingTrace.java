package com.renretro.filters.common.internal.text;

import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.List;

public class ParsingTrace implements IParsingTrace {

    /**
     * Error implementation
     */
    private static class Error implements IError {
        private final String errorText;
        private final int lineNumber;
        private final int startTokenNumber;
        private final int endTokenNumber;

        Error(String errorText, int lineNumber, int startTokenNumber, int endTokenNumber) {
            this.errorText = errorText;
            this.lineNumber = lineNumber;
            this.startTokenNumber = startTokenNumber;
            this.endTokenNumber = endTokenNumber;
        }

        public int getLineNumber() {
            return lineNumber;
        }

        public int getStartTokenNumber() {
            return startTokenNumber;
        }

        public int getEndTokenNumber() {
            return endTokenNumber;
        }

        public String getErrorString() {
            return errorText;
        }
    }

    /**
     * -1 so that the increment made at the start of each parsed line yields zero-based line
     * numbers.
     */
    private int lineNumber = -1;
    private final List<IError> errors = new ArrayList<IError>();
    private boolean bindingsChanged;

    public void incrementLineNumber() {
        lineNumber = lineNumber + 1;
    }

    public void error(String string, int startTokenNumber, int endTokenNumber) {
        // The message is trimmed, which removes the trailing space left by callers that join
        // tokens.
        errors.add(new Error(string.trim(), lineNumber, startTokenNumber,
                endTokenNumber));
    }

    public List<IError> getErrors() {
        return errors;
    }

    /**
     * tokenNumber must index a token of the trimmed, whitespace-split line; an index past the last
     * token throws. A line starting with '//' gets one colour for every token.
     */
    public PrimitiveRGB getTokenColor(String line, int tokenNumber) {
        if (line.trim().startsWith("//"))
            return new PrimitiveRGB(20, 100, 20);
        line = line.trim();
        String token = line.split("\\s+")[tokenNumber];
        PrimitiveRGB keywordColor = new PrimitiveRGB(150, 0, 0);
        if (token.equals("show"))
            return keywordColor;
        if (token.equals("hide"))
            return keywordColor;
        if (token.equals("in"))
            return keywordColor;
        return new PrimitiveRGB(50, 50, 50);
    }

    public void setBindingsChanged(boolean bindingsChanged) {
        this.bindingsChanged = bindingsChanged;
    }

    public boolean haveBindingsChanged() {
        return bindingsChanged;
    }

}
