/*
 * Returns the part of a URL after the first diagram-view= marker.
 */
package com.renretro.viewer.shared;

public class DiagramStemNames {

	public static final String STEM_IDENTIFIER = "diagram-view=";
	
	public static String extractStemNameFromUrl(String url ) {
		// Without the marker, indexOf gives -1, so the URL minus its first twelve characters is
		// returned.
		return url.substring( url.indexOf(STEM_IDENTIFIER)+STEM_IDENTIFIER.length());
	}

}
