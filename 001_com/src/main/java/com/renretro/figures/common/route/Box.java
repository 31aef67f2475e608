/*
 * Builds a tree of Box nodes that mirrors how element boxes nest in a laid-out figure. For an
 * association between two boxes, it works out the short exit and entry stub lines where the route
 * leaves one box and enters the other. Building the root recurses through all child figures, so
 * one call builds the whole tree; every node points to that root, and all stub lines of a tree
 * come from one StubLineBuilder held by the root. createExitStub runs on the source box and its
 * result is passed to createEntryStub on the target box; each records its stub locally and appends
 * a case label to the association's route debugger. getStubs later gathers the stubs of a box and
 * its whole subtree.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.boxes.FieldBox;
import com.renretro.figures.common.boxes.MethodBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.lines.Association;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One node per element box, holding its bounding oblong, its direct children and the stubs created
 * on it.
 */
class Box {

    /**
     * Bounding oblong from the layout context; it is set only after all child boxes have been
     * built.
     */
    final Oblong oblong;
    /**
     * Root of the tree; it equals this for the root and is shared by every descendant.
     */
    final Box outermost;
    private final ElementBox elementBox;
    /**
     * Direct children only; deeper nodes hang off these.
     */
    private final Set<Box> inners;
    /**
     * Parent box, or null at the root.
     */
    private final Box owner;
    /**
     * Nearest box, starting with this one and walking up through owners, whose element box is a
     * ClassBox; inner stubs are placed on its left or right edge.
     */
    private final Box contactBox;
    /**
     * Stubs created on this box itself, not those of inner boxes.
     */
    private final Set<StubLine> localStubs;
    private StubLineBuilder stubLineBuilder;
    /**
     * Built on the first getStubs call and never rebuilt, so stubs created afterwards, here or in
     * inner boxes, are missing from it.
     */
    private List<StubLine> allStubsCache;
    /**
     * True for field and method boxes, and passed to every stub this box creates.
     */
    private final boolean fixed;

    @Override
    public String toString() {
        return "Box " + elementBox.getModelElement().getElementName() + " " + oblong;
    }

    Box(ElementBox elementBox, LayoutContext layoutContext, Box outermost, Box owner) {
        this.elementBox = elementBox;
        // A null outermost marks this node as the root; it must be set before findChildBoxes,
        // which hands it on to every child.
        this.outermost = outermost == null? this : outermost;
        this.owner = owner;
        inners = new HashSet<Box>();
        findChildBoxes(layoutContext);
        oblong = elementBox.getBoundingOblong(layoutContext);
        // Needs owner already set, because the search walks up the owner chain.
        contactBox = findContactBox(this);
        localStubs = new HashSet<StubLine>();
        fixed = elementBox instanceof FieldBox || elementBox instanceof MethodBox;
    }

    /**
     * Stops at the first box wrapping a ClassBox; this box or one of its owners must wrap one,
     * since the root's owner is null.
     */
    private static Box findContactBox(Box thisBox) {
        while (!(thisBox.elementBox instanceof ClassBox)) {
            thisBox = thisBox.owner;
        }
        return thisBox;
    }

    /**
     * Builds a Box only for child figures whose nearest ElementBox owner is this box's element, so
     * each figure is attached once, under its closest owner; each new Box recurses into its own
     * children in its constructor.
     */
    @SuppressWarnings("unchecked")
    private void findChildBoxes(LayoutContext layoutContext) {
        List<OblongFigure> allChildBoxes = new ArrayList<OblongFigure>();
        elementBox.findChildren(ElementBox.ALL_ELEMENT_BOXES, allChildBoxes);
        for (OblongFigure child : allChildBoxes) {
            // This local owner shadows the owner field; it is the figure's nearest ElementBox and
            // is compared by identity.
            ElementBox owner = (ElementBox) child.findOwner(ElementBox.ALL_ELEMENT_BOXES, false);
            if (owner == elementBox) {
                inners.add(new Box((ElementBox) child, layoutContext, outermost, this));
            }
        }
    }

