/*
 * Plans the polyline that one association follows between its tail box and head box, checking its
 * segments against all top-level boxes. The positions list begins with the two ends of the tail
 * stub and ends with the two ends of the head stub. optimize runs after construction: it lets both
 * stubs optimize, reloads their ends, and greedily inserts detour points just outside the corners
 * of overlapped boxes. It then drops intermediate points whose removal adds no overlap, and
 * finally hands the positions to the association. Pinch-corner counts live on the shared Box
 * objects, while each route remembers which box corners it has already used.
 */
package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Oblong.Corner;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.lines.Association;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Represents a Route from end to end of a linkage.
 */
class Route {
	
	private final Association association;
	private final LayoutContext layoutContext;
	/**
	 * The first two and last two entries are always the stub ends; any entries between them are
	 * inserted corner points.
	 */
	private final List<Position> positions;
	private final StubLine tailStub;
	private final StubLine headStub;
	/**
	 * Per-route record of the box corners already detoured around, so fixLongestOverlap cannot
	 * pick the same corner of the same box twice.
	 */
	private final List<UsedPinchPoint> usedPinchPoints;
	
	private static class UsedPinchPoint{
		private final Box box;
		private final Oblong.Corner corner;
		
		UsedPinchPoint(Box box, Corner corner) {
			this.box = box;
			this.corner = corner;
		}
		
		public boolean matches(Box targetBox, Corner corner) {
			// Box and corner are both compared by identity, not equals.
			if(targetBox != this.box) return false;
			if(corner != this.corner) return false;
			return true;
		}
	}
	
	//  --------------------------------------  INTERFACE  --------------------------------------
	
	Route(Association association, Box tailBox, Box headBox, LayoutContext layoutContext){
		this.association = association;
		this.layoutContext = layoutContext;
		this.usedPinchPoints = new ArrayList<UsedPinchPoint>();
		
		// setup the stubs
		tailStub = tailBox.createExitStub(headBox, association);
		// The head stub is built second because it takes the finished tail stub as an argument.
		headStub = headBox.createEntryStub(tailBox, tailStub, association);

		// intermediate positions start as stubs
		positions = new ArrayList<Position>(4);
		positions.add(tailStub.getTail());
		positions.add(tailStub.getHead());
		positions.add(headStub.getTail());
		positions.add(headStub.getHead());
		alignPointsToStubs();	
	}

	
	void optimize(Collection<Box>allBoxes){
		tailStub.optimize(this);
		headStub.optimize(this);
		// Stub optimization may change the stub ends, so the four end positions are read from the
		// stubs again before overlap checks.
		alignPointsToStubs();
		
		avoidBoxes(allBoxes);

		// fix the positions for the convenience of all listeners (usually
		// relationships)
		association.fixRoute(positions, layoutContext);
	}


	/**
	 * Indexes from both ends, so it stays correct after points have been inserted or removed in
	 * the middle.
	 */
	private void alignPointsToStubs() {
		positions.set(0, tailStub.getTail());
		positions.set(1, tailStub.getHead());
		positions.set(positions.size()-2, headStub.getTail());
		positions.set(positions.size()-1, headStub.getHead());
	}

	/**
	 * Sums distanceFrom over each pair of neighbours; RouteMaster sorts routes by this value so
	 * shorter routes are optimized first.
	 */
	double getLength() {
		double result = 0;
		for (int index = 0; index < positions.size() - 1; index++) {
			result += positions.get(index).distanceFrom(positions.get(index+1));
		}
		return result;
	}

	//  --------------------------------------  PRIVATE  ----------------------------------------

	private void avoidBoxes(Collection<Box>allBoxes){
		// Both loops end: an insertion succeeds at most once per box corner, and each removal
		// shrinks the list.
		boolean keepGoing = true;
		while(keepGoing){
			keepGoing = fixLongestOverlap(allBoxes);
		}
		
		keepGoing = true;
		while(keepGoing){
			keepGoing = tryPointRemoval(allBoxes);
		}		
	}
	
