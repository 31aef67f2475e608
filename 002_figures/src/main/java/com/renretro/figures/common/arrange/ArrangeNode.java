/*
 * Wraps one box as a movable layout node with an integer top-left, its size, bounds padded by
 * CELL_SIZE, and sets of linked nodes read from the box's lines. Its cost adds weighted terms for
 * padded overlap, distance to linked nodes, distance to the common center scaled by link count,
 * link-direction proximity and distance to its cluster center. nudge takes one greedy step to the
 * cheapest of eight offsets, while placeInGrid puts the node in a grid cell instead. Positions
 * stay local until applyPosition writes them to the box, and linkNeighbors needs every node
 * already in the map.
 */
package com.renretro.figures.common.arrange;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.boxes.BoxKeys;
import com.renretro.figures.common.drawing.util.Renderer;
import com.renretro.figures.common.drawing.util.Rect;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.lines.Line;
import com.renretro.figures.common.lines.LinkLine;
import com.renretro.figures.common.messages.LinesMessage;
import com.renretro.figures.common.util.MathUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("nls")
class ArrangeNode implements Comparable<ArrangeNode> {

    /**
     * Weights applied by cost to each term; proximity dominates at 10, and cluster distance is
     * added with weight 1.
     */
    private static int OVERLAP_MULTIPLIER = 2;

    private static int DISTANCE_MULTIPLIER = 2;

    private static int CENTER_MULTIPLIER = 4;

    private static int PROXIMITY_MULTIPLIER = 10;

    /**
     * Padding added on every side by updateBounds, so a node at x 100 with width 50 spans 30 to
     * 220 for overlap and proximity checks.
     */
    private static int CELL_SIZE = 70;

    private final Set<ArrangeNode> neighbors; // all I link to

    private final Set<ArrangeNode> otherNeighbors; // all that link to me

    private final Set<ArrangeNode> outgoingLinks; // the links I am origin for

    private final Set<ArrangeNode> incomingLinks; // the links I am
                                                  // destination for

    private final int width;

    private final int height;

    private final Box box;

    private int boundsLeft;

    private int boundsRight;

    private int boundsTop;

    private int boundsBottom;

    /**
     * True when the box is not among the boxes passed to Arranger; nudge then never moves it,
     * though placeInGrid still does.
     */
    private final boolean fixed;

    /**
     * Random key set by assignRandomKey; compareTo orders by it, so sorting shuffles nodes.
     */
    private double sortKey;

    private int posX; // current position

    private int posY;

    /**
     * Scratch space for the cost of each trial offset, reused by every nudge.
     */
    private final double [] candidateCosts = new double [8];

    // offsets for the eight candidate moves tried by nudge
    private final static int [] OFFSET_DX = new int []
                                                  {
        1, 2, 0, -2, -1, -2, 0, 2};

    /**
     * Paired with OFFSET_DX, the moves are one step along an axis or two steps on each axis
     * diagonally, all scaled by the step size.
     */
    private final static int [] OFFSET_DY = new int []
                                                  {
        0, 2, 1, 2, 0, -2, -1, -2};

    /**
     * Set by Cluster.assignNodes; stays null for nodes in no cluster, which makes clusterPenalty
     * zero.
     */
    private Cluster cluster;

    void assignRandomKey () {
        sortKey = Math.random ();
    }

    /**
     * Wants each outgoing-link target to end at least 25 above this node's padded top, and each
     * incoming-link source to start 25 below its padded bottom; each violation adds the gap plus
     * 25, e.g. target bottom 200 and own top 190 cost (200 - 190) + 25 = 35.
     */
    double proximityPenalty (ArrangeNode [] others) {
        double cost = 0;

        int margin = 25;
        if (outgoingLinks != null) {
            for (ArrangeNode next : outgoingLinks) {
                if (boundsTop < next.boundsBottom + margin)
                    cost += (next.boundsBottom - boundsTop) + margin;
            }
        }

        if (incomingLinks != null) {
            for (ArrangeNode next : incomingLinks) {
                if (next.boundsTop < boundsBottom + margin)
                    cost += (boundsBottom - next.boundsTop) + margin;
            }
        }

        return cost;
    }

    /**
     * Euclidean distance from the node's center, with half-sizes rounded down, to the given point.
     */
    private double distanceTo (int x, int y) {
        int x1 = posX + width / 2;
        int y1 = posY + height / 2;
        double diffX = x1 - x;
        double diffY = y1 - y;
        return Math.sqrt (diffX * diffX + diffY * diffY);
    }

    /**
     * Writes the current top-left to the box as a Point through setSize; bounds and links are
     * untouched.
     */
    void applyPosition () {
        box.setSize (new Point (posX, posY));
    }

    int getWidth () {
        return width;
    }

