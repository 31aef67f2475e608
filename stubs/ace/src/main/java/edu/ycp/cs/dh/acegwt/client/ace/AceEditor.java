// Stand-in for the outside Ace GWT wrapper: written from its callers in the viewer, handing the work to Ace's JavaScript.
package edu.ycp.cs.dh.acegwt.client.ace;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.StyleInjector;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * A GWT widget holding one Ace editor ($wnd.ace). The host page loads Ace: ace.js, and for the
 * features used here ext-language_tools.js, the mode and the theme (Ace fetches missing ones from
 * beside ace.js).
 */
public class AceEditor extends Widget {
	/**
	 * Ace token types by CSS colour: updateTextColor gives a token the type, and a style rule
	 * gives the type the colour.
	 */
	private static final Map<String, String> colourTypes = new HashMap<String, String>();
	private static AceCompletionProvider completionProvider;
	/** The one Ace completer of all these editors; it asks completionProvider. */
	private static JavaScriptObject completer;

	/** The Ace editor, null until startEditor; its gwtState field holds this widget's state. */
	private JavaScriptObject editor;

	public AceEditor() {
		setElement(Document.get().createDivElement());
	}

	/**
	 * Makes the Ace editor in this widget's element. Starting an editor again keeps it and its
	 * text, but drops the change handlers and tooltips added before, so reopening does not run
	 * them twice.
	 */
	public void startEditor() {
		if (editor == null) {
			StyleInjector.inject(".ace_editor .gwt-ace-error { position: absolute; "
					+ "border-bottom: 2px solid #e51400; }", true);
			editor = createEditor(getElement(), this);
		} else {
			restartEditor(editor);
		}
	}

	private static native JavaScriptObject createEditor(JavaScriptObject element, AceEditor widget) /*-{
		var editor = $wnd.ace.edit(element);
		editor.gwtState = { widget: widget, handlers: [], tooltips: [], tooltipsShown: false, colours: [], errors: [] };
		// The text is a filter script, not JavaScript: no lint from Ace's worker.
		editor.session.setUseWorker(false);
		// getText() joins lines with "\n" whatever the pasted text used.
		editor.session.setNewLineMode("unix");
		return editor;
	}-*/;

	private static native void restartEditor(JavaScriptObject editor) /*-{
		var state = editor.gwtState;
		for (var i = 0; i < state.handlers.length; i++) {
			editor.off("change", state.handlers[i]);
		}
		state.handlers = [];
		state.tooltips = [];
	}-*/;

	@Override
	protected void onLoad() {
		if (editor != null) resize(editor);
	}

	private static native void resize(JavaScriptObject editor) /*-{
		editor.resize(true);
		editor.focus();
	}-*/;

	/**
	 * Sets Ace's mode of that name, with a tokenizer that gives the tokens coloured by
	 * updateTextColor their colours; lines not coloured keep the mode's highlighting.
	 */
	public void setMode(final AceEditorMode mode) {
		setMode(editor, mode.name().toLowerCase());
	}

	private static native void setMode(JavaScriptObject editor, String name) /*-{
		$wnd.ace.config.loadModule([ "mode", "ace/mode/" + name ], function(module) {
			var mode = new module.Mode();
			var modeTokenizer = mode.getTokenizer();
			var colours = editor.gwtState.colours;
			// Tokens as the trimmed line splits on whitespace.
			var tokenizer = { getLineTokens: function(line, state, row) {
				var data = modeTokenizer.getLineTokens(line, state, row);
				var types = row == null ? null : colours[row];
				if (!types) return data;
				var parts = line.match(/[ \t\n\x0B\f\r]+|[^ \t\n\x0B\f\r]+/g) || [];
				var index = 0;
				var tokens = [];
				for (var i = 0; i < parts.length; i++) {
					var blank = /^[ \t\n\x0B\f\r]/.test(parts[i]);
					tokens.push({ type: blank ? "text" : types[index++] || "text", value: parts[i] });
				}
				return { tokens: tokens, state: data.state };
			} };
			mode.getTokenizer = function() {
				return tokenizer;
			};
			editor.session.setMode(mode);
		});
	}-*/;

