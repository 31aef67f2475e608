// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

/**
 * Ace language modes, named as Ace's ace/mode/... modules.
 */
public enum AceEditorMode {
	JAVASCRIPT;
}
