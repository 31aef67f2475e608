package com.renretro.viewer.server;

import com.renretro.viewer.shared.DiagramStemNames;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the site map for crawlers as plain text: one absolute "#!diagram-view=<stem>" URL per
 * index entry. A request with "_escaped_fragment_=diagram-view=<stem>", which
 * EscapedFragmentFilter forwards here, is answered with a plain page of the class names that
 * diagram shows.
 */
public class SitemapServlet extends HttpServlet {
	private static final long serialVersionUID = 3174985016250911826L;
	/**
	 * Initialised with this servlet's config, so it reads the webapp's "data" folder exactly as
	 * the viewer's diagram service does.
	 */
	private final DiagramServiceImpl diagramServiceImpl = new DiagramServiceImpl();

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		diagramServiceImpl.init(config);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String escapedFragment = request.getParameter("_escaped_fragment_");
		if (escapedFragment != null && escapedFragment.contains(DiagramStemNames.STEM_IDENTIFIER)) {
			List<String> typeNames = SitemapHelper.getTypeNames(diagramServiceImpl, escapedFragment);
			response.setContentType("text/html;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("<!DOCTYPE html><html><body><ul>");
			for (String typeName : typeNames) {
				out.println("<li>" + typeName.replace("&", "&amp;").replace("<", "&lt;") + "</li>");
			}
			out.println("</ul></body></html>");
			return;
		}
		// The viewer's host page is the context root, e.g. "http://host:8080/".
		StringBuffer requestUrl = request.getRequestURL();
		String root = requestUrl.substring(0, requestUrl.length() - request.getRequestURI().length()) + request.getContextPath() + "/";
		try {
			// Sorted, so every request lists the URLs in the same order.
			TreeSet<String> fragments = new TreeSet<String>(SitemapHelper.getSiteMap(getServletContext().getRealPath("/data")));
			response.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = response.getWriter();
			for (String fragment : fragments) {
				out.println(root + fragment);
			}
		} catch (Exception e) {
			throw new ServletException("while reading the index", e);
		}
	}
}
