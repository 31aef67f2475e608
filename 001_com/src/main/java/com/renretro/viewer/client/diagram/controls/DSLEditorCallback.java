package com.renretro.viewer.client.diagram.controls;

import java.util.List;
import java.util.Set;

import org.timepedia.exporter.client.Export;
import org.timepedia.exporter.client.Exportable;

/** The type Filter script editor javascript callback methods.
 * 
 */
@Export
public interface DSLEditorCallback extends Exportable {

	/** Sets the filter script.
	 * @param filterScript the filter script to set
	 */
	void setFilterScript(String filterScript);
	
	/** Returns completion options for a filter string.
	 * @param filterString the filter string to complete
	 * @return the set of completion options, each pairing the suggestion display text to the completion text
	 */
	Set<CompletionOption> getCompletions(String filterString);
	
	/** Returns information about syntax errors found while processing the proposed filter string.
	 */
	List<SyntaxError> getSyntaxErrors();

	/** Returns the color of a token in a filter line. */
	String getTokenColor(String line, int token);

	/**
	 * One completion entry. display is the text shown in the suggestion list, and complete is the
	 * text inserted into the editor.
	 */
	public class CompletionOption implements Exportable {
		
		public final String display;
		public final String complete;

		public CompletionOption(String display, String complete) {
			this.display = display;
			this.complete = complete;
		}
	}

	/**
	 * lineNumber is a zero-based index into the script's lines. start and finish are
	 * whitespace-token indexes within that line, not character offsets.
	 */
	public class SyntaxError implements Exportable {

		public final int lineNumber;
		public final int start;
		public final int finish;
		public final String description;
		
		public SyntaxError(int lineNumber, int start, int finish, String description) {
			this.lineNumber = lineNumber;
			this.start = start;
			this.finish = finish;
			this.description = description;
		}
	}
		
}
