/*
 * Serves as the base figure for a diagram box that stands for one model member. It holds two sets
 * of association lines: owned ones, which get a tail stub at this box, and foreign ones that end
 * here, which get a head stub. Each incoming message first goes to every owned association and is
 * then dispatched by type: association collection, the refresh phases, hover overlays, arrow-key
 * selection moves, popups, double clicks and click selection. The superclass handler runs
 * afterwards. Subclasses supply their owned lines through refreshPrimaryAssociations and,
 * optionally, refreshDependencyAssociations.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.KeyControllerEvent;
import com.renretro.figures.common.controller.MouseDoubleClickEvent;
import com.renretro.figures.common.controller.MouseDownEvent;
import com.renretro.figures.common.controller.MouseHoverEvent;
import com.renretro.figures.common.controller.MouseMoveEvent;
import com.renretro.figures.common.controller.MouseUpNoDragEvent;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.lines.FieldLine;
import com.renretro.figures.common.messages.CollectAssociationsMessage;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintAssociationsMessage;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.overlay.WholeElementBoxOverlay;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.figures.common.selection.SelectionHelper;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ElementBox extends OblongFigure {
	
	/**
	 * The hash comes only from the member's element name while equals compares the members
	 * themselves, so members that are equal must have equal names for hashed collections to work.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + modelElement.getElementName().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that)
			return true;
		if (that == null)
			return false;
		// The class must match exactly, so boxes of two different subclasses are never equal even
		// if they hold the same member.
		if (getClass() != that.getClass())
			return false;
		ElementBox other = (ElementBox) that;
		return this.modelElement.equals(other.modelElement);
	}
	
	/**
	 * This is never null; the constructor rejects null.
	 */
	private final IModelMember modelElement;
	/**
	 * These are lines that start at this box. Subclasses fill them during the refresh phases, and
	 * they are emptied on CLEAR.
	 */
	private final Set<Association> associations;
	/**
	 * These are lines owned by other boxes that end at this box. The owning box adds them through
	 * addForeignAssociation (FieldBox does this), and they are emptied on CLEAR.
	 */
	private final Set<Association> foreignAssociations;
	
	ElementBox(OblongFigure parent, IFigureRoot figureRoot, IModelMember modelElement, Axis axisOfLayout) {
		// Every element box gets a border of thickness 2.
		super(parent, 2, figureRoot, axisOfLayout);
		if (modelElement == null)
			throw new IllegalArgumentException("ModelElement cannot be null");
		this.modelElement = modelElement;
		associations = new HashSet<Association>();
		foreignAssociations = new HashSet<Association>();
	}
	
	@Override
	void paintOblongForeground(PaintOblongFiguresMessage message) {
		super.paintOblongForeground(message);
		// Each owned line gets a fresh paint message built from this paint's graphics and
		// selection flags, and draws the stub at its starting end.
		for(Association association : associations) {
			PaintAssociationsMessage paintAssociationsMessage =
				new PaintAssociationsMessage(message.scaledGraphics,
						message.selectionRequired,
						message.paintAllAsNonSelected,
						false);
			association.paintTailStub(paintAssociationsMessage);
		}
		// Foreign lines draw their head stub at this end, so both ends of a line show a stub even
		// when only one box is painted.
		for(Association association : foreignAssociations) {
			PaintAssociationsMessage paintAssociationsMessage =
				new PaintAssociationsMessage(message.scaledGraphics,
						message.selectionRequired,
						message.paintAllAsNonSelected,
						false);
			association.paintHeadStub(paintAssociationsMessage);
		}
		
	}

	/**
	 * The target is a HashSet, so adding the same association object again keeps a single entry.
	 */
	public void addForeignAssociation(Association foreignAssociation) {
		this.foreignAssociations.add(foreignAssociation);
	}

	@Override
	public void removeConnectedClasses(List<ClassBox> runnerList) {
		boolean removeSelf = false;
		for(Association association : associations) {
			// involution field lines are always excluded
			if ((association instanceof FieldLine) && ((FieldLine)association).isInvolution()) continue;
			
			// List.remove takes out only the first matching entry and does nothing when no entry
			// matches.
			runnerList.remove(association.getRemoteElementBox().findOwner(OUTERMOST_OWNER, true));
			removeSelf = true;
		}
		if (removeSelf)
			runnerList.remove(this.findOwner(ClassBox.OUTERMOST_OWNER, true));
		super.removeConnectedClasses(runnerList);
	}

	public IModelMember getModelElement() {
		return modelElement;
	}

	@Override
	boolean determineSelectionInclusion() {
		if (figureRoot.getSelection().contains(getModelElement()))
			return true;
		if (owner == null) return false;
		return owner.determineSelectionInclusion();
	}

	@Override
	PrimitiveRGB getBackgroundColor() {
		boolean isOwnerOfOverlay = (figureRoot.getOverlay() != null) && (figureRoot.getOverlay().getOwner() == this);
		boolean isSelected = figureRoot.getSelection().contains(getModelElement());
		if (!isOwnerOfOverlay && !isSelected)
			return null;
		ClassBox classBoxOwner = (ClassBox) findOwner(ClassBox.ALL_CLASS_BOXES, false);
		if (classBoxOwner == null) 
			Log.error("Unreachable: cannot find owning class box", 23);
		return classBoxOwner.getBackgroundColor();
	}

	@Override
	PrimitiveRGB getBorderColor() {
		boolean isOwnerOfOverlay = (figureRoot.getOverlay() != null) && (figureRoot.getOverlay().getOwner() == this);
		boolean isSelected = figureRoot.getSelection().contains(getModelElement());
		if (!isOwnerOfOverlay && !isSelected)
			return null;
		ClassBox classBoxOwner = (ClassBox) findOwner(ClassBox.ALL_CLASS_BOXES, false);
		if (classBoxOwner == null)
			Log.error("Unreachable: cannot find owning class box", 24);
		return classBoxOwner.getBorderColor();
	}

	@Override
	ElementBox getDiagramElementAtLocation(Position position, LayoutContext layoutContext) {
		ElementBox childResult = super.getDiagramElementAtLocation(position, layoutContext);
		if (childResult != null)
			return childResult;
		if (this.getBoundingOblong(layoutContext).contains(position))
			return this;
		return null;
	}

	/**
	 * By default there is no name title; FieldBox overrides this and returns its name text.
	 */
	FixedText getNameTitle() {
		return null;
	}

	@Override
	void handleMessageInternal(OblongFigureMessage message) {
		// Every owned association sees each message before this box reacts to it, whatever the
		// message type.
		for(Association association : associations) {
			association.handleMessage(message);
		}
		// Collection copies both sets into the message, so the collector learns the lines this box
		// owns and the lines that end here.
		if (message instanceof CollectAssociationsMessage) {
			((CollectAssociationsMessage) message).ownedAssociations.addAll(associations);
			((CollectAssociationsMessage) message).foreignAssociations.addAll(foreignAssociations);
		}
		else if (message instanceof RefreshAssociationsMessage) {
			RefreshAssociationsMessage refreshAssociationsMessage = (RefreshAssociationsMessage) message;
			// CLEAR empties both sets. Foreign lines are added by other boxes during the primary
			// phase, so they survive only if CLEAR arrives before that phase.
			if (refreshAssociationsMessage.phase == RefreshAssociationsMessage.Phase.CLEAR) {
				associations.clear();
				foreignAssociations.clear();
			}
			else if (refreshAssociationsMessage.phase == RefreshAssociationsMessage.Phase.FIELDS_METHODS_AND_INHERITANCE) {
				// The primary phase is where subclasses add their own lines. Dependency lines come
				// only from the optional override, which adds nothing by default.
				refreshPrimaryAssociations(refreshAssociationsMessage, associations);
			}
			else if (refreshAssociationsMessage.phase == RefreshAssociationsMessage.Phase.DEPENDENCY) {
				refreshDependencyAssociations(refreshAssociationsMessage, associations);
			}
		}
		else if (message instanceof MouseHoverEvent) {
			Overlay overlay = figureRoot.getOverlay();
			// An overlay is created only when the pointer is inside this box and none of the three
			// guards below returns.
			if (this.getBoundingOblong(message.layoutContext).contains(((MouseHoverEvent) message).getDiagramPosition())) {
				// don't reposition existing overlays
				if ((overlay != null) && (overlay.getOwner() == this))
					return;
				// don't display overlays on high zoom levels
				if (figureRoot.getCurrentZoom().getPercentageMagnification() >= figureRoot.getOverlayThreshold())
					return;
				// don't display overlays on hidden classes
				if (isHidden())
					return;
				// The overlay covers this box's current bounds, and the hover is marked consumed.
				figureRoot.setOverlay(new WholeElementBoxOverlay(this, this.getBoundingOblong(message.layoutContext)), 0);
				message.consumed = true;
			}
		}
		else if (message instanceof MouseMoveEvent) {
			Overlay overlay = figureRoot.getOverlay();
			// The overlay is removed only when this box owns it and the pointer has left the box,
			// so moving within the box keeps it.
			if (!this.getBoundingOblong(message.layoutContext).contains(((MouseMoveEvent) message).getDiagramPosition())
					&& (overlay != null) && (overlay.getOwner() == this)) {
				figureRoot.setOverlay(null, 0);
			}
		}
		else if (message instanceof KeyControllerEvent) {
			// Keys are handled only for arrow up and arrow down, and only when this box counts as
			// selected, either directly or through an owner.
			if (this.isIncludedInSelection() && (((
					((KeyControllerEvent) message).key == KeyControllerEvent.Key.ARROW_DOWN)
					|| (((KeyControllerEvent) message).key == KeyControllerEvent.Key.ARROW_UP)))) {
				// move selection up or down
				if (figureRoot.getSelection().isSingleMemberSelection() && getModelElement().equals(figureRoot.getSelection().getFirstElement())) {
					// Arrow up selects the previous sibling member in the enclosing class box. If
					// there is none, the selection climbs to that class box itself: as a top-level
					// selection when it has no enclosing class box, otherwise as a member
					// selection.
					if (((KeyControllerEvent) message).key == KeyControllerEvent.Key.ARROW_UP) {
						ClassBox classBoxOwner = (ClassBox) findOwner(ClassBox.ALL_CLASS_BOXES, false);
						ElementBox preceedingBox = classBoxOwner.findPredecessingSibling(this);
						if (preceedingBox != null) {
							figureRoot.setSelection(SelectionHelper.createMemberSelection(preceedingBox.getModelElement()));
							figureRoot.scrollToVisible(preceedingBox.getBoundingOblong(message.layoutContext));
							message.consumed = true;
						}
						else {
							if (classBoxOwner.findOwner(ClassBox.ALL_CLASS_BOXES, false) == null) {
								figureRoot.setSelection(SelectionHelper.createTopLevelSelection(classBoxOwner.getModelElement()));
							}
							else {
								figureRoot.setSelection(SelectionHelper.createMemberSelection(classBoxOwner.getModelElement()));
							}
							figureRoot.scrollToVisible(classBoxOwner.getBoundingOblong(message.layoutContext));
							message.consumed = true;
						}
					}
					else if (((KeyControllerEvent) message).key == KeyControllerEvent.Key.ARROW_DOWN) {
						// Arrow down moves to the next sibling member when there is one; otherwise
						// nothing changes in this block.
						ClassBox classBoxOwner = (ClassBox) findOwner(ClassBox.ALL_CLASS_BOXES, false);
						ElementBox succeedingBox = classBoxOwner.findSucceedingSibling(this);
						if (succeedingBox != null) {
							figureRoot.setSelection(SelectionHelper.createMemberSelection(succeedingBox.getModelElement()));
							figureRoot.scrollToVisible(succeedingBox.getBoundingOblong(message.layoutContext));
							message.consumed = true;
						}
					}
				}
				// This descends into the box's first child element box. It does so for a top-level
				// box standing for a type when the selection is a single top-level item, or for
				// this member when it alone is selected. The view scrolls to this box, not to the
				// child.
				if (((KeyControllerEvent) message).key == KeyControllerEvent.Key.ARROW_DOWN) {
					if (figureRoot.getSelection().isTopLevelSelection() && (figureRoot.getSelection().size() == 1)) {
						if ((owner == null) && (getModelElement() instanceof IModelType)) {
							List<OblongFigure> childElementBoxes = new ArrayList<OblongFigure>();
							// The first entry collected by findChildren becomes the selected
							// member.
							findChildren(ALL_ELEMENT_BOXES, childElementBoxes);
							if (!childElementBoxes.isEmpty()) {
								figureRoot.setSelection(SelectionHelper.createMemberSelection(((ElementBox)childElementBoxes.get(0)).getModelElement()));
								figureRoot.scrollToVisible(this.getBoundingOblong(message.layoutContext));
								message.consumed = true;
							}
						}
					}
					else 
					if (figureRoot.getSelection().isSingleMemberSelection() && getModelElement().equals(figureRoot.getSelection().getFirstElement())) {
						List<OblongFigure> childElementBoxes = new ArrayList<OblongFigure>();
						findChildren(ALL_ELEMENT_BOXES, childElementBoxes);
						if (!childElementBoxes.isEmpty()) {
							figureRoot.setSelection(SelectionHelper.createMemberSelection(((ElementBox)childElementBoxes.get(0)).getModelElement()));
							figureRoot.scrollToVisible(this.getBoundingOblong(message.layoutContext));
							message.consumed = true;
						}
					}
				}
			}
		}
		else if (message instanceof PopupEvent) {
			// A popup inside the bounds passes this box back to the event. The selection is
			// replaced only if the member is not already in it, so a multi-selection stays intact
			// when the popup is opened on one of its members.
			if (this.getBoundingOblong(message.layoutContext).contains(((PopupEvent) message).getDiagramPosition())) {
				((PopupEvent) message).throwback(this);
				if (!figureRoot.getSelection().contains(getModelElement()))
					figureRoot.setSelection(SelectionHelper.createSelection(this));
				message.consumed = true;
			}
		}
		else if (message instanceof MouseDoubleClickEvent) {
			MouseDoubleClickEvent mouseDoubleClickEvent = (MouseDoubleClickEvent) message;
			// A double click inside the bounds reports the member to the figure root.
			if (this.getBoundingOblong(message.layoutContext).contains(mouseDoubleClickEvent.getDiagramPosition())) {
				if (getModelElement() != null) 
					figureRoot.doubleClickedOn(getModelElement());
				message.consumed = true;
			}
		}
		else if (message instanceof MouseUpNoDragEvent) {
			MouseUpNoDragEvent mouseEvent = (MouseUpNoDragEvent) message;
			if (this.getBoundingOblong(message.layoutContext).contains(mouseEvent.getDiagramPosition())) {
				// A plain click replaces the selection with this box. A control click is neither
				// handled nor consumed here.
				if (!mouseEvent.withControlKey) {
					figureRoot.setSelection(SelectionHelper.createSelection(this));
					message.consumed = true;
				}
			}
		}
		else if (message instanceof MouseDownEvent) {
			// A mouse down only marks the event consumed; the selection changes on the matching
			// mouse up without drag.
			if (this.getBoundingOblong(message.layoutContext).contains(((MouseDownEvent) message).getDiagramPosition())) {
				message.consumed = true;
			}
		}
		// This is reached for every message except the hover cases that return early above.
		super.handleMessageInternal(message);
	}

	void refreshDependencyAssociations(RefreshAssociationsMessage message,
			Set<Association> associations) {
		// does nothing by default
	}

	/**
	 * Each subclass adds the lines it owns to the given set.
	 */
	abstract void refreshPrimaryAssociations(RefreshAssociationsMessage message,
			Set<Association> associations);

	/**
	 * By default a box is not hidden; a hidden box gets no hover overlay.
	 */
	public boolean isHidden() {
		return false;
	}

	/**
	 * This is true when any owned association, involution lines included, ends in a box whose
	 * outermost owner is exactly remoteClassBox.
	 */
	public boolean hasLineTo(ClassBox remoteClassBox) {
		for(Association association : associations) {
			if (association.getRemoteElementBox().findOwner(OUTERMOST_OWNER, true)== remoteClassBox)
				return true;
		}
		return false;
	}


	/**
	 * This filter matches every ElementBox subclass and is used above to find the first child
	 * member.
	 */
	public static final OblongFigureFilter ALL_ELEMENT_BOXES = new OblongFigureFilter() {
		@Override
		public boolean isIncluded(OblongFigure candidate) {
			return candidate instanceof ElementBox;
		}
	};
}
