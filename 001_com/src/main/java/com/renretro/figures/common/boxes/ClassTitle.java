/*
 * Draws a type's parameterized name as a title that may be split over two lines, keeping separate
 * measurements for each layout context. Layout fills a per-context LayoutInfo during the
 * LEAF_SIZES phase and reuses it in the LAYOUT phase. Painting then places each line inside the
 * border the first time it is needed. Every size it reports includes the border on all sides.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.util.JavaNameSplitter;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ClassTitle extends Text {
    /**
     * This is added to the style's bias offset for both measuring and drawing, so the measured
     * text and the drawn text match.
     */
    private final int TITLE_BIAS = 2;
    /**
     * One cached layout per context, created on first use by getLayoutInfo and never removed.
     */
    private final Map<LayoutContext, LayoutInfo> layoutInfos = new HashMap<>();

    private static class LayoutInfo {
        String topLine;
        String bottomLine;
        Size topLineSize;
        Size bottomLineSize;
        Oblong topLineBounds;
        Oblong bottomLineBounds;
        Size combinedSize;

        /**
         * Places the lines only once after each layout: getLeafMinimumSize clears topLineBounds,
         * so the next paint recomputes them from the given top-left. The bottom line starts at the
         * top line's bottom-left.
         */
        private void checkBounds(Position topLeft) {
            if (topLineBounds != null) {
                return;
            }
            topLineBounds = new Oblong(topLeft, topLineSize);
            if (bottomLine == null) {
                return;
            }
            bottomLineBounds = new Oblong(topLineBounds.getBottomLeft(), bottomLineSize);
        }
    }

    ClassTitle(OblongFigure owner, IFigureRoot figureRoot, IModelType modelNamedElement, TextStyle textStyle) {
        super(owner, 5, figureRoot, modelNamedElement.getParameterizedName(false), modelNamedElement.isDeprecated(), textStyle);
    }

    @Override
    void paintOblongForeground(PaintOblongFiguresMessage message) {
        LayoutInfo layoutInfo = getLayoutInfo(message.layoutContext);
        // The title's own border inset gives the top-left for the first line.
        layoutInfo.checkBounds(border.getInternalOblong(getBoundingOblong(message.layoutContext)).getTopLeft());

        message.scaledGraphics.drawText(layoutInfo.topLine,
                textStyle.bias.offset + TITLE_BIAS, textStyle.bold, textStyle.italic, strikeThrough, textStyle.color, layoutInfo.topLineBounds);
        if (layoutInfo.bottomLine != null) {
            message.scaledGraphics.drawText(layoutInfo.bottomLine,
                    textStyle.bias.offset + TITLE_BIAS, textStyle.bold, textStyle.italic, strikeThrough, textStyle.color, layoutInfo.bottomLineBounds);
        }
        highlightFindText(message, TITLE_BIAS);
    }

    @Override
    Size getLeafMinimumSize(RefreshOblongLayoutMessage message) {
        LayoutInfo layoutInfo = getLayoutInfo(message.layoutContext);
        // Clearing the bounds forces checkBounds to place the lines again from the new layout.
        layoutInfo.topLineBounds = null;
        layoutInfo.bottomLineBounds = null;

        if (message.phase == RefreshOblongLayoutMessage.Phase.LEAF_SIZES) {
            String[] multiLineStrings;
            // Large titles split the name, and only the first two parts are used.
            if (showingLargeTitles(message.zoom, message.layoutContext)) {
                multiLineStrings = JavaNameSplitter.splitName(text);
            } else {
                multiLineStrings = new String[]{text};
            }

            layoutInfo.topLine = multiLineStrings[0];
            layoutInfo.topLineSize = message.layoutContext.measureString(multiLineStrings[0], textStyle.bias.offset + TITLE_BIAS, textStyle.bold, textStyle.italic, message.zoom);
            layoutInfo.combinedSize = layoutInfo.topLineSize;
            if (multiLineStrings.length == 1) {
                // drop any second line left over from an earlier two-line layout
                layoutInfo.bottomLine = null;
                return border.getFullSize(layoutInfo.combinedSize);
            }

            Size bottomLineSize = message.layoutContext.measureString(multiLineStrings[1], textStyle.bias.offset + TITLE_BIAS, textStyle.bold, textStyle.italic, message.zoom);
            layoutInfo.bottomLine = multiLineStrings[1];
            layoutInfo.bottomLineSize = bottomLineSize;
            // Width is the wider of the two lines, and height is both lines plus one border
            // thickness. Example: lines of 80x12 and 60x12 with thickness 1 give 80x25, which
            // getFullSize makes 82x27.
            layoutInfo.combinedSize = new Size(layoutInfo.topLineSize.getWidth() > bottomLineSize.getWidth() ? layoutInfo.topLineSize.getWidth() : bottomLineSize.getWidth(),
                    layoutInfo.topLineSize.getHeight() + bottomLineSize.getHeight() + border.thickness);
            return border.getFullSize(layoutInfo.combinedSize);
        }

        if (message.phase == RefreshOblongLayoutMessage.Phase.LAYOUT) {
            // Reuses the size measured in LEAF_SIZES, so that phase must run first for this
            // context.
            return border.getFullSize(getLayoutInfo(message.layoutContext).combinedSize);
        }

        // Any other phase logs an error and returns null.
        Log.error("Unexpected layout phase for class title size", 20);
        return null;
    }

    private LayoutInfo getLayoutInfo(LayoutContext layoutContext) {
        LayoutInfo layoutInfo = layoutInfos.get(layoutContext);
        if (layoutInfo != null) {
            return layoutInfo;
        }
        layoutInfo = new LayoutInfo();
        layoutInfos.put(layoutContext, layoutInfo);
        return layoutInfo;
    }
}
