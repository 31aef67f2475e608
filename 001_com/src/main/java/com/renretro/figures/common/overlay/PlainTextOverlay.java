package com.renretro.figures.common.overlay;

import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Oblong;

/**
 * <p>
 * Shows a text just like it is a tooltip. It is positioned below the bottom
 * left corner of the element.
 * </p>
 */
public class PlainTextOverlay extends Overlay {

	/**
	 * We put this distance between the bottom of the element and the top of
	 * the tooltip.
	 */
	private static final int VERTICAL_OFFSET = 15;

	/**
	 * The text to be displayed.
	 */
	private final String text;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            the source for which this overlay exists
	 * @param text
	 *            the text to be shown
	 */
	public PlainTextOverlay(OblongFigure source, String text) {
		super(source);
		this.text = text;
	}

	@Override
	public void paint(IScaledGraphics scaledGraphics, int width, int height) {
		// Any exception while positioning or drawing is swallowed, so the tooltip is just not
		// shown for that paint.
		try {
			Oblong ownerScreenBoundingOblong = getOwner().figureRoot.getCurrentZoom().diagramToScreen(
					getOwner().getBoundingOblong(scaledGraphics.getLayoutContext()));
			// The tooltip top is placed VERTICAL_OFFSET below the owner's bottom. For example, a
			// bottom at 200 on screen puts the top at 215.
			scaledGraphics.drawTooltip(ownerScreenBoundingOblong.getLeft(), ownerScreenBoundingOblong
					.getBottom()
					+ VERTICAL_OFFSET, width, height, text);
		} catch (Exception ex) {
			// silence
		}
	}

	@Override
	public OblongFigure getOwner() {
		return (OblongFigure) super.getOwner();
	}

}
