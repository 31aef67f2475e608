/*
 * A childless figure whose size is the fixed Size given at construction; both the leaf-size pass
 * and refreshSize take it unchanged from getLeafMinimumSize.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.root.IFigureRoot;

/**
 * Just an empty space to fill.
 *
 */
public class Spacer extends OblongFigure {
	
	final private Size size;

	Spacer(final OblongFigure owner, final IFigureRoot figureRoot, final Size size) {
		super(owner, 0, figureRoot, Axis.HORIZONTAL);
		this.size = size;
	}
	
	@Override
	Size getLeafMinimumSize(final RefreshOblongLayoutMessage message) {
		return size;
	}
}
