// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * One completion proposal, as handed back to Ace.
 */
public abstract class AceCompletion {

	/**
	 * The proposal as the object Ace's completer callback takes, with caption, value, score and
	 * so on.
	 */
	abstract JavaScriptObject toJsObject();
}
