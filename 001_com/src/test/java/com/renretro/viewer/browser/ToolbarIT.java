package com.renretro.viewer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * The diagram view's toolbar jobs other than zooming and panning, and the keys for them.
 */
public class ToolbarIT extends BrowserTest {
	/** The opaque bodies of selected boxes: interfaces are blue, the Serialized* classes green. */
	private static final String SELECTED_INTERFACE = "a == 255 && r == 221 && g == 238 && b == 255";
	private static final String SELECTED_CLASS = "a == 255 && r == 221 && g == 255 && b == 204";

	@Test
	public void nextAndPreviousClassMoveTheViewToThatBox() {
		openDiagram("model-members");
		for (int i = 0; i < 7; i++)
			clickButton("Zoom In");
		// First box, IModelMember (top left), after the last one, SerializedMethod (bottom right)
		clickButton("Iterate forwards");
		waitForSelectionInView(SELECTED_INTERFACE, SELECTED_CLASS);
		canvas(1).sendKeys(Keys.ARROW_LEFT);
		waitForSelectionInView(SELECTED_CLASS, SELECTED_INTERFACE);
		canvas(1).sendKeys(Keys.ARROW_RIGHT);
		waitForSelectionInView(SELECTED_INTERFACE, SELECTED_CLASS);
		clickButton("Iterate backwards");
		waitForSelectionInView(SELECTED_CLASS, SELECTED_INTERFACE);
	}

	@Test
	public void newLayoutAndImproveArrangementMoveTheBoxes() {
		for (String button : new String[] { "New layout", "Improve arrangement" }) {
			openDiagram("model-members");
			// Both buttons end with a zoom to fit, which changes the view again for the first few
			// times even when the boxes stay: fit until it settles, so only moved boxes count.
			double overlap = 0;
			for (int i = 0; i < 6 && overlap < 0.99; i++) {
				script("window.boxesBefore = (" + BOX_MASK + ")();");
				long paints = paints();
				clickButton("Zoom to fit");
				waitFor(d -> paints() > paints);
				overlap = boxOverlap();
			}
			assertTrue("zoom to fit settles", overlap >= 0.99);
			clickButton(button);
			// Few of the box pixels stay where they were.
			waitFor(d -> boxOverlap() < 0.5);
		}
	}

	@Test
	public void theOverviewShowsAndHides() {
		openDiagram("filter-script");
		assertEquals(3, canvases().size());
		assertTrue(countPixels(2, "true") > 30000);
		clickButton("Show/Hide the overview");
		waitFor(d -> canvases().size() == 2);
		clickButton("Show/Hide the overview");
		waitFor(d -> canvases().size() == 3);
		assertEquals(50, canvas(2).getLocation().getY());
		assertTrue(countPixels(2, "true") > 30000);
	}

	@Test
	public void findHighlightsTheMatchingText() {
		openDiagram("model-members");
		String highlight = "g > 200 && g - r > 60 && g - b > 60";
		assertEquals(0, countPixels(0, highlight));
		clickButton("Incrementally find");
		canvas(1).sendKeys("getElementName");
		waitFor(d -> countPixels(0, highlight) > 200);
		canvas(1).sendKeys(Keys.ESCAPE);
		waitFor(d -> countPixels(0, highlight) == 0);
	}

	@Test
	public void theInformationBoxShowsTheDiagramData() {
		openDiagram("filter-script");
		clickButton("Show information");
		WebElement dialog = waitFor(d -> d.findElement(By.className("gwt-DialogBox")));
		assertEquals("Class Diagram Info - RenreTro StructureViews", dialog.findElement(By.className("Caption")).getText());
		List<String> labels = new ArrayList<>();
		for (WebElement label : dialog.findElements(By.className("gwt-Label")))
			labels.add(label.getText());
		assertEquals(Arrays.asList("Licensee Name", "Evaluation", "Licensee Organization", "None", "Generator Version", "1.0",
				"Population Method", "composition", "Creation Date", "2026-12-17"), labels);
		// on an opaque background with a caption bar, over a glass that dims the page
		assertNotEquals(TRANSPARENT, dialog.findElement(By.className("dialogMiddleCenter")).getCssValue("background-color"));
		assertNotEquals(TRANSPARENT, dialog.findElement(By.className("Caption")).getCssValue("background-color"));
		assertNotEquals(TRANSPARENT, driver.findElement(By.className("gwt-PopupPanelGlass")).getCssValue("background-color"));
		dialog.findElement(By.tagName("button")).click();
		waitFor(d -> d.findElements(By.className("gwt-DialogBox")).isEmpty());
	}

	@Test
	public void theIndexButtonReturnsToTheIndex() {
		openDiagram("prepared-filters");
		clickButton("Navigate to Index page");
		waitFor(d -> d.getCurrentUrl().endsWith("#index-view"));
		List<WebElement> checkBoxes = waitFor(d -> {
			List<WebElement> found = d.findElements(By.cssSelector("input[type=checkbox]"));
			return found.size() == 5 ? found : null;
		});
		assertEquals("by package", checkBoxes.get(0).findElement(By.xpath("..")).getText());
		assertTrue(canvases().isEmpty());
	}

	/** A function giving, for each pixel of the diagram canvas, 1 where a box body is drawn. */
	private static final String BOX_MASK = "function () {"
			+ "var canvas = document.getElementsByTagName('canvas')[0];"
			+ "var data = canvas.getContext('2d').getImageData(0, 0, canvas.width, canvas.height).data;"
			+ "var mask = new Uint8Array(data.length / 4);"
			+ "for (var i = 0; i < mask.length; i++) mask[i] = data[4 * i + 3] == 204 ? 1 : 0;"
			+ "return mask; }";

	/**
	 * The share of the box pixels, drawn now or at window.boxesBefore, that are drawn at both
	 * times.
	 */
	private static double boxOverlap() {
		return ((Number) script("var before = window.boxesBefore, after = (" + BOX_MASK + ")(), both = 0, either = 0;"
				+ "for (var i = 0; i < after.length; i++) { both += before[i] & after[i]; either += before[i] | after[i]; }"
				+ "return both / either;")).doubleValue();
	}

	/** How many times the diagram canvas has been cleared for a repaint since the first call. */
	private static long paints() {
		return (Long) script("var context = document.getElementsByTagName('canvas')[0].getContext('2d');"
				+ "if (context.paints == null) {"
				+ "  context.paints = 0;"
				+ "  var clearRect = context.clearRect;"
				+ "  context.clearRect = function () { context.paints++; return clearRect.apply(this, arguments); };"
				+ "}"
				+ "return context.paints;");
	}

	private static List<WebElement> canvases() {
		return driver.findElements(By.tagName("canvas"));
	}

	/** Waits until a selected box of one kind is in the window and none of the other kind. */
	private static void waitForSelectionInView(String shown, String notShown) {
		waitFor(d -> countPixels(0, shown) > 5000 && countPixels(0, notShown) == 0);
	}
}
