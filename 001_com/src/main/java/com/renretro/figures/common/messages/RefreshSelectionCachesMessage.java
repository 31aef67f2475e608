package com.renretro.figures.common.messages;

/**
 * <p>
 * Sent whenever something in selection changes and derived data needs to be
 * recalculated. Examine derived data and clear them if they need to be
 * recalculated.
 * </p>
 * 
 * <p>
 * Note that this message is depth-first.
 * </p>
 */
public class RefreshSelectionCachesMessage extends OblongFigureMessage {

	/**
	 * Constructor.
	 */
	public RefreshSelectionCachesMessage() {
		// Depth first, with no layout context.
		super(true, null);
	}

}
