/*
 * Draws a text label under a box. The box's bounds are taken in the element's session and mapped
 * to local coordinates through the context layout, and the text starts at the left edge of those
 * bounds, below the bottom edge.
 */
package com.renretro.figures.common.overlay;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;

public class BoxLabelOverlay extends Overlay {

	/**
	 * Gap between the box's bottom edge and the y position passed to drawText, so the text never
	 * sits on the border.
	 */
	private static final int	labelOffset	= 15;

	private final String		text;

	@Override
	public Box getModel() {
		return (Box) super.getModel();
	}

	@Override
	public void draw(Element element, int bgcWidth, int bgcHeight) {

		try {
			Bounds absoluteBounds = getModel().boundsIn(element.getSession());

			Bounds bounds = getModel().context.getLayout().toLocalRect(absoluteBounds);

			element.drawText(bounds.getLeft(), bounds.getBottom() + labelOffset, bgcWidth, bgcHeight, text);

		} catch (Exception ex) {
			// the label is skipped if its bounds cannot be computed
		}

	}

	public BoxLabelOverlay(Box box, String text) {
		super(box);
		this.text = text;
	}

}
