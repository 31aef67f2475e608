package com.renretro.viewer.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Initialises a servlet as the container does, with a ServletContext whose web application is a
 * folder: resources and real paths resolve inside it.
 */
final class FolderServletContext {

	static <T extends HttpServlet> T init(T servlet, final File webapp) throws ServletException {
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(
				ServletContext.class.getClassLoader(), new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getResourceAsStream":
						File file = new File(webapp, (String) args[0]);
						return file.isFile() ? new FileInputStream(file) : null;
					case "getRealPath":
						return new File(webapp, (String) args[0]).getPath();
					default:
						return null;
					}
				});
		servlet.init((ServletConfig) Proxy.newProxyInstance(ServletConfig.class.getClassLoader(),
				new Class<?>[] { ServletConfig.class },
				(proxy, method, args) -> "getServletContext".equals(method.getName()) ? context : null));
		return servlet;
	}

	/**
	 * Writes a text file of the web application, making its folders.
	 */
	static void write(File webapp, String path, String text) throws IOException {
		File file = new File(webapp, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private FolderServletContext() {
	}
}
