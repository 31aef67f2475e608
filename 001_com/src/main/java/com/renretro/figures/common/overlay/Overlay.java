package com.renretro.figures.common.overlay;

import com.renretro.figures.common.controller.ControllerEvent;
import com.renretro.figures.common.drawing.util.IScaledGraphics;

/**
 * <p>
 * For showing and running miscellaneous workflows that need to be run while
 * signalling on the diagram, marking things etc.
 * </p>
 * 
 * <p>
 * As opposed to normal drawing the zoom of an overlay may be a bit inconsistent
 * with the main diagram because it should expose the given detail of an element
 * without being disturbed by anything else.
 * </p>
 */
public abstract class Overlay {

	/**
	 * The figure owning the overlay
	 */
	private final Object owner;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            the source of the overlay
	 */
	public Overlay(Object source) {
		// The owner is fixed at construction. Subclasses narrow getOwner by casting, so the source
		// passed in must match the type the subclass casts to.
		this.owner = source;
	}

	/**
	 * Called to draw the overlay.
	 * 
	 * @param scaledGraphics
	 *            the context where drawing is done, there is already something
	 *            drawn
	 * @param width
	 *            the width of the context
	 * @param height
	 *            the height of the context
	 */
	public abstract void paint(IScaledGraphics scaledGraphics, int width, int height);

	/**
	 * Called by the root figure when an "overlay controller event" happens. It
	 * helps some overlays to shut themselves off.
	 * 
	 * @param event
	 *            the data of the event
	 */
	public void handleControllerEvent(ControllerEvent event) {
		// nothing by default
	}

	/**
	 * Getter.
	 * 
	 * @return the diagram model element that is the cause of this overlay
	 */
	public Object getOwner() {
		// Returned as a plain Object. Subclasses override this with a cast to their own owner
		// type.
		return owner;
	}

}
