/*
 * Wraps an ACE editor in an auto-hiding popup for editing the diagram's filter script. open()
 * configures the editor, registers a completion provider and a change handler, and loads the
 * current script. On each change the handler sends the whole text to an internal
 * DSLEditorCallback, which applies it to the owning DiagramPanel and keeps the resulting parsing
 * trace. The handler then colours tokens and marks syntax errors from that trace. Completion
 * requests go through the same callback, which asks CompletionSuggester for suggestions over the
 * panel's display style registry.
 */
package com.renretro.viewer.client.diagram.controls;

import com.renretro.filters.common.internal.text.CompletionSuggester;
import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.model.common.util.Log;
import com.renretro.viewer.client.diagram.DiagramPanel;
import com.renretro.viewer.client.diagram.TokenStripper;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.PopupPanel;

import edu.ycp.cs.dh.acegwt.client.ace.AceCompletionCallback;
import edu.ycp.cs.dh.acegwt.client.ace.AceCompletionProvider;
import edu.ycp.cs.dh.acegwt.client.ace.AceCompletionValue;
import edu.ycp.cs.dh.acegwt.client.ace.AceEditor;
import edu.ycp.cs.dh.acegwt.client.ace.AceEditorCallback;
import edu.ycp.cs.dh.acegwt.client.ace.AceEditorCursorPosition;
import edu.ycp.cs.dh.acegwt.client.ace.AceEditorMode;
import edu.ycp.cs.dh.acegwt.client.ace.AceEditorTheme;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** A filter script editor.
 * 
 */
public class FilterScriptEditor {
	private final AceEditor aceEditor;
	/**
	 * IDs of the ACE markers added for syntax errors, kept so the next change can remove them from
	 * the editor.
	 */
	private final Set<JavaScriptObject> markerIdSet;
	private final DiagramPanel owner;
	private final DSLEditorCallback dslEditorCallback; 

	public FilterScriptEditor(final DiagramPanel owner) {
		this.owner = owner;
		aceEditor = new AceEditor();
		markerIdSet = new HashSet<JavaScriptObject>();
		// The callback is created once per editor, so its parsing trace and last applied script
		// persist across repeated open() calls.
		dslEditorCallback = createDSLEditorCallback();
	}
	
	public void open() {
		final int editorWidth = 400;
		final int editorHeight = 150;
		aceEditor.setWidth(editorWidth + "px");
		aceEditor.setHeight(editorHeight + "px");
		aceEditor.startEditor();
		aceEditor.setMode(AceEditorMode.JAVASCRIPT);
		aceEditor.setTheme(AceEditorTheme.TOMORROW);
		aceEditor.setAutocompleteEnabled(true);
		// The editor is cleared before the change handler is attached, and the current script is
		// set only at the end, after the handler is registered.
		aceEditor.clearValue(true);
		AceEditor.addCompletionProvider(new CompletionProvider());
		OnChangeCallback onChangeCallback = new OnChangeCallback();
		// The handler reads its editor through this field, so it must be set before the handler
		// can fire.
		onChangeCallback.editor = aceEditor;
		aceEditor.addOnChangeHandler(onChangeCallback);
		aceEditor.createTooltipObject();
		EditorPopup popup = new EditorPopup();
		popup.setWidget(aceEditor);
		popup.show();
		popup.setGlassEnabled(true);
		// Example: a 1020x720 client area gives 1000x700, so left = (1000-400)/2 = 300 and top =
		// 700-150 = 550; the editor is centred horizontally and sits at the bottom, inside a
		// 20-pixel margin.
		int windowWidth = Window.getClientWidth() - 20;
		int windowHeight = Window.getClientHeight() - 20;
		int editorLeft = (windowWidth - editorWidth) / 2;
		int editorTop = windowHeight - editorHeight;
		popup.setPopupPosition(editorLeft, editorTop);
		// Replaces GWT's default popup style with the grey-border class.
		popup.removeStyleName("gwt-PopupPanel");
		popup.addStyleName("gwt-Grey-Border");
		aceEditor.setValue(owner.getStyleHelper().getFilterScript());
	}
	
	class CompletionProvider implements AceCompletionProvider {

		// called by the ACE editor when completions are requested for the text before the cursor
		public void getProposals(AceEditor editor, final AceEditorCursorPosition pos, final String prefix,
				final AceCompletionCallback callback) {
			List<AceCompletionValue> aceCompletionList = new ArrayList<AceCompletionValue>();
			// Keeps the first pos.getColumn() characters of prefix; for example, column 4 with
			// prefix "show fields" gives "show".
			String filterString = prefix.substring(0, pos.getColumn());
			Set<DSLEditorCallback.CompletionOption> completionOptions = dslEditorCallback.getCompletions(filterString);
			for (DSLEditorCallback.CompletionOption completionOption : completionOptions) {
				AceCompletionValue aceCompletionValue = new AceCompletionValue(
						completionOption.display, completionOption.complete, "", 0);
				aceCompletionList.add(aceCompletionValue);
			}
			callback.invokeWithCompletions(aceCompletionList.toArray(new AceCompletionValue[0]));
		}
		
	}

	class OnChangeCallback implements AceEditorCallback {
		
		AceEditor editor;

