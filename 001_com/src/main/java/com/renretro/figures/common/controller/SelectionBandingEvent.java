/*
 * A mouse event for rubber-band selection. It carries the box spanned from the drag start to the
 * current pointer, both in diagram coordinates.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class SelectionBandingEvent extends MouseControllerEvent {

    public final Oblong oblong;

    public SelectionBandingEvent(final Position pos, final Zoom zoom, final boolean control,
            final Position diagramStartPosition, final LayoutContext theLayoutContext) {
        super(pos, zoom, control, theLayoutContext);
        // The start point is already in diagram coordinates, and the current point is converted
        // through the zoom, so the zoom must be non-null.
        oblong = new Oblong(diagramStartPosition, zoom.screenToDiagram(pos));
    }
}
