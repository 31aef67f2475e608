/*
 * RPC servlet that searches the diagram index file /data/index/index.xml with SAX. getIndexData
 * streams the file on each call. It keeps entries that pass the population-method flags and the
 * wildcard text match, and collects each one's thumbnail path, label and stem name into an
 * IndexDataSet bounded by the requested indices. getAllSuggestions builds a sorted list of every
 * entry text once per servlet instance and then reuses it. One static SAXParserFactory, configured
 * in the static block, gives a new parser for each parse.
 */
package com.renretro.viewer.server;

import com.renretro.viewer.client.index.IndexService;
import com.renretro.viewer.shared.IndexDataSet;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The server side implementation of the RPC service.
 */
public class IndexServiceImpl extends RemoteServiceServlet implements IndexService {
	private static final Logger LOG = Logger.getLogger("stats");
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
	 * Stays null until the first getAllSuggestions call fills it; it is never refreshed
	 * afterwards.
	 */
	private List<String> suggestionList;

	/**
	 * Streams index.xml and keeps each "entry" whose population method is enabled and whose text
	 * matches searchString as a case-insensitive wildcard. On any failure it returns a set ranged
	 * 0..1 with one empty entry.
	 */
	public IndexDataSet getIndexData(final String searchString, final boolean byPackage, final boolean byInheritance, final boolean byComposition, final boolean byDependency, final boolean byMethodCall, final int startIndex, final int finishIndex) {
		// The five flags are logged as a bit string in parameter order. For example, package and
		// method call only gives "10001".
		LOG.info("loading " + (byPackage ? "1" : "0") + (byInheritance ? "1" : "0") + (byComposition ? "1" : "0") + (byDependency ? "1" : "0") + (byMethodCall ? "1" : "0") + " '" + searchString + "' " + startIndex + "..." + finishIndex);
		try {
			final IndexDataSet result = new IndexDataSet(startIndex, finishIndex);
			class Handler extends DefaultHandler {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					if (!qName.equals("entry")) {
						return;
					}
					String stemName = attributes.getValue("stemName");
					String thumbnail = "data" + File.separator + "thumbnails" + File.separator + stemName + ".png";  //$NON-NLS-1$//$NON-NLS-2$
					String populationMethod = attributes.getValue("populationMethod");
					String text = attributes.getValue("text");
					// Each disabled method drops its entries. A populationMethod that matches none
					// of the five names, or is absent, is never filtered out here.
					if ("package".equals(populationMethod) && !byPackage) {
						return;
					}
					if ("inheritance".equals(populationMethod) && !byInheritance) {
						return;
					}
					if ("composition".equals(populationMethod) && !byComposition) {
						return;
					}
					if ("dependency".equals(populationMethod) && !byDependency) {
						return;
					}
					if ("method call".equals(populationMethod) && !byMethodCall) {
						return;
					}
					// The pattern is rebuilt for every entry. With searchString "Map*" it becomes
					// "^map.*$", which matches the texts "Map" and "Mapping" but not "HashMap".
					String regex = wildcardToRegex(searchString.toLowerCase());
					if (!text.toLowerCase().matches(regex)) {
						return;
					}
					result.add(thumbnail, "Matches: " + text, stemName);
				}
			}
			Handler handler = new Handler();
			String indexFilePath = File.separator + "data" + File.separator + "index" + File.separator + "index.xml";  //$NON-NLS-1$//$NON-NLS-2$
			// try-with-resources closes the stream even when parsing throws, and the exception
			// then reaches the outer catch.
			try (InputStream inputStream = getServletContext().getResourceAsStream(indexFilePath)) {
				saxParserFactory.newSAXParser().parse(inputStream, handler);
			}
			return result;
		} catch (Exception e) {
			LOG.error("while loading the index", e);
			IndexDataSet index = new IndexDataSet(0, 1);
			index.add("", "", "");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			return index;
		}
	}	
	
	/**
	 * Collects the text of every entry regardless of population method, then sorts it in natural
	 * String order. Any failure gives an empty list, and getAllSuggestions caches that empty list
	 * for good.
	 */
	private List<String> loadSuggestionList() {
		LOG.info("loading the suggestions list");
		final List<String> result = new ArrayList<String>();
		try {
			class Handler extends DefaultHandler {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					if (!qName.equals("entry")) {
						return;
					}
					result.add(attributes.getValue("text"));
				}
			}
			Handler handler = new Handler();
			String indexFilePath = File.separator + "data" + File.separator + "index" + File.separator + "index.xml";  //$NON-NLS-1$//$NON-NLS-2$
			try (InputStream inputStream = getServletContext().getResourceAsStream(indexFilePath)) {
				saxParserFactory.newSAXParser().parse(inputStream, handler);
			}
			Collections.sort(result);
			return result;
		} catch (Exception e) {
			LOG.error("while loading the index", e);
			return new ArrayList<String>();
		} 
	}
	
	// returns a regex string based on a string that may contain '*' and '?' wildcards
	private static String wildcardToRegex(String wildcard){
	    // For example, "a?c*.java" becomes "^a.c.*\.java$". Characters not listed below are copied
	    // unchanged.
	    StringBuffer regex = new StringBuffer(wildcard.length());
	    regex.append('^');
	    final int length = wildcard.length();
	    for (int i = 0; i < length; i++) {
	        char c = wildcard.charAt(i);
	        switch(c) {
	            case '*':
	                regex.append(".*");
	                break;
	            case '?':
	                regex.append(".");
	                break;
	            case '(':
	            case ')':
	            case '+':
	            case '[':
	            case ']':
	            case '$':
	            case '^':
	            case '.':
	            case '{':
	            case '}':
	            case '|':
	                regex.append('\\');
	                regex.append(c);
	                break;
	            case '\\':
	                // a backslash escapes the following character
	                regex.append('\\');
	                if (i + 1 < length) {
	                    regex.append(wildcard.charAt(i + 1));
	                    i++;
	                }
	                break;
	            default:
	                regex.append(c);
	                break;
	        }
	    }
	    regex.append('$');
	    return(regex.toString());
	}

	/**
	 * The check and the load run inside the lock, so concurrent first calls load the file only
	 * once. The list is returned outside the lock, and all callers share that same list.
	 */
	public List<String> getAllSuggestions() {
		synchronized (this) {
			if (suggestionList == null) {
				suggestionList = loadSuggestionList();
			}
		}
		return suggestionList;
	}

}
