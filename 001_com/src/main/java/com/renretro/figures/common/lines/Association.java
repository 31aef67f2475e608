/*
 * Draws a line between two element boxes. For each layout context it keeps the route as a chain of
 * line parts, running from a tail stub at the owner box to a head stub at the remote box. fixRoute
 * turns a list of positions into that chain and stores only its tail part in tailLineParts. Every
 * other method finds the rest of the chain by following getNextAtHead from that tail.
 * handleMessage routes paint, popup and hover messages to their own handlers and passes any other
 * message to the tail part of the matching context. Subclasses pick the stub types and the tooltip
 * text.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.controller.MouseHoverEvent;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintAssociationsMessage;
import com.renretro.figures.common.overlay.AssociationLineOverlay;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.route.RouteDebugger;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.model.common.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Association {
    /**
     * Package-visible so that subclasses such as DependencyLine can read the owning box directly.
     */
    final ElementBox owner;

    private final ElementBox remoteElementBox;

    private final ILineStyle lineStyle;

    /**
     * A context whose route has never been fixed maps to null, and each handler below treats that
     * as having no line in that context.
     */
    private final Map<LayoutContext, LinePart> tailLineParts;

    public final RouteDebugger routeDebugger = new RouteDebugger();

    Association(final ElementBox owner, final ElementBox remoteElementBox, final ILineStyle lineStyle) {
        this.owner = owner;
        this.remoteElementBox = remoteElementBox;
        this.lineStyle = lineStyle;

        this.tailLineParts = new HashMap<>();
    }






    /**
     * The three specific message types are tested first, so they are never forwarded to a tail
     * part. Any other message reaches a tail part only if a route exists for its context.
     */
    public void handleMessage(OblongFigureMessage message) {
        if (message instanceof PaintAssociationsMessage) {
            paintAssociations((PaintAssociationsMessage) message);
        }
        else if (message instanceof PopupEvent) {
            handlePopup((PopupEvent) message);
        }
        else if (message instanceof MouseHoverEvent) {
            handleMouseHoverEvent((MouseHoverEvent) message);
        }
        else if (tailLineParts.get(message.layoutContext) != null){
            tailLineParts.get(message.layoutContext).handleMessage(message);
        }
    }




    /**
     * Shows this association's overlay while the pointer is over its line and removes it when the
     * pointer leaves. A hover that hits a class box is ignored here.
     */
    private void handleMouseHoverEvent(MouseHoverEvent message) {

        if (message.hitsClassBox) {
            return;
        }
        if (tailLineParts.get(message.layoutContext) == null) {
            return;
        }
        Overlay overlay = owner.figureRoot.getOverlay();
        if (tailLineParts.get(message.layoutContext).isHoverHit(message.getDiagramPosition())) {
            // A new overlay is installed only when the current one is not already this
            // association's, so repeated hovers over the same line keep the existing overlay. Only
            // in that case is the event marked consumed.
            if (overlay == null || overlay.getOwner() != this) {
                owner.figureRoot.setOverlay(new AssociationLineOverlay(this, message.screenPosition), 0);
                message.consumed = true;
            }
        }
        else {
            // Only an overlay owned by this association is cleared, so leaving this line does not
            // remove another line's overlay.
            if (overlay != null && overlay.getOwner() == this) {
                owner.figureRoot.setOverlay(null, 0);
            }
        }
    }




    /**
     * Skips all work unless some segment of the chain touches the clip. If one does, the tail part
     * handles the message, and the accumulated path is then rendered with this line's style.
     */
    private void paintAssociations(final PaintAssociationsMessage message) {
        if (hasAnyOverlap(message.scaledGraphics.getClip(), message.layoutContext)) {
            LinePart tailLinePart = tailLineParts.get(message.layoutContext);
            if (tailLinePart == null) {
                Log.error("Association - didn't expect line to be null", 43);
                return;
            }
            tailLinePart.handleMessage(message);
            message.render(getLineStyle());
        }
    }




    /**
     * Walks the chain from tail to head and stops at the first segment that the clip touches. A
     * context with no route returns false.
     */
    private boolean hasAnyOverlap(Oblong clip, LayoutContext layoutContext) {
        LinePart thisLinePart = tailLineParts.get(layoutContext);
        while (thisLinePart != null) {
            if (clip.containsAnyPartOf(thisLinePart.getStraightLine())) {
                return true;
            }
            thisLinePart = thisLinePart.getNextAtHead();
        }
        return false;
    }




    /**
     * Adds the tail stub to the path only when the owner has an enclosing box, a route exists, the
     * stub touches the clip, and the selection state of the enclosing box matches
     * message.selectionRequired. This lets a selected pass and an unselected pass each draw only
     * their own stubs. render is called either way.
     */
    public void paintTailStub(PaintAssociationsMessage message) {
        if (owner.owner != null && getTailStub(message.layoutContext) != null
                && message.scaledGraphics.getClip().containsAnyPartOf(getTailStub(message.layoutContext).getStraightLine())
                && owner.owner.isIncludedInSelection() == message.selectionRequired) {
            getTailStub(message.layoutContext).addToPath(message);
        }
        message.render(getLineStyle());
    }

    /**
     * Mirror of paintTailStub for the head end. The selection test here uses the remote box itself
     * rather than the box that encloses it.
     */
    public void paintHeadStub(PaintAssociationsMessage message) {
        if (getRemoteElementBox().owner != null && getHeadStub(message.layoutContext) != null
                && message.scaledGraphics.getClip().containsAnyPartOf(getHeadStub(message.layoutContext).getStraightLine())
                && getRemoteElementBox().isIncludedInSelection() == message.selectionRequired) {
            getHeadStub(message.layoutContext).addToPath(message);
        }
        message.render(getLineStyle());
    }




    private void handlePopup(PopupEvent popupEvent) {
        // A context with no route yet has no line to click.
        if (tailLineParts.get(popupEvent.layoutContext) != null
                && tailLineParts.get(popupEvent.layoutContext).isWithinClickingRange(popupEvent.getDiagramPosition())) {
            // When the popup falls within clicking range of the line, this association is handed
            // back to the event and the event is marked consumed.
            popupEvent.throwback(this);
            popupEvent.consumed = true;
        }
    }

    /**
     * Subclasses choose the last segment of the chain, which has no next part at its head.
     */
    abstract LinePart createHeadStub(StraightLine line);

    /**
     * Subclasses choose the first segment. predecessor becomes its next part toward the head.
     */
    abstract LinePart createTailStub(StraightLine line, LinePart predecessor);




    @Override
    public String toString() {
        return this.getClass().getName() + " " + owner.getModelElement().getElementName()
                + " to " + remoteElementBox.getModelElement().getElementName();
    }

    public ElementBox getRemoteElementBox() {
        return remoteElementBox;
    }

    public ElementBox getOwner() {
        return owner;
    }

    /**
     * @return true if either end of the association is included in the selection.
     */
    public boolean isIncludedInSelection() {
        return owner.isIncludedInSelection() || remoteElementBox.isIncludedInSelection();
    }

    public ILineStyle getLineStyle() {
        return lineStyle;
    }

    LinePart getTailStub(final LayoutContext layoutContext) {
        return tailLineParts.get(layoutContext);
    }

    /**
     * Follows getNextAtHead to the last part. For example, a chain tail, A, head returns head.
     * Returns null when no route has been fixed for the context.
     */
    LinePart getHeadStub(final LayoutContext layoutContext) {
        LinePart thisPart = tailLineParts.get(layoutContext);
        if (thisPart == null)
            return null;
        while (thisPart.getNextAtHead() != null) {
            thisPart = thisPart.getNextAtHead();
        }
        return thisPart;
    }


    /**
     * Returns false by default. FieldLine overrides it.
     */
    boolean isInvolution() {
        return false;
    }

    public abstract String getTooltipDescription();

    /**
     * Takes the minimum and maximum x and y over the head and tail of every part, starting from
     * the head of the tail part. For example, parts (0,0)-(10,0) and (10,0)-(10,5) give
     * Oblong(0,0,10,5). The route for the context must already be fixed.
     */
    public Oblong getBoundingOblong(LayoutContext layoutContext) {
        LinePart tailLinePart = tailLineParts.get(layoutContext);
        double leftmost = tailLinePart.getHead().getX();
        double rightmost = tailLinePart.getHead().getX();
        double topmost = tailLinePart.getHead().getY();
        double bottommost = tailLinePart.getHead().getY();
        LinePart thisPart = tailLinePart;
        while (thisPart != null) {
            if (thisPart.getHead().getX() < leftmost)
                leftmost = thisPart.getHead().getX();
            if (thisPart.getHead().getX() > rightmost)
                rightmost = thisPart.getHead().getX();
            if (thisPart.getHead().getY() < topmost)
                topmost = thisPart.getHead().getY();
            if (thisPart.getHead().getY() > bottommost)
                bottommost = thisPart.getHead().getY();

            if (thisPart.getTail().getX() < leftmost)
                leftmost = thisPart.getTail().getX();
            if (thisPart.getTail().getX() > rightmost)
                rightmost = thisPart.getTail().getX();
            if (thisPart.getTail().getY() < topmost)
                topmost = thisPart.getTail().getY();
            if (thisPart.getTail().getY() > bottommost)
                bottommost = thisPart.getTail().getY();
            thisPart = thisPart.getNextAtHead();
        }
        return new Oblong(leftmost, topmost, rightmost - leftmost, bottommost - topmost);
    }

    /**
     * Builds the chain from the head end backwards, joining each pair of consecutive route points.
     * With points p0 to p3, the head stub is built from p3 and p2, the loop (i=2) adds a part from
     * p2 and p1, and the tail stub is built from p1 and p0. The route needs at least two points.
     */
    public void fixRoute(List<Position> route, LayoutContext layoutContext) {
        LinePart thisLinePart = createHeadStub(new StraightLine(route.get(route.size() - 1), route.get(route.size() - 2)));
        for (int i = route.size() - 2; i > 1; i--) {
            thisLinePart = new LinePart(this, new StraightLine(route.get(i), route.get(i - 1)), thisLinePart);
        }
        LinePart tailStub = createTailStub(new StraightLine(route.get(1), route.get(0)), thisLinePart);
        // The chain is stored before the following steps because each of them fetches it back
        // through getTailStub. The steps run in this fixed order.
        tailLineParts.put(layoutContext, tailStub);
        getTailStub(layoutContext).replaceCaps();
        getTailStub(layoutContext).addInflections();
        getTailStub(layoutContext).addCorners();
        getTailStub(layoutContext).addToBounds(layoutContext);
    }
}
