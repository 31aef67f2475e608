package com.renretro.viewer.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * The filter script editor, opened from the toolbar image "Edit the filter script".
 */
public class EditorIT extends BrowserTest {
	private static final String SCRIPT = "// Prepared filters\nshow all interfaces in purple\n"
			+ "show public methods in green\nhide constructors";
	/** The keyword colour of ParsingTrace, rgb(150, 0, 0), and its colour of other words. */
	private static final String KEYWORD = "rgb(150, 0, 0)", WORD = "rgb(50, 50, 50)";
	/** Pink types (#702030 on #ffddee): red above blue above green, at any opacity. */
	private static final String PINK = "r > b + 5 && b > g + 5";

	@Test
	public void openingTheEditorShowsTheDiagramsScriptWithItsKeywordsColoured() {
		openEditor("prepared-filters");
		assertEquals(SCRIPT, editorText());
		waitFor(d -> KEYWORD.equals(wordColour(1, "show")));
		assertEquals(KEYWORD, wordColour(1, "in"));
		assertEquals(WORD, wordColour(1, "interfaces"));
		assertEquals(KEYWORD, wordColour(3, "hide"));
	}

	@Test
	public void aShowLineTypedInTheEditorRestylesTheDiagram() {
		openEditor("prepared-filters");
		assertEquals(0, countPixels(0, PINK));
		typeNewLine("show all classes in pink");
		assertEquals(SCRIPT + "\nshow all classes in pink", editorText());
		// The five classes' boxes turn pink; the two interfaces stay purple.
		waitFor(d -> countPixels(0, PINK) > 20000);
	}

	@Test
	public void aWrongLineGetsItsErrorShownOnHover() {
		openEditor("prepared-filters");
		typeNewLine("show all classes in red");
		WebElement marker = waitFor(d -> d.findElement(By.cssSelector(".ace_editor .gwt-ace-error")));
		assertEquals("5", driver.findElement(By.cssSelector(".ace_gutter-cell.ace_error")).getText().trim());
		new Actions(driver).moveToElement(marker).perform();
		WebElement editor = driver.findElement(By.cssSelector(".ace_editor"));
		waitFor(d -> "expected a color, not 'red'".equals(editor.getAttribute("title")));
	}

	@Test
	public void theEditorReopensWithTheEditedScript() {
		openEditor("prepared-filters");
		typeNewLine("show all classes in pink");
		// A click beside the editor closes it.
		new Actions(driver).moveToLocation(1200, 300).click().perform();
		waitFor(d -> d.findElements(By.cssSelector(".ace_editor")).isEmpty());
		openEditor();
		assertEquals(SCRIPT + "\nshow all classes in pink", editorText());
	}

	@Test
	public void anIndentedLineIsColouredAndApplied() {
		openEditor("prepared-filters");
		typeNewLine("  show all classes in pink");
		waitFor(d -> countPixels(0, PINK) > 20000);
		assertEquals(SCRIPT + "\n  show all classes in pink", editorText());
		waitFor(d -> KEYWORD.equals(wordColour(4, "show")) && KEYWORD.equals(wordColour(4, "in")));
	}

	private static void openEditor(String stem) {
		openDiagram(stem);
		openEditor();
	}

	private static void openEditor() {
		clickButton("Edit the filter script");
		waitFor(d -> !"".equals(editorText()));
	}

	private static String editorText() {
		return (String) script("var editor = document.querySelector('.ace_editor');"
				+ "return editor ? ace.edit(editor).getValue() : '';");
	}

	/**
	 * Types a new last line into the editor as a user does; Escape then closes Ace's completion
	 * popup.
	 */
	private static void typeNewLine(String line) {
		new Actions(driver).keyDown(Keys.CONTROL).sendKeys(Keys.END).keyUp(Keys.CONTROL)
				.sendKeys(Keys.ENTER, line, Keys.ESCAPE).perform();
	}

	/** The colour of the word with that text on the editor's row (from 0), or null. */
	private static String wordColour(int row, String word) {
		return (String) script("var line = document.querySelectorAll('.ace_editor .ace_line')[arguments[0]];"
				+ "var spans = line ? line.querySelectorAll('span') : [];"
				+ "for (var i = 0; i < spans.length; i++)"
				+ "  if (spans[i].textContent == arguments[1]) return getComputedStyle(spans[i]).color;"
				+ "return null;", row, word);
	}
}
