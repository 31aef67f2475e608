// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

/**
 * Where the cursor stands when completions are asked for.
 */
public final class AceEditorCursorPosition {
	private final int column;

	AceEditorCursorPosition(final int column) {
		this.column = column;
	}

	/**
	 * Zero-based column of the cursor in its line.
	 */
	public int getColumn() {
		return column;
	}
}
