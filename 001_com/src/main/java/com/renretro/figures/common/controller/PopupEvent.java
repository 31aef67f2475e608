package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Zoom;

/**
 * Ask for a diagram element to pop up a menu.
 */
public class PopupEvent extends ControllerEvent {

    public final IPopupMenuBuilder popupMenuBuilder;

    public interface IPopupMenuBuilder {
        /**
         * Configure the popup menu with menu items for the provided caller.
         * 
         * @param catcher
         *            the source of the popup menu request.
         */
        void buildFor(Object catcher);
    }

    public PopupEvent(final Position pos, final Zoom zoom, final IPopupMenuBuilder popupMenuBuilder,
            LayoutContext theLayoutContext) {
        super(pos, zoom, theLayoutContext);
        this.popupMenuBuilder = popupMenuBuilder;
    }

    /**
     * Passes the catcher to the builder, which must be non-null. TypeText passes itself and then
     * marks the message consumed.
     */
    public void throwback(final Object catcher) {
        popupMenuBuilder.buildFor(catcher);
    }
}
