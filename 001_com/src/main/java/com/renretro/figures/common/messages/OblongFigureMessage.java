package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.LayoutContext;

/**
 * <p>
 * Base class for messages passed between {@link OblongFigure}s. The instances
 * of classes inherited are usually dispatched to the first figure in the
 * hierarchy and then make their way down the hierarchy to leaf nodes. Some may
 * be dispatched directly only to figures of certain type.
 * </p>
 */
public abstract class OblongFigureMessage {

	/**
	 * Constructor.
	 * 
	 * @param depthFirst
	 *            whether it's depth first message
	 * @param layoutContext
	 *            the layout context the operation runs under
	 */
	protected OblongFigureMessage(boolean depthFirst, LayoutContext layoutContext) {
		// The traversal order is fixed at construction. The consumed flag starts false and is the
		// only state here that handlers change.
		this.depthFirst = depthFirst;
		this.layoutContext = layoutContext;
	}

	/**
	 * Whether this message is depth first. When it is, the root
	 * again is informed last.
	 */
	public final boolean depthFirst;
	
	/**
	 * Set to true if some figure processed original message and no others should
	 * be interested anymore in it.
	 */
	public boolean consumed;

	/**
	 * Context of the operation - tells where the figure lives. 
	 */
	public final LayoutContext layoutContext;
	
	@Override
	public String toString() {
		// The layoutContext is null for messages built without one, and StringBuilder then appends
		// the text "null".
		return new StringBuilder()
		  .append("depthFirst = ")
		  .append(depthFirst)
		  .append(", consumed = ")
		  .append(consumed)
		  .append(", layoutContext = ")
		  .append(layoutContext)
		  .toString();
	}
	
}
