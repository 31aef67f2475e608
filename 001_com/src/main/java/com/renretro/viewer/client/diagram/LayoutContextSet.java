/*
 * Caches one LayoutContext per integer zoom percentage for a single figure root, creating it on
 * first request with a name built from the percentage string. Zooms with the same percentage share
 * a context. invalidateAll invalidates each cached context but keeps it in the map, so later
 * lookups return those same objects.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.root.IFigureRoot;

import java.util.HashMap;
import java.util.Map;

public class LayoutContextSet {
    private final Map<Integer, LayoutContext> map;
    private final IFigureRoot figureRoot;

    LayoutContextSet(IFigureRoot figureRoot) {
        this.figureRoot = figureRoot;
        this.map = new HashMap<Integer, LayoutContext>();
    }

    public LayoutContext getLayoutContext(Zoom zoom) {
        LayoutContext result = this.map.get(zoom.getPercentageMagnification());
        if (result != null) {
            return result;
        }
        result = new LayoutContext("buffer (" + zoom.getPercentageMagnificationString() + ")",
                this.figureRoot,
                false);

        this.map.put(zoom.getPercentageMagnification(), result);
        return result;
    }

    public void invalidateAll() {
        for (Integer percentage : this.map.keySet()) {
            LayoutContext layoutContext = this.map.get(percentage);

            layoutContext.invalidate();
        }
    }
}
