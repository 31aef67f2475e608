/*
 * Serves diagram data from serialized files behind an InputStreamProvider. The constructor reads
 * every icon and filter once into a map and a set. Each DiagramData this instance returns gets
 * those same two objects, not copies. getDiagramData checks the stem name, parses the diagram file
 * and resolves each class position's type through a TypeLoader made for that call. It then loads
 * references, and it logs any failure and returns null.
 */
package com.renretro.viewer.server;

import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.model.common.serialized.SerializedIcon;
import com.renretro.viewer.shared.DiagramData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class DiagramServiceDelegate {
	private final InputStreamProvider inputStreamProvider;
	private final Logger logger;
	private Map<Integer, SerializedIcon> iconMap;
	private Set<IModelElementFilter> allFilters;
	
	public DiagramServiceDelegate(InputStreamProvider inputStreamProvider, Logger logger) {
		this.inputStreamProvider = inputStreamProvider;
		this.logger = logger;
		loadAllIcons();
		loadAllFilters();
	}
	
	/**
	 * The set has no equals contract of its own here, so duplicate filters collapse only if
	 * IModelElementFilter implements equals.
	 */
	private void loadAllFilters() {
		allFilters = new HashSet<IModelElementFilter>();
		File[] files = inputStreamProvider.list("filters");
		// A missing folder loads no filters. Each file loads on its own. A failing file is logged
		// and skipped, and the rest still load.
		if (files == null) return;
		for (File file : files) {
			try {
				String name = file.getName();
				IModelElementFilter filter = (IModelElementFilter) loadSerializedObject("filters" + File.separator + name);
				allFilters.add(filter);
			} catch (Exception e) {
				logger.warn("ignoring file: " + file.getPath(), e);
			}
		}		
	}
	
	/**
	 * The icon id is the file name before its last dot, so "42.ser" is stored under 42. A name
	 * with no dot gives -1 from lastIndexOf, substring throws, and that file is logged and
	 * skipped.
	 */
	private void loadAllIcons() {
		iconMap = new HashMap<Integer, SerializedIcon>();
		File[] files = inputStreamProvider.list("icons");
		if (files == null) return;
		for (File file : files) {
			try {
				String name = file.getName();
				int dot = name.lastIndexOf('.');  
				int iconId = Integer.parseInt(name.substring(0, dot));
				SerializedIcon icon = (SerializedIcon) loadSerializedObject("icons" + File.separator + name);
				iconMap.put(iconId, icon);
			} catch (Exception e) {
				logger.warn("ignoring file: " + file.getPath(), e);
			}
		}
	}

	/**
	 * A new TypeLoader per call means types are cached only within one diagram load, and the cache
	 * is dropped afterwards.
	 */
	public DiagramData getDiagramData(String stemName) {
		InputStream inputStream = null;
		try {
			// Rejects any segment that is exactly "..", splitting on both '/' and '\'. For
			// example, "a/../b" is refused, while "a..b" passes because it is a single segment.
			if (stemName == null || !staysInsideFolder(stemName)) {
				throw new IOException("Invalid diagram name: " + stemName);
			}
			inputStream = inputStreamProvider.getResourceAsStream("diagrams" + File.separator + stemName + ".ajsv");
			DiagramData result = DiagramFileLoader.shallowLoadDiagramData(inputStream);
			TypeLoader typeLoader = new TypeLoader(logger, inputStreamProvider);
			for (DiagramData.ClassPosition classPosition : result.classPositions) {
				classPosition.topLevelType = typeLoader.loadType(classPosition.typeIdentifier);
			}
			// Runs after every class position is resolved, so references can use all the types
			// already in the loader's map.
			typeLoader.loadReferences(); 
			result.iconMap = iconMap;
			result.filters = allFilters;
			return result;
		} catch (Exception e) {
			logger.error("while loading diagram data", e);
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error("while closing an xml input stream", e);
				}
			}
		}
	}
	
	private static boolean staysInsideFolder(String relativePath) {
		for (String segment : relativePath.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Closing the ObjectInputStream also closes the stream beneath it. If the ObjectInputStream
	 * constructor throws, the raw stream is closed directly instead.
	 */
	private Object loadSerializedObject(String fileName) throws Exception {
		InputStream inputStream = inputStreamProvider.getResourceAsStream(fileName);
		if (inputStream == null) {
			throw new IOException("Serialized object file not found: " + fileName);
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(inputStream);
			return ois.readObject();
		} finally {
			if (ois != null) {
				ois.close();
			} else {
				inputStream.close();
			}
		}
	}


}
