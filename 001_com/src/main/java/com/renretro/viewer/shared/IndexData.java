package com.renretro.viewer.shared;

import java.io.Serializable;

/**
 * One entry of the diagram index: the stamp image's URL, the diagram's description and the stem
 * name that identifies the diagram.
 */
public class IndexData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String stampImageURL;
	public String description;
	public String diagramIdentifier;

	public IndexData() {
	}

	public void setup(String stamp, String description, String stemName) {
		this.stampImageURL = stamp;
		this.description = description;
		this.diagramIdentifier = stemName;
	}

	@Override
	public int hashCode() {
		return (stampImageURL + "\n" + description + "\n" + diagramIdentifier).hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof IndexData)) {
			return false;
		}
		IndexData that = (IndexData) other;
		return String.valueOf(stampImageURL).equals(String.valueOf(that.stampImageURL))
				&& String.valueOf(description).equals(String.valueOf(that.description))
				&& String.valueOf(diagramIdentifier).equals(String.valueOf(that.diagramIdentifier));
	}
}
