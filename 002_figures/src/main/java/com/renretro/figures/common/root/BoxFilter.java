/*
 * Abstract box test: subclasses define matches, and accepts admits every box unless overridden.
 */
package com.renretro.figures.common.root;

import com.renretro.figures.common.boxes.Box;

public abstract class BoxFilter {

	public boolean accepts(Box box) {
		return true;
	}

	public abstract boolean matches(Box box);

}
