/*
 * Shows a dialog of diagram metadata: licensee name and organization, generator version,
 * population method and creation date. The values are laid out as label/value rows in a grid,
 * under a glass overlay, with an OK button that hides the dialog. The caller is expected to show
 * and position it.
 */
package com.renretro.viewer.client.diagram.controls;

import com.renretro.viewer.shared.DiagramData;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;

public class AboutBox extends DialogBox {

	
	public AboutBox(DiagramData diagramData) {
		setText("Class Diagram Info - RenreTro StructureViews");
		setAnimationEnabled(true);
		setGlassEnabled(true);
		// Six rows hold the five metadata pairs plus the button row, so adding a field means
		// raising the row count and moving the button down.
		Grid grid = new Grid(6, 2);
		grid.setWidget(0, 0, new Label("Licensee Name"));
		grid.setWidget(0, 1, new Label(diagramData.licenseeName));
		grid.setWidget(1, 0, new Label("Licensee Organization"));
		grid.setWidget(1, 1, new Label(diagramData.licenseeOrganization));
		grid.setWidget(2, 0, new Label("Generator Version"));
		grid.setWidget(2, 1, new Label(diagramData.version));
		grid.setWidget(3, 0, new Label("Population Method"));
		grid.setWidget(3, 1, new Label(diagramData.populationMethod));
		grid.setWidget(4, 0, new Label("Creation Date"));
		grid.setWidget(4, 1, new Label(diagramData.creationDate));
		Button okButton = new Button("OK");
		okButton.addClickHandler(new ClickHandler() {
			@Override public void onClick(ClickEvent event) {
				// Only hides the dialog; the toolbar builds a new AboutBox for each click, so
				// instances are not reused.
				hide();
			}
		});
		grid.setWidget(5, 1, okButton);
		setWidget(grid);
	}
	

}
