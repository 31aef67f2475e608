/*
 * Supplies resource streams and folder file listings for paths that loaders name relatively.
 */
package com.renretro.viewer.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

	InputStream getResourceAsStream(String path) throws IOException;

	File[] list(String path);

}