	public void setTheme(final AceEditorTheme theme) {
		setTheme(editor, theme.name().toLowerCase());
	}

	private static native void setTheme(JavaScriptObject editor, String name) /*-{
		// Ace adds a theme's style sheet again at each set, beside the editor's element when that
		// is out of the page, where it breaks the panel that held the editor before.
		if (editor.getTheme() != "ace/theme/" + name) editor.setTheme("ace/theme/" + name);
	}-*/;

	/**
	 * Turns on or off Ace's completion popup, both on Ctrl+Space and while typing, offering only
	 * what the completion provider proposes.
	 */
	public void setAutocompleteEnabled(final boolean enabled) {
		setAutocompleteEnabled(editor, getCompleter(), enabled);
	}

	private static native void setAutocompleteEnabled(JavaScriptObject editor, JavaScriptObject completer, boolean enabled) /*-{
		$wnd.ace.config.loadModule("ace/ext/language_tools", function() {
			editor.completers = [ completer ];
			editor.setOptions({ enableBasicAutocompletion: enabled, enableLiveAutocompletion: enabled });
			// The popup goes inside the editor, so a click on it is not outside an auto-hiding
			// GWT PopupPanel that holds the editor.
			$wnd.ace.require("ace/autocomplete").Autocomplete["for"](editor).parentNode = editor.container;
		});
	}-*/;

	private static native JavaScriptObject getCompleter() /*-{
		if (!@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::completer) {
			@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::completer = { getCompletions: $entry(function(editor, session, pos, prefix, callback) {
				@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::getProposals(Ledu/ycp/cs/dh/acegwt/client/ace/AceEditor;ILjava/lang/String;Lcom/google/gwt/core/client/JavaScriptObject;)(editor.gwtState.widget, pos.column, session.getLine(pos.row), callback);
			}) };
		}
		return @edu.ycp.cs.dh.acegwt.client.ace.AceEditor::completer;
	}-*/;

	/**
	 * Asks the provider, handing it the cursor's whole line as prefix.
	 */
	private static void getProposals(final AceEditor widget, final int column, final String line, final JavaScriptObject callback) {
		AceCompletionCallback completionCallback = new AceCompletionCallback(callback);
		if (completionProvider == null) {
			completionCallback.invokeWithCompletions(new AceCompletion[0]);
		} else {
			completionProvider.getProposals(widget, new AceEditorCursorPosition(column), line, completionCallback);
		}
	}

	/**
	 * The provider asked for the completions of all these editors. The latest one replaces the
	 * one before, as the viewer adds a new one each time it opens the editor.
	 */
	public static void addCompletionProvider(final AceCompletionProvider provider) {
		completionProvider = provider;
	}