		public void invokeAceCallback(JavaScriptObject delta) {
			final String wholeScript = editor.getText();			
			// The script is applied before colouring, so getTokenColor and getSyntaxErrors read
			// the trace for this text whenever applying it succeeded.
			dslEditorCallback.setFilterScript(wholeScript);
			int lineNumber = 0;
			// Lines and tokens are zero-based, matching the indexes the callback reports. Tokens
			// are counted on the trimmed line, as the parsing trace counts them: "  a b" has "a"
			// and "b".
			for (String line : wholeScript.split("\\n")) {
				String[] tokens = line.trim().split("\\s+");
				for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {
					// The untrimmed line is passed along with the token index; the colour is null
					// until a trace exists.
					String rgbValue = dslEditorCallback.getTokenColor(line, tokenIndex);
					editor.updateTextColor(lineNumber, tokenIndex, rgbValue);
				}
				++lineNumber;
			}
			// remove the markers and tooltips of the previous syntax errors before marking the current ones
			removeCustomMarker(markerIdSet);
			editor.resetTooltipMap();
			DSLEditorCallback.SyntaxError syntaxError;
			List<DSLEditorCallback.SyntaxError> errorList = dslEditorCallback.getSyntaxErrors();
			for (Iterator<DSLEditorCallback.SyntaxError> iter = errorList.iterator(); iter.hasNext();) {
				syntaxError = iter.next();
				int rowPosition = 0;
				int columnStartPosition = 0;
				int finishWordColumn = 0;
				int columnEndPosition = 0;
				// The script is split again for each error; only the line whose index equals the
				// error's line number is processed below.
				String[] contentLine = wholeScript.split("\\n");
				for (int lineIndex = 0; lineIndex < contentLine.length; lineIndex++) {
					if (lineIndex != syntaxError.lineNumber) continue;
					String[] editorWords = contentLine[syntaxError.lineNumber].trim().split("\\s+");
					// For each word from index 0 through finish, a marker and tooltip run from
					// that word's first occurrence on the raw line to the end of the finish word.
					// Example: "  show x y" with finish 2 gives three markers starting at columns
					// 2, 7 and 9, all ending at 10.
					for (int editorWordIndex = 0; editorWordIndex <= syntaxError.finish; editorWordIndex++) {
						String startWord = editorWords[editorWordIndex];
						String finishWord = editorWords[syntaxError.finish];
						rowPosition = syntaxError.lineNumber;
						columnStartPosition = contentLine[rowPosition].indexOf(startWord);
						finishWordColumn = contentLine[syntaxError.lineNumber].indexOf(finishWord);
						columnEndPosition = finishWordColumn + finishWord.length();
						JavaScriptObject markerId = editor.addCustomMarker(rowPosition, columnStartPosition,
								rowPosition, columnEndPosition, syntaxError.description);
						editor.addTooltip(rowPosition, columnStartPosition, rowPosition, columnEndPosition, syntaxError.description);
						markerIdSet.add(markerId);
					}
				}
			}
		}
		
		private void removeCustomMarker(Set<JavaScriptObject> markerIdSet) {
			for (JavaScriptObject id : markerIdSet) {
				editor.removeCustomMarker(id);
			}
		}
		
	}
	
	/* An auto-hiding popup that holds the editor.
	 */
	private static class EditorPopup extends PopupPanel {

		public EditorPopup() {
			// true turns on auto-hide, so a click outside the popup closes the editor.
			super(true);
		}

	}
	
	private DSLEditorCallback createDSLEditorCallback() { return new DSLEditorCallback() {
		
		private IParsingTrace parsingTrace;
		
		// A script equal to the last one is skipped, so repeated change events with unchanged text
		// do not reapply it; the initial value only has to differ from the first real script.
		private String lastSetScript = "last set script";

		public void setFilterScript(String filterScript) {
			try {
				if (lastSetScript.equals(filterScript)) return;
				lastSetScript = filterScript;
				// The trace is replaced only when applying succeeds. When applyFilterScript fails, it
				// logs the error and gives null, and the old trace stays.
				IParsingTrace appliedTrace = owner.applyFilterScript(filterScript);
				if (appliedTrace != null) parsingTrace = appliedTrace;
			} catch (Exception ex) {
				// The exception is logged and swallowed, so the editor keeps working;
				// lastSetScript has already been updated, so the same text is not retried.
				Log.error(ex, "while setting the filter script in the dsl callback", 132);
			}
		}

		public String getTokenColor(String line, int token) {
			// parsingTrace is null until setFilterScript has succeeded once; until then tokens get
			// the editor's own colour and no errors are marked.
			if (parsingTrace == null) return null;
			// The trace's colour is turned into a CSS string for the editor's updateTextColor.
			return parsingTrace.getTokenColor(line, token).toCSSString();
		}

		public Set<CompletionOption> getCompletions(String line) {
			// The typed line's tokens go to TokenStripper along with each suggestion's tokens, and
			// a space is appended so the next token can be typed straight after.
			String[] lineTokens = line.split("\\s+");
			Set<CompletionOption> result = new HashSet<CompletionOption>();
			// A new CompletionSuggester is built for every request from the panel's current
			// display style registry.
			CompletionSuggester completionSuggester = new CompletionSuggester(owner.getDisplayStyleRegistry());
			String[] completionSuggestions = completionSuggester.getCompletionSuggestions(line);
			for (String suggestion : completionSuggestions) {
				String completion = TokenStripper.removeTokenOverlap(lineTokens, suggestion.split("\\s+"));
				// CompletionOption does not override equals, so the HashSet compares by identity
				// and equal suggestions still give separate entries.
				result.add(new CompletionOption(suggestion, completion + " "));
			}
			return result;
		}

		public List<SyntaxError> getSyntaxErrors() {
			List<SyntaxError> result = new ArrayList<SyntaxError>();
			// Before any trace exists, no errors are reported.
			if (parsingTrace == null) return result;
			for (IParsingTrace.IError error : parsingTrace.getErrors()) {
				// The trace's start and end token numbers become the error's start and finish
				// fields.
				result.add(new SyntaxError(error.getLineNumber(), 
						error.getStartTokenNumber(), error.getEndTokenNumber(), 
						error.getErrorString()));
			}
			return result;
		}
		
	};}
	
}
