package com.renretro.figures.common.overlay;

import com.renretro.figures.common.controller.AbstractController;
import com.renretro.figures.common.drawing.util.Element;

/**
 * Base class for elements drawn on top of the diagram for a model object.
 */
public abstract class Overlay {

	private final Object model;

	public abstract void draw(Element element, int bgcWidth, int bgcHeight);
	
	public void onEvent(AbstractController selectionController) {
		// optional; overridden by interactive overlays, does nothing by default
	}

	public Overlay(Object model) {
		this.model = model;
	}

	public Object getModel() {
		return model;
	}

}
