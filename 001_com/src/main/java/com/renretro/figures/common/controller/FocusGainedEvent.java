/*
 * A plain figure message, not a controller event, sent without a layout context.
 */
package com.renretro.figures.common.controller;

import com.renretro.figures.common.messages.OblongFigureMessage;

public class FocusGainedEvent extends OblongFigureMessage {
    public FocusGainedEvent() {
        super(false, null);
    }
}
