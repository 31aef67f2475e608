// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

/**
 * Proposes completions when Ace asks for them (Ctrl+Space, or while typing).
 */
public interface AceCompletionProvider {

	/**
	 * The prefix is the cursor's whole line, and pos.getColumn() is where the cursor stands in it.
	 * The proposals go to the callback, at once or later.
	 */
	void getProposals(AceEditor editor, AceEditorCursorPosition pos, String prefix, AceCompletionCallback callback);
}
