/*
 * Draws a model type as a box on the diagram, with a title bar above and, unless the type's style
 * is missing or ghosted, a members box below, stacked vertically. refreshToModel rebuilds these
 * children from the style helper's current display style. A top-level box keeps its own offset,
 * which adjustOffsetFromOwner, setOffsetFromOwner and forceLayout change. An inner box takes its
 * offset from the superclass layout. During an associations refresh it creates inheritance, field,
 * method and dependency lines, adding each to the discovered set and registering it on the remote
 * box.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.ControllerEvent;
import com.renretro.figures.common.controller.FocusGainedEvent;
import com.renretro.figures.common.controller.SelectionBandingHighlightEvent;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.lines.DependencyLine;
import com.renretro.figures.common.lines.FieldLine;
import com.renretro.figures.common.lines.InheritanceLine;
import com.renretro.figures.common.lines.MethodLine;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.figures.common.util.IDraggedClassDelegate;
import com.renretro.figures.common.util.LayoutSnapshot;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelField;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelMemberFilter;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassBox extends ElementBox implements Comparable<ClassBox> {
    private ClassTitleBar titleBar;
    private MembersBox membersBox;
    private TypeDisplayStyle displayStyle;

    /**
     * Created by the figure root for this box; it receives every controller event except banding
     * highlights.
     */
    private final IDraggedClassDelegate draggedClassDelegate;
    /**
     * Used only for top-level boxes, whose owner is null; inner boxes ignore it in
     * getOffsetFromOwner.
     */
    private Size offsetFromOwner;

    /**
     * Matches class boxes only, top-level and inner alike, for use as a findChildren filter.
     */
    public static final OblongFigureFilter ALL_CLASS_BOXES = new OblongFigureFilter() {
        @Override
        public boolean isIncluded(OblongFigure candidate) {
            return candidate instanceof ClassBox;
        }
    };

    //top class, or owned inner class
    public ClassBox(OblongFigure owner, IFigureRoot figureRoot, IModelType modelType, Size offsetFromOwner) {
        super(owner, figureRoot, modelType, OblongFigure.Axis.VERTICAL);
        draggedClassDelegate = figureRoot.createDraggedClassDelegate(this);
        // Children are built here, so the style and title bar exist once construction returns.
        refreshToModel();
        this.offsetFromOwner = offsetFromOwner;
    }

    /**
     * Discards all children and rebuilds them from the current style, so it must be called again
     * after the type's style or stereotype changes. A null style falls back to the registry's
     * unresolved style. A null or ghost style leaves out the members box, so only the title bar is
     * shown. lockDownChildren runs last, after both children are added.
     */
    public void refreshToModel() {
        removeAllChildren();
        displayStyle = figureRoot.getStyleHelper().getDisplayStyle(getModelElement());
        boolean hideMembers = false;
        if (displayStyle == null) {
            displayStyle = figureRoot.getDisplayStyleRegistry().unresolvedTypeStyle;
            hideMembers = true;
        }
        if (displayStyle.ghost) {
            hideMembers = true;
        }
        String stereotype = figureRoot.getStyleHelper().getStereotype(getModelElement());

        titleBar = new ClassTitleBar(this, figureRoot, getModelElement(), displayStyle, stereotype);
        addChild(titleBar);
        if (!hideMembers) {
            membersBox = new MembersBox(this, figureRoot, getModelElement());
            addChild(membersBox);
        }
        lockDownChildren();
    }

    /**
     * Shifts a top-level box's stored offset by the given amount. For an inner box it only logs an
     * error and leaves the position unchanged.
     */
    public final void adjustOffsetFromOwner(Size sizeAdjustment) {
        if (owner == null) {
            offsetFromOwner = offsetFromOwner.adjustedBy(sizeAdjustment);
            return;
        }
        Log.error("wasn't expecting to move an inner class", 18);
    }

    @Override
    public Size getOffsetFromOwner(LayoutContext layoutContext) {
        if (owner == null) {
            return offsetFromOwner;
        }
        return super.getOffsetFromOwner(layoutContext);
    }

    public void setOffsetFromOwner(Size offsetFromOwner) {
        if (owner == null) {
            this.offsetFromOwner = offsetFromOwner;
            return;
        }
        Log.error("wasn't expecting to set the location of an inner class", 19);
    }

    @Override
    void handleMessageInternal(OblongFigureMessage message) {
        // A message that is already consumed is neither handled here nor passed on to the
        // superclass handling.
        if (message.consumed) {
            return;
        }

        if (message instanceof ControllerEvent) {
            localHandleControllerEvent((ControllerEvent) message);
        } else if (message instanceof FocusGainedEvent) {
            focusGained((FocusGainedEvent) message);
        }
        // This runs after the local handling, so a FocusGainedEvent that this box has just
        // consumed still reaches the superclass.
        super.handleMessageInternal(message);
    }

    private void localHandleControllerEvent(ControllerEvent event) {
        if (event instanceof SelectionBandingHighlightEvent) {
            // Only top-level boxes paint a banding highlight, and only when their bounds intersect
            // the band's diagram box.
            if (!getModelElement().isTopLevel()) {
                return;//see if this class is a top class
            }

            SelectionBandingHighlightEvent selectionBandingHighlightEvent = (SelectionBandingHighlightEvent) event;
            if (!getBoundingOblong(selectionBandingHighlightEvent.layoutContext).intersects(selectionBandingHighlightEvent.diagramBox)) {
                return;
            }

            border.paintHighlight(selectionBandingHighlightEvent.scaledGraphics);
        } else {
            // Every other controller event is handled by the delegate.
            draggedClassDelegate.handleControllerEvent(event);
        }
    }

    private void focusGained(FocusGainedEvent message) {
        // Marks the event consumed when the type's resource stamp equals -3 or is newer than the
        // figure root's last refresh. Types that are not navigable never consume it.
        if (!getModelElement().isIDENavigable()) {
            return;
        }

        long modificationStamp = getModelElement().getResourceLocalTimeStamp();
        if (modificationStamp == -3) {
            message.consumed = true;
        }
        if (modificationStamp > figureRoot.getLastRefresh()) {
            message.consumed = true;
        }
    }

    boolean isOwnerSelected() {
        return false;
    }

    TypeDisplayStyle getDisplayStyle() {
        return displayStyle;
    }

    @Override
    public IModelType getModelElement() {
        return (IModelType) super.getModelElement();
    }

    /**
     * Sets the offset from each snapshot whose name equals this type's fully qualified name, so if
     * several match, the last one wins. For an inner box setOffsetFromOwner only logs, so nothing
     * moves.
     */
    public void forceLayout(List<LayoutSnapshot> snapshots) {
        for (LayoutSnapshot potentialLayout : snapshots) {
            if (getModelElement().getFullyQualifiedName().equals(potentialLayout.getName())) {
                setOffsetFromOwner(new Size(potentialLayout.getX(), potentialLayout.getY()));
            }
        }
    }

    public void zoomTo(LayoutContext layoutContext) {
        figureRoot.zoomTo(getBoundingOblong(layoutContext).getTopLeft());
    }

    @Override
    void refreshPrimaryAssociations(RefreshAssociationsMessage message, Set<Association> discoveredAssociations) {
        // Ghosted boxes draw no primary lines.
        if (isHidden()) {
            return;
        }

        Set<IModelType> allSuperTypes = getModelElement().getSuperTypes(false);
        for (final IModelType superType : allSuperTypes) {
            // A null result means no line is drawn for that super type. Registering the line on
            // the remote box lets both ends know about it.
            InheritanceLine inheritanceLine = InheritanceLine.createInheritanceLine(superType, message, this);
            if (inheritanceLine == null) {
                continue;
            }
            discoveredAssociations.add(inheritanceLine);
            inheritanceLine.getRemoteElementBox().addForeignAssociation(inheritanceLine);
        }

        // Fields and methods that are not shown as members are drawn as lines instead, and enum
        // constants never get a field line.
        for (IModelField field : findHiddenFields()) {
            if (field.isEnumConstant()) {
                continue;
            }
            FieldLine fieldLine = FieldLine.createFieldLine(field, message, this);
            if (fieldLine == null) {
                continue;
            }
            discoveredAssociations.add(fieldLine);
            fieldLine.getRemoteElementBox().addForeignAssociation(fieldLine);
        }

        for (IModelMethod method : findHiddenMethods()) {
            // A method gets one line for each type reference it holds, and MethodBox decides the
            // arrow direction for each reference.
            for (ModelTypeReference methodLineReference : method.getAllTypeReferences()) {
                boolean tailArrowReversed = MethodBox.isMethodLineTailArrowReversed(method, methodLineReference);
                boolean headArrowReversed = MethodBox.isMethodLineHeadArrowReversed(method, methodLineReference);
                MethodLine methodLine = MethodLine.createMethodLine(this, message, methodLineReference.getContainedType(),
                        MethodBox.buildTooltip(method, methodLineReference),
                        tailArrowReversed, headArrowReversed);
                if (methodLine == null) {
                    continue;
                }
                discoveredAssociations.add(methodLine);
                methodLine.getRemoteElementBox().addForeignAssociation(methodLine);
            }
        }
    }

    @Override
    void refreshDependencyAssociations(RefreshAssociationsMessage message, Set<Association> discoveredAssociations) {
        if (isHidden()) {
            return;
        }

        // Binary types and inner types draw no dependency lines. A top-level box stands in for its
        // nested boxes, which are gathered into localElementBoxes.
        if (getModelElement().isBinary()) {
            return;
        }
        if (!getModelElement().isTopLevel()) {
            return;//only the top classs should be allowed to draw dependency lines
        }

        // This holds this box plus every nested element box that findChildren finds.
        final List<OblongFigure> localElementBoxes = new ArrayList<>();
        findChildren(ALL_ELEMENT_BOXES, localElementBoxes);
        localElementBoxes.add(this);

        // For each class box on the diagram, the loop skips boxes inside this one, boxes that any
        // local box already has a line to, and types this type does not depend on. Each remaining
        // box gets one dependency line.
        for (IModelType remoteCandidateClass : message.allClassBoxes.keySet()) {
            ClassBox remoteCandidateClassBox = message.allClassBoxes.get(remoteCandidateClass);
            if (localElementBoxes.contains(remoteCandidateClassBox)) {
                continue;//local class boxes get a pass on dependency lines
            }

            if (linkExists(localElementBoxes, remoteCandidateClassBox)) {
                continue;
            }

            if (!getModelElement().hasOutwardDependencyTo(remoteCandidateClass)) {
                continue;
            }

            DependencyLine dependencyLine = DependencyLine.createDependencyLine(this, remoteCandidateClassBox);
            if (dependencyLine == null) {
                continue;
            }
            discoveredAssociations.add(dependencyLine);
            dependencyLine.getRemoteElementBox().addForeignAssociation(dependencyLine);
        }
    }

    /**
     * Collects owned fields that have no display style of their own and whose declaring types,
     * walked outward up to this box's type, all lack a display style. Example: a field of an inner
     * type with no style is left out if that inner type has a style of its own. If the inner type
     * also has no style, the field is returned and drawn as a line from this box.
     */
    private Set<IModelField> findHiddenFields() {
        Set<IModelField> returnSet = new HashSet<>();
        List<IModelMember> ownedFields = getModelElement().findOwnedElements(true, IModelMemberFilter.FIELDS);
        for (IModelMember ownedField : ownedFields) {
            IModelField field = (IModelField) ownedField;
            FieldOrMethodDisplayStyle display = figureRoot.getStyleHelper().getDisplayStyle(field);
            if (display != null) {
                continue;
            }

            boolean foundVisibleOwnedDeclarer = false;
            IModelType declarer = field.getDeclaringType();
            // The walk stops at this box's own type, so a style found there does not count. The
            // continue re-checks the loop condition, which now ends the loop.
            while (!declarer.equals(getModelElement()) && !foundVisibleOwnedDeclarer) {
                TypeDisplayStyle declarerDisplay = figureRoot.getStyleHelper().getDisplayStyle(declarer);
                if (declarerDisplay != null) {
                    foundVisibleOwnedDeclarer = true;
                    continue;
                }
                declarer = declarer.getDeclaringType();
            }
            if (foundVisibleOwnedDeclarer) {
                continue;
            }


            returnSet.add(field);
        }
        return returnSet;
    }

    /**
     * Same walk as findHiddenFields, applied to owned methods.
     */
    private Set<IModelMethod> findHiddenMethods() {
        Set<IModelMethod> returnSet = new HashSet<>();
        List<IModelMember> ownedMethods = getModelElement().findOwnedElements(true, IModelMemberFilter.METHODS);
        for (IModelMember ownedMethod : ownedMethods) {
            IModelMethod method = (IModelMethod) ownedMethod;
            FieldOrMethodDisplayStyle display = figureRoot.getStyleHelper().getDisplayStyle(method);
            if (display != null) {
                continue;
            }

            boolean foundVisibleOwnedDeclarer = false;
            IModelType declarer = method.getDeclaringType();
            while (!declarer.equals(getModelElement()) && !foundVisibleOwnedDeclarer) {
                TypeDisplayStyle declarerDisplay = figureRoot.getStyleHelper().getDisplayStyle(declarer);
                if (declarerDisplay != null) {
                    foundVisibleOwnedDeclarer = true;
                    continue;
                }
                declarer = declarer.getDeclaringType();
            }
            if (foundVisibleOwnedDeclarer) {
                continue;
            }


            returnSet.add(method);
        }
        return returnSet;
    }

    /**
     * Returns true when any box in the list already has a line to the remote box. The cast to
     * ElementBox matches how the list is built, from an ALL_ELEMENT_BOXES search plus this box.
     */
    private static boolean linkExists(List<OblongFigure> localElementBoxes, ClassBox remoteCandidateClassBox) {
        for (OblongFigure childBox : localElementBoxes) {
            ElementBox childElementBox = (ElementBox) childBox;
            if (childElementBox.hasLineTo(remoteCandidateClassBox)) {
                return true;
            }
        }
        return false;
    }

    @Override
    PrimitiveRGB getBorderColor() {
        return displayStyle.borderColor;
    }

    @Override
    PrimitiveRGB getBackgroundColor() {
        return displayStyle.membersBackgroundColor;
    }

    /**
     * Walks the immediate child element boxes in order and returns the one just before source. It
     * returns null when source is first or is not a child. Example: children [A, B, C] with source
     * B give A, and source A gives null.
     */
    public ElementBox findPredecessingSibling(ElementBox source) {
        List<OblongFigure> immediateChildElementBoxes = getImmediateElementBoxChildren();
        for (int childNumber = 0; childNumber < immediateChildElementBoxes.size(); childNumber++) {
            if (immediateChildElementBoxes.get(childNumber).equals(source)) {
                if (childNumber != 0) {
                    return (ElementBox) immediateChildElementBoxes.get(childNumber - 1);
                }
            }
        }
        return null;
    }

    /**
     * Mirror of findPredecessingSibling. Example: children [A, B, C] with source B give C, and
     * source C gives null.
     */
    public ElementBox findSucceedingSibling(ElementBox source) {
        List<OblongFigure> immediateChildElementBoxes = getImmediateElementBoxChildren();
        for (int childNumber = 0; childNumber < immediateChildElementBoxes.size(); childNumber++) {
            if (immediateChildElementBoxes.get(childNumber).equals(source)) {
                if (childNumber < immediateChildElementBoxes.size() - 1) {
                    return (ElementBox) immediateChildElementBoxes.get(childNumber + 1);
                }
            }
        }
        return null;
    }

    /**
     * Collects element boxes under this box, descending through containers that are not element
     * boxes but never into an element box, so members of nested element boxes are excluded.
     */
    private List<OblongFigure> getImmediateElementBoxChildren() {
        List<OblongFigure> results = new ArrayList<>();
        findChildren(new OblongFigureFilter() {
            @Override
            public boolean isIncluded(OblongFigure candidate) {
                return candidate instanceof ElementBox;
            }

            @Override
            public boolean recurseChildrenOf(OblongFigure oblongFigure) {
                return !(oblongFigure instanceof ElementBox);
            }
        }, results);
        return results;
    }

    @Override
    public int compareTo(ClassBox that) {
        return this.getModelElement().getElementName().compareTo(that.getModelElement().getElementName());
    }

    @Override
    public boolean isHidden() {
        return displayStyle.ghost;
    }
}
