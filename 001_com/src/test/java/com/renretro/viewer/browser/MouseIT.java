package com.renretro.viewer.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/**
 * The diagram view's mouse on "model-members", whose script shows interfaces in blue and
 * Serialized* types in green. The first blue title bar (in reading order) is IModelMember's, top
 * left; the first green one is SerializedMember's, right of the middle row.
 */
public class MouseIT extends BrowserTest {
	private static final String BLUE = "b > r + 40 && r < 90";
	private static final String GREEN = "g > r + 30 && g > b + 30 && r < 90";
	/** Selected boxes are painted again, opaque, with darkened title bars. */
	private static final String SELECTED = "a == 255 && r < 40 && (b > r + 40 || g > r + 30)";

	@Test
	public void clickingABoxSelectsItAndClickingTheBackgroundClearsTheSelection() {
		openDiagram("model-members");
		int[] member = title(BLUE), serialized = title(GREEN), background = background();
		assertEquals(0, selected());
		click(member);
		waitFor(d -> selectedLeft(serialized) > 100 && selectedRight(serialized) == 0);
		click(serialized);
		waitFor(d -> selectedLeft(serialized) == 0 && selectedRight(serialized) > 100);
		click(background);
		waitFor(d -> selected() == 0);
	}

	@Test
	public void controlClickingAddsAndRemovesBoxes() {
		openDiagram("model-members");
		int[] member = title(BLUE), serialized = title(GREEN);
		actions().keyDown(Keys.CONTROL).moveToLocation(member[0], member[1]).click().keyUp(Keys.CONTROL).perform();
		waitFor(d -> selectedLeft(serialized) > 100 && selectedRight(serialized) == 0);
		actions().keyDown(Keys.CONTROL).moveToLocation(serialized[0], serialized[1]).click().keyUp(Keys.CONTROL).perform();
		waitFor(d -> selectedLeft(serialized) > 100 && selectedRight(serialized) > 100);
		actions().keyDown(Keys.CONTROL).moveToLocation(member[0], member[1]).click().keyUp(Keys.CONTROL).perform();
		waitFor(d -> selectedLeft(serialized) == 0 && selectedRight(serialized) > 100);
	}

	@Test
	public void draggingOnTheBackgroundSelectsTheBoxesTheBandCatches() {
		openDiagram("model-members");
		int[] serialized = title(GREEN), titles = bounds(0, BLUE + " || " + GREEN);
		// from right of the diagram, above it, into the right column: only that column is caught
		actions().moveToLocation(titles[2] + 80, titles[1] - 20).clickAndHold()
				.moveByOffset(-20, 20).moveToLocation(titles[2] - 30, titles[3]).release().perform();
		waitFor(d -> selectedRight(serialized) > 100);
		assertEquals(0, selectedLeft(serialized));
	}

	@Test
	public void escapeClearsTheSelection() {
		openDiagram("model-members");
		int[] member = title(BLUE), background = background();
		click(member);
		waitFor(d -> selected() > 100);
		// off the box, so that no hover overlay is up for Escape to take down first
		actions().moveToLocation(background[0], background[1]).perform();
		waitFor(d -> bounds(1, "true")[4] == 0);
		actions().sendKeys(Keys.ESCAPE).perform();
		waitFor(d -> selected() == 0);
	}

	@Test
	public void draggingABoxMovesIt() {
		openDiagram("model-members");
		int[] member = title(BLUE);
		actions().moveToLocation(member[0], member[1]).clickAndHold()
				.moveByOffset(-20, 0).moveByOffset(-130, 0).release().perform();
		waitFor(d -> title(BLUE)[0] < member[0] - 100);
		assertEquals(member[0] - 150, title(BLUE)[0], 10);
		assertEquals(member[1], title(BLUE)[1], 10);
	}

	@Test
	public void aPressOnABoxThatJittersAPixelOrTwoIsAClickThatMovesNothing() throws InterruptedException {
		openDiagram("model-members");
		int[] member = title(BLUE);
		click(member);
		waitFor(d -> selected() > 100);
		int[] selectedMember = title(BLUE);
		actions().moveToLocation(member[0], member[1]).clickAndHold().moveByOffset(2, 1).release().perform();
		Thread.sleep(1000);
		assertArrayEquals(selectedMember, title(BLUE));
	}

	@Test
	public void hoveringABoxShowsItsOverlayUntilThePointerLeaves() {
		openDiagram("model-members");
		int[] member = title(BLUE), background = background();
		assertEquals(0, bounds(1, "true")[4]);
		actions().moveToLocation(member[0], member[1]).perform();
		waitFor(d -> bounds(1, "true")[4] > 10000);
		// the whole box drawn readable over its place, several times its 80 px width
		int[] overlay = bounds(1, "true");
		assertTrue(overlay[0] < member[0] && member[0] < overlay[2] && overlay[1] <= member[1] && member[1] < overlay[3]);
		assertTrue(overlay[2] - overlay[0] > 250 && overlay[3] - overlay[1] > 150);
		actions().moveToLocation(background[0], background[1]).perform();
		waitFor(d -> bounds(1, "true")[4] == 0);
	}