    /**
     * h is one plus the links in both directions, so a node with 3 links lying 50 pixels from the
     * center adds 4 × (50 × 4) = 800 for the center term.
     */
    double cost (ArrangeNode [] others, int centerX, int centerY) {
        int h = 1;
        if (neighbors != null) {
            h += neighbors.size ();
        }
        if (otherNeighbors != null) {
            h += otherNeighbors.size ();
        }
        double cost = 0.0;
        // overlapCost refreshes this node's bounds from posX and posY, which is why nudge must
        // recompute bounds after its trials.
        cost += OVERLAP_MULTIPLIER * overlapCost (others);
        cost += DISTANCE_MULTIPLIER * neighborDistance (others);
        cost += CENTER_MULTIPLIER * (distanceTo (centerX, centerY) * h);
        cost += PROXIMITY_MULTIPLIER * proximityPenalty (others);
        cost += clusterPenalty ();
        return cost;
    }

    /**
     * Manhattan distance between top-left corners, since sqrt(x*x) is |x|: nodes at (10, 0) and
     * (40, -20) add 50, and a node linked in both directions counts twice.
     */
    double neighborDistance (ArrangeNode [] others) {
        double sum = 0;
        if (neighbors != null) {
            Iterator i = neighbors.iterator ();
            while (i.hasNext ()) {
                ArrangeNode n = (ArrangeNode) i.next ();
                double x = posX - n.posX;
                double y = posY - n.posY;
                sum += Math.sqrt (x * x) + Math.sqrt (y * y);
            }
        }
        if (otherNeighbors != null) {
            Iterator i = otherNeighbors.iterator ();
            while (i.hasNext ()) {
                ArrangeNode n = (ArrangeNode) i.next ();
                double x = posX - n.posX;
                double y = posY - n.posY;
                sum += Math.sqrt (x * x) + Math.sqrt (y * y);
            }
        }
        return sum;
    }

    /**
     * Passes both padded rectangles as left, top, right, bottom; the other node's bounds are as it
     * last updated them.
     */
    private double overlapWith (ArrangeNode other) {
        return Rect.overlap (boundsLeft, boundsTop, boundsRight, boundsBottom,
                other.boundsLeft, other.boundsTop, other.boundsRight,
                other.boundsBottom);
    }

    private void updateBounds () {
        int w = CELL_SIZE;
        int h = CELL_SIZE;
        boundsLeft = posX - w;
        boundsTop = posY - h;
        boundsRight = posX + width + w;
        boundsBottom = posY + height + h;
    }

    /**
     * Greedy local step: tries eight offsets around the current place and moves to the cheapest
     * only if it is strictly cheaper than staying.
     */
    void nudge (ArrangeNode [] others, int centerX, int centerY) {
        if (fixed)
            return;

        int dx = centerX - posX;
        int dy = centerY - posY;

        // use a fudge factor to move slower as we approach center
        int particleSpeed = MathUtil.round (Math.sqrt (dx * dx + dy * dy) / 10.0);
        // Step bound is a tenth of the top-left's distance to the center, at least 2; e.g. dx 60
        // and dy 80 give 100 / 10 = 10.
        if (particleSpeed < 2)
            particleSpeed = 2;

        // Clock-derived step from 0 to speed - 1; a step of 0 makes every trial equal the current
        // cost, so the node stays put.
        int particleSize = MathUtil.round (System.currentTimeMillis () % particleSpeed);

        double costSoFar = cost (others, centerX, centerY);

        int saveY = posY;
        int saveX = posX;

        // test the other eight positions
        for (int i = 0; i < candidateCosts.length; i++) {
            posX = saveX + particleSize * OFFSET_DX [i];
            posY = saveY + particleSize * OFFSET_DY [i];
            candidateCosts [i] = cost (others, centerX, centerY);
        }

        // reset to remember current position
        posX = saveX;
        posY = saveY;

        // The trials left the bounds at the last offset; without this the shift below would start
        // from the wrong rectangle and other nodes would see a stale one.
        updateBounds(); // have to recalc for shifting

        int index = -1;
        double withMin = costSoFar;

        // Ties with the current cost keep index at -1, so equal candidates never cause a move.
        for (int i = 0; i < 8; i++) {
            if (candidateCosts [i] < withMin) {
                withMin = candidateCosts [i];
                index = i;
            }
        }

        if (index < 0) {
            // we don't want to move
            return;
        }

        // Bounds are shifted by the same delta rather than recomputed, keeping them aligned with
        // the new position.
        int dirX = particleSize * OFFSET_DX [index];
        int dirY = particleSize * OFFSET_DY [index];

        posX += dirX;
        boundsLeft += dirX;
        boundsRight += dirX;

        posY += dirY;
        boundsTop += dirY;
        boundsBottom += dirY;
    }

