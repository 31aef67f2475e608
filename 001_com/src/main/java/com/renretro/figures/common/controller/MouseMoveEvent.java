/*
 * A mouse move event. Handlers can set a mutable flag on it to ask for a hand cursor; the flag
 * starts false.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class MouseMoveEvent extends MouseControllerEvent {

    public boolean showHandCursor = false;

    public MouseMoveEvent(final Position pos, final Zoom zoom, final boolean control,
            final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
    }

}