	@Test
	public void theRightButtonOpensThePopupMenuWhoseItemsAct() {
		openDiagram("model-members");
		int[] member = title(BLUE), background = background();
		long titlePixels = bounds(0, BLUE + " || " + GREEN)[4];
		// on the background: the diagram's menu; "New layout" moves the boxes
		actions().moveToLocation(background[0], background[1]).contextClick().perform();
		assertEquals("Zoom to fit New layout", menu());
		driver.findElement(By.xpath("//div[@class='popup']//td[text()='New layout']")).click();
		waitFor(d -> menu().isEmpty() && title(BLUE)[0] != member[0]);
		// on a box: it is selected, and its "Zoom in" brings it close
		int[] moved = title(BLUE);
		actions().moveToLocation(moved[0], moved[1]).contextClick().perform();
		assertEquals("Zoom in", menu());
		waitFor(d -> selected() > 100);
		driver.findElement(By.xpath("//div[@class='popup']//td[text()='Zoom in']")).click();
		waitFor(d -> menu().isEmpty() && bounds(0, BLUE + " || " + GREEN)[4] > 4 * titlePixels);
	}

	@Test
	public void theSelectionParameterSelectsTheMatchingClassesOnLoad() {
		driver.get(baseUrl + "?selection=Serialized*#diagram-view=model-members");
		driver.navigate().refresh();
		waitFor(d -> countPixels(0, WATERMARK) > 0);
		int[] serialized = title(GREEN);
		// SerializedMember, SerializedType, SerializedField and SerializedMethod, not the IModel* interfaces
		assertTrue(selected() > 1500);
		assertEquals(0, bounds(0, SELECTED + " && y < " + (serialized[1] - 10))[4]);
	}

	private static Actions actions() {
		return new Actions(driver);
	}

	private static void click(int[] point) {
		actions().moveToLocation(point[0], point[1]).click().perform();
	}

	/** The visible popup's menu items, space separated; empty if none is open. */
	private static String menu() {
		List<?> items = (List<?>) script("return Array.prototype.filter.call(document.querySelectorAll('.popup .gwt-MenuItem'),"
				+ " function (i) { return i.offsetParent != null; }).map(function (i) { return i.textContent; });");
		return String.join(" ", items.toArray(new String[0]));
	}

	private static long selected() {
		return bounds(0, SELECTED)[4];
	}

	private static long selectedLeft(int[] serialized) {
		return bounds(0, SELECTED + " && x < " + (serialized[0] - 40))[4];
	}

	private static long selectedRight(int[] serialized) {
		return bounds(0, SELECTED + " && x >= " + (serialized[0] - 40))[4];
	}

	/** A point inside the first title bar of that colour (in reading order) on canvas 0. */
	private static int[] title(String colour) {
		int[] found = scan(0, colour, true);
		return new int[] { found[0] + 12, found[1] + 6 };
	}

	/** Right of all boxes, level with the top row: nothing but the watermark there. */
	private static int[] background() {
		int[] titles = bounds(0, BLUE + " || " + GREEN);
		return new int[] { titles[2] + 80, titles[1] };
	}

	/**
	 * The bounding box {left, top, right, bottom, count} of a canvas's pixels, of alpha 240 or
	 * more, meeting a condition over r, g, b, a, x and y.
	 */
	private static int[] bounds(int canvasIndex, String condition) {
		return scan(canvasIndex, condition, false);
	}

	/** With firstRun, only the first pixel (in reading order) starting a run of 10 that meet it. */
	private static int[] scan(int canvasIndex, String condition, boolean firstRun) {
		List<?> found = (List<?>) script("var canvas = document.getElementsByTagName('canvas')[arguments[0]];"
				+ "var w = canvas.width, data = canvas.getContext('2d').getImageData(0, 0, w, canvas.height).data;"
				+ "var meets = new Function('r', 'g', 'b', 'a', 'x', 'y', 'return ' + arguments[1]);"
				+ "function at(x, y) { var i = 4 * (y * w + x);"
				+ "  return data[i + 3] >= 240 && meets(data[i], data[i + 1], data[i + 2], data[i + 3], x, y); }"
				+ "var box = [w, canvas.height, -1, -1, 0];"
				+ "for (var y = 0; y < canvas.height; y++) for (var x = 0; x < w; x++) {"
				+ "  if (!at(x, y)) continue;"
				+ "  if (arguments[2]) {"
				+ "    var run = 1; while (run < 10 && at(x + run, y)) run++;"
				+ "    if (run == 10) return [x, y, x, y, 1]; else continue; }"
				+ "  box = [Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y), box[4] + 1]; }"
				+ "return box;", canvasIndex, condition, firstRun);
		int[] box = new int[5];
		for (int i = 0; i < 5; i++)
			box[i] = ((Number) found.get(i)).intValue();
		return box;
	}
}
