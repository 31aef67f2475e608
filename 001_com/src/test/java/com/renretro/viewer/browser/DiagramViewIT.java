package com.renretro.viewer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;

public class DiagramViewIT extends BrowserTest {

	@Test
	public void aDiagramOpensFromItsUrlWithItsBoxesAndTheEvaluationWatermark() {
		openDiagram("model-members");
		assertEquals(3, driver.findElements(By.tagName("canvas")).size());
		// "show all interfaces in blue" and "show types named Serialized* in green"
		assertTrue(countPixels(0, "b > r + 10 && b > g + 10") > 200);
		assertTrue(countPixels(0, "g > r + 10 && g > b + 10") > 200);
		assertTrue(countPixels(0, WATERMARK) > 1000);
		// the unresolved MissingRenderer, in the registry's dark unresolved style, with no alert before
		assertTrue(countPixels(0, "r < 60 && r > g + 10 && g < 40 && Math.abs(g - b) < 4") > 200);
		// the interfaces' purple icons, with no input since the first drawing
		waitFor(d -> countPixels(0, "r > g + 30 && b > g + 60") > 60);
	}

	@Test
	public void iconsAreDrawnOpaqueAfterTheTranslucentFillsBeneathThem() {
		openDiagram("filter-script");
		// the classes' green icons in their own colour, not blended with the boxes' backgrounds
		waitFor(d -> countPixels(0, "r == 58 && g == 138 && b == 58") > 100);
	}
}
