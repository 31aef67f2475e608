/*
 * A mouse event for the start of a drag. Handlers can set a mutable flag on it to say the drag
 * changes the selection.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class DragStartEvent extends MouseControllerEvent {

    /**
     * False after construction; only a handler sets it.
     */
    public boolean changingSelection;

    public DragStartEvent(final Position pos, final Zoom zoom, final boolean control,
            final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
    }

}
