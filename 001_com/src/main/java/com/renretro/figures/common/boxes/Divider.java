/*
 * Draws a horizontal rule inside a members box. The rule spans the members box's inner width at
 * the vertical centre of the divider's own bounds.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.model.common.util.PrimitiveRGB;

class Divider extends OblongFigure {
    private final PrimitiveRGB color;
    private final int thickness;

    Divider(MembersBox membersBox, IFigureRoot figureRoot, PrimitiveRGB color, int thickness) {
        super(membersBox, 0, figureRoot, null);
        this.color = color;
        this.thickness = thickness;
    }

    @Override
    void paintOblongForeground(PaintOblongFiguresMessage message) {
        // The line runs between the owner's inner edges, not the divider's own left and right. The
        // path is built with a move-to and a line-to, then stroked at the given thickness.
        Oblong ownerInnerBounds = owner.border.getInternalOblong(owner.getBoundingOblong(message.layoutContext));
        double y = getBoundingOblong(message.scaledGraphics.getLayoutContext()).getCenter().getY();
        message.scaledGraphics.addMoveToPath(new Position(ownerInnerBounds.getLeft(), y));
        message.scaledGraphics.addLineToPath(new Position(ownerInnerBounds.getRight(), y));
        message.scaledGraphics.drawPath(thickness, false, color, IScaledGraphics.ALPHA_MAX, false, false);
    }

    @Override
    public Size getLeafMinimumSize(RefreshOblongLayoutMessage message) {
        // Asks for no width and the line thickness plus 15 of height; for example, thickness 1
        // gives 0x16.
        return new Size(0, thickness + 15);
    }
}
