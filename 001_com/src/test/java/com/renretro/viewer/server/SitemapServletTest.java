/*
 * Tests SitemapServlet by calling doGet with proxy request and response objects over a temporary
 * web application. get answers the request URL, the URI, an empty context path and the
 * _escaped_fragment_ parameter, and collects whatever the servlet prints. Without a fragment, the
 * body lists one diagram URL per index stem; with diagram-view=name, it is an HTML snapshot that
 * lists that diagram's classes.
 */
package com.renretro.viewer.server;

import static org.junit.Assert.assertEquals;

import com.renretro.stubs.javamodel.Exporter;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SitemapServletTest {

	@Rule
	public TemporaryFolder webapp = new TemporaryFolder();

	private void write(String path, String text) throws Exception {
		FolderServletContext.write(webapp.getRoot(), path, text);
	}

	/**
	 * Answers a GET of http://host:8093/sitemap.txt, with the given _escaped_fragment_ or none,
	 * by a servlet initialised over the temporary webapp folder, and returns the body.
	 */
	private String get(final String escapedFragment) throws Exception {
		// The proxy implements just four request methods; every other call returns null.
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return "_escaped_fragment_".equals(args[0]) ? escapedFragment : null;
					case "getRequestURL":
						return new StringBuffer("http://host:8093/sitemap.txt");
					case "getRequestURI":
						return "/sitemap.txt";
					case "getContextPath":
						return "";
					default:
						return null;
					}
				});
		// A PrintWriter built on a Writer writes straight through to the StringWriter, so the body
		// holds the output after doGet without a flush.
		final StringWriter body = new StringWriter();
		final PrintWriter writer = new PrintWriter(body);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null);
		FolderServletContext.init(new SitemapServlet(), webapp.getRoot()).doGet(request, response);
		return body.toString();
	}

	@Test
	public void theSiteMapListsOneUrlPerDiagram() throws Exception {
		// The stems are out of order, and a appears twice.
		write("data/index/index.xml", "<index><entry stemName='b' text='Beta' populationMethod='package'/>"
				+ "<entry stemName='a' text='Alpha' populationMethod='package'/>"
				+ "<entry stemName='a' text='Alpha again' populationMethod='inheritance'/></index>");
		// Duplicate stems collapse to one URL, sorted by stem. The scheme, host and port come from
		// the request URL, and each line is split on any line break.
		assertEquals(Arrays.asList("http://host:8093/#!diagram-view=a", "http://host:8093/#!diagram-view=b"),
				Arrays.asList(get(null).split("\\R")));
	}

	@Test
	public void theSnapshotListsTheClassesTheDiagramShows() throws Exception {
		write("data/diagrams/a.ajsv", "<ajsv><diagram licenseGrade='evaluation'><filterScript>// none</filterScript>"
				+ "<class xLocation='0' yLocation='0' modelMemberId='com.renretro.model.common.util.PrimitiveRGB'/>"
				+ "<class xLocation='0' yLocation='9' modelMemberId='com.renretro.model.common.util.Log'/></diagram></ajsv>");
		// The model is exported so that the class ids in the diagram resolve.
		Exporter.export(new File(webapp.getRoot(), "data"));
		// Classes are listed in diagram order, not sorted.
		assertEquals(Arrays.asList("<!DOCTYPE html><html><body><ul>", "<li>com.renretro.model.common.util.PrimitiveRGB</li>",
				"<li>com.renretro.model.common.util.Log</li>", "</ul></body></html>"), Arrays.asList(get("diagram-view=a").split("\\R")));
	}
}
