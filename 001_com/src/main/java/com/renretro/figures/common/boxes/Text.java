/*
 * Base for figures that show text. On top of the usual message handling, it records itself as a
 * match when a find event's string occurs in its text, ignoring case, and it can paint a highlight
 * over the first occurrence of the root's find text.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.FindMatchingTextEvent;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.model.common.util.PrimitiveRGB;

/**
 * Base type for figures that paint text; handles find matching and
 * highlighting of the find text.
 */
public abstract class Text extends OblongFigure {
	final TextStyle textStyle;
	final String text;
	final boolean strikeThrough;
	Text(final OblongFigure owner, final int borderThickness, final IFigureRoot figureRoot,
			final String text, final boolean strikeThrough, final TextStyle textStyle) {
		// A null axis marks text as a leaf; if it were given several children, refreshChildOffsets
		// would log an error.
		super(owner, borderThickness, figureRoot, null);
		this.strikeThrough = strikeThrough;
		this.textStyle = textStyle;
		this.text = text;
	}
	
	void highlightFindText(final PaintOblongFiguresMessage paintOblongFiguresMessage, final int biasByZoom) {
		if(figureRoot.getFindText() == null) {
			return;
		}
		// Both sides are lowercased, so case is ignored and only the first occurrence is found;
		// for the text "getValue" and the find text "VAL", the index is 3.
		final int boxStartIndex = text.toLowerCase().indexOf(figureRoot.getFindText().toLowerCase());
		if(boxStartIndex < 0) {
			return;
		}
		// The matched slice comes from the original text, so the redrawn part keeps its case
		// ("Val" in that example), while the prefix "get" is measured to give the highlight's x
		// offset.
		final String matchedStringCaseSensitive = text.substring(boxStartIndex, boxStartIndex + figureRoot.getFindText().length());
		final String prefix = text.substring(0, boxStartIndex);
		final Size prefixSize = figureRoot.measureString(prefix, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, paintOblongFiguresMessage.scaledGraphics.getZoom());
		final Size highlightSize = figureRoot.measureString(matchedStringCaseSensitive, textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, paintOblongFiguresMessage.scaledGraphics.getZoom());
		// Starting from the internal oblong places the highlight inside the border.
		final Oblong internalOblong = border.getInternalOblong(getBoundingOblong(paintOblongFiguresMessage.scaledGraphics.getLayoutContext()));
		final Oblong highlightOblong = new Oblong(internalOblong.getTopLeft().offset(prefixSize.getWidth(), 0), highlightSize);
		// The translucent green fill covers the text, so the match is drawn again in black on top
		// of it.
		paintOblongFiguresMessage.scaledGraphics.fill(highlightOblong, new PrimitiveRGB(100, 255, 100), 150);
		paintOblongFiguresMessage.scaledGraphics.drawText(
				matchedStringCaseSensitive,
				textStyle.bias.offset + biasByZoom, textStyle.bold, textStyle.italic, strikeThrough, new PrimitiveRGB(0, 0, 0), highlightOblong);
	}
	
	@Override
	void handleMessageInternal(final OblongFigureMessage message) {
		if(message instanceof FindMatchingTextEvent) {
			final FindMatchingTextEvent findMatchingTextEvent = (FindMatchingTextEvent) message;
			if(text.toLowerCase().contains(findMatchingTextEvent.findString.toLowerCase())) {
				findMatchingTextEvent.addMatch(this);
			}
		}
		// Passing the message on to the base keeps painting, selection refresh and layout working
		// for text figures.
		super.handleMessageInternal(message);
	}
	
	TextStyle getTextStyle() {
		return textStyle;
	}
}
