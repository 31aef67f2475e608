/*
 * Places one end of an association's path on the edge of its box, as a short stub standing
 * straight out from one face. The stub's position is kept as a distance along the box perimeter.
 * That distance is measured clockwise from the top-right corner: down the right face, right to
 * left along the bottom, up the left face, then left to right along the top. The constructor
 * derives this distance from a starting line and links the stub with its twin at the other end.
 * optimize tries each whole-unit position, sums several scoring rules into a Score, and rebuilds
 * the line at the best one. The scores read the twin's and the other stubs' current positions, so
 * the results depend on which stub is optimized first.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Oblong.Face;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.util.Log;

public class StubLine {

	private StraightLine line;
	final Box contactBox;
	final Type type;
	private StubLine twin;
	/**
	 * Current position along the perimeter; optimize overwrites it with the winning candidate.
	 */
	private double peripheralLocation;

    private final double boxPerimeterLength;
    private final double boxTopRight;
    private final double boxBottomRight;
    private final double boxBottomLeft;
    private final double boxTopLeft;
    
	/**
	 * Position the stub started at; pullTowardsHome scores each candidate by its distance from
	 * here.
	 */
	private final double homeLocation;
	/**
	 * When true, optimize leaves the stub where it started.
	 */
	private final boolean fixed;
    private final Association association;
	
	enum Type {ENTRY, EXIT};
	
	StubLine(StraightLine startingLine, Box contactBox, Type type, StubLine twin, boolean fixed, Association association) {
		this.line=startingLine;
		this.contactBox = contactBox;
		this.type=type;
		this.fixed = fixed;
		this.association = association;
		// The link is set both ways: passing an existing stub as twin makes that stub point back
		// to this one.
		if (twin!=null) {
			this.twin = twin;
			twin.twin=this;
		}
		
		boxPerimeterLength = contactBox.oblong.getPerimeterLength();
        // Corner positions on the perimeter scale: with height 50 and width 80 they are 0, 50, 130
        // and 180, out of 260.
        boxTopRight = 0;
        boxBottomRight = contactBox.oblong.getHeight();
        boxBottomLeft = contactBox.oblong.getHeight() + contactBox.oblong.getWidth();
        boxTopLeft = contactBox.oblong.getHeight() + contactBox.oblong.getWidth() + contactBox.oblong.getHeight();
		
		// This must run after line and contactBox are set, because the starting position is
		// derived from the starting line against the box.
		this.peripheralLocation = contactBox.outermost.oblong.normalizePerimeterLocation(initializePeripheralLocation());
		homeLocation=peripheralLocation;
	}

	/**
	 * Tries positions 0, 1, 2 and so on below the perimeter length, so the result always lands on
	 * a whole unit. A candidate replaces the best only when strictly better, so among equal scores
	 * the lowest index wins. If no candidate beats Score.WORST, the current position is kept. The
	 * line is then rebuilt at the chosen spot with its old length.
	 */
	void optimize(Route route) {
		if (fixed) return;
		double bestLocation = peripheralLocation;
		Score bestScore = Score.WORST;
		// The twin's box grown by 10, built once for all candidates, and used to kill positions
		// whose stub would reach into it.
		Oblong remoteBoxInflated = twin.contactBox.oblong.inflated(10.0);
		for (int index = 0; (index < contactBox.oblong.getPerimeterLength()); index++) {
		    Score thisScore = new Score();
			score(index, thisScore, remoteBoxInflated);
			// With the debug property set to true, each candidate's score and line are recorded:
			// in the head list for entry stubs, in the tail list for exit stubs.
			if ("true".equals(association.getOwner().figureRoot.getProperty("com.renretro.routeDebugger")))
	            if (type==Type.ENTRY) {
	                association.routeDebugger.headList.add(new RouteDebugger.ComparableScore(thisScore, locationToLine(index)));
	            } else {
	                association.routeDebugger.tailList.add(new RouteDebugger.ComparableScore(thisScore, locationToLine(index)));
	            }
			if (thisScore.isBetterThan(bestScore)) {
				bestScore=thisScore;
				bestLocation=index;
			}
		}
		this.peripheralLocation=bestLocation;
		this.line = locationToLine(peripheralLocation);
	}

    /**
     * Picks the face from the line's direction and the side of the box it lies on, then converts
     * the contact point to a perimeter distance. For example, with top 100, a horizontal line at y
     * 120 to the right of the box gives 20 on the right face. A line that is neither horizontal
     * nor vertical, or matches no side, is logged and placed at 0.
     */
    private double initializePeripheralLocation() {
		double headx = line.getHead().getX();
		double heady = line.getHead().getY();
		double tailx = line.getTail().getX();
		double taily = line.getTail().getY();
		if (Rounder.areEqual(heady, taily)) {
			if (headx > contactBox.oblong.getLeft() && tailx  > contactBox.oblong.getLeft()) {
				// right face
				return heady - contactBox.oblong.getTop();
			} else if (headx < contactBox.oblong.getRight() && tailx < contactBox.oblong.getRight()) {
				// left face
				return contactBox.oblong.getHeight() + contactBox.oblong.getWidth() + (contactBox.oblong.getBottom() - heady);
			}
		} else if (Rounder.areEqual(headx, tailx)) {
			if (heady > contactBox.oblong.getTop() && taily > contactBox.oblong.getTop()) {
				// bottom face
				return contactBox.oblong.getHeight() + (contactBox.oblong.getRight() - headx);
			} else if (heady < contactBox.oblong.getBottom() && taily < contactBox.oblong.getBottom()) {
				// top face
				return contactBox.oblong.getHeight() + contactBox.oblong.getWidth() + contactBox.oblong.getHeight() + (headx - contactBox.oblong.getLeft());
			}
		}
		Log.error("cannot find intersection between stub line and box "+
				contactBox.oblong+", headx="+ headx+", heady="+heady+", tailx="+tailx+", taily="+taily, 51);
		return 0;
	}

	Position getHead() {
		return line.getHead();
	}

	Position getTail() {
		return line.getTail();
	}
	
	/**
	 * Builds a stub of the current line's length at the given perimeter spot, pointing outward
	 * from its face. An entry stub has its head on the box and its tail outward; an exit stub is
	 * the reverse, matching the builder's entry and exit stubs. A location outside every face
	 * gives null.
	 */
	private StraightLine locationToLine(double peripheralLocation) {
		double headX = 0;
		double headY = 0;
		double tailX = 0;
		double tailY = 0;
        double contactX = 0;
        double contactY = 0;
        double extremityX = 0;
        double extremityY = 0;
		if (getContactFace(peripheralLocation)==Face.RIGHT) {
			contactX = contactBox.oblong.getRight();
			contactY = contactBox.oblong.getTop() + peripheralLocation;
			extremityX = contactX + line.getLength();
			extremityY = contactY;
		} else if (getContactFace(peripheralLocation)==Face.BOTTOM) {
			double offsetFromCorner = (peripheralLocation-boxBottomRight);
			contactX = contactBox.oblong.getRight()-offsetFromCorner;
			contactY = contactBox.oblong.getBottom();
			extremityX = contactX;
			extremityY = contactY+line.getLength();
		} else if (getContactFace(peripheralLocation)==Face.LEFT) {
			double offsetFromCorner = (peripheralLocation-boxBottomLeft);
			contactX = contactBox.oblong.getLeft();
			contactY = contactBox.oblong.getBottom()-offsetFromCorner;
			extremityX = contactX-line.getLength();
			extremityY = contactY;
		} else if (getContactFace(peripheralLocation)==Face.TOP) {
			double offsetFromCorner = (peripheralLocation-boxTopLeft);
			contactX = contactBox.oblong.getLeft()+offsetFromCorner;
			contactY = contactBox.oblong.getTop();
			extremityX = contactX;
			extremityY = contactY-line.getLength();
		} else {
			Log.error("Problem matching a peripheral location to a face", 52);
			return null;
		}
        if (type==Type.ENTRY) {
            headX = contactX;
            headY = contactY;
            tailX = extremityX;
            tailY = extremityY;
        }
        if (type==Type.EXIT) {
            headX = extremityX;
            headY = extremityY;
            tailX = contactX;
            tailY = contactY;
        }
        return new StraightLine(new Position(headX, headY), new Position(tailX, tailY));
	}
	

	/**
	 * Shortest way round the perimeter between two positions. With perimeter 260, positions 10 and
	 * 250 are 240 apart one way but 20 the other, so 20 is returned.
	 */
	private double distanceBetween(double locationA, double locationB) {
		locationA=locationA%boxPerimeterLength;
		locationB=locationB%boxPerimeterLength;
		if (locationB<locationA) {
			double park = locationA;
			locationA=locationB;
			locationB=park;
		}

		double clockwise=locationB-locationA;
		double antiClockwise=locationA+boxPerimeterLength-locationB;
		
		return Math.min(clockwise, antiClockwise);
	}

	/**
	 * Each rule adds to, subtracts from or kills the same Score, so adding a rule here changes
	 * every candidate's total.
	 */
	private void score(double location, Score score, Oblong remoteBoxInflated) {
		keepAwayFromOtherStubs(location, score);
		keepAwayFromCorners(location, score);
		encourageLineOfSight(location, score);
		pullTowardsHome(location, score);
		keepInnerStubsOnSides(location, score);
		scoreOverlapRemote(location, score, remoteBoxInflated);
	}

    /**
     * Boxes that are not the outermost only take stubs on their right and left faces. Positions
     * from the bottom-right to the bottom-left corner, and from the top-left corner onward, are
     * killed, corners included.
     */
    private void keepInnerStubsOnSides(double location, Score score) {
	    if (contactBox.isOutermost()) return;
	    double normalizedLocation = (location+contactBox.oblong.getPerimeterLength())%(contactBox.oblong.getPerimeterLength());
	    if (normalizedLocation>=contactBox.oblong.getHeight() && normalizedLocation<=contactBox.oblong.getHeight()+contactBox.oblong.getWidth()) {
	        score.kill();
	    }
        if (normalizedLocation>=contactBox.oblong.getHeight()+contactBox.oblong.getWidth()+contactBox.oblong.getHeight()) {
            score.kill();
        }
    }

    /**
     * Each corner repels candidates within 25 units on either side. The top-right corner sits at
     * 0, so positions just under the perimeter length are caught through the wrap-round distance.
     */
    private void keepAwayFromCorners(double location, Score score) {
		discourageProximity(location, boxTopRight, score);
		discourageProximity(location, boxBottomRight, score);
		discourageProximity(location, boxBottomLeft, score);
		discourageProximity(location, boxTopLeft, score);
	}

	/**
	 * Walks every stub on the outermost box and discourages positions near each one except this
	 * stub. The twin is also passed to scoreTwin when it is in that list.
	 */
	private void keepAwayFromOtherStubs(double location, Score score) {
		for (StubLine otherLine : contactBox.outermost.getStubs()) {
			if (otherLine != this)
			    discourageProximity(location, otherLine.peripheralLocation, score);
			if (otherLine == twin)
			    scoreTwin(location, twin.peripheralLocation, score);
		}
	}

	/**
	 * Within 5 of home the encouragement is flat at 0.9, where the slope starts, so nearer is
	 * never worse. Up to 50 it falls linearly, so a distance of 30 gives 0.4. Beyond that the
	 * penalty grows with the fraction of the perimeter travelled.
	 */
	private void pullTowardsHome(double location, Score score) {
		double distanceFromHome = distanceBetween(location, homeLocation);
		if (distanceFromHome < 5) score.encourage(0.9, 1);
		else if (distanceFromHome < 50) {
			double slopeValue=(50-distanceFromHome)/50;
			score.encourage(slopeValue, 1);
		}
		else {
			// With perimeter 400, a distance of 100 discourages by 0.25 at weight 0.5.
			score.discourage(distanceFromHome/boxPerimeterLength, 0.5);
		}
	}
	
	/**
	 * Applies only when the twin is on another box. A stub with either end inside the twin's
	 * inflated box is killed. Otherwise, if the nearest pair of endpoints between this stub and
	 * the twin's current line is under 25 apart, the candidate is discouraged; a gap of 10 gives
	 * 0.6 at weight 0.5.
	 */
	private void scoreOverlapRemote(double location, Score score, Oblong remoteBoxInflated) {
	    if (twin.contactBox==contactBox) return;
	    StraightLine line = locationToLine(location);
	    if (remoteBoxInflated.contains(line.getHead()) || remoteBoxInflated.contains(line.getTail()))
	        score.kill();
	    double headTail = twin.line.getHead().distanceFrom(line.getTail());
	    double tailHead = twin.line.getTail().distanceFrom(line.getHead());
	    double headHead = twin.line.getHead().distanceFrom(line.getHead());
	    double tailTail = twin.line.getTail().distanceFrom(line.getTail());
	    double proximity = headTail;
	    if (tailHead < proximity) proximity = tailHead;
	    if (headHead < proximity) proximity = headHead;
	    if (tailTail < proximity) proximity = tailTail;
	    if (proximity < 25) {
	        double raw = (25-proximity)/25;
	        score.discourage(raw,0.5);
    	}
	}

    /**
     * Rewards a face that looks toward the twin's box. The early returns drop the reward unless
     * that box lies wholly beyond the face and spans the candidate's coordinate along it. When it
     * does, the candidate gets 0.5 at weight 0.4. It gets a further 0.5 at weight 0.2 when it also
     * lines up with the twin's contact point.
     */
    private void encourageLineOfSight(double location, Score score) {
		Oblong otherBox = twin.contactBox.oblong;
		if ( otherBox==contactBox.oblong) return;

        double x = getX(location);
        double y = getY(location);
		double twinX = twin.getX(twin.peripheralLocation);
		double twinY = twin.getY(twin.peripheralLocation);
		
		Face contactFace = getContactFace(location);
		if (contactFace==Face.RIGHT) {
            if (otherBox.getLeft()<x) return;
            if (otherBox.getBottom()<y) return;
            if (otherBox.getTop()>y) return;
            if (Rounder.areClose(y, twinY))
                score.encourage(0.5, 0.2);
		} else if (contactFace==Face.LEFT) {
            if (otherBox.getRight()>x) return;
            if (otherBox.getBottom()<y) return;
            if (otherBox.getTop()>y) return;
            if (Rounder.areClose(y, twinY))
                score.encourage(0.5, 0.2);
		} else if (contactFace==Face.TOP) {
            if (otherBox.getBottom()>y) return;
		    if (otherBox.getRight()<x) return;
		    if (otherBox.getLeft()>x) return;
            if (Rounder.areClose(x, twinX))
                score.encourage(0.5, 0.2);
		} else if (contactFace==Face.BOTTOM) {
            if (otherBox.getTop()<y) return;
            if (otherBox.getRight()<x) return;
            if (otherBox.getLeft()>x) return;
            if (Rounder.areClose(x, twinX))
                score.encourage(0.5, 0.2);
		}
		score.encourage(0.5, 0.4);
	}
	
	/**
	 * Applies only within 50 units of the twin, and closer than 25 is killed. Between 25 and 50
	 * the reward falls from 1.0 to 0, so 40 apart gives 0.4 at weight 0.5.
	 */
	private void scoreTwin(double thisLocation, double twinLocation, Score score) {
		double difference = distanceBetween(thisLocation, twinLocation);
		// twin is far enough away => ignore
		if (difference > 50)
		    return;
		if (difference < 25) 
			score.kill();
		else {
		    double encouragement = (50 - difference)/25;
			score.encourage(encouragement, 0.5);
		}
	}

	/**
	 * A linear penalty inside 25 units with the heavy weight 2.7: 5 apart gives 0.8, and 25 or
	 * more gives nothing.
	 */
	private void discourageProximity(double thisLocation, double thatLocation, Score score) {
	    final double PROXIMITY_RANGE = 25;
		double difference = distanceBetween(thisLocation, thatLocation);
		
		if (difference >= PROXIMITY_RANGE) return;
		
		double raw = (PROXIMITY_RANGE - difference)/PROXIMITY_RANGE;
		score.discourage(raw, 2.7);
	}

	/**
	 * Maps a perimeter position back to its x coordinate, using the same face layout as
	 * locationToLine. With height 50 and width 80, position 70 lies on the bottom face 20 in from
	 * the bottom-right corner, so x is right minus 20. Outside every face it logs an error and
	 * returns NaN.
	 */
	double getX(double peripheralLocation) {
		if (getContactFace(peripheralLocation)==Face.RIGHT)
			return contactBox.oblong.getRight();
		if (getContactFace(peripheralLocation)==Face.BOTTOM) {
			double offsetFromCorner = (peripheralLocation-boxBottomRight);
			return contactBox.oblong.getRight()-offsetFromCorner;
		}
		if (getContactFace(peripheralLocation)==Face.LEFT)
			return contactBox.oblong.getLeft();
		if (getContactFace(peripheralLocation)==Face.TOP) {
			double offsetFromCorner = (peripheralLocation-boxTopLeft);
			return contactBox.oblong.getLeft()+offsetFromCorner;
		}
		Log.error("Problem matching a peripheral location to a face", 49);
		return Double.NaN;
	}
	
	/**
	 * Same mapping for y: the right face counts down from the top, and the left face counts up
	 * from the bottom.
	 */
	double getY(double peripheralLocation) {
		if (getContactFace(peripheralLocation)==Face.RIGHT)
			return contactBox.oblong.getTop()+peripheralLocation;
		else if (getContactFace(peripheralLocation)==Face.BOTTOM)
			return contactBox.oblong.getBottom();
		else if (getContactFace(peripheralLocation)==Face.LEFT) {
			double offsetFromCorner = (peripheralLocation-boxBottomLeft);
			return contactBox.oblong.getBottom()-offsetFromCorner;
		} else if (getContactFace(peripheralLocation)==Face.TOP)
			return contactBox.oblong.getTop();
		Log.error("Problem matching a peripheral location to a face", 50);
		return Double.NaN;
	}

	/**
	 * Upper bounds are inclusive, so each corner belongs to the face that ends there: 0 and the
	 * height both count as right, and the full perimeter counts as top. Negative positions, or
	 * ones past the perimeter, give null.
	 */
	Face getContactFace(double peripheralLocation) {
		if (peripheralLocation>=boxTopRight && peripheralLocation<=boxBottomRight)
			return Face.RIGHT;
		else if (peripheralLocation>boxBottomRight && peripheralLocation<=boxBottomLeft)
			return Face.BOTTOM;
		else if (peripheralLocation>boxBottomLeft && peripheralLocation<=boxTopLeft)
			return Face.LEFT;
		else if (peripheralLocation>boxTopLeft && peripheralLocation<=boxPerimeterLength)
			return Face.TOP;
		return null;
	}
	
}
