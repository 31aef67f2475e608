/*
 * A mouse event sent while a drag is in progress. Besides the current position, it carries where
 * the drag began, in both diagram and screen coordinates, so handlers can measure the movement.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class DragContinueEvent extends MouseControllerEvent {

    /**
     * Start point already in diagram coordinates, so no zoom conversion is needed.
     */
    public final Position diagramStartPosition;

    public final Position screenStartPosition;

    public DragContinueEvent(final Position pos, final Zoom zoom, final boolean control,
            final Position diagramStartPosition, final Position screenStartPosition,
            final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
        this.diagramStartPosition = diagramStartPosition;
        this.screenStartPosition = screenStartPosition;
    }
}
