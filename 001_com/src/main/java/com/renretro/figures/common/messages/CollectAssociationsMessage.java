package com.renretro.figures.common.messages;

import com.renretro.figures.common.lines.Association;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Message CollectAssociationsMessages sent from IFigureRoot (root) to the all
 * figures that can own associations (for now this is the case only for
 * {@link ElementBox}.
 * </p>
 * 
 * <p>
 * The collector returns two sets of associations - one containing associations
 * that should be drawn by the receiving figure (owned), one containing
 * associations this figure is part of but painting should be done by someone
 * else (because the other end is higher in the hierarchy).
 * </p>
 */
@SuppressWarnings("HiddenField")
public class CollectAssociationsMessage extends OblongFigureMessage {

	/**
	 * Associations the receiving figure paints itself. The set starts empty for each new message
	 * and is filled as the message passes through receivers.
	 */
	public final Set<Association> ownedAssociations = new HashSet<Association>();

	public final Set<Association> foreignAssociations = new HashSet<Association>();

	public CollectAssociationsMessage() {
		// Depth first, with no layout context.
		super(true, null);
	}

}
