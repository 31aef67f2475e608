/*
 * Implements IScaledGraphics on a GWT canvas. Callers pass diagram coordinates, and each drawing
 * method converts them with zoom.diagramToScreen before drawing on the shared Context2d. Paths are
 * built in steps by addMoveToPath, addLineToPath and addCurveToPath and stored already in screen
 * coordinates. drawPath strokes them and then discards the list, so steps added afterwards start a
 * new path. The zoom and the clip derived from it are fixed for each instance, so rezoomed returns
 * a new instance over the same canvas, icons and background colour.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.serialized.SerializedIcon;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;
import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.CanvasGradient;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewerScaledGraphics implements IScaledGraphics {
	private final Context2d context;
	/**
	 * Holds the pending path steps in screen coordinates; it is null while no path is being built.
	 */
	private List<PathStep> path;
	private final Oblong clip;
	private final Canvas canvas;
	private final Map<Integer, SerializedIcon> iconMap;
	private final Zoom zoom;
	private final LayoutContext layoutContext;
	private final PrimitiveRGB canvasColor;

	public ViewerScaledGraphics(Canvas canvas, Map<Integer, SerializedIcon> iconMap, Zoom zoom, LayoutContext layoutContext,
			PrimitiveRGB canvasColor) {
		this.canvas = canvas;
		this.iconMap = iconMap;
		this.zoom = zoom;
		context = canvas.getContext2d();
		// The visible canvas area, converted once into diagram coordinates, so getClip always
		// matches the zoom given here.
		clip = zoom.screenToDiagram(new Oblong(0, 0, canvas.getCoordinateSpaceWidth(), canvas.getCoordinateSpaceHeight()));
		this.layoutContext = layoutContext;
		this.canvasColor = canvasColor;
	}

	public void dispose() {
		// nothing to do
	}

	public void drawBox(Oblong outerOblong, double strokeWidth, PrimitiveRGB color, int alpha) {
		outerOblong = zoom.diagramToScreen(outerOblong);
		// alpha runs from 0 to 255 and is mapped to the canvas range 0.0 to 1.0, so 128 gives
		// about 0.5. Alpha and stroke style are set here without save/restore, so they stay on the
		// context until a later call changes them.
		context.setGlobalAlpha((double) alpha / 255);
		context.setStrokeStyle(color.toCSSString());
		context.setLineWidth(zoom.diagramToScreen(strokeWidth));
		context.strokeRect(outerOblong.getLeft(), outerOblong.getTop(), outerOblong.getWidth(), outerOblong.getHeight());
	}

	public void drawText(String text, int offset, boolean bold, boolean italic, boolean strike, PrimitiveRGB color,
			Oblong diagramTextBoxBounds) {
		// Font size in pixels is the zoom's font size plus offset. For example, 12 with an offset
		// of 2 gives "bold italic 14px sans-serif" when both flags are set.
		int size = zoom.getUnbiasedFontSize() + offset;
		Oblong screenTextBoxBounds = zoom.diagramToScreen(diagramTextBoxBounds);
		context.setGlobalAlpha(1.0);
		context.setStrokeStyle(color.toCSSString());
		context.setFillStyle(color.toCSSString());
		String style = "";
        if (bold) {
            style = "bold ";
        }
        if (italic) {
            style += "italic ";
        }
        context.setFont(style + size + "px sans-serif");
        // The box's bottom-left corner is the text baseline, and the box width is passed as
        // maxWidth so the canvas narrows text that would overflow.
        context.fillText(text, screenTextBoxBounds.getLeft(), screenTextBoxBounds.getBottom(), screenTextBoxBounds.getWidth());
        if (strike) {
			double width = screenTextBoxBounds.getWidth();
			// The strike line sits a quarter of the box height above the bottom; a top of 100 and
			// a bottom of 120 give y = 115.
			double y = screenTextBoxBounds.getBottom() - (screenTextBoxBounds.getBottom() - screenTextBoxBounds.getTop()) / 4.0;
			Position start = new Position(screenTextBoxBounds.getLeft(), y);
			Position finish = new Position(screenTextBoxBounds.getLeft() + width, y);
			context.save();
			context.setStrokeStyle(color.toCSSString());
			context.setLineWidth(1);
			context.beginPath();
			context.moveTo(start.getX(), start.getY());
			context.lineTo(finish.getX(), finish.getY());
			context.stroke();
			context.restore();
		}
	}

	public void drawLine(Position start, Position finish, double strokeWidth, PrimitiveRGB color, int alpha) {
		start = zoom.diagramToScreen(start);
		finish = zoom.diagramToScreen(finish);
		strokeWidth = zoom.diagramToScreen(strokeWidth);
		context.save();
		context.setStrokeStyle(color.toCSSString());
		context.setLineWidth(strokeWidth);
		context.setGlobalAlpha((double) alpha / 255);
		context.beginPath();
		context.moveTo(start.getX(), start.getY());
		context.lineTo(finish.getX(), finish.getY());
		context.stroke();
		context.restore();
	}

	public void fill(Oblong oblong, PrimitiveRGB color, int alpha) {
		oblong = zoom.diagramToScreen(oblong);
		context.save();
		context.setGlobalAlpha((double) alpha / 255);
		context.setFillStyle(color.toCSSString());
		context.fillRect(oblong.getLeft(), oblong.getTop(), oblong.getWidth(), oblong.getHeight());
		context.restore();
	}

	public void fillGradient(Oblong oblong, PrimitiveRGB topColor, PrimitiveRGB bottomColor, int alpha) {
		oblong = zoom.diagramToScreen(oblong);
		context.save();
		context.setGlobalAlpha((double) alpha / 255);
		// On user agents containing "Firefox", the area is filled flat with topColor. Elsewhere a
		// vertical gradient runs from topColor at the top edge to bottomColor at the bottom edge.
		if (Window.Navigator.getUserAgent().contains("Firefox")) {
			context.setFillStyle(topColor.toCSSString());
			context.fillRect(oblong.getLeft(), oblong.getTop(), oblong.getWidth(), oblong.getHeight());
			context.restore();
		} else {
			CanvasGradient linearGradient = context.createLinearGradient(oblong.getLeft(), oblong.getTop(), oblong.getLeft(), oblong.getBottom());
			linearGradient.addColorStop(0.0, topColor.toCSSString());
			linearGradient.addColorStop(1.0, bottomColor.toCSSString());
			context.setFillStyle(linearGradient);
			context.fillRect(oblong.getLeft(), oblong.getTop(), oblong.getWidth(), oblong.getHeight());
			context.restore();
		}
	}

	public void drawShadow(Oblong box) {
		box = zoom.diagramToScreen(box);
		context.save();
		context.setStrokeStyle(CssColor.make("rgb(200,200,200)"));
		// The outer shadow, 4 px out at 30% alpha, is drawn only above 75% magnification. The
		// inner 2 px shadow at 60% alpha is always drawn. These offsets are screen pixels and do
		// not scale with zoom.
		if (zoom.getPercentageMagnification() > 75) {
			context.setGlobalAlpha(0.3);
			context.setLineWidth(2.0);
			context.beginPath();
			context.moveTo(box.getRight() + 4.0 , box.getTop() + 4.0);
			context.lineTo(box.getRight() + 4.0, box.getBottom() + 4.0);
			context.lineTo(box.getLeft() + 4.0, box.getBottom() + 4.0);
			context.stroke();
		}

		// The inner stroke keeps the 2.0 width set above when the outer shadow ran; otherwise it
		// uses whatever width the context already had.
		context.setGlobalAlpha(0.6);
		context.beginPath();
		context.moveTo(box.getRight() + 2.0 , box.getTop() + 2.0);
		context.lineTo(box.getRight() + 2.0 , box.getBottom() + 2.0);
		context.lineTo(box.getLeft() + 2.0, box.getBottom() + 2.0);
		context.stroke();
		context.restore();
	}

	public Oblong getClip() {
		return this.clip;
	}

	/**
	 * Steps are inner classes so that they draw on the enclosing instance's context. getHead gives
	 * the point where the next step starts.
	 */
	abstract class PathStep {

		abstract void draw(boolean dashed);

		abstract Position getHead();
	}

	class Move extends PathStep {
		private final Position position;

		public Move(Position position) {
			super();
			this.position = position;
		}

		void draw(boolean dashed) {
			context.moveTo(position.getX(), position.getY());
		}

		Position getHead() {
			return position;
		}
	}

	class Line extends PathStep {
		private final Position head;
		private final Position tail;

		/**
		 * tail is the head of the previous step, that is, the point the line starts from.
		 */
		public Line(Position head, Position tail) {
			super();
			this.head = head;
			this.tail = tail;
		}

		void draw(boolean dashed) {
			if (!dashed) {
				context.lineTo(head.getX(), head.getY());
			} else {
				// A line shorter than 36 px (fewer than 6 dashes) is drawn solid. A longer line
				// advances 6 px per dash, drawing the first half of each step and skipping the
				// second. For example, 60 px gives 3 px dashes with 3 px gaps; the first lineTo
				// has zero length and the final one ends on the head.
				int dashLength = 6;
				int dashes = (int) (head.distanceFrom(tail) / dashLength);
				if (dashes < dashLength) {
					context.lineTo(head.getX(), head.getY());
				} else {
					double xIncrement = (head.getX() - tail.getX()) / (head.distanceFrom(tail) / dashLength);
					double yIncrement = (head.getY() - tail.getY()) / (head.distanceFrom(tail) / dashLength);
					for (int dash = 0; dash < dashes; dash++) {
						context.lineTo(tail.getX() + dash * xIncrement, tail.getY() + dash * yIncrement);
						context.moveTo(tail.getX() + dash * xIncrement + xIncrement / 2, tail.getY() + dash * yIncrement + yIncrement / 2);
					}
					// The last dash runs on to the head, where the next step starts.
					context.lineTo(head.getX(), head.getY());
				}
			}
		}

		Position getHead() {
			return head;
		}
	}

	class Curve extends PathStep {
		private final Position head;
		private final Position control;

		public Curve(Position head, Position control) {
			super();
			this.head = head;
			this.control = control;
		}

		/**
		 * dashed is not read: a curve is always a solid quadratic from the current point, bent
		 * toward control, ending at head.
		 */
		void draw(boolean dashed) {
			context.quadraticCurveTo(control.getX(), control.getY(), head.getX(), head.getY());
		}

		Position getHead() {
			return head;
		}
	}

	/**
	 * A selected path gets a halo 8 px wider than the line, in its own colour at 60% alpha.
	 * Otherwise a shadowed path gets an underlay 4 px wider, in the canvas background colour. Both
	 * are drawn solid, and then the path itself is stroked on top with its own dash setting and
	 * alpha.
	 */
	public void drawPath(double strokeWidth, boolean dashed, PrimitiveRGB color, int alpha, boolean shadowed, boolean selected) {
		strokeWidth = zoom.diagramToScreen(strokeWidth);
		if (path == null)
			return;
		if (selected) {
			context.save();
			context.setStrokeStyle(color.toCSSString());
			context.setGlobalAlpha(0.6);
			context.setLineWidth(strokeWidth + 8);
			context.beginPath();
			for (PathStep pathStep : path) {
				pathStep.draw(false);
			}
			context.stroke();
			context.restore();
		} else if (shadowed) {
			context.save();
			context.setStrokeStyle(canvasColor.toCSSString());
			context.setGlobalAlpha(0.6);
			context.setLineWidth(strokeWidth + 4);
			context.beginPath();
			for (PathStep pathStep : path) {
				pathStep.draw(false);
			}
			context.stroke();
			context.restore();
		}

		context.save();
		context.setStrokeStyle(color.toCSSString());
		context.setLineWidth(strokeWidth);
		context.setGlobalAlpha((double) alpha / 255);
		context.beginPath();
		for (PathStep pathStep : path) {
			pathStep.draw(dashed);
		}
		context.stroke();
		context.restore();
		path = null;
	}

	public void addLineToPath(Position head) {
		head = zoom.diagramToScreen(head);
		if (path == null)
			path = new ArrayList<PathStep>();
		// The new line starts at the previous step's head, so the path needs an earlier step,
		// normally from addMoveToPath, before the first line is added.
		path.add(new Line(head, path.get(path.size() - 1).getHead()));
	}

	public void addCurveToPath(Position head, Position control) {
		head = zoom.diagramToScreen(head);
		control = zoom.diagramToScreen(control);
		if (path == null)
			path = new ArrayList<PathStep>();
		path.add(new Curve(head, control));
	}

	public void addMoveToPath(Position position) {
		position = zoom.diagramToScreen(position);
		if (path == null)
			path = new ArrayList<PathStep>();
		path.add(new Move(position));
	}

	public void drawWatermark(String version, Oblong bounds, Size textSize) {
		Context2d context = canvas.getContext2d();
		context.setGlobalAlpha(1.0);
		context.setFont("bold 20px sans-serif");
		context.setFillStyle(new PrimitiveRGB(245, 245, 245).toCSSString());

		// The width of one fixed label sets the spacing. Rows are 80 px apart down the window, and
		// in each row the text repeats every three label widths. Alternate rows start at 1.5
		// widths and at 0, so neighbouring rows are offset by half a period.
		int textWidth = (int) context.measureText("RenreTro StructureViews Evaluation").getWidth();
		boolean stagger = false;
		for (double rowY = 0; rowY < Window.getClientHeight(); rowY += 80) {
			if (stagger) {
				for (double rowX = 0; rowX < Window.getClientWidth(); rowX += 3*textWidth) 
					context.fillText("RenreTro StructureViews " + version, rowX, rowY);
			} else {
				for (double rowX = 1.5*textWidth; rowX < Window.getClientWidth(); rowX += 3*textWidth) 
					context.fillText("RenreTro StructureViews " + version, rowX, rowY);
			}
			stagger = !stagger;
		}
	}

	public void drawTooltip(double textBoxPreferredLeft, double textBoxPreferredTop, int width, int height, String text) {
		final int TOOLTIP_BORDER_WIDTH = 3;
		final int TOOLTIP_EDGE_MARGIN = 3;
		final PrimitiveRGB backgroundColor = new PrimitiveRGB(250, 250, 200);
		final PrimitiveRGB foregroundColor = new PrimitiveRGB(100, 80, 80);
		context.setGlobalAlpha(1.0);
		context.setFont("10px sans-serif");
		// Each line adds 11 px of height for the 10px font, and the box is as wide as the widest
		// line.
		String[] tooltipLines = text.split("\n");
		double boxWidth = 0;
		double boxHeight = 0;
		for (String tooltipLine : tooltipLines) {
			double lineWidth = context.measureText(tooltipLine).getWidth();
			if (lineWidth > boxWidth)
				boxWidth = lineWidth;
			boxHeight += 11;
		}
		Oblong textOblong = new Oblong(textBoxPreferredLeft, textBoxPreferredTop, boxWidth, boxHeight);
		// The box is moved left when its right edge plus border and margin passes width, then
		// right when its left edge falls inside that 6 px band, then up when it passes height. For
		// example, a width of 300 and a right edge of 298 give 298 + 3 + 3 - 300 = 4, a 4 px shift
		// left. The left check runs second, so it wins when the box is wider than the space.
		double rightOverhang = textOblong.getRight() + TOOLTIP_BORDER_WIDTH + TOOLTIP_EDGE_MARGIN - width;
		if (rightOverhang > 0) {
			textOblong = textOblong.offsetBy(-rightOverhang, 0);
		}
		double leftOverhang = textOblong.getLeft() - TOOLTIP_BORDER_WIDTH - TOOLTIP_EDGE_MARGIN;
		if (leftOverhang < 0) {
			textOblong = textOblong.offsetBy(-leftOverhang, 0);
		}
		double bottomOverhang = textOblong.getBottom() + TOOLTIP_BORDER_WIDTH + TOOLTIP_EDGE_MARGIN - height;
		if (bottomOverhang > 0) {
			textOblong = textOblong.offsetBy(0, -bottomOverhang);
		}

		context.setStrokeStyle(backgroundColor.toCSSString());
		context.setFillStyle(backgroundColor.toCSSString());
		// The background is filled 3 px beyond the text on every side and then outlined in the
		// foreground colour.
		Oblong boxOblong = textOblong.inflated(TOOLTIP_BORDER_WIDTH);
		context.fillRect(boxOblong.getLeft(), boxOblong.getTop(), boxOblong.getWidth(), boxOblong.getHeight());
		context.setStrokeStyle(foregroundColor.toCSSString());
		context.setFillStyle(foregroundColor.toCSSString());
		context.strokeRect(boxOblong.getLeft(), boxOblong.getTop(), boxOblong.getWidth(), boxOblong.getHeight());
		context.setFont("10px sans-serif");

		// Lines are written bottom-up, 11 px apart, starting 1 px above the box bottom, so the
		// last line sits on the bottom edge.
		double yPosition = textOblong.getBottom() - 1;

		for (int index = tooltipLines.length - 1; index >= 0; index--) {
			String tooltipLine = tooltipLines[index];
			context.fillText(tooltipLine, textOblong.getLeft(), yPosition, textOblong.getWidth());
			yPosition -= 11;
		}
	}

	/**
	 * The new instance shares the canvas, icons and background colour but computes its own clip
	 * from the new zoom.
	 */
	public IScaledGraphics rezoomed(Zoom zoom, LayoutContext layoutContext) {
		return new ViewerScaledGraphics(canvas, iconMap, zoom, layoutContext, canvasColor);
	}

	public void drawHighlight(Oblong boundingOblong, PrimitiveRGB color) {
	}

	public void drawDecoratedImage(IModelMember item, Oblong bounds, double scale) {
		if (bounds == null)
			return;
		try {
			// Icons are looked up by the member's serialized icon id and drawn from their base64
			// PNG data through a data URL.
			SerializedIcon serializedIcon = iconMap.get(item.getSerializedIconId());
			if (serializedIcon == null) {
				Log.error("not able to find the decorated image for " + item.getElementName(), 94);
				return;
			}
			Image image = new Image("data:image/png;base64," + serializedIcon.data);
			ImageElement imageElement = image.getElement().cast();
			if (image.getWidth() == 0) {
				// The browser has not decoded the image yet: it is drawn once it has loaded.
				Event.setEventListener(imageElement, event -> drawDecoratedImage(item, bounds, scale));
				return;
			}
			// The image size is scaled by scale and by the zoom, then each side is capped
			// separately at the bounds, so the icon never extends past its box.
			Oblong screenBoundingOblong = getZoom().diagramToScreen(bounds);
			int screenLeft = Rounder.doubleToInt(screenBoundingOblong.getLeft());
			int screenTop = Rounder.doubleToInt(screenBoundingOblong.getTop());
			int screenWidth = Rounder.doubleToInt(getZoom().diagramToScreen(image.getWidth() * scale));
			if (screenWidth > screenBoundingOblong.getWidth())
				screenWidth = Rounder.doubleToInt(screenBoundingOblong.getWidth());
			int screenHeight = Rounder.doubleToInt(getZoom().diagramToScreen(image.getHeight() * scale));
			if (screenHeight > screenBoundingOblong.getHeight())
				screenHeight = Rounder.doubleToInt(screenBoundingOblong.getHeight());
			context.drawImage(imageElement, screenLeft, screenTop, screenWidth, screenHeight);
		} catch (Exception e) {
			// failures while drawing the image are ignored
		}
	}

	public Zoom getZoom() {
		return zoom;
	}

	public LayoutContext getLayoutContext() {
		return layoutContext;
	}

	public void lowlight(Oblong boundingOblong) {
	}

}
