package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Zoom;

/**
 * <p>
 * Refreshes actual positions of all leaf boxes, the middle boxes will then be
 * adjusted by recursively going up the hierarchy.
 * </p>
 */
public class RefreshOblongLayoutMessage extends OblongFigureMessage {

	/**
	 * Phases of execution.
	 */
	public enum Phase {
		/**
		 * Leaf sizes.
		 */
		LEAF_SIZES,

		/**
		 * Layout.
		 */
		LAYOUT;
	}

	/**
	 * The phase of execution.
	 */
	public final Phase phase;

	/**
	 * Information about how text is displayed on the screen. Location and font.
	 */
	public final Zoom zoom;

	/**
	 * Constructor.
	 * 
	 * @param phase
	 *            the phase of execution
	 * @param zoom
	 *            the scale
	 * @param layoutContext
	 *            the context
	 */
	public RefreshOblongLayoutMessage(Phase phase, Zoom zoom, LayoutContext layoutContext) {
		// Each phase is a separate message. Callers send LEAF_SIZES before LAYOUT, so leaf sizes
		// exist when the layout runs.
		super(true, layoutContext);
		this.zoom = zoom;
		this.phase = phase;
	}

}
