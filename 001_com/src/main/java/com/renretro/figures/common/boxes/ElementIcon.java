/*
 * Draws the decorated image of one model member as a leaf figure, on white when fillBackground is
 * set and faded with white when hidden. Below 75% magnification the icon is measured and drawn at
 * zoomScaleFactor, and the same test drives both size and paint, so layout and drawing agree. When
 * a height text is set, the icon takes that text's height instead of the image's.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.PrimitiveRGB;

public class ElementIcon extends OblongFigure {
	
	public final IModelMember modelElement;
	private final boolean fillBackground;
	/**
	 * This is 2.0 when scaling is requested and 1.0 otherwise, so without scaling big icons keep
	 * their natural size.
	 */
	private final double zoomScaleFactor;
	private final boolean hidden;
	private FixedText heightText;
	
	ElementIcon(OblongFigure owner, int borderThickness, IFigureRoot figureRoot, IModelMember modelElement, boolean applyScaling, boolean fillBackground, boolean hidden) {
		super(owner, borderThickness, figureRoot, null);
		this.modelElement = modelElement;
		this.fillBackground = fillBackground;
		this.hidden = hidden;
		this.zoomScaleFactor = applyScaling ? 2.0 : 1.0;
	}

	@Override
	Size getLeafMinimumSize(RefreshOblongLayoutMessage message) {
		// Example: a 16x16 image with a name text 18 high becomes 16x18. At 50% zoom with scaling,
		// that becomes 32x36 before the border is added.
		Size imageSize = figureRoot.measureDecoratedImage(modelElement);
		double height = imageSize.getHeight();
		if (heightText != null) {
			height = heightText.getBorderlessHeight(message);
		}
		imageSize = new Size(imageSize.getWidth(), height);
		if (isBigIcon(message.zoom, message.layoutContext))
			return border.getFullSize(imageSize.scale(zoomScaleFactor));
		else 
			return border.getFullSize(imageSize);
	}
	
	@Override
	PrimitiveRGB getBackgroundColor() {
		if (fillBackground)
			return PrimitiveRGB.WHITE;
		else
			return null;
	}

	@Override
	void paintOblongForeground(PaintOblongFiguresMessage message) {
		double scale = 1.0;
		if (isBigIcon(message.scaledGraphics.getZoom(), message.scaledGraphics.getLayoutContext()))
			scale = zoomScaleFactor;
		// The image is drawn inside the border's internal oblong, scaled by the same factor the
		// layout used.
		message.scaledGraphics.drawDecoratedImage(modelElement, border.getInternalOblong(getBoundingOblong(message.scaledGraphics.getLayoutContext())), scale);
		if (hidden) {
			// fade the icon out by painting white over it
			message.scaledGraphics.fill(getBoundingOblong(message.layoutContext), PrimitiveRGB.WHITE, 220);
		}
	}

	/**
	 * The test is strictly below 75, so at exactly 75% the icon is drawn at its normal size.
	 */
	private static boolean isBigIcon(Zoom zoom, LayoutContext layoutContext) {
		return zoom.getPercentageMagnification() < 75;
	}

	public static OblongFigureFilter ALL_ICONS = new OblongFigureFilter() {
		@Override
		public boolean isIncluded(OblongFigure candidate) {
			return candidate instanceof ElementIcon;
		}
		
	};

	/**
	 * Setting null restores the image's own height on the next layout.
	 */
	public void setHeightDeterminingText(FixedText heightText) {
		this.heightText = heightText;
	}
}
