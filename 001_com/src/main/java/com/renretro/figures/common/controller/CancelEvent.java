/*
 * A controller event that carries no position, zoom or layout context.
 */
package com.renretro.figures.common.controller;

public class CancelEvent extends ControllerEvent {

    public CancelEvent() {
        super(null, null, null);
    }
}
