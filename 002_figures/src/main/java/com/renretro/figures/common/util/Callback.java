package com.renretro.figures.common.util;

import com.renretro.figures.common.controller.AbstractController;

/**
 * Single-method callback that receives an AbstractController to act on.
 */
public interface Callback {

	void handle(AbstractController controller);
	
}
