/*
 * Base for controller events sent to figures as messages. It carries an optional screen position,
 * and a zoom that converts that position to diagram coordinates on request. Handlers use setters
 * to record side effects: whether a relayout and redraw is needed, whether the diagram is dirty,
 * and an optional popup message. The two flags can only be switched on, because nothing here
 * resets them.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.OblongFigureMessage;

public abstract class ControllerEvent extends OblongFigureMessage {

    /**
     * The screen (eg viewer's) co-ordinates of the event. May be {@code null} where there is no such position (eg key
     * event).
     */
    public final Position screenPosition;

    /**
     * One-way flag, false until a handler calls the setter.
     */
    private boolean invalidateDiagramLayoutAndRedrawRequired;

    /**
     * One-way flag, false until a handler calls the setter.
     */
    private boolean diagramDirtyRequired;

    private String popupMessage;

    private Zoom zoom;

    protected ControllerEvent(final Position screenPosition, final Zoom theZoom,
            final LayoutContext theLayoutContext) {
        super(true, theLayoutContext);
        zoom = theZoom;
        this.screenPosition = screenPosition;
    }

    /**
     * Returns null when there is no screen position. Otherwise the zoom must be non-null, or the
     * conversion fails.
     */
    public Position getDiagramPosition() {
        if (screenPosition == null) {
            return null;
        }
        return zoom.screenToDiagram(screenPosition);
    }

    public void setInvalidateDiagramLayoutAndRedrawRequired() {
        invalidateDiagramLayoutAndRedrawRequired = true;
    }

    public boolean isInvalidateDiagramLayoutAndRedrawRequired() {
        return invalidateDiagramLayoutAndRedrawRequired;
    }

    public void setDiagramDirtyRequired() {
        diagramDirtyRequired = true;
    }

    public boolean isDiagramDirtyRequired() {
        return diagramDirtyRequired;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    /**
     * Replacing the zoom changes what later calls to getDiagramPosition return.
     */
    public void setZoom(Zoom theZoom) {
        zoom = theZoom;
    }

    public Zoom getZoom() {
        return zoom;
    }

}
