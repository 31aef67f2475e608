/*
 * Single-method callback that receives ControllerEvent objects for handling.
 */
package com.renretro.figures.common.util;

import com.renretro.figures.common.controller.ControllerEvent;

public interface IDraggedClassDelegate {
	void handleControllerEvent(ControllerEvent event);
}
