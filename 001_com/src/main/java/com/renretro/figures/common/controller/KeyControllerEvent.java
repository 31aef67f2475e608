/*
 * A key event limited to two arrow keys; it has no screen position, so its diagram position is
 * null.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.drawing.util.LayoutContext;

public class KeyControllerEvent extends ControllerEvent {

    public enum Key {
        ARROW_UP, ARROW_DOWN
    }

    public final Key key;

    public KeyControllerEvent(final Key key, final LayoutContext theLayoutContext) {
        super(null, null, theLayoutContext);
        this.key = key;
    }
}
