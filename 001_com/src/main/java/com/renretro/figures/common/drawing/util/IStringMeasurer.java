/*
 * Reports the Size a string takes at a given font style and Zoom.
 */
package com.renretro.figures.common.drawing.util;

public interface IStringMeasurer {

	public Size measureString(String text, int fontBias, boolean bold, boolean italic, Zoom zoomLevel);
	
}
