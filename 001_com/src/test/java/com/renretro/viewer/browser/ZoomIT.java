/*
 * Browser tests that drive the diagram view's zoom and pan controls through Selenium and judge
 * each one by the bounding box of the coloured pixels on the first canvas. Every action is
 * followed by extentAfterChange, which waits first for the extent to differ from the one passed in
 * and then for it to hold still, so each assertion compares settled views. Drags go to the overlay
 * canvas with optional modifier keys, and inView compares an extent with the client size of the
 * panel that clips the canvases.
 */
package com.renretro.viewer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.WheelInput.ScrollOrigin;

/**
 * Zooming and panning the diagram view. The view is measured by the extent of the diagram's
 * coloured pixels (boxes and lines, not the grey watermark) on the diagram canvas.
 */
public class ZoomIT extends BrowserTest {
	/**
	 * Indices into the [left, top, right, bottom] lists that extent() returns; even indices are
	 * horizontal and odd ones vertical, which the panning assertions rely on.
	 */
	private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

	@Test
	public void zoomingInAndOutByToolbarKeysAndWheelGrowsAndShrinksTheBoxes() {
		openDiagram("model-members");
		List<Long> start = extent();
		clickButton("Zoom In (+)");
		// Each step's settled extent becomes the baseline for the next, because extentAfterChange
		// fails unless the view differs from the extent it is given.
		List<Long> zoomedIn = extentAfterChange(start, "Zoom In");
		assertTrue(width(zoomedIn) > width(start) && height(zoomedIn) > height(start));
		clickButton("Zoom out (-)");
		List<Long> zoomedOut = extentAfterChange(zoomedIn, "Zoom out");
		assertTrue(width(zoomedOut) < width(zoomedIn) && height(zoomedOut) < height(zoomedIn));

		// The canvas is focused by script first, because the keys sent through Actions go to
		// whichever element has the focus.
		script("arguments[0].focus()", canvas(1));
		new Actions(driver).sendKeys("+").perform();
		zoomedIn = extentAfterChange(zoomedOut, "the + key");
		assertTrue(width(zoomedIn) > width(zoomedOut));
		new Actions(driver).sendKeys("-").perform();
		zoomedOut = extentAfterChange(zoomedIn, "the - key");
		assertTrue(width(zoomedOut) < width(zoomedIn));

		// A wheel turn at viewport point (600, 500): the negative vertical delta, wheel up, should
		// zoom in, and the positive one zoom out.
		new Actions(driver).scrollFromOrigin(ScrollOrigin.fromViewport(600, 500), 0, -100).perform();
		zoomedIn = extentAfterChange(zoomedOut, "the wheel turned up");
		assertTrue(width(zoomedIn) > width(zoomedOut));
		new Actions(driver).scrollFromOrigin(ScrollOrigin.fromViewport(600, 500), 0, 100).perform();
		zoomedOut = extentAfterChange(zoomedIn, "the wheel turned down");
		assertTrue(width(zoomedOut) < width(zoomedIn));
	}

	@Test
	public void zoomToFitBringsTheWholeDiagramIntoView() {
		openDiagram("model-members");
		List<Long> extent = extent();
		// Four zoom-ins make the diagram spill past the view, so the first assertion shows the fit
		// has something to do.
		for (int i = 0; i < 4; i++) {
			clickButton("Zoom In (+)");
			extent = extentAfterChange(extent, "Zoom In");
		}
		assertFalse(extent.toString(), inView(extent));
		clickButton("Zoom to fit");
		extent = extentAfterChange(extent, "Zoom to fit");
		assertTrue(extent.toString(), inView(extent));
		// Fitting must also use the space, not just shrink: the diagram is taller than half the
		// visible panel.
		assertTrue(height(extent) > view().get(1) / 2);
	}

	@Test
	public void dragToZoomZoomsOntoTheDraggedRectangle() {
		openDiagram("model-members");
		// Zooming out twice leaves room around the diagram for a rectangle drawn 30 pixels beyond
		// it.
		List<Long> extent = zoomOutTwice(extent());
		clickButton("Drag to zoom (shift+drag)");
		extent = dragRectangleAround(extent);
		clickButton("Zoom to fit");
		extent = zoomOutTwice(extentAfterChange(extent, "Zoom to fit"));
		// The second drag uses no toolbar mode, only the shift modifier, after a fit and two
		// zoom-outs have restored a small diagram.
		dragRectangleAround(extent, Keys.SHIFT);
	}

	@Test
	public void panningMovesTheDiagramWithTheDrag() {
		openDiagram("model-members");
		List<Long> start = extent();
		clickButton("Panning mode (alt+shift+drag)");
		// The drag moves 100 pixels right and 50 down; for example, a left edge at 120 should end
		// at 220 and a top at 80 at 130, each within 2 pixels.
		drag(300, 500, 400, 550);
		List<Long> panned = extentAfterChange(start, "a drag in panning mode");
		for (int side = LEFT; side <= BOTTOM; side++)
			assertEquals(start.get(side) + (side % 2 == 0 ? 100 : 50), panned.get(side), 2);

		clickButton("Click/Drag selection mode");
		// Back in selection mode, holding alt and shift pans too; this drag is the exact reverse
		// offset, so every side returns to its start.
		drag(500, 500, 400, 450, Keys.ALT, Keys.SHIFT);
		List<Long> back = extentAfterChange(panned, "an alt+shift drag");
		for (int side = LEFT; side <= BOTTOM; side++)
			assertEquals(start.get(side), back.get(side), 2);
	}

