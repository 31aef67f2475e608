package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.filters.common.display.ILineStyle;

/**
 * <p>
 * The root {@link IFigureRoot} passes this messages into the hierarchy of all
 * eligible {@link OblongFigure}s after all of them have a chance to draw
 * themselves but before stuff is passed into an SWT device.
 * </p>
 */
public class PaintAssociationsMessage extends OblongFigureMessage {

	/**
	 * The current context (this proxy might hold more stuff in the future).
	 */
	public final IScaledGraphics scaledGraphics;

	/**
	 * If {@code true}, only selected lines should be rendered, otherwise only
	 * non-selected.
	 */
	public final boolean selectionRequired;

	/**
	 * Instead of true selection state, display all lines just as non-selected.
	 * Used for overlays because of opacity.
	 */
	public final boolean paintAllAsNonSelected;

	/**
	 * Whether this is action for an overlay.
	 */
	public final boolean forOverlay;

	/**
	 * Last end position provided through the "addLineTo" and "addCurveTo"
	 * methods.
	 */
	private Position cursor;	
	
	/**
	 * Constructor.
	 * 
	 * @param scaledGraphics
	 *            the painting context
	 * @param selectionRequired
	 *            whether selected lines are to be rendered
	 */
	public PaintAssociationsMessage(IScaledGraphics scaledGraphics, boolean selectionRequired,
			boolean paintAllAsNonSelected, boolean forOverlay) {
		// The layout context is taken from the graphics, so scaledGraphics must not be null.
		super(true, scaledGraphics.getLayoutContext());
		this.scaledGraphics = scaledGraphics;
		this.selectionRequired = selectionRequired;
		this.paintAllAsNonSelected = paintAllAsNonSelected;
		this.forOverlay = forOverlay;
	}

	/**
	 * Renders the association with provided line style.
	 * 
	 * @param lineStyle
	 *            the line style to use
	 */
	public void render(ILineStyle lineStyle) {
		int alpha;
		// Overlays, the non-selected pass and forced non-selected painting all draw translucent at
		// alpha 127. Only the selected pass on the main diagram draws opaque at 255.
		if (paintAllAsNonSelected || !selectionRequired || forOverlay) {
			// to indicate ghost color, make it translucent
			alpha = 127;
		} else {
			alpha = IScaledGraphics.ALPHA_MAX;
		}
		// Every line is stroked 2 wide. This draws the path built up through the addMoveToPath,
		// addLineToPath and addCurveToPath calls.
		scaledGraphics.drawPath(2, lineStyle.isDotted(), lineStyle.getColor(), alpha,
				true, forOverlay);
	}

	/**
	 * Adds a curve to the operation list.
	 * 
	 * @param head
	 *            the end of the line (it starts where the "pen" rests from last
	 *            iteration)
	 * @param controlPoint
	 *            the control point
	 */
	public void addCurveToPath(Position head, Position controlPoint) {
		scaledGraphics.addCurveToPath(head, controlPoint);
		// Remembers where the pen ends, so a following move to the same spot can be dropped.
		cursor = head;
	}

	/**
	 * Adds a line to the operation list.
	 * 
	 * @param head
	 *            the end of the line (it starts where the "pen" rests from last
	 *            iteration)
	 */
	public void addLineToPath(Position head) {
		scaledGraphics.addLineToPath(head);
		// Remembers where the pen ends, so a following move to the same spot can be dropped.
		cursor = head;
	}

	/**
	 * Adds an add-move action into the current path (first known as "move pen
	 * to").
	 * 
	 * @param position
	 *            the land where to put the "pen"
	 */
	public void addMoveToPath(Position position) {
		// A move closer than one pixel to the last line or curve end is skipped. For example, with
		// the cursor at (10,10), a move to (10.5,10) is skipped. Before any line or curve the
		// cursor is null, so the move is always added. Moves do not update the cursor.
		if (cursor != null && position.distanceFrom(cursor) < 1) {
			// filter out duplicate bendpoints (closer than one pixel)
			return;
		}
		scaledGraphics.addMoveToPath(position);
	}

	@Override
	public String toString() {
		return new StringBuilder()
		  .append("scaledGraphics = ").append(scaledGraphics)
		  .append(", selectionRequired = ").append(selectionRequired)
		  .append(", paintAllAsNonSelected = ").append(paintAllAsNonSelected)
		  .append(", forOverlay = ").append(forOverlay)
		  .append(", cursor = ").append(cursor).append(", ")
		  .append(super.toString())
		  .toString();
	}
	
	
}
