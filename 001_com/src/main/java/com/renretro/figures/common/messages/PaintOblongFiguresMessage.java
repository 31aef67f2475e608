package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Oblong;

/**
 * <p>
 * The root {@link IFigureRoot} figure passes this message to all eligible
 * {@link OblongFigure} in its decendant hierarchy to let them know that they
 * should paint (in the first pass - others are reserved for lines).
 * </p>
 * 
 * <p>
 * Beware of the fact that the order in which this message is propagated across
 * hierarchy is the opposite of what you would expect - first the root, then its
 * children and so on. This means that the deepest figures are advised last and
 * they effectively receive a "free pass" of painting over everything.
 * </p>
 */
public class PaintOblongFiguresMessage extends OblongFigureMessage {

	/**
	 * The context to draw on. 
	 */
	public final IScaledGraphics scaledGraphics;

	/**
	 * If true, this painting operation shall be for selected figures.
	 */
	public final boolean selectionRequired;

	/**
	 * The bounds within which the draw method can draw, taken from the
	 * painting context.
	 */
	public final Oblong clip;

	/**
	 * Instead of true selection state, display all elements just as non-selected.
	 * Used for overlays because of opacity issues.
	 */
	public final boolean paintAllAsNonSelected;
	
	/**
	 * Constructor.
	 * 
	 * @param scaledGraphics
	 *            the painting context
	 * @param selectionRequired
	 *            whether only selected
	 */
	public PaintOblongFiguresMessage(IScaledGraphics scaledGraphics, boolean selectionRequired,
			boolean paintAllAsNonSelected) {
		// Not depth first: the root paints before its children, and the children paint over it.
		super(false, scaledGraphics.getLayoutContext());
		this.scaledGraphics = scaledGraphics;
		this.selectionRequired = selectionRequired;
		// The clip is read once, at construction, and is not read again from the graphics
		// afterwards.
		this.clip = scaledGraphics.getClip();
		this.paintAllAsNonSelected = paintAllAsNonSelected;
	}
	
}
