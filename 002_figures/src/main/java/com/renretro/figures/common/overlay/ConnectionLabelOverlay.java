/*
 * Redraws a connection highlighted, with its label beside a given point. The line is first handled
 * as a DrawLineMessage on the element, then the label is drawn, and finally the connection's
 * painter paints it in the source box's context.
 */
package com.renretro.figures.common.overlay;

import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.lines.Connection;
import com.renretro.figures.common.messages.DrawLineMessage;

public class ConnectionLabelOverlay extends Overlay {

	private final Point		point;
	private final Connection	line;

	public ConnectionLabelOverlay(Connection line, Point point) {
		super(line);
		this.line = line;
		this.point = point;

	}

	@Override
	public void draw(Element element, int bgcWidth, int bgcHeight) {

		DrawLineMessage drawLineMessage = new DrawLineMessage(element, false, false, true);

		getModel().handleMessage(drawLineMessage);

		String label;
		if (null != (label = getModel().getLabel())) {
			// With no point, only the line is drawn; otherwise the label goes 20 units right of
			// and below the point.
			if (point != null) {
				element.drawText(point.getX() + 20, point.getY() + 20, bgcWidth, bgcHeight, label);
			}
		}

		this.line.painter.paint(element, this.line.getSource().context);

	}

	@Override
	public Connection getModel() {
		return (Connection) super.getModel();
	}

}
