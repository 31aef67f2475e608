/*
 * Declares a drawing surface tied to a Zoom and a LayoutContext, with box, text, line, image,
 * watermark, tooltip, highlight and fill operations that take Oblong, Position and Size shapes and
 * PrimitiveRGB colours with int alpha. drawPath takes no points, so its shape comes from earlier
 * addMoveToPath, addLineToPath and addCurveToPath calls.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.PrimitiveRGB;

public interface IScaledGraphics {
	
	void drawBox(Oblong box, double strokeWidth, PrimitiveRGB colour, int alpha);
	
	void drawText(String text, int bias, boolean bold, boolean italic, boolean underlined, PrimitiveRGB colour, Oblong bounds);
	
	void drawLine(Position start, Position end, double weight, PrimitiveRGB strokeColour, int alpha);
	
	void drawDecoratedImage(IModelMember member, Oblong imageBox, double scale);
	
	void drawPath(double weight, boolean dashed, PrimitiveRGB strokeColour, int alpha, boolean shadowed, boolean selected);
	
	void drawWatermark(String text, Oblong bounds, Size textSize);
	
	void drawTooltip(double left, double top, int width, int height, String text);

	void drawHighlight(Oblong desiredBounds, PrimitiveRGB highlightColour);
	
	void fill(Oblong box, PrimitiveRGB colour, int alpha);
	
	void fillGradient(Oblong boundingBox, PrimitiveRGB startColour, PrimitiveRGB endColour, int alpha);
	
	void lowlight(Oblong box);


	
	void addLineToPath(Position position);
	
	void addCurveToPath(Position end, Position controlPoint);
	
	void addMoveToPath(Position start);
	
	
	
	void dispose();
	
	Oblong getClip();
	
	/**
	 * Yields an IScaledGraphics for the given zoom level and layout context, which getZoom and
	 * getLayoutContext report.
	 */
	IScaledGraphics rezoomed(final Zoom newZoomLevel, LayoutContext layoutContext);
	
	
	/**
	 * Interface fields are implicitly public, static and final; 255 is the top of an 8-bit alpha
	 * range.
	 */
	public final static int ALPHA_MAX = 255;
	
	
	public abstract Zoom getZoom();

	public abstract LayoutContext getLayoutContext();
	
	
}
