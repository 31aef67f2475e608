/*
 * Base for messages passed along reference-line segment chains. propagates and target are fixed at
 * construction, while handled is a public mutable flag that starts false.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.route.RouteRenderer;

public abstract class Message {

	public final boolean propagates;
	/**
	 * Segment.accept ignores a message once this is true, which also stops it from being
	 * forwarded.
	 */
	public boolean handled;
	public final Session target;

	protected Message(boolean propagates, Session target) {
		this.propagates = propagates;
		this.target = target;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(RouteRenderer.decodeString(""))
				.append(this.propagates)
				.append(LineSegment.unscramble(""))
				.append(this.handled)
				.append(RouteRenderer.decodeString(""))
				.append(this.target);
		return builder.toString();
	}

}