    /**
     * Depth-first search by identity through this box and its subtree; returns null when the
     * element box is not in it.
     */
    Box getBox(ElementBox elementBox) {
        if (elementBox == this.elementBox) {
            return this;
        }
        for (Box child : inners) {
            Box box = child.getBox(elementBox);
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /**
     * Returns null when the remote position lies inside the root oblong. Otherwise, a box whose
     * element box has no owner takes the root face crossed toward the position, and one with an
     * owner is limited to the side chosen by findBestVerticalSide.
     */
    Oblong.Face getEntryFace(Position remotePosition) {
        if (outermost.oblong.contains(remotePosition)) {
            return null;
        }
        if (elementBox.owner == null) {
            return outermost.oblong.findIntersectingFace(remotePosition);
        } else {
            return outermost.oblong.findBestVerticalSide(remotePosition);
        }
    }

    /**
     * Picks a case from whether this box is the root and whether the root and remote oblongs, both
     * inflated by 40, intersect. The stub is built through the shared builder, attributed to
     * contactBox with no partner stub, and kept in this box's local stubs.
     */
    StubLine createExitStub(Box remoteBox, Association association) {
        Oblong outermostInflated = outermost.oblong.inflated(40.0);
        Oblong remoteOblongInflated = remoteBox.oblong.inflated(40.0);
        Position remoteCenter = remoteBox.oblong.getCenter();
        StraightLine exitStubLine = null;
        // Only the root may leave through any face; inner boxes leave through the left or right
        // edge of their contact box.
        boolean canExitAnywhere = outermost == this;
        String debugString = " Exit";

        if (canExitAnywhere && !outermostInflated.intersects(remoteOblongInflated)) {
            debugString += " from top level, remote external (exit any face)";
            Position intersection = Oblong.findIntersection(oblong, remoteOblongInflated.getCenter());
            Oblong.Face exitFace = oblong.findIntersectingFace(remoteOblongInflated.getCenter());
            Oblong.Face remoteFace = remoteBox.getEntryFace(intersection);
            // When the exit face and the remote entry face are opposite, the tail is the middle of
            // the span the two oblongs share on that face, so the route can run straight across.
            // For example, top edges spanning x 0 to 100 and 60 to 200 give a tail at x 80.
            StraightLine overlap = Oblong.areOpposite(exitFace, remoteFace)? findStraightLineOverlap(oblong, remoteBox.oblong) : null;
            Position stubTail = overlap != null? overlap.getCenter() :intersection;
            exitStubLine = getStubLineBuilder().buildExitStub(exitFace, stubTail);
        } else if (canExitAnywhere && outermostInflated.intersects(remoteOblongInflated)) {
            debugString += " from top level, remote partially or fully internal";
            // Passes the remote oblong uninflated; the finder inflates it by 40 itself.
            OverlappingBoxContactFinder overlappingBoxContactFinder= new OverlappingBoxContactFinder(outermost.oblong, remoteBox.oblong, oblong);
            exitStubLine = getStubLineBuilder().buildExitStub(overlappingBoxContactFinder.contactFace, overlappingBoxContactFinder.contact);
        } else if (!canExitAnywhere && !outermostInflated.intersects(remoteOblongInflated)) {
            debugString += " from inner, remote external";
            // Compares the remote center with this box's left edge, not its center, so any remote
            // centered right of that edge sends the stub out to the right.
            if (remoteBox.oblong.getCenter().getX() > oblong.getLeft()) {
                debugString += " (exit right)";
                // The tail sits on the contact box's edge at this box's own height, so a field or
                // method row exits level with its row.
                Position stubTail = new Position(contactBox.oblong.getRight(), oblong.getCenterLeft().getY());
                exitStubLine = getStubLineBuilder().buildExitStub(Oblong.Face.RIGHT, stubTail);
            } else {
                debugString += " (exit left)";
                Position stubTail = new Position(contactBox.oblong.getLeft(), oblong.getCenterLeft().getY());
                exitStubLine = getStubLineBuilder().buildExitStub(Oblong.Face.LEFT, stubTail);
            }
        } else if (!canExitAnywhere && outermost.oblong.contains(remoteBox.oblong)) {
            // Reached only when the inflated oblongs intersect, since the separate case is tested
            // first; a remote wholly inside the root always leaves by the contact box's left edge.
            debugString += " from inner, remote contained (leave outermost by nearest side exit to destination)";
            Position stubTail = new Position(contactBox.oblong.getLeft(), oblong.getCenterLeft().getY());
            exitStubLine = getStubLineBuilder().buildExitStub(Oblong.Face.LEFT, stubTail);
        } else if (!canExitAnywhere && outermostInflated.intersects(remoteOblongInflated)) {
            debugString += " from inner, remote partially contained (leave by furthest left or right exit) ";
            Position left = new Position(contactBox.oblong.getLeft(), oblong.getCenterLeft().getY());
            Position right = new Position(contactBox.oblong.getRight(), oblong.getCenterRight().getY());
            Position stubTail = left;
            Oblong.Face face = Oblong.Face.LEFT;
            // Keeps the side farther from the remote center. With the left edge at x 0, the right
            // at x 100 and the remote center at x 30, both at the same height, the left is 30 away
            // and the right 70, so the stub leaves on the right.
            if (left.distanceFrom(remoteCenter) < right.distanceFrom(remoteCenter)) {
                stubTail = right;
                face = Oblong.Face.RIGHT;
            }
            debugString += face.name();
            exitStubLine = getStubLineBuilder().buildExitStub(face, stubTail);
        } else {
            Log.error("Unknown exit stub case", 47);
        }

        // A null line is only logged; a StubLine is still built around it.
        if (exitStubLine == null) {
            Log.error("exit stub should not be null", 48);
        }
        StubLine result = new StubLine(exitStubLine, contactBox, StubLine.Type.EXIT, null, fixed, association);
        localStubs.add(result);
        // Appends this case's label to the association's running debug text.
        StringBuilder builder = new StringBuilder();
        RouteDebugger routeDebugger = association.routeDebugger;
        routeDebugger.debugString = builder.append(routeDebugger.debugString).append(debugString).toString();
        return result;
    }

    /**
     * Chooses how the route enters this box from the exit stub already created, using that stub's
     * head and whether this tree's root, inflated by 40, meets the remote root. The stub is
     * attributed to this box and linked to exitStub as its partner.
     */
    StubLine createEntryStub(Box remoteBox, StubLine exitStub, Association association) {
        Oblong outermostBoundsInflated = outermost.oblong.inflated(40.0);
        StraightLine entryStubLine = null;
        // True when the exit stub ends within 40 of this tree's root, or when the inflated root
        // meets the remote root.
        boolean oppositeSideNeeded = outermostBoundsInflated.contains(exitStub.getHead()) || outermostBoundsInflated.intersects(remoteBox.outermost.oblong);
        String debugString = " Entry";
        if (outermost == this && !oppositeSideNeeded) {
            debugString += " to top level, separate";
            // Enters the root through the face crossed toward the exit stub's head, at the point
            // findIntersection gives for that head.
            Oblong.Face face = outermost.oblong.findIntersectingFace(exitStub.getHead());
            Position stubHead = Oblong.findIntersection(outermost.oblong, exitStub.getHead());
            entryStubLine = getStubLineBuilder().buildEntryStub(face, stubHead);
        } else if (outermost == this && exitStub.contactBox.outermost == this) {
            debugString += " to top level owner";
            Position head = new Position(oblong.getLeft(), exitStub.getTail().getY());
            entryStubLine = getStubLineBuilder().buildEntryStub(Oblong.Face.LEFT, head);
        } else if (outermost == this && oppositeSideNeeded) {
            debugString += " to top level, intersecting";
            Oblong.Face face = outermost.oblong.findIntersectingFace(exitStub.getHead());
            Position contactPoint = Oblong.findIntersection(outermost.oblong, exitStub.getHead());
            entryStubLine = getStubLineBuilder().buildEntryStub(face, contactPoint);
        } else if (elementBox.owner != null && !oppositeSideNeeded) {
            debugString += " inner, separate";
            Oblong.Face entryFace = Oblong.Face.LEFT;
            Position stubHead = new Position(contactBox.oblong.getLeft(), oblong.getCenter().getY());
            // Enters from the contact box's right edge when the exit head lies right of this box's
            // center, otherwise from its left edge; the head stays at this box's own center
            // height.
            if (exitStub.getHead().getX() > oblong.getCenter().getX()) {
                stubHead = new Position(contactBox.oblong.getRight(), oblong.getCenter().getY());
                entryFace = Oblong.Face.RIGHT;
            }
            // The contact box shares this tree's root, so this is the same builder that
            // getStubLineBuilder returns.
            entryStubLine = contactBox.getStubLineBuilder().buildEntryStub(entryFace, stubHead);
        } else if (elementBox.owner != null && outermost.oblong.contains(remoteBox.oblong)) {
            debugString += " inner, contained";
            // Enters at the middle of this box's own left edge, not the contact box's.
            Position stubHead = oblong.getCenterLeft();
            entryStubLine = getStubLineBuilder().buildEntryStub(Oblong.Face.LEFT, stubHead);
        } else if (elementBox.owner != null && oppositeSideNeeded) {
            debugString += " inner, partially contained";
            Position left = oblong.getCenterLeft();
            Position right = oblong.getCenterRight();
            Position stubHead = left;
            Oblong.Face entryFace = Oblong.Face.LEFT;
            // Picks the side farther from the exit head, as in the exit case.
            if (left.distanceFrom(exitStub.getHead()) < right.distanceFrom(exitStub.getHead())) {
                entryFace = Oblong.Face.RIGHT;
                stubHead = right;
            }
            entryStubLine = getStubLineBuilder().buildEntryStub(entryFace, stubHead);
        } else {
            Log.error("Unknown entry stub case", 45);
        }
        if (entryStubLine == null) {
            Log.error("entry stub should not be null", 46);
        }
        StubLine result = new StubLine(entryStubLine, this, StubLine.Type.ENTRY, exitStub, fixed, association);
        localStubs.add(result);
        StringBuilder builder = new StringBuilder();
        RouteDebugger routeDebugger = association.routeDebugger;
        routeDebugger.debugString = builder.append(routeDebugger.debugString).append(debugString).toString();
        return result;
    }

    /**
     * Returns the span of localOblong's face toward the remote center over which the two oblongs
     * overlap, or null when no such face is found or the ranges do not overlap. Top and bottom
     * faces use the x range; left and right faces use the y range.
     */
    private static StraightLine findStraightLineOverlap(Oblong localOblong, Oblong remoteOblong) {
        Oblong.Face face = localOblong.findIntersectingFace(remoteOblong.getCenter());
        if (face == Oblong.Face.TOP || face == Oblong.Face.BOTTOM) {
            // Strict comparisons, so oblongs that only touch at an edge give no overlap.
            if (localOblong.getRight() > remoteOblong.getLeft() && localOblong.getLeft() < remoteOblong.getRight()) {
                // The span runs from the larger of the two left edges to the smaller of the two
                // right edges.
                double leftBound = localOblong.getLeft() > remoteOblong.getLeft()? localOblong.getLeft() : remoteOblong.getLeft();
                double rightBound = localOblong.getRight() < remoteOblong.getRight()? localOblong.getRight() : remoteOblong.getRight();
                if (face == Oblong.Face.TOP) {
                    return new StraightLine(new Position(leftBound, localOblong.getTop()), new Position(rightBound, localOblong.getTop()));
                } else if (face == Oblong.Face.BOTTOM) {
                    return new StraightLine(new Position(leftBound, localOblong.getBottom()), new Position(rightBound, localOblong.getBottom()));
                }
            }
        }
        if (face == Oblong.Face.LEFT || face == Oblong.Face.RIGHT) {
            if  (localOblong.getBottom() > remoteOblong.getTop() && localOblong.getTop() < remoteOblong.getBottom()) {
                // Example: local top 0, bottom 50 and remote top 30, bottom 120 on the right face
                // give a segment on the local right edge from y 30 to 50.
                double topBound = localOblong.getTop() > remoteOblong.getTop()? localOblong.getTop() : remoteOblong.getTop();
                double bottomBound = localOblong.getBottom() < remoteOblong.getBottom()? localOblong.getBottom() : remoteOblong.getBottom();
                if (face == Oblong.Face.LEFT) {
                    return new StraightLine(new Position(localOblong.getLeft(), topBound), new Position(localOblong.getLeft(), bottomBound));
                } else if (face == Oblong.Face.RIGHT) {
                    return new StraightLine(new Position(localOblong.getRight(), topBound), new Position(localOblong.getRight(), bottomBound));
                }
            }
        }
        return null;
    }

    /**
     * Own stubs come first, then each inner box's list in the set's iteration order, gathered
     * recursively; later calls return the same list object.
     */
    List<StubLine> getStubs() {
        if (allStubsCache == null) {
            allStubsCache = new ArrayList<StubLine>();
            allStubsCache.addAll(localStubs);
            for (Box inner : inners) {
                allStubsCache.addAll(inner.getStubs());
            }
        }
        return allStubsCache;
    }

    boolean isOutermost() {
        return outermost == this;
    }

    /**
     * A count per corner, indexed by the corner's ordinal; callers increment it, and nothing here
     * resets it.
     */
    private final int[] pinches = new int[Oblong.Corner.values().length];

    void incrementPinchCorner(Oblong.Corner corner) {
        pinches[corner.ordinal()]++;
    }

    int getPinchCorner(Oblong.Corner corner) {
        return pinches[corner.ordinal()];
    }

    /**
     * Tests the eight places where an edge of the remote oblong, inflated by 40, crosses an edge
     * of the root. It projects each crossing onto the matching edge of contactOblong and keeps the
     * one nearest the inflated remote center; ties keep the earlier candidate, because replacement
     * needs a strictly smaller distance.
     */
    private static class OverlappingBoxContactFinder {
        Oblong.Face contactFace;
        Position contact;

        OverlappingBoxContactFinder(Oblong outermost, Oblong remoteOblong, Oblong contactOblong) {
            remoteOblong = remoteOblong.inflated(40.0);
            double localRight = outermost.getRight();
            double localLeft = outermost.getLeft();
            double localTop = outermost.getTop();
            double localBottom = outermost.getBottom();
            double remoteRight = remoteOblong.getRight();
            double remoteLeft = remoteOblong.getLeft();
            double remoteTop = remoteOblong.getTop();
            double remoteBottom = remoteOblong.getBottom();
            contact = null;
            // Default face, kept together with contactOblong's right-center point when no crossing
            // is found.
            contactFace = Oblong.Face.RIGHT;

            // The remote's left edge lies strictly between the root's left and right edges, and
            // the root's top lies strictly between the remote's top and bottom.
            if (localLeft < remoteLeft && localRight > remoteLeft) {
                // top of localbox
                if (localTop < remoteBottom && localTop > remoteTop) {
                    Position thisContact = new Position(remoteLeft, contactOblong.getTop());
                    contact = thisContact;
                    contactFace = Oblong.Face.TOP;
                }
            }
            if (localRight > remoteRight && localLeft < remoteRight) {
                // top of localbox
                if (localTop < remoteBottom && localTop > remoteTop) {
                    Position thisContact = new Position(remoteRight, contactOblong.getTop());
                    // Example: root (0,0)-(100,100), inflated remote x 80 to 200 and y -50 to 50,
                    // centered at (140,0), with contactOblong equal to the root. The first test
                    // gives (80,0) at distance 60, and the right-side test below gives (100,50) at
                    // about 64, so the top contact at (80,0) stays.
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.TOP;
                    }
                }
            }
            if (localLeft < remoteLeft && localRight > remoteLeft) {
                // bottom of localbox
                if (localBottom > remoteTop && localBottom < remoteBottom) {
                    Position thisContact = new Position(remoteLeft, contactOblong.getBottom());
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.BOTTOM;
                    }
                }
            }
            if (localRight > remoteRight && localLeft < remoteRight) {
                // bottom of localbox
                if (localBottom > remoteTop && localBottom < remoteBottom) {
                    Position thisContact = new Position(remoteRight, contactOblong.getBottom());
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.BOTTOM;
                    }
                }
            }
            // The remaining four tests use the remote's top and bottom edges crossing the root's
            // left and right edges, and place candidates on contactOblong's left or right edge.
            if (localTop < remoteTop && localBottom > remoteTop) {
                // left side of localbox
                if (localLeft < remoteRight && localLeft > remoteLeft) {
                    Position thisContact = new Position(contactOblong.getLeft(), remoteTop);
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.LEFT;
                    }
                }
            }
            if (localBottom > remoteBottom && localTop < remoteBottom) {
                // left side of localbox
                if (localLeft < remoteRight && localLeft > remoteLeft) {
                    Position thisContact = new Position(contactOblong.getLeft(), remoteBottom);
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.LEFT;
                    }
                }
            }
            if (localTop < remoteTop && localBottom > remoteTop) {
                // right side of localbox
                if (localRight > remoteLeft && localRight < remoteRight) {
                    Position thisContact = new Position(contactOblong.getRight(), remoteTop);
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.RIGHT;
                    }
                }
            }
            if (localBottom > remoteBottom && localTop < remoteBottom) {
                // right side of localbox
                if (localRight > remoteLeft && localRight < remoteRight) {
                    Position thisContact = new Position(contactOblong.getRight(), remoteBottom);
                    if (contact == null || remoteOblong.getCenter().distanceFrom(thisContact) < remoteOblong.getCenter().distanceFrom(contact)) {
                        contact = thisContact;
                        contactFace = Oblong.Face.RIGHT;
                    }
                }
            }
            // Clamps the chosen point into contactOblong, since a remote edge coordinate can lie
            // beyond that box.
            if (contact != null) {
                double contactX = contact.getX();
                double contactY = contact.getY();
                if (contactX > contactOblong.getRight()) {
                    contactX = contactOblong.getRight();
                }
                if (contactX < contactOblong.getLeft()) {
                    contactX = contactOblong.getLeft();
                }
                if (contactY > contactOblong.getBottom()) {
                    contactY = contactOblong.getBottom();
                }
                if (contactY < contactOblong.getTop()) {
                    contactY = contactOblong.getTop();
                }
                contact = new Position(contactX, contactY);
            } else {
                contact = contactOblong.getCenterRight();
            }
        }

    }

    /**
     * Every box in a tree shares one builder, created lazily by the root; inner boxes delegate to
     * it.
     */
    private StubLineBuilder getStubLineBuilder() {
        if (outermost == this) {
            if (stubLineBuilder == null) {
                stubLineBuilder = new StubLineBuilder();
            }
            return stubLineBuilder;
        } else {
            return outermost.getStubLineBuilder();
        }
    }
}
