// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Called on each change of the editor's text.
 */
public interface AceEditorCallback {

	/**
	 * The argument is Ace's change delta.
	 */
	void invokeAceCallback(JavaScriptObject obj);
}
