/*
 * Completion entry for the Ace editor, holding a caption, the text to insert, a meta label and a
 * score. toJsObject copies these fields onto a plain JavaScript object.
 */
package edu.ycp.cs.dh.acegwt.client.ace;

import com.google.gwt.core.client.JavaScriptObject;

public class AceCompletionValue extends AceCompletion {
	private final String caption, value, meta;
	private final int score;
	
	/**
	 * The name argument becomes the caption.
	 */
	public AceCompletionValue(final String name, final String value, final String meta, final int score) {
		this.caption = name;
		this.value = value;
		this.score = score;
		this.meta = meta;
	}

	/**
	 * The value field is written to both the value and snippet properties, and the other fields
	 * are copied one to one.
	 */
	@Override
	native JavaScriptObject toJsObject() /*-{
		var out = {};
		out.caption = this.@edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue::caption;
		out.value = this.@edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue::value;
		out.score = this.@edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue::score;
		out.snippet = this.@edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue::value;
		out.meta = this.@edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue::meta;
		return out;
	}-*/;
}
