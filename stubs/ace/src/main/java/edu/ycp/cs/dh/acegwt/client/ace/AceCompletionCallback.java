// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

/**
 * Hands a provider's proposals back to the Ace completer that asked for them.
 */
public final class AceCompletionCallback {
	private final JavaScriptObject aceCallback;

	AceCompletionCallback(final JavaScriptObject aceCallback) {
		this.aceCallback = aceCallback;
	}

	public void invokeWithCompletions(final AceCompletion[] proposals) {
		JsArray<JavaScriptObject> array = JavaScriptObject.createArray().cast();
		for (AceCompletion proposal : proposals) {
			array.push(proposal.toJsObject());
		}
		invoke(aceCallback, array);
	}

	private static native void invoke(JavaScriptObject callback, JavaScriptObject array) /*-{
		callback(null, array);
	}-*/;
}
