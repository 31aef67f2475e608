/*
 * Base for mouse events, adding whether the control key was held. Its constructor is
 * package-private, so only classes in this package can extend it.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public abstract class MouseControllerEvent extends ControllerEvent {
    
    /**
     * true if this mouse event contains a control key as well.
     */
    public final boolean withControlKey;

    MouseControllerEvent(final Position pos, final Zoom zoom, final boolean control,
            final LayoutContext theLayoutContext) {
        super(pos, zoom, theLayoutContext);
        withControlKey = control;
    }

}
