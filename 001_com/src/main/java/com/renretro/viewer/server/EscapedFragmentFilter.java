package com.renretro.viewer.server;

import com.renretro.viewer.shared.DiagramStemNames;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A crawler asks for "/#!diagram-view=<stem>" as "/?_escaped_fragment_=diagram-view=<stem>". Such
 * a request is forwarded to SitemapServlet for its snapshot; every other request, the host page
 * through the welcome file list included, passes on unchanged.
 */
public class EscapedFragmentFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		String escapedFragment = request.getParameter("_escaped_fragment_");
		if (escapedFragment != null && escapedFragment.contains(DiagramStemNames.STEM_IDENTIFIER)) {
			request.getRequestDispatcher("/sitemap.txt").forward(request, response);
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
	}
}