	private static List<Long> zoomOutTwice(List<Long> extent) {
		for (int i = 0; i < 2; i++) {
			clickButton("Zoom out (-)");
			extent = extentAfterChange(extent, "Zoom out");
		}
		return extent;
	}

	/**
	 * Drags a zoom rectangle 30 pixels around the diagram, holding the given keys. The rectangle's
	 * corner becomes the view's corner and the diagram grows (towards the 2000 by 2000 canvas,
	 * which DiagramPanel.dragZoom fits the rectangle to).
	 */
	private static List<Long> dragRectangleAround(List<Long> extent, Keys... modifiers) {
		// The rectangle's corners lie 30 pixels outside the extent on every side.
		drag(extent.get(LEFT) - 30, extent.get(TOP) - 30, extent.get(RIGHT) + 30, extent.get(BOTTOM) + 30, modifiers);
		List<Long> zoomed = extentAfterChange(extent, "dragging a zoom rectangle");
		String message = zoomed + " from " + extent;
		// For example, a height of 200 growing to 400 gives a factor of 2.0, which passes the 1.3
		// threshold.
		double factor = (double) height(zoomed) / height(extent);
		assertTrue(message, factor > 1.3);
		// the diagram lies 30 pixels inside the rectangle, whose corner is now the view's
		assertTrue(message, zoomed.get(LEFT) < 50 * factor && zoomed.get(TOP) < 50 * factor);
		return zoomed;
	}

	/** Drags on the overlay canvas, which takes the mouse events, in two steps. */
	private static void drag(long fromX, long fromY, long toX, long toY, Keys... modifiers) {
		// All modifiers go down before the press and up after the release, and the whole chain is
		// sent in one perform.
		Actions actions = new Actions(driver);
		for (Keys modifier : modifiers)
			actions.keyDown(modifier);
		// The midpoint step uses integer division: from (300, 500) to (400, 550) it passes through
		// (350, 525).
		actions.moveToLocation((int) fromX, (int) fromY).clickAndHold()
				.moveToLocation((int) (fromX + toX) / 2, (int) (fromY + toY) / 2)
				.moveToLocation((int) toX, (int) toY).release();
		for (Keys modifier : modifiers)
			actions.keyUp(modifier);
		actions.perform();
	}

	/**
	 * [left, top, right, bottom] of the coloured pixels on the diagram canvas.
	 */
	@SuppressWarnings("unchecked")
	private static List<Long> extent() {
		// A pixel counts when its alpha is nonzero and its largest and smallest channels differ by
		// more than 25, which leaves out greys; x and y come from the pixel index. With no such
		// pixel, the result stays [1e9, 1e9, -1, -1].
		return (List<Long>) script("var canvas = document.getElementsByTagName('canvas')[0];"
				+ "var data = canvas.getContext('2d').getImageData(0, 0, canvas.width, canvas.height).data;"
				+ "var left = 1e9, top = 1e9, right = -1, bottom = -1;"
				+ "for (var i = 0; i < data.length; i += 4) {"
				+ "  var r = data[i], g = data[i + 1], b = data[i + 2];"
				+ "  if (data[i + 3] > 0 && Math.max(r, g, b) - Math.min(r, g, b) > 25) {"
				+ "    var x = (i / 4) % canvas.width, y = Math.floor(i / 4 / canvas.width);"
				+ "    left = Math.min(left, x); right = Math.max(right, x);"
				+ "    top = Math.min(top, y); bottom = Math.max(bottom, y);"
				+ "  }"
				+ "}"
				+ "return [left, top, right, bottom];");
	}

	/**
	 * Waits until the extent has changed from before and then holds still.
	 */
	private static List<Long> extentAfterChange(List<Long> before, String action) {
		// A timeout in either wait becomes a test failure naming the action; fail throws, so the
		// return after it only satisfies the compiler.
		try {
			waitFor(d -> !extent().equals(before));
			// Two readings 300 ms apart must match; otherwise null is returned so the wait tries
			// again.
			return waitFor(d -> {
				List<Long> extent = extent();
				try {
					// The lambda cannot throw the checked InterruptedException, so it is wrapped.
					Thread.sleep(300);
				} catch (InterruptedException exception) {
					throw new RuntimeException(exception);
				}
				return extent.equals(extent()) ? extent : null;
			});
		} catch (TimeoutException exception) {
			fail("The view did not change after " + action);
			return null;
		}
	}

	/** The visible size of the diagram view: the panel that clips the canvases. */
	@SuppressWarnings("unchecked")
	private static List<Long> view() {
		return (List<Long>) script("var panel = arguments[0].parentNode; return [panel.clientWidth, panel.clientHeight];",
				canvas(0));
	}

	private static boolean inView(List<Long> extent) {
		List<Long> view = view();
		// Strictly inside, with a pixel to spare: with a 1200-pixel-wide panel, the right edge
		// must be below 1199.
		return extent.get(LEFT) > 0 && extent.get(TOP) > 0 && extent.get(RIGHT) < view.get(0) - 1
				&& extent.get(BOTTOM) < view.get(1) - 1;
	}

	private static long width(List<Long> extent) {
		return extent.get(RIGHT) - extent.get(LEFT);
	}

	private static long height(List<Long> extent) {
		return extent.get(BOTTOM) - extent.get(TOP);
	}
}
