/*
 * Drives the index view over three sample diagrams in the browser, covering stamp images, the
 * population-method check boxes, the name pattern box and its suggestion popup, the load-more
 * button and a click into a diagram. Two tests patch XMLHttpRequest in the page: one delays some
 * answers to check that an earlier answer arriving last does not replace newer entries, and one
 * renames the suggestions call so the server fails it. openIndex waits for all three stamps before
 * any test acts.
 */
package com.renretro.viewer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;

public class IndexIT extends BrowserTest {
	/**
	 * The stems in the order the index lists them, joined by spaces as stamps() returns them.
	 */
	private static final String ALL = "model-members filter-script prepared-filters";

	@Test
	public void theIndexListsOneLoadedStampPerEntry() {
		openIndex();
		// each stamp's image is loaded
		waitFor(d -> (Long) script("return Array.prototype.filter.call(document.images,"
				+ " function (i) { return i.src.indexOf('/data/thumbnails/') > 0 && i.complete && i.naturalWidth > 0; }).length;") == 3);
	}

	@Test
	public void uncheckingAPopulationMethodHidesItsEntries() {
		openIndex();
		// Each sample diagram is found by one method. With inheritance off, model-members goes;
		// with composition also off, filter-script goes; with package off, nothing remains.
		// Turning inheritance back on brings back only model-members.
		checkBox("by inheritance").click();
		waitFor(d -> stamps().equals("filter-script prepared-filters"));
		checkBox("by composition").click();
		waitFor(d -> stamps().equals("prepared-filters"));
		checkBox("by package").click();
		waitFor(d -> stamps().isEmpty());
		checkBox("by inheritance").click();
		waitFor(d -> stamps().equals("model-members"));
	}

	@Test
	public void typingANamePatternKeepsOnlyTheMatchingEntries() throws InterruptedException {
		openIndex();
		WebElement nameBox = driver.findElement(By.className("gwt-SuggestBox"));
		// The box starts with "*", and all three entries are listed with it.
		assertEquals("*", nameBox.getAttribute("value"));
		typeName(nameBox, "*SerializedType*");
		waitFor(d -> stamps().equals("model-members"));
		// The pattern is given in lower case and still keeps filter-script.
		typeName(nameBox, "*parsingtrace*");
		waitFor(d -> stamps().equals("filter-script"));
		typeName(nameBox, "NoSuchType");
		waitFor(d -> stamps().isEmpty());
		// the suggestion list, on an opaque background with its first item highlighted
		typeName(nameBox, "Disp");
		WebElement selected = waitFor(d -> d.findElement(By.cssSelector(".gwt-SuggestBoxPopup .item-selected")));
		// The popup must paint an opaque background, and the highlighted item must have a colour
		// different from it.
		String background = driver.findElement(By.className("suggestPopupContent")).getCssValue("background-color");
		assertNotEquals(TRANSPARENT, background);
		assertNotEquals(background, selected.getCssValue("background-color"));
	}

	@Test
	public void loadMoreIsDisabledWhenAllEntriesAreShown() {
		// enabling it takes at least 50 matching entries, more than the sample data has
		openIndex();
		assertFalse(driver.findElement(By.xpath("//button[text()='load more results']")).isEnabled());
	}

	@Test
	public void clickingAStampOpensItsDiagram() {
		openIndex();
		// After the click the stamps must be gone from the page, and the URL must carry the
		// diagram's stem.
		driver.findElement(By.cssSelector("img[src$='/filter-script.png']")).click();
		waitFor(d -> countPixels(0, WATERMARK) > 1000);
		assertTrue(driver.getCurrentUrl().endsWith("#diagram-view=filter-script"));
		assertTrue(driver.findElements(By.cssSelector("img[src*='/thumbnails/']")).isEmpty());
	}

	@Test
	public void anEarlierAnswerArrivingLastLeavesTheLatestOnesEntries() throws InterruptedException {
		openIndex();
		// the answers for "NoSuchType" come two seconds late
		script("var send = XMLHttpRequest.prototype.send;"
				+ "XMLHttpRequest.prototype.send = function (body) { var request = this;"
				+ "  if (String(body).indexOf('NoSuchType') < 0) return send.call(request, body);"
				+ "  setTimeout(function () { send.call(request, body); }, 2000); };");
		WebElement nameBox = driver.findElement(By.className("gwt-SuggestBox"));
		nameBox.sendKeys(Keys.chord(Keys.CONTROL, "a"), "NoSuchType");
		nameBox.sendKeys(Keys.chord(Keys.CONTROL, "a"), "*");
		// Three seconds outlasts the two-second delay, and the late answer must not replace the
		// entries for "*", so all three stamps stay.
		Thread.sleep(3000);
		assertEquals(ALL, stamps());
	}

	@Test
	public void theControlsAndEntriesShowWhenTheSuggestionsRequestFails() {
		// the server fails the suggestions request, which asks for a method it lacks
		Map<String, Object> added = ((ChromeDriver) driver).executeCdpCommand("Page.addScriptToEvaluateOnNewDocument",
				Map.of("source", "var send = XMLHttpRequest.prototype.send; XMLHttpRequest.prototype.send = function (body) {"
						+ " return send.call(this, String(body).replace('getAllSuggestions', 'getNoSuggestions')); };"));
		// The script is added through the Chrome DevTools protocol, so it runs in each new
		// document before the page's own requests. The finally block removes it so that later
		// tests in this class reach the real server.
		try {
			openIndex();
			// The name box still shows "*" although its suggestions request failed.
			assertEquals("*", driver.findElement(By.className("gwt-SuggestBox")).getAttribute("value"));
		} finally {
			((ChromeDriver) driver).executeCdpCommand("Page.removeScriptToEvaluateOnNewDocument", Map.of("identifier", added.get("identifier")));
		}
	}

	private static void openIndex() {
		driver.get(baseUrl + "#index-view");
		// A get that changes only the fragment does not reload the page, so the refresh makes
		// every test start from a freshly loaded index.
		driver.navigate().refresh();
		waitFor(d -> stamps().equals(ALL));
	}

	/** The stems of the listed stamps, in order, separated by spaces. */
	private static String stamps() {
		// The regular expression strips everything up to the last slash as well as the ".png"
		// ending. For example, ".../thumbnails/filter-script.png" gives "filter-script".
		return (String) script("return Array.prototype.map.call(document.querySelectorAll(\"img[src*='/thumbnails/']\"),"
				+ " function (i) { return i.src.replace(/.*\\/|\\.png$/g, ''); }).join(' ');");
	}

	/**
	 * Each key asks for the list again: after typing, a pause and one more key ask once more for
	 * the whole pattern.
	 */
	private static void typeName(WebElement nameBox, String pattern) throws InterruptedException {
		// Control-A selects the box's current text so that the typed pattern replaces it.
		nameBox.sendKeys(Keys.chord(Keys.CONTROL, "a"), pattern);
		Thread.sleep(1000);
		nameBox.sendKeys(Keys.END);
	}

	private static WebElement checkBox(String label) {
		// The check box is the input just before the label with exactly that text.
		return driver.findElement(By.xpath("//label[text()='" + label + "']/preceding-sibling::input"));
	}
}
