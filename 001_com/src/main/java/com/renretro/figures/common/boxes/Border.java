/*
 * Draws the frame around an oblong figure and converts sizes and oblongs between their framed and
 * unframed forms. The thickness is added once on each side. Painting uses the owner's bounds and
 * border colour, and adds a selection highlight only for selected class boxes.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.util.PrimitiveRGB;

//not an actual Figure
class Border {
    public final double thickness;
    private final OblongFigure owner;

    Border(OblongFigure owner, double thickness) {
        this.owner = owner;
        this.thickness = thickness;
    }

    Size getFullSize(Size borderlessSize) {
        return getFullSize(borderlessSize.getWidth(), borderlessSize.getHeight());
    }

    /**
     * Example: a 100x40 size with thickness 2 gives 104x44.
     */
    Size getFullSize(double ownerWidth, double ownerHeight) {
        return new Size(thickness + ownerWidth + thickness, thickness + ownerHeight + thickness);
    }

    void paint(PaintOblongFiguresMessage message) {
        Oblong outerOblong = owner.getBoundingOblong(message.layoutContext);
        PrimitiveRGB rgb = owner.getBorderColor();

        // Nothing is drawn when the thickness is zero, the colour is null or the bounds are null,
        // and the highlight is skipped too.
        if (thickness == 0) {
            return;
        }
        if (rgb == null) {
            return;
        }
        if (outerOblong == null) {
            return;
        }
        // The thickness is rounded to whole pixels for drawing.
        message.scaledGraphics.drawBox(outerOblong, Rounder.doubleToInt(thickness), rgb, IScaledGraphics.ALPHA_MAX);

        // The highlight needs three things: the owner is included in the selection, it is a class
        // box, and its model type is in the root's selection.
        if (!owner.isIncludedInSelection()) {
            return;
        }

        if (!(owner instanceof ClassBox)) {
            return;
        }

        if (!owner.figureRoot.getSelection().contains(((ClassBox) owner).getModelElement())) {
            return;
        }

        message.scaledGraphics.drawHighlight(outerOblong, rgb);
    }

    void paintHighlight(IScaledGraphics scaledGraphics) {
        scaledGraphics.drawHighlight(owner.getBoundingOblong(scaledGraphics.getLayoutContext()), owner.getBorderColor());
    }

    Oblong getScreenInternalOblong(Oblong forOblong, Zoom zoom) {
        forOblong = zoom.diagramToScreen(forOblong);
        double screenThickness = zoom.diagramToScreen(thickness);
        // The frame is kept at least one screen unit wide. Example: a screen oblong at 0,0 sized
        // 50x20 with a screen thickness of 0.4 becomes 1,1 sized 48x18.
        if (screenThickness < 1) {
            screenThickness = 1;
        }
        double left = forOblong.getLeft() + screenThickness;
        double top = forOblong.getTop() + screenThickness;
        double width = forOblong.getWidth() - screenThickness * 2;
        double height = forOblong.getHeight() - screenThickness * 2;
        return new Oblong(left, top, width, height);
    }

    public Oblong getInternalOblong(Oblong boundingOblong) {
        // Inflating by minus the thickness gives the area inside the frame, the inverse of
        // getFullSize.
        return boundingOblong.inflated(-thickness);
    }
}
