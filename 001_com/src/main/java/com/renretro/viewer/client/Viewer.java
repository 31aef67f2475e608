/*
 * GWT entry point that fills the page's "bodyContainer" element with either a single diagram or
 * the diagram index, depending on whether the URL hash contains the diagram stem marker. It pushes
 * a matching history token at startup. It then rebuilds the container on each later history
 * change, so navigation works through the hash. One index composite is kept in a field and reused
 * across navigations, which preserves its scroll position. Any uncaught exception is reported to
 * the user as an alert holding its stack trace.
 */
package com.renretro.viewer.client;

import com.renretro.viewer.client.diagram.DiagramPanel;
import com.renretro.viewer.client.index.IndexComposite;
import com.renretro.viewer.shared.DiagramStemNames;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.UmbrellaException;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Entry point for the Viewer module
 */
public class Viewer implements EntryPoint {

	private IndexComposite indexComposite = null;

	public void onModuleLoad() {
		/* Install an uncaught exception handler */
		GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
			public void onUncaughtException(Throwable exception) {
				showStack(exception);
			}
		});

		/*
		 * If the history token requests a diagram view, it is shown. Otherwise
		 * a diagram index is shown.
		 */
		if (Window.Location.getHash().contains(DiagramStemNames.STEM_IDENTIFIER)) {
			// The hash returned by the browser starts with '#', which is dropped before the value
			// is parsed or used as a history token.
			String hash = Window.Location.getHash().substring(1);
			String diagramName = DiagramStemNames.extractStemNameFromUrl(hash);
			Window.setTitle("RenreTro - Java Class Diagram " + diagramName);

			RootPanel.get("bodyContainer").add(new DiagramPanel(hash));
			History.newItem(hash);
		} else {
			Window.setTitle("RenreTro - Java Class Diagrams Index");
			indexComposite = new IndexComposite();
			RootPanel.get("bodyContainer").add(indexComposite);

			History.newItem("index-view");
		}

		/*
		 * Listen to hash change, in order to manage navigation by changes in
		 * the hash
		 */
		History.addValueChangeHandler(new ValueChangeHandler<String>() {
			public void onValueChange(ValueChangeEvent<String> event) {
				// The container is emptied first so that only one view is ever shown at a time.
				RootPanel.get("bodyContainer").clear();

				if (History.getToken().contains("index-view")) {
					// The index is created lazily here when the page was first opened on a
					// diagram.
					if (indexComposite == null) {
						indexComposite = new IndexComposite();
					}

					RootPanel.get("bodyContainer").add(indexComposite);

					// The reused composite still holds its earlier scroll offsets, so returning to
					// the index restores where the user was, unless it was at the top.
					if (indexComposite.getScrollPositionTop() != 0) {
						Window.scrollTo(
								indexComposite.getScrollPositionLeft(),
								indexComposite.getScrollPositionTop());
					}
				} else if (History.getToken().contains(DiagramStemNames.STEM_IDENTIFIER)) {
					// A diagram panel is built anew for every navigation, unlike the index.
					RootPanel.get("bodyContainer").add(
							new DiagramPanel(History.getToken()));
				}
			}
		});
	}

	public static void showStack(Throwable exception) {
		// An UmbrellaException wraps the real failure, so its cause's class, message and stack are
		// shown instead of the wrapper's own.
		if (exception instanceof UmbrellaException) {
			UmbrellaException umbrellaException = (UmbrellaException) exception;
			Throwable cause = umbrellaException.getCause();

			String data = cause.getClass().getName() + "\n"
					+ cause.getMessage() + "\n";
			StackTraceElement[] stackTraceElements = cause.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTraceElements) {
				// Each stack frame is followed by a blank line to keep the alert readable.
				data += stackTraceElement + "\n\n";
			}
			Window.alert(data);
		} else {
			String data = exception.getClass().getName() + "\n"
					+ exception.getMessage() + "\n";
			StackTraceElement[] stackTraceElements = exception.getStackTrace();
			for (StackTraceElement stackTraceElement : stackTraceElements) {
				data += stackTraceElement + "\n\n";
			}
			Window.alert(data);
		}
	}
}
