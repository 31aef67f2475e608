/*
 * A controller event for drawing the rubber-band selection box. It carries the box in diagram
 * coordinates and the scaled graphics to draw it with. It is a plain controller event rather than
 * a mouse event, so it has no control-key state.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

public class SelectionBandingHighlightEvent extends ControllerEvent {

    public final Oblong diagramBox;

    /**
     * The graphics to use for rendering the box.
     */
    public final IScaledGraphics scaledGraphics;

    public SelectionBandingHighlightEvent(final Position pos, final Position dragStartOnDiagram, final Zoom zoom,
            final LayoutContext thelayoutContext, final IScaledGraphics scaledGraphics) {
        super(pos, zoom, thelayoutContext);
        this.scaledGraphics = scaledGraphics;
        // Spans the drag start, already in diagram space, to the current screen position converted
        // by the zoom; a null zoom fails here.
        diagramBox = new Oblong(dragStartOnDiagram, zoom.screenToDiagram(pos));
    }
}
