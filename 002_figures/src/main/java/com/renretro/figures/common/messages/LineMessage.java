/*
 * Non-propagating message carrying a canvas with its visibility and selection flags; the session
 * target and bounds are read from the canvas once, in the constructor.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;

public class LineMessage extends Message {

	public final Element canvas;
	public final boolean visible;
	public final boolean selected;
	public final Bounds bounds;

	public LineMessage(Element canvas, boolean visible, boolean selected) {
		super(false, canvas.getSession());

		this.canvas = canvas;
		this.visible = visible;
		this.bounds = canvas.getBounds();
		this.selected = selected;
	}
}
