/*
 * Drawing message that forwards path calls to an Element canvas and remembers the last moved-to
 * point, so a lineTo landing within one unit of it is dropped. Its selected, visible and fading
 * flags gate drawing in Segment.accept and choose the alpha in applyStyle.
 */
package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.LineSegment;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.route.StringDecoder;
import com.renretro.filters.common.display.ILineStyle;

/** Passed to a reference line to draw its segments */
public class DrawLineMessage
extends Message {
	public final Element canvas;
	public final boolean selected;
	public final boolean visible;
	public final boolean fading;
	/**
	 * Set by moveTo and by drawSegment (to its start point) but not by lineTo, so consecutive
	 * lineTo calls are compared against the same earlier point.
	 */
	private Point lastPoint;

	public DrawLineMessage(Element canvas, boolean selected, boolean visible, boolean fading) {
		super(true, canvas.getSession());

		this.canvas = canvas;
		this.selected = selected;
		this.visible = visible;
		this.fading = fading;
	}

	public void lineTo(Point endPoint) {
		if ((this.lastPoint != null) && (endPoint.distance(this.lastPoint) < 1)) {
			return;
		}
		this.canvas.lineTo(endPoint);
	}

	public void moveTo(Point startPoint) {
		this.canvas.moveTo(startPoint);
		this.lastPoint = startPoint;
	}

	public void drawSegment(Point startPoint, Point endPoint) {
		this.canvas.drawSegment(startPoint, endPoint);
		this.lastPoint = startPoint;
	}

	public void applyStyle(ILineStyle lineStyle) {
		// Full opacity only for a hidden, selected, non-fading line; every other combination uses
		// 127, about half.
		int alpha = (!this.visible && this.selected && !this.fading) ? Element.MAX_CHANNEL : 127;
		this.canvas.setLineStyle(2.0, lineStyle.isDotted(), lineStyle.getColor(), alpha, true, this.fading);
	}

	@Override
	public String toString() {
		// Lists the canvas, the three flags, the last point and the base description, in that
		// order.
		StringBuilder builder = new StringBuilder();
		builder.append(StringDecoder.decode("")).append(this.canvas)
				.append(LineSegment.unscramble("")).append(this.selected) //$NON-NLS-1$
				.append(StringDecoder.decode("")).append(this.visible) //$NON-NLS-1$
				.append(LineSegment.unscramble("")).append(this.fading) //$NON-NLS-1$
				.append(StringDecoder.decode("")).append(this.lastPoint) //$NON-NLS-1$
				.append(LineSegment.unscramble("")).append(super.toString()); //$NON-NLS-1$
		return builder.toString();
	}
}
