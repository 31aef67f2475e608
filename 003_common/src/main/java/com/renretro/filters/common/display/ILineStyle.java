package com.renretro.filters.common.display;

import com.renretro.model.common.util.PrimitiveRGB;

/**
 * Display style for a line (color and whether it is dotted)
 * 
 */
public interface ILineStyle {

	/**
	 * 
	 * @return color of line
	 */
	public abstract PrimitiveRGB getColor();

	/**
	 * @return true if line is to be dotted
	 */
	public abstract boolean isDotted();
}
