/*
 * A mouse event for the end of a drag. It carries the current position and the drag's starting
 * point in diagram coordinates.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class DragFinishEvent extends MouseControllerEvent {

    public final Position diagramStartPosition;

    public DragFinishEvent(final Position pos, final Zoom zoom, final boolean control,
            final Position diagramStartPosition, final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
        this.diagramStartPosition = diagramStartPosition;
    }
}
