package com.renretro.viewer.browser;

import java.time.Duration;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Serves the built web application (its exploded folder, with the exported sample data) on a free
 * local port, as Jetty serves the WAR, and drives it in Debian's headless chromium.
 */
public abstract class BrowserTest {
	private static Server server;
	protected static String baseUrl;
	protected static WebDriver driver;
	/** The colour of the Evaluation watermark's text. */
	protected static final String WATERMARK = "r == 245 && g == 245 && b == 245";
	/** The computed background colour of an element that draws none. */
	protected static final String TRANSPARENT = "rgba(0, 0, 0, 0)";

	@BeforeClass
	public static void startBrowser() throws Exception {
		if (server == null) {
			server = new Server(0);
			WebAppContext webapp = new WebAppContext();
			webapp.setContextPath("/");
			webapp.setWar(System.getProperty("viewer.webapp", "target/viewer-1.0.0-SNAPSHOT"));
			server.setHandler(webapp);
			server.setStopAtShutdown(true);
			server.start();
			baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync", "--window-size=1280,900");
		driver = new ChromeDriver(options);
	}

	@AfterClass
	public static void quitBrowser() {
		driver.quit();
	}

	protected static Object script(String javaScript, Object... arguments) {
		return ((JavascriptExecutor) driver).executeScript(javaScript, arguments);
	}

	protected static <T> T waitFor(ExpectedCondition<T> condition) {
		return new WebDriverWait(driver, Duration.ofSeconds(20)).until(condition);
	}

	/**
	 * Opens a diagram from its URL and waits until the diagram canvas is drawn, its watermark
	 * included.
	 */
	protected static void openDiagram(String stem) {
		driver.get(baseUrl + "#diagram-view=" + stem);
		driver.navigate().refresh();
		waitFor(d -> countPixels(0, WATERMARK) > 0);
	}

	/**
	 * The canvases of the diagram view: 0 the diagram, 1 the overlay, 2 the overview.
	 */
	protected static WebElement canvas(int index) {
		return driver.findElements(By.tagName("canvas")).get(index);
	}

	/**
	 * Clicks the toolbar button whose tooltip starts with the text.
	 */
	protected static void clickButton(String titleStart) {
		driver.findElement(By.cssSelector("img[title^='" + titleStart + "']")).click();
	}

	/**
	 * How many drawn pixels of the canvas, in the part inside the window, meet the condition: a
	 * JavaScript expression over their r, g, b and a (the boxes are drawn translucent), e.g.
	 * "b > r + 60" for bluish ones.
	 */
	protected static long countPixels(int canvasIndex, String condition) {
		return (Long) script("var canvas = document.getElementsByTagName('canvas')[arguments[0]];"
				+ "if (!canvas) return 0;"
				+ "var data = canvas.getContext('2d').getImageData(0, 0, Math.min(canvas.width, window.innerWidth),"
				+ "  Math.min(canvas.height, window.innerHeight)).data, count = 0;"
				+ "for (var i = 0; i < data.length; i += 4) {"
				+ "  var r = data[i], g = data[i + 1], b = data[i + 2], a = data[i + 3];"
				+ "  if (a > 0 && (" + condition + ")) count++;"
				+ "}"
				+ "return count;", canvasIndex);
	}
}
