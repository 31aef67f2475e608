/*
 * A serializable pair of a signature string and its list of switch values, with public fields and
 * a no-argument constructor that leaves both null.
 */
package com.renretro.model.common.export;

import java.io.Serializable;
import java.util.List;

public class ExportedFilterResult implements Serializable {

    private static final long serialVersionUID = -607448723684848094L;

    public String signature;
    public List<String> switchValues;

    public ExportedFilterResult() {
        super();
    }

    public ExportedFilterResult(String signature, List<String> switchValues) {
        super();
        this.signature = signature;
        this.switchValues = switchValues;
    }

}
