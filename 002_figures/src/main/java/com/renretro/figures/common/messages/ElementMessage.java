/*
 * Propagating message that carries a box element together with a viewport and the session it
 * targets.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.boxes.BoxElement;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Viewport;

public class ElementMessage extends Message {

	public final Viewport frame;
	public final BoxElement element;

	public ElementMessage(BoxElement element, Viewport frame, Session canvas) {
		super(true, canvas);
		this.frame = frame;
		this.element = element;
	}

}
