/*
 * Builds the diagram toolbar by passing Toolbar a fixed, ordered list of ButtonModel objects. Each
 * supplies a tooltip, an image path and a click action that forwards to the owning DiagramPanel or
 * its controller. The actions cover navigation, zoom, layout, class iteration, interaction modes,
 * filter-script editing, the overview, find and the info dialog.
 */
package com.renretro.viewer.client.diagram.controls;

import com.renretro.viewer.client.diagram.DiagramPanel;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.ArrayList;
import java.util.List;

public class DiagramPanelToolbar extends Toolbar {

	public DiagramPanelToolbar(final DiagramPanel owner) {
		// The models must exist before super() runs, so they come from a static factory that takes
		// the owner as a parameter instead of using instance state.
		super(createButtonModels(owner));
	}
	
	private static List<ButtonModel> createButtonModels(final DiagramPanel owner) {
		List<ButtonModel> toolbarButtonModels = new ArrayList<ButtonModel>();
		toolbarButtonModels.add(new ButtonModel() {
			public String getTooltipText() { return "Navigate to Index page"; }
			public String getImagePath() { return "img/ActionIndex.png"; }
			public void click() { 
				// The diagram is removed from the page first; the new history token "index-view"
				// then fires GWT's history change event for navigation.
				RootPanel.get("bodyContainer").clear();
				History.newItem("index-view");
			}
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getTooltipText() { return "Zoom In (+)"; }
			public String getImagePath() { return "img/ActionZoomIn.gif"; }
			public void click() { owner.zoomIn(); }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionZoomOut.gif"; }
			public void click() { owner.zoomOut(); }
			public String getTooltipText() { return "Zoom out (-)"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionZoomToFit.gif"; }
			public void click() { owner.zoomToFit(); }
			public String getTooltipText() { return "Zoom to fit"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionDragZoom.gif"; }
			public void click() { owner.getController().armDragZoom(); }
			public String getTooltipText() { return "Drag to zoom (shift+drag)"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionLayoutFromScratch.gif"; }
			public void click() { 
				// "New layout" passes true and "Improve arrangement" passes false; both then zoom
				// to fit so the rearranged diagram is fully in view.
				owner.autoArrange(true); 
				owner.zoomToFit();
			}
			public String getTooltipText() { return "New layout"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionImproveLayout.gif"; }
			public void click() { 
				owner.autoArrange(false); 
				owner.zoomToFit();
			}
			public String getTooltipText() { return "Improve arrangement"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionNextClass.gif"; }
			public void click() { owner.goToNextClass(); }
			public String getTooltipText() { return "Iterate forwards through classes (right)"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionPreviousClass.gif"; }
			public void click() { owner.goToPreviousClass(); }
			public String getTooltipText() { return "Iterate backwards through classes (left)"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionArrow.gif"; }
			public void click() { 
				// Pointer and panning modes also set the overlay cursor; setStyleName replaces the
				// canvas's other style names, so each mode leaves exactly its own cursor class.
				owner.getController().armPointer(); 
				owner.getOverlayCanvas().setStyleName("defaultCursor");
			}
			public String getTooltipText() { return "Click/Drag selection mode"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionHandScroll.gif"; }
			public void click() { 
				owner.getController().armHandScroll(); 
				owner.getOverlayCanvas().setStyleName("handCursor");
			}
			public String getTooltipText() { return "Panning mode (alt+shift+drag)"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionFilterScript.gif"; }
			public void click() { 
				// After the editor opens, the full layout is redrawn at the current zoom and
				// layout context.
				owner.getFilterScriptEditor().open();
				owner.refreshFullLayout(owner.getCurrentZoom(), owner.getLayoutContext());
			}
			public String getTooltipText() { return "Edit the filter script"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionOverview.png"; }
			public void click() { owner.toggleOverview(); }
			public String getTooltipText() { return "Show/Hide the overview"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionFind.png"; }
			public void click() { owner.getController().startFind(); }
			public String getTooltipText() { return "Incrementally find text on this class diagdram"; }
		});
		toolbarButtonModels.add(new ButtonModel() {
			public String getImagePath() { return "img/ActionInfo.png"; }
			public void click() {
				// A fresh dialog is built from the current diagram data on every click, then shown
				// and centered in the window.
				AboutBox aboutBox = new AboutBox(owner.getDiagramData());
				aboutBox.show();
				aboutBox.center();
			}		
			public String getTooltipText() { return "Show information about this class diagram"; }
		});
		return toolbarButtonModels;
	}
}