    /**
     * Reads position and size from the box's layout bounds, rounded, and starts with empty link
     * sets that linkNeighbors fills.
     */
    ArrangeNode (Box inBox, Box [] boxes, Renderer renderer) {
        // nodes whose box is not among the given boxes stay in place
        boolean notListed = true;
        for (Box next : boxes) {
            if (next == inBox)
                notListed = false;
        }
        fixed = notListed;
        box = inBox;
        Rect rect = inBox.getLayoutBounds (renderer);
        posX = MathUtil.round (rect.getX ());
        posY = MathUtil.round (rect.getY ());
        width = MathUtil.round (rect.getWidth ());
        height = MathUtil.round (rect.getHeight ());
        updateBounds ();
        neighbors = new HashSet<ArrangeNode> ();
        otherNeighbors = new HashSet<ArrangeNode> ();
        outgoingLinks = new HashSet<ArrangeNode> ();
        incomingLinks = new HashSet<ArrangeNode> ();
    }

    /**
     * Moves the node by minus the given amounts without refreshing bounds; callers push the result
     * with applyPosition.
     */
    void shiftBy (int dx, int dy) {
        posX -= dx;
        posY -= dy;
    }

    int getY () {
        return posY;
    }

    /**
     * Asks the box for its lines through a LinesMessage: lines in pending go to neighbors, lines
     * in done go to otherNeighbors, and LinkLine instances also go to the outgoing or incoming
     * set. The far node is the owner box of the line end looked up in the map; lines ending on
     * this box are skipped.
     */
    void linkNeighbors (Map<Box, ArrangeNode> map) {
        boolean done;
        {
            LinesMessage message = new LinesMessage ();
            box.handleMessage (message);

            Iterator iter = message.pending.iterator ();
            done = false;
            // Each inner pass consumes one line from the shared iterator and breaks, so the outer
            // loop repeats until the iterator is exhausted, visiting every line once.
            while (!done) {
                done = true;
                while (iter.hasNext ()) {
                    Line line = (Line) iter.next ();
                    Box other = (Box) line.getEnd ().getBoxFor (BoxKeys.OWNER_KEY, true);
                    if (other == box)
                        continue;

                    ArrangeNode otherNode = map.get (other);
                    neighbors.add (otherNode);
                    if (line instanceof LinkLine)
                        outgoingLinks.add (otherNode);
                    done = false;
                    break;
                }
            }

            iter = message.done.iterator ();
            done = false;
            while (!done) {
                done = true;
                while (iter.hasNext ()) {
                    Line line = (Line) iter.next ();
                    Box other = (Box) line.getEnd ().getBoxFor (BoxKeys.OWNER_KEY, true);
                    if (other == box)
                        continue;

                    ArrangeNode otherNode = map.get (other);
                    otherNeighbors.add (otherNode);
                    if (line instanceof LinkLine)
                        incomingLinks.add (otherNode);
                    done = false;
                    break;
                }
            }
        }
    }

    /**
     * Row-major cell placement: index 7 with side 3 gives row 2, column 1, so the top-left lands
     * at (cellWidth, 2 × cellHeight).
     */
    void placeInGrid (int index, int side, int cellWidth, int cellHeight) {
        int row = index / side;
        int col = index % side;

        posY = row * cellHeight;
        posX = col * cellWidth;
        updateBounds ();
    }

    void setCluster (Cluster cluster) {
        this.cluster = cluster;
    }

    int getHeight () {
        return height;
    }

    /**
     * Distance from the node's center to its cluster's center as last computed by
     * Cluster.updateCenter.
     */
    double clusterPenalty () {
        if (cluster == null)
            return 0;
        return distanceTo (cluster.centerX, cluster.centerY);
    }

    int getX () {
        return posX;
    }

    boolean isIsolated () {
        return otherNeighbors.isEmpty () && neighbors.isEmpty ();
    }

    /**
     * Refreshes this node's bounds first, then sums overlap against every other node, skipping
     * itself by identity.
     */
    private double overlapCost (ArrangeNode [] others) {
        double cost = 0;
        updateBounds ();

        for (ArrangeNode next : others) {
            if (next != this)
                cost += overlapWith (next);
        }

        return cost;
    }

    /**
     * Equal keys compare as 0, keeping the ordering consistent for Arrays.sort.
     */
    @Override
    public int compareTo (ArrangeNode other) {
        if (sortKey > other.sortKey)
            return 1;
        if (sortKey < other.sortKey)
            return -1;
        return 0;
    }

    /**
     * Checks only the nodes this one links to, not those linking to it; Cluster.hasLinkTo relies
     * on this.
     */
    public boolean hasNeighbor (ArrangeNode other) {
        if (neighbors == null)
            return false;
        return neighbors.contains (other);
    }
}
