/*
 * A mouse hover event that also records whether the hover hits a class box, along with the usual
 * position, zoom and control-key state.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class MouseHoverEvent extends MouseControllerEvent {

    public final boolean hitsClassBox;

    public MouseHoverEvent(final Position pos, final Zoom zoom, final boolean control,
            final boolean hitsClassBox, final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
        this.hitsClassBox = hitsClassBox;
    }

}
