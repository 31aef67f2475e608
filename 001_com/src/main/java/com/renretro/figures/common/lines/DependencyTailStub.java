/*
 * The first segment of a dependency line. It only passes its line and next part to LinePart and
 * draws nothing of its own.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.drawing.util.StraightLine;

class DependencyTailStub extends LinePart {

    DependencyTailStub(final Association owner, final StraightLine line, final LinePart nextAtHead) {
        super(owner, line, nextAtHead);
    }

}