	/**
	 * Calls the callback, with Ace's change delta, after each change of the text.
	 */
	public native void addOnChangeHandler(final AceEditorCallback callback) /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		var handler = $entry(function(delta) {
			callback.@edu.ycp.cs.dh.acegwt.client.ace.AceEditorCallback::invokeAceCallback(Lcom/google/gwt/core/client/JavaScriptObject;)(delta);
		});
		editor.gwtState.handlers.push(handler);
		editor.on("change", handler);
	}-*/;

	/**
	 * Empties the editor; true also forgets its undo history.
	 */
	public native void clearValue(final boolean resetUndo) /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		editor.setValue("", -1);
		if (resetUndo) editor.session.getUndoManager().reset();
	}-*/;

	/**
	 * Replaces the text and puts the cursor at its start.
	 */
	public native void setValue(final String text) /*-{
		this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor.setValue(text, -1);
	}-*/;

	public native String getText() /*-{
		return this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor.getValue();
	}-*/;

	/**
	 * Colours a token of a line; tokens are counted as Java's line.trim().split("\\s+") counts them. A
	 * colour that is not plain CSS colour text leaves the token uncoloured.
	 */
	public void updateTextColor(final int row, final int tokenIndex, final String cssColour) {
		updateTextColor(editor, row, tokenIndex, colourType(cssColour));
	}

	private static String colourType(final String cssColour) {
		if (cssColour == null || !cssColour.matches("[#\\w(),.% -]+")) return "text";
		String type = colourTypes.get(cssColour);
		if (type == null) {
			type = "gwtcolour" + colourTypes.size();
			colourTypes.put(cssColour, type);
			StyleInjector.inject(".ace_editor .ace_" + type + " { color: " + cssColour + "; }", true);
		}
		return type;
	}

	private static native void updateTextColor(JavaScriptObject editor, int row, int tokenIndex, String type) /*-{
		var colours = editor.gwtState.colours;
		var types = colours[row] || (colours[row] = []);
		if (types[tokenIndex] === type) return;
		types[tokenIndex] = type;
		var tokenizer = editor.session.bgTokenizer;
		tokenizer.lines[row] = null;
		tokenizer.fireUpdateEvent(row, row);
	}-*/;

	/**
	 * Underlines the range as an error, with the description in the gutter, and returns the id
	 * that removeCustomMarker takes.
	 */
	public native JavaScriptObject addCustomMarker(int startRow, int startColumn, int endRow, int endColumn, String description) /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		var Range = $wnd.ace.require("ace/range").Range;
		var range = new Range(startRow, startColumn, endRow, endColumn);
		var id = { marker: editor.session.addMarker(range, "gwt-ace-error", "text", true) };
		editor.gwtState.errors.push({ id: id, annotation: { row: startRow, column: startColumn, text: description, type: "error" } });
		@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::showErrors(Lcom/google/gwt/core/client/JavaScriptObject;)(editor);
		return id;
	}-*/;

	public native void removeCustomMarker(JavaScriptObject id) /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		editor.session.removeMarker(id.marker);
		var errors = editor.gwtState.errors;
		for (var i = errors.length - 1; i >= 0; i--) {
			if (errors[i].id === id) errors.splice(i, 1);
		}
		@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::showErrors(Lcom/google/gwt/core/client/JavaScriptObject;)(editor);
	}-*/;

	/**
	 * Puts the errors' descriptions into the gutter, each once a line.
	 */
	private static native void showErrors(JavaScriptObject editor) /*-{
		var errors = editor.gwtState.errors, seen = {}, annotations = [];
		for (var i = 0; i < errors.length; i++) {
			var annotation = errors[i].annotation, key = annotation.row + ":" + annotation.text;
			if (seen[key]) continue;
			seen[key] = true;
			annotations.push(annotation);
		}
		editor.session.setAnnotations(annotations);
	}-*/;

	/**
	 * Shows the tooltips of addTooltip, as the editor's title while the mouse is over their text.
	 */
	public native void createTooltipObject() /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		var state = editor.gwtState;
		if (state.tooltipsShown) return;
		state.tooltipsShown = true;
		editor.on("mousemove", function(e) {
			var pos = e.getDocumentPosition(), texts = [];
			for (var i = 0; i < state.tooltips.length; i++) {
				var tooltip = state.tooltips[i];
				if (tooltip.range.contains(pos.row, pos.column) && texts.indexOf(tooltip.text) < 0) texts.push(tooltip.text);
			}
			var title = texts.join("\n");
			if (editor.container.title != title) editor.container.title = title;
		});
	}-*/;

	public native void addTooltip(int startRow, int startColumn, int endRow, int endColumn, String text) /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		var Range = $wnd.ace.require("ace/range").Range;
		editor.gwtState.tooltips.push({ range: new Range(startRow, startColumn, endRow, endColumn), text: text });
	}-*/;

	public native void resetTooltipMap() /*-{
		var editor = this.@edu.ycp.cs.dh.acegwt.client.ace.AceEditor::editor;
		editor.gwtState.tooltips = [];
		editor.container.title = "";
	}-*/;
}
