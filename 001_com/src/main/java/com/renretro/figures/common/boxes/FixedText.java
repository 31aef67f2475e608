/*
 * Draws and measures a single text leaf whose font bias drops by one whenever the inherited
 * showingLargeTitles check holds for the current zoom and layout context. When built with
 * hideOnZoom, the text also vanishes in that state: nothing is painted and both size queries
 * report zero. The paint path and the two layout measures compute the same bias, so the laid-out
 * size matches what is drawn.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.TextStyle;

/**
 * A {@link Text} whose font size bias is lowered by one while large titles are
 * shown.
 * <p>
 * If created with hideOnZoom, the text is not painted and takes no space while
 * large titles are shown.
 */
public class FixedText extends Text {

    /**
     * When true and large titles are showing, painting is skipped and getLeafMinimumSize and
     * getBorderlessHeight both return zero.
     */
    private final boolean hideOnZoom;

    FixedText(final OblongFigure owner, final int borderThickness, final IFigureRoot figureRoot, final String text, final boolean strikeThrough, final TextStyle textStyle, final boolean hideOnZoom) {
        super(owner, borderThickness, figureRoot, text, strikeThrough, textStyle);
        this.hideOnZoom = hideOnZoom;
    }

    @Override
    void paintOblongForeground(final PaintOblongFiguresMessage message) {

        // Leaving before any measuring matches layout, where getLeafMinimumSize has already
        // reserved no space for this text.
        if (hideOnZoom && showingLargeTitles(message.scaledGraphics.getZoom(), message.layoutContext)) return;

        final Oblong oblong = border.getInternalOblong(getBoundingOblong(message.scaledGraphics.getLayoutContext()));

        // For example, a style bias offset of 2 is drawn at 1 while large titles are shown, and at
        // 2 otherwise.
        final int biasByZoom = showingLargeTitles(message.scaledGraphics.getZoom(), message.layoutContext) ? -1 : 0;

        final Size stringSize = message.scaledGraphics.getLayoutContext().measureString(text, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, message.scaledGraphics.getZoom());
        // The target oblong is sized from the measured string and anchored at the border's inner
        // top-left, so the text is not stretched to fill a wider column.
        message.scaledGraphics.drawText(text, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, strikeThrough, textStyle.color, new Oblong(oblong.getTopLeft(), stringSize));

        // Passing the same bias keeps find highlighting the same size as the drawn text.
        highlightFindText(message, biasByZoom);
    }

    @Override
    public Size getLeafMinimumSize(final RefreshOblongLayoutMessage message) {
        if (hideOnZoom && showingLargeTitles(message.zoom, message.layoutContext)) return Size.ZERO_OFFSET;
        final int biasByZoom = showingLargeTitles(message.zoom, message.layoutContext) ? -1 : 0;
        // The measured string is passed to border.getFullSize so the border's space is added
        // around it.
        final Size borderless = message.layoutContext.measureString(text, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, message.zoom);
        return border.getFullSize(borderless);
    }

    /**
     * Gives the text height without the border, and follows the same hide and bias rules as the
     * minimum size.
     */
    public double getBorderlessHeight(final RefreshOblongLayoutMessage message) {
        if (hideOnZoom && showingLargeTitles(message.zoom, message.layoutContext)) return 0.0;
        final int biasByZoom = showingLargeTitles(message.zoom, message.layoutContext) ? -1 : 0;
        return message.layoutContext.measureString(text, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, message.zoom).getHeight();
    }

}
