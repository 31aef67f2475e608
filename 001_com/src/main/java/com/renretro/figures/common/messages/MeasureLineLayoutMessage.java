package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.LayoutContext;

/**
 * <p>
 * Determines the length lines (associations or attaches) need to be in the
 * given {@link LayoutContext}. Before associations are routed, this message is
 * sent to all elligible{@link OblongFigure}s and the size is used in routing
 * algorithm to determine where lines should end and how they should be routed
 * and shown on the border of elements.
 * </p>
 */
public class MeasureLineLayoutMessage extends OblongFigureMessage {

	/**
	 * The result size that receiver of the message is supposed to 
	 * set.
	 */
	public double result;
	
	/**
	 * Constructor.
	 * 
	 * @param layoutContext
	 *            the context to go with this message
	 */
	public MeasureLineLayoutMessage(LayoutContext layoutContext) {
		// Depth first, so the root is informed last. The result stays 0.0 unless a receiver sets
		// it.
		super(true, layoutContext);
	}

}
