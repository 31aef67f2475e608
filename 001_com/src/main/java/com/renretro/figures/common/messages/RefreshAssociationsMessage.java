package com.renretro.figures.common.messages;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.model.common.members.IModelType;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Sent usually to the entire hierarchy in order to create, refresh or remove
 * associations between elements in workspace model.
 * </p>
 * 
 * <p>
 * Some figures can't own associations and ignore the message. The collection of
 * associations happens in {@link CollectAssociationsMessage} message.
 * </p>
 */
@SuppressWarnings("HiddenField")
public class RefreshAssociationsMessage extends OblongFigureMessage {

	/**
	 * The phase of execution. 
	 */
	public final Phase phase;
	
	/**
	 * Maps model types to their class boxes.
	 */
	public final Map<IModelType, ClassBox> allClassBoxes;
	
	/**
	 * Possible phases of refreshing associations.
	 */
	public enum Phase {
		
		/**
		 * Clears all built associations, so that they may be built from scratch.
		 */
		CLEAR,
		
		/**
		 * Rebuilds associations from fields, methods and inheritance.
		 */
		FIELDS_METHODS_AND_INHERITANCE,
		
		/**
		 * Rebuilds dependencies.
		 */
		DEPENDENCY;
		
	}

	/**
	 * Constructor.
	 * 
	 * @param phase
	 *           the phase of execution 
	 * @param root
	 *           the root searched for class boxes
	 */
	public RefreshAssociationsMessage(final Phase phase, final IFigureRoot root) {
		super(true, null);
		this.phase = phase;
		allClassBoxes = new HashMap<IModelType, ClassBox>();
		// This snapshot of class boxes is taken at construction and does not include boxes created
		// afterwards.
		for (final OblongFigure figure : root.findOblongFigures(ClassBox.ALL_CLASS_BOXES)) {
			// The cast relies on the ALL_CLASS_BOXES filter yielding only ClassBox instances.
			final ClassBox classBox = (ClassBox) figure;
			// If two boxes share one model element, the one found later replaces the earlier
			// entry.
			allClassBoxes.put(classBox.getModelElement(), classBox);
		}
	}

}
