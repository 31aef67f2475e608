/*
 * Mirrors one top-level class box during arrangement, copying its bounds, holding a working
 * position and scoring that position against the other wrappers, lower being better. Lines
 * gathered from the box become owned and foreign associates, and inheritance lines also mark
 * supertypes and subtypes. update copies the position back to the box.
 */
package com.renretro.figures.common.arrange;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.lines.InheritanceLine;
import com.renretro.figures.common.messages.CollectAssociationsMessage;
import com.renretro.figures.common.util.Rounder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class WrappedClass implements Comparable<WrappedClass> {
	private final ClassBox classBox;
	private int left;
	private int top;
	private final int width;
	private final int height;

	/**
	 * Classes at the far end of lines, self-links excluded; owned ones come from lines this box
	 * reports as owned.
	 */
	private final Set<WrappedClass> ownedAssociates;
	private final Set<WrappedClass> foreignAssociates;

	private final Set<WrappedClass> supertypes;
	
	private final Set<WrappedClass> subtypes;
	
	/**
	 * Shuffle key for arrangeGrid, compared by compareTo.
	 */
	private double random;
	
	/**
	 * Bounds widened by 70 on each side, read by overlap and inheritance scores; they must follow
	 * every change to left or top.
	 */
	private int leftWithMargin;
	private int topWithMargin;
	private int rightWithMargin;
	private int bottomWithMargin;
	
	private Group group;
	
	/**
	 * True unless the box is, by identity, in the unlocked array; improveLayout never moves it,
	 * but grid placement does.
	 */
	private final boolean locked;

	WrappedClass(ClassBox classBox, ClassBox[] unlockedClassBoxes, LayoutContext layoutContext) {
		boolean isLocked = true;
		for (ClassBox unlockedClassBox: unlockedClassBoxes) {
			if (unlockedClassBox == classBox) isLocked = false;
		}
		locked = isLocked;
		
		this.classBox = classBox;
		
		Oblong bounds = classBox.getBoundingOblong(layoutContext);
		left = Rounder.doubleToInt(bounds.getLeft());
		top = Rounder.doubleToInt(bounds.getTop());
		width = Rounder.doubleToInt(bounds.getWidth());
		height = Rounder.doubleToInt(bounds.getHeight());
		
		refreshMarginValues();
		
		ownedAssociates = new HashSet<WrappedClass>();
		foreignAssociates = new HashSet<WrappedClass>();
		supertypes = new HashSet<WrappedClass>();
		subtypes = new HashSet<WrappedClass>();
		
	}

	void offset(int xShift, int yShift) {
		left = left - xShift;
		top = top - yShift;
	}
	
	private void refreshMarginValues() {
		final int CLASS_MARGIN = 70;
		leftWithMargin = left - CLASS_MARGIN;
		topWithMargin = top - CLASS_MARGIN;
		rightWithMargin = left + width + CLASS_MARGIN;
		bottomWithMargin = top + height + CLASS_MARGIN;
	}

	void refreshRandom() {
		random = Math.random();
	}
	
	@Override public int compareTo(WrappedClass other) {
		if (random > other.random) return 1;
		if (random < other.random) return -1;
		return 0;
	}
	
	/**
	 * Remote ends resolve to their outermost owning class box, so lines to nested boxes link
	 * top-level classes. An owned inheritance line marks a supertype, a foreign one a subtype.
	 */
	void setupAssociates(Map<ClassBox, WrappedClass> allWrappedClasses) {
		
		CollectAssociationsMessage message = new CollectAssociationsMessage();
		classBox.handleMessage(message);

		for (Association ownedAssociation: message.ownedAssociations) {
			ClassBox outermostClassBox = (ClassBox) ownedAssociation.getRemoteElementBox().findOwner(OblongFigure.OUTERMOST_OWNER, true);
			if (outermostClassBox == classBox) continue;
			WrappedClass wrappedClass = allWrappedClasses.get(outermostClassBox);
			ownedAssociates.add(wrappedClass);
			if (ownedAssociation instanceof InheritanceLine) {
				supertypes.add(wrappedClass);
			}
		}
		
		for (Association foreignAssociation: message.foreignAssociations) {
			ClassBox outermostClassBox = (ClassBox) foreignAssociation.getRemoteElementBox().findOwner(OblongFigure.OUTERMOST_OWNER, true);
			if (outermostClassBox == classBox) continue;
			WrappedClass wrappedClass = allWrappedClasses.get(outermostClassBox);
			foreignAssociates.add(wrappedClass);
			if (foreignAssociation instanceof InheritanceLine) {
				subtypes.add(wrappedClass);
			}
		}
	}
	
	/**
	 * Row-major cell placement: index 7 with rowLength 5 gives row 1, column 2, so top is one cell
	 * height and left two cell widths.
	 */
	void setLocation(int index, int rowLength, int cellWidth, int cellHeight) {
		int row = index / rowLength;
		int col = index % rowLength;
		top = row * cellHeight;
		left = col * cellWidth;
		refreshMarginValues();
	}

	int getLeft() {
		return left;
	}
	
	int getTop() {
		return top;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}
	
	private final double[] scores = new double[8];
	/**
	 * Paired by index into eight trial offsets; diagonal steps move 2 on both axes, straight ones
	 * 1.
	 */
	private static final int[] xShifts = {1, 2, 0, -2, -1, -2, 0, 2};
	private static final int[] yShifts = {0, 2, 1, 2, 0, -2, -1, -2};

	/**
	 * The step is the clock in milliseconds modulo a tenth of the distance to the centre, at least
	 * 2: offsets 300 and 400 give 500, so a step of 0 to 49. A step of 0 makes all trials equal,
	 * so no move.
	 */
	void improveLayout(WrappedClass[] set, int centerOfGravityX, int centerOfGravityY) {
		if (locked) return;
		
		int xOffset = centerOfGravityX - left;
		int yOffset = centerOfGravityY - top;
		int maxWander = Rounder.doubleToInt(Math.sqrt((xOffset * xOffset) + (yOffset * yOffset)) / 10.0);
		if (maxWander < 2) maxWander = 2;
		int wander = Rounder.doubleToInt(System.currentTimeMillis() % maxWander);
		
		double originalScore = calculateScore(set, centerOfGravityX, centerOfGravityY);

		int originalTop = top;
		int originalLeft = left;
		for (int index=0; index<scores.length; index++) {
			left = originalLeft + (wander * xShifts[index]);
			top = originalTop + (wander * yShifts[index]);
			// calculateScore refreshes margins via the overlap score, so each trial is scored at
			// its shifted bounds.
			scores[index] = calculateScore(set, centerOfGravityX, centerOfGravityY);
		}
		left = originalLeft;
		top = originalTop;
		refreshMarginValues();

		double bestScore = originalScore;
		int bestIndex = -1;
		// Only a strictly lower score than staying put picks a move.
		for (int index=0; index<scores.length; index++) {
			if (scores[index] < bestScore) {
				bestIndex = index;
				bestScore = scores[index];
			}
		}
		if (bestIndex < 0) return;

		// Margins shift with the position instead of being refreshed.
		int xShift = wander * xShifts[bestIndex];
		int yShift = wander * yShifts[bestIndex];
		left += xShift;
		leftWithMargin += xShift;
		rightWithMargin += xShift;
		
		top += yShift;
		topWithMargin += yShift;
		bottomWithMargin += yShift;
	}
	
	void update() {
		classBox.setOffsetFromOwner(new Size(left, top));
	}

	/**
	 * Scatter scales by one plus the associate count, so a class with 3 associates pulls toward
	 * the centre 4 times as hard; inheritance order weighs most.
	 */
	double calculateScore(WrappedClass[] set, int centerOfGravityX, int centerOfGravityY) {
		int associationWeight = 1;
		if (ownedAssociates != null) associationWeight += ownedAssociates.size();
		if (foreignAssociates != null) associationWeight += foreignAssociates.size();
		
		double lineScore = calculateLineScore(set);
		
		// Runs before the inheritance score because it refreshes this class's margins.
		double overlapScore = calculateOverlapScore(set); 
				
		double scatterScore = scatterScore(centerOfGravityX, centerOfGravityY) * associationWeight;
			
		double inheritanceScore = calculateInheritanceScore(set);
		
		double groupScore = calculateGroupScore();
		
		return (2.0 * overlapScore) + (2.0 * lineScore) + (4.0 * scatterScore) + (10.0 * inheritanceScore) + groupScore;
	}

	private double calculateOverlapScore(WrappedClass[] set) {
		double result = 0;
		refreshMarginValues();
		for (WrappedClass thisNeighbour: set) {
			if (thisNeighbour != this) {
				result += overlapScoreWith(thisNeighbour);
			}
		}
		return result;
	}
	
	private double overlapScoreWith(WrappedClass neighbour) {
		return Oblong.overlapArea(leftWithMargin, topWithMargin, rightWithMargin, bottomWithMargin, 
			neighbour.leftWithMargin, neighbour.topWithMargin, neighbour.rightWithMargin, neighbour.bottomWithMargin); 
	}

	/**
	 * Manhattan distance between top-left corners per associate, as the square root of a square is
	 * the absolute value: a gap of (-30, 40) adds 70. A class in both sets counts twice.
	 */
	double calculateLineScore(WrappedClass[] allWrappers) {
		double result = 0.0;
		double xDiff;
		double yDiff;
		if (ownedAssociates != null) {
			for (WrappedClass other: ownedAssociates) {
				xDiff = left - other.left;
				yDiff = top - other.top;
				result += Math.sqrt(xDiff * xDiff);
				result += Math.sqrt(yDiff * yDiff);
			}
		}
		if (foreignAssociates != null) {
			for (WrappedClass other: foreignAssociates) {
				xDiff = left - other.left;
				yDiff = top - other.top;
				result += Math.sqrt(xDiff * xDiff);
				result += Math.sqrt(yDiff * yDiff);
			}
		}
		return result;
	}

	/**
	 * Penalises a supertype whose bottom margin is not at least 25 above this top margin, and
	 * likewise a subtype below: supertype bottom 300 against top 310 adds 300 - 310 + 25 = 15.
	 */
	double calculateInheritanceScore(WrappedClass[] set) {
		double result = 0.0;
		if (supertypes != null) {
			for (WrappedClass supertype: supertypes) {
				if (topWithMargin < supertype.bottomWithMargin + 25) {
					result += supertype.bottomWithMargin - topWithMargin + 25;
				}
			}
		}
		if (subtypes != null) {
			for (WrappedClass subtype: subtypes) {
				if (subtype.topWithMargin < bottomWithMargin + 25) {
					result += bottomWithMargin - subtype.topWithMargin + 25;
				}
			}
		}
		return result;
	}

	boolean hasNoLines() {
		return foreignAssociates.isEmpty() && ownedAssociates.isEmpty();
	}

	double calculateGroupScore() {
		if (group == null) return 0.0;
		return scatterScore(group.xCenter, group.yCenter);
	}
	
	/**
	 * Distance from box centre to the point: centre (50, 25) against (80, 65) gives 50.
	 */
	private double scatterScore(int centerOfGravityX, int centerOfGravityY) {
		int centerX = left + (width / 2);
		int centerY = top + (height / 2);
		double xDiff = centerX - centerOfGravityX;
		double yDiff = centerY - centerOfGravityY;
		double squareDiff = (xDiff * xDiff) + (yDiff * yDiff);
		return Math.sqrt(squareDiff);
	}

	/**
	 * Owned associates only; Group relies on this to find links from the owning side.
	 */
	public boolean isAssociate(WrappedClass candidate) {
		if (ownedAssociates == null) return false;
		else return ownedAssociates.contains(candidate);
	}

	public void setGroup(Group group) {
		this.group = group;
	}
}
