/*
 * Polled by Arranger's loops; true makes them return early.
 */
package com.renretro.figures.common.arrange;

public interface CancelCheck {
    public boolean isCancelled();
}
