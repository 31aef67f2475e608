/*
 * Builds and shows a popup menu for one diagram target. The constructor creates an auto-hiding
 * PopupPanel at a screen position kept clear of the window's right and bottom edges. buildFor then
 * adds menu bars chosen by the target's runtime type. Each entry is a GWT Command that acts on the
 * DiagramPanel or on the target's figure root, hides the popup, and in most cases redraws the
 * panel.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.boxes.TypeText;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.overlay.AssociationLineOverlay;
import com.renretro.figures.common.selection.SelectionHelper;
import com.renretro.model.common.members.IModelType;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class PopupMenuBuilder implements PopupEvent.IPopupMenuBuilder {

	private final PopupPanel popupPanel;
	private final DiagramPanel diagramPanel;
	private final VerticalPanel popupContents;

	PopupMenuBuilder(DiagramPanel panel,
			Position position) {
		super();
		this.diagramPanel = panel;
		// Passing true makes the panel auto-hide when the user clicks outside it, so the commands
		// only hide it after they have done their work.
		popupPanel = new PopupPanel(true);
		popupPanel.setStyleName("popup");
		popupContents = new VerticalPanel();
		popupPanel.add(popupContents);
		int clientX = (int) position.getX();
		// Keeps at least 100 px between the popup's top-left corner and the right and bottom
		// window edges, after truncating the position to int. For example, a width of 1000 and an
		// x of 950 gives an x of 900.
		if (Window.getClientWidth() - clientX < 100)
			clientX = Window.getClientWidth() - 100;
		int clientY = (int) position.getY();
		if (Window.getClientHeight() - clientY < 100)
			clientY = Window.getClientHeight() - 100;
		popupPanel.setPopupPosition(clientX, clientY);
	}

	@Override
    public void buildFor(Object target) {
		// These checks are separate ifs rather than else-ifs, so a target that matches more than
		// one type gets a menu bar for each, stacked in this order. The popup is shown even if no
		// bar was added.
		if (target instanceof ClassBox) {
			ClassBox box = (ClassBox) target;
			IModelType modelElement = box.getModelElement();
			buildFor(box, modelElement);
		}

		if (target instanceof ElementBox) {
			ElementBox box = (ElementBox) target;
			buildForElementBox(box);
		}

		if (target instanceof Association) {
			Association association = (Association) target;
			buildForAssociation(association);
		}

		if (target instanceof TypeText) {
			TypeText typeText = (TypeText) target;
			buildForTypeText(typeText);
		}

		if (target instanceof DiagramPanel) {
			buildForDiagramPanel();
		}

		popupPanel.show();
	}

	private void buildForDiagramPanel() {
		MenuBar subMenu = new MenuBar(true);
		subMenu.setVisible(true);
		popupContents.add(subMenu);
		subMenu.addItem(new MenuItem("Zoom to fit", true, new Command() {
			public void execute() {
				diagramPanel.zoomToFit();
				popupPanel.hide();
			}
		}));
		subMenu.addItem(new MenuItem("New layout", true, new Command() {
			public void execute() {
				diagramPanel.autoArrange(true);
				diagramPanel.zoomToFit();
				popupPanel.hide();
			}
		}));
	}

	private void buildFor(final ClassBox target, IModelType modelElement) {
		MenuBar subMenu = new MenuBar(true);
		subMenu.setVisible(true);

		popupContents.add(subMenu);

		subMenu.addItem(new MenuItem("Zoom in", true, new Command() {
			public void execute() {
				target
						.zoomTo(diagramPanel
								.getLayoutContext());
				popupPanel.hide();
				diagramPanel.redraw();
			}
		}));

	}

	private void buildForElementBox(ElementBox target) {
	}

	/**
	 * The head is the remote element box and the tail is the association's owner. All three
	 * entries zoom and select through the owner's figureRoot.
	 */
	public void buildForAssociation(final Association association) {
		MenuBar subMenu = new MenuBar(true);
		subMenu.setVisible(true);
		popupContents.add(subMenu);

		// The head's name is read once, when the menu is built, so the label keeps the name the
		// element had when the popup opened.
		subMenu.addItem(new MenuItem("Go to head ("
				+ association.getRemoteElementBox().getModelElement()
						.getElementName() + ")", true, new Command() {
			public void execute() {
				association.getOwner().figureRoot.zoomTo(
						association.getRemoteElementBox().getAbsoluteTopLeft(
								diagramPanel.getLayoutContext()));
				association.getOwner().figureRoot.setSelection(SelectionHelper
						.createSelection(association.getRemoteElementBox()));
				
				popupPanel.hide();
				diagramPanel.redraw();
			}
		}));
		// The tail label gets a name suffix only when the owner is an ElementBox with a non-empty
		// name. An owner named Order gives "Go to tail (Order)"; otherwise the label is plain "Go
		// to tail".
		String tailName = "";
		if (association.getOwner() instanceof ElementBox) {
			String elementName = association.getOwner().getModelElement().getElementName();
			if (elementName != null && elementName.length() > 0)
				tailName = " (" + elementName + ")";  
		}
		
		subMenu.addItem(new MenuItem(
				"Go to tail" + tailName, true,
				new Command() {
					public void execute() {
						association
								.getOwner().figureRoot
								.zoomTo(
										association
												.getOwner()
												.getAbsoluteTopLeft(
														diagramPanel.getLayoutContext()));
						popupPanel.hide();
						diagramPanel.redraw();
					}
				}));
		subMenu.addItem(new MenuItem("Show whole line", true,
						new Command() {
							public void execute() {
								// Zooms until the association's whole bounding area is visible. It
								// then selects the head box as Go to head does, and installs an
								// AssociationLineOverlay so the following redraw paints it.
								association.getOwner().figureRoot
										.zoomToShow(association
												.getBoundingOblong(diagramPanel.getLayoutContext()));
								association.getOwner().figureRoot
										.setSelection(SelectionHelper.createSelection(association.getRemoteElementBox()));
								popupPanel.hide();
                                association.getOwner().figureRoot.setOverlay(new AssociationLineOverlay(association, null), 0L);
                                diagramPanel.redraw();
							}
						}));
	}
	
	public void buildForTypeText(TypeText typeText) {
		
	}
}
