package com.renretro.figures.common.overlay;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.messages.PaintAssociationsMessage;

/**
 * Overlay for representation of a single line between two class boxes.
 */
public class AssociationLineOverlay extends Overlay {

	/**
	 * The source, the same as owner.
	 */
	private final Association source;

	/**
	 * The position within the context where the tooltip should appear.
	 */
	private final Position screenPosition;

	/**
	 * Constructor.
	 * 
	 * @param association
	 *            the association to be shown
	 * @param screenPosition
	 *            the position
	 */
	public AssociationLineOverlay(Association association, Position screenPosition) {
		super(association);
		this.source = association;
		this.screenPosition = screenPosition;
	}

	@Override
	public Association getOwner() {
		return (Association) super.getOwner();
	}

	@Override
	public void paint(IScaledGraphics scaledGraphics, int width, int height) {
		// With selectionRequired false and forOverlay true, render always uses alpha 127.
		PaintAssociationsMessage paintAssociationsMessage = new PaintAssociationsMessage(scaledGraphics,
				false, false, true);
		getOwner().handleMessage(paintAssociationsMessage);

		String tooltip = getOwner().getTooltipDescription();
		if (tooltip != null && screenPosition != null) {
			// The tooltip is placed 20 pixels right of and below the position. For example, a
			// position of (100,50) puts it at (120,70).
			scaledGraphics.drawTooltip(screenPosition.getX() + 20, screenPosition.getY() + 20,
					width, height, tooltip);
		}

		// This runs whether or not a tooltip was drawn.
		source.routeDebugger.paint(scaledGraphics, source.getOwner().figureRoot);
	}

}
