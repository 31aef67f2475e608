/*
 * Propagating message holding two sets of line contexts, pending and done, both empty when it is
 * created.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.lines.LineContext;

import java.util.HashSet;
import java.util.Set;

public class LineSetMessage extends Message {
	public final Set<LineContext> pending;
	public final Set<LineContext> done;

	public LineSetMessage() {
		super(true, null);
		this.pending = new HashSet<>();
		this.done = new HashSet<>();
	}

}
