package com.renretro.viewer.server;

import com.renretro.viewer.shared.DiagramData;
import com.renretro.viewer.shared.DiagramStemNames;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Contains methods to help with generating sitemap.
 */
public class SitemapHelper {
	private static final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
	static {
		try {
			// no external entities are resolved while parsing the index
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser does not support these features; keep its defaults
		}
	}
	
	/**
	 * Adds one "#!diagram-view=<stemName>" entry per index entry. Being a set, duplicate stem
	 * names collapse to one. Parse and I/O errors propagate to the caller.
	 */
	public static Set<String> getSiteMap(String dataFolderPath) throws Exception {
		final Set<String> results = new HashSet<String>();
		// Reads index.xml from the file system at the given folder, not through servlet resources.
		File indexFile = new File(dataFolderPath + File.separator + "index", "index.xml");
		class Handler extends DefaultHandler {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (!qName.equals("entry")) {
					return;
				}
				results.add("#!diagram-view=" + attributes.getValue("stemName"));
			}
		}
		Handler handler = new Handler();
		saxParserFactory.newSAXParser().parse(indexFile, handler);
		return results;
	}
	
	/**
	 * Returns the fully qualified names of the diagram's class positions, in the order of its
	 * class elements. The diagram is read by the given service, which the container must have
	 * initialised, so the names come from the same data the viewer draws.
	 */
	public static List<String> getTypeNames(DiagramServiceImpl diagramServiceImpl, String hashFragment) {
		List<String> result = new ArrayList<String>();
		String stemName = DiagramStemNames.extractStemNameFromUrl(hashFragment);
		DiagramData diagramData = diagramServiceImpl.getDiagramData(stemName);
		for (DiagramData.ClassPosition classPosition : diagramData.classPositions) {
			result.add(classPosition.topLevelType.getFullyQualifiedName());
		}
		return result;
	}
}