	private boolean tryPointRemoval(Collection<Box>allBoxes){
		double originalOverlap = findTotalOverlap(allBoxes, positions);
		double longest = 0;
		int bestIndex = -1;
		
		// Indexes 0, 1, size-2 and size-1 are stub ends and are never removed; with only four
		// positions the loop does not run.
		for (int index = 2; index < positions.size()-2; index++) {
			// re-run similar calculations
			List<Position>tempList = new ArrayList<Position>();
			for (int inner = 0; inner < positions.size(); inner++) {
				if(inner == index) continue;
				tempList.add(positions.get(inner));
			}
			double thisOverlap = findTotalOverlap(allBoxes, tempList);
			if(thisOverlap > originalOverlap) continue;
			
			// Prefers the point whose neighbours are farthest apart; because longest starts at 0,
			// a point whose neighbours coincide is never picked.
			double length = positions.get(index-1).distanceFrom(positions.get(index+1));
			if(length > longest){
				longest = length;
				bestIndex = index;
			}
		}

		// didn't find an obvious point to remove
		if(bestIndex<0) return false;
		positions.remove(bestIndex);
		return true;
	}
	
	private boolean fixLongestOverlap(Collection<Box>allBoxes){
		// attributes of the overlap
		Box targetBox = null;
		double highestOverlap = 0;
		int insertionPoint = 0;
		StraightLine kinkLine = null;
		// Stub segments are skipped because they necessarily touch their own boxes.
		double totalOriginalOverlap = findTotalOverlap(allBoxes, positions);
		
		// Segment 0, the tail stub, and the last, the head stub, are skipped, as in
		// findTotalOverlap. Only the single worst segment and box pair is kept.
		for (int index = 1; index < positions.size()-2; index++) {
			StraightLine line = new StraightLine(positions.get(index), positions.get(index+1));
			for (Box box: allBoxes){
				double thisOverlap = line.getOverlapLength(box.oblong);
				if(thisOverlap > highestOverlap){
					highestOverlap = thisOverlap;
					targetBox = box;
					// The new point goes between the two ends of the worst segment, splitting it
					// into two.
					insertionPoint = index + 1;
					kinkLine = line;
				}
			}
		}
		
		//there was nothing overlapping
		if(targetBox == null) return false; 
		
		// the overlap is neglectible
		if(totalOriginalOverlap < OVERLAP_MARGIN) return false; 
		
		// work with some hypothetical points
		Position topLeft = targetBox.oblong.getTopLeft().offset(-(targetBox.getPinchCorner(Corner.TOP_LEFT)+1)*OVERLAP_MARGIN, -(targetBox.getPinchCorner(Corner.TOP_LEFT)+1)*OVERLAP_MARGIN);
		// Each corner is pushed outward diagonally by (pinch count + 1) * OVERLAP_MARGIN, so a
		// count of 0 gives 10 units and a count of 2 gives 30.
		Position topRight = targetBox.oblong.getTopRight().offset((targetBox.getPinchCorner(Corner.TOP_RIGHT)+1)*OVERLAP_MARGIN, -(targetBox.getPinchCorner(Corner.TOP_RIGHT)+1)*OVERLAP_MARGIN);
		Position bottomLeft = targetBox.oblong.getBottomLeft().offset(-(targetBox.getPinchCorner(Corner.BOTTOM_LEFT)+1)*OVERLAP_MARGIN, (targetBox.getPinchCorner(Corner.BOTTOM_LEFT)+1)*OVERLAP_MARGIN);
		Position bottomRight = targetBox.oblong.getBottomRight().offset((targetBox.getPinchCorner(Corner.BOTTOM_RIGHT)+1)*OVERLAP_MARGIN, (targetBox.getPinchCorner(Corner.BOTTOM_RIGHT)+1)*OVERLAP_MARGIN);
		StraightLine topLeftOne = new StraightLine(kinkLine.getHead(), topLeft);
		StraightLine topLeftTwo = new StraightLine(topLeft, kinkLine.getTail());
		StraightLine topRightOne = new StraightLine(kinkLine.getHead(), topRight);
		StraightLine topRightTwo = new StraightLine(topRight, kinkLine.getTail());
		StraightLine bottomLeftOne = new StraightLine(kinkLine.getHead(), bottomLeft);
		StraightLine bottomLeftTwo = new StraightLine(bottomLeft, kinkLine.getTail());
		StraightLine bottomRightOne = new StraightLine(kinkLine.getHead(), bottomRight);
		StraightLine bottomRightTwo = new StraightLine(bottomRight, kinkLine.getTail());

		// work out the overlaps
		double topLeftScore = topLeftOne.getOverlapLength(targetBox.oblong) + topLeftTwo.getOverlapLength(targetBox.oblong);
		double topRightScore = topRightOne.getOverlapLength(targetBox.oblong) + topRightTwo.getOverlapLength(targetBox.oblong);
		double bottomLeftScore = bottomLeftOne.getOverlapLength(targetBox.oblong) + bottomLeftTwo.getOverlapLength(targetBox.oblong);
		double bottomRightScore = bottomRightOne.getOverlapLength(targetBox.oblong) + bottomRightTwo.getOverlapLength(targetBox.oblong);
		
		double bestScore = highestOverlap;
		Position insertedPoint = null;
		Oblong.Corner corner = null;
		
		// The first unused corner, in the order top-left, top-right, bottom-left, bottom-right,
		// that beats the original overlap is taken, not necessarily the lowest-scoring one.
		if(topLeftScore < bestScore && !isUsedPinchPoint(targetBox, Corner.TOP_LEFT)){
			insertedPoint = topLeft;
			corner = Corner.TOP_LEFT;
		}else if(topRightScore < bestScore && !isUsedPinchPoint(targetBox, Corner.TOP_RIGHT)){
			insertedPoint = topRight;
			corner = Corner.TOP_RIGHT;
		}else if(bottomLeftScore < bestScore && !isUsedPinchPoint(targetBox, Corner.BOTTOM_LEFT)){
			insertedPoint = bottomLeft;
			corner = Corner.BOTTOM_LEFT;
		}else if(bottomRightScore < bestScore && !isUsedPinchPoint(targetBox, Corner.BOTTOM_RIGHT)){
			insertedPoint = bottomRight;
			corner = Corner.BOTTOM_RIGHT;
		}

		if(insertedPoint == null) return false;
		positions.add(insertionPoint, insertedPoint);
		
		double totalRevisedOverlap = findTotalOverlap(allBoxes, positions);
		// Relative drop across all boxes: an original of 100 and a revised 99 give 0.01, below
		// 0.02, so the point is removed; a negative drop is removed too.
		double overlapReduction = (totalOriginalOverlap-totalRevisedOverlap)/totalOriginalOverlap;
		// only discard inserted point if it didn't make much difference
		if(overlapReduction<0.02){
			positions.remove(insertedPoint);
			// gave up trying to fix that one
			return false;
		}else{
			// Raises the box's count for this corner, which the offset formula above reads, so
			// later detours at this corner lie farther out.
			targetBox.incrementPinchCorner(corner);
			usedPinchPoints.add(new UsedPinchPoint(targetBox, corner));
			return true;
		}
	}
	
	/**
	 * Static and list-based, so tryPointRemoval can score a trial list; with fewer than four
	 * positions it returns 0.
	 */
	private static double findTotalOverlap(Collection<Box>allBoxes, List<Position>positions){
		double totalOverlap = 0;
		
		int limit = positions.size() -2;
		for (int index = 1; index < limit; index++) {
			StraightLine line = new StraightLine(positions.get(index), positions.get(index+1));
			for (Box box: allBoxes){
				double thisOverlap = line.getOverlapLength(box.oblong);
				totalOverlap = totalOverlap + thisOverlap;
			}
		}
		
		return totalOverlap;
	}
	
	private  boolean isUsedPinchPoint(Box targetBox, Corner corner){
		for (UsedPinchPoint usedPinchPoint: usedPinchPoints) {
			if(usedPinchPoint.matches(targetBox, corner)) return true;
		}
		return false;
	}
	
	/**
	 * Serves both as the threshold below which total overlap counts as negligible and as the step
	 * for corner offsets.
	 */
	private static final double OVERLAP_MARGIN = 10;
}
