/*
 * RPC servlet that answers diagram requests by delegating to a DiagramServiceDelegate. Its
 * InputStreamProvider resolves every path under the web application's "data" folder through the
 * servlet context.
 */
package com.renretro.viewer.server;

import com.renretro.viewer.client.diagram.DiagramService;
import com.renretro.viewer.shared.DiagramData;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.File;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * The server side implementation of the RPC service.
 */
public class DiagramServiceImpl extends RemoteServiceServlet implements DiagramService {
	private static final Logger logger = Logger.getLogger("stats");
	private static final long serialVersionUID = -3440379449911495927L;
	private DiagramServiceDelegate diagramServiceDelegate; 
	
	/**
	 * A stream lookup that fails is logged and gives null. A listing that fails gives null, and
	 * the delegate reads that as an empty folder.
	 */
	private void makeDiagramServiceDelegate() {
		diagramServiceDelegate = new DiagramServiceDelegate(new InputStreamProvider() {
			public InputStream getResourceAsStream(String path) {
				try {
					return getServletContext().getResourceAsStream(File.separator + "data" + File.separator + path);
				} catch (Throwable e) {
					logger.error("while getting resource as stream " + path, e);
					return null;
				}
			}

			public File[] list(String path) {
				try {
					File directory = new File(getServletContext().getRealPath(File.separator + "data" + File.separator + path));
					return directory.listFiles();
				} catch (Exception e) {
					logger.error(e);
					return null;
				} 
			} 
		}, logger);
	}

	/**
	 * A new delegate is built on every request, so icons and filters are re-read from disk on each
	 * call, and the field only holds the latest delegate.
	 */
	public DiagramData getDiagramData(String stemName) {
		logger.info("asked to get diagram data for " + stemName);
		makeDiagramServiceDelegate();
		return diagramServiceDelegate.getDiagramData(stemName);
	}
	
}
