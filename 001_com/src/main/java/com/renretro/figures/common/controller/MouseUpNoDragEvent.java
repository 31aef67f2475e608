/*
 * A mouse release that did not end a drag, holding just the position, zoom, control-key state and
 * layout context.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class MouseUpNoDragEvent extends MouseControllerEvent {

    public MouseUpNoDragEvent(final Position pos, final Zoom zoom, final boolean control,
            final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
    }

}
