/*
 * Arranges a figure's top-level class boxes by first trying shuffled grid orderings and then
 * nudging unlocked classes one small step at a time, always lowering a penalty score.
 * setupWrappers must run before setupGroups and setupGrid, and all three before arrangeGrid or
 * improveArrangement, since scoring reads groups, rowLength and the cell sizes. Each wrapper holds
 * its own working position, and update() copies those positions to the class boxes.
 */
package com.renretro.figures.common.arrange;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.root.IFigureRoot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that handles the logic of automatically arranging class boxes on a canvas.
 */
public class AutoArrange {
	public interface IMonitor {
		boolean isCanceled();
	}

	/**
	 * One wrapper per top-level class box; arrangeGrid may replace the array with a reordered one
	 * holding the same wrappers.
	 */
	private WrappedClass[] wrappedClasses;
	private int currentCenterOfGravityX;
	private int currentCenterOfGravityY;
	private int tallestClass;
	private int widestClass;
	/**
	 * Columns per grid row; with widestClass and tallestClass it fixes each cell, set by
	 * setupGrid.
	 */
	private int rowLength;
	private final ClassBox[] unlockedClassBoxes;
	private Group[] groups;
	private final IFigureRoot figureRoot;
	private final LayoutContext layoutContext;
	/**
	 * Used when no monitor is given, so loops can poll without null checks; it never cancels.
	 */
	private static final IMonitor NULL_MONITOR = new IMonitor() {
		@Override
		public boolean isCanceled() {
			return false;
		}
	};

	public AutoArrange(IFigureRoot figureRoot, ClassBox[] unlockedClassBoxes, LayoutContext layoutContext) {
		this.figureRoot = figureRoot;
		this.unlockedClassBoxes = unlockedClassBoxes;
		this.layoutContext = layoutContext;

	}
	
	/**
	 * Orphan classes get no group; the rest are merged into connected sets, and the groups emptied
	 * by merging are dropped before members get their back-reference.
	 */
	public void setupGroups() {
		int index;
		
		ArrayList<Group> workingList = new ArrayList<Group>();
		
		for (index=0; index<wrappedClasses.length; index++) {
			if (!wrappedClasses[index].hasNoLines()) workingList.add(new Group(wrappedClasses[index]));
		}
		
		while (meltGroups(workingList)) {
			// Keep merging until no group can absorb another.
			;
		}
		
		ArrayList<Group> thinList = new ArrayList<Group>();
		for (index=0; index<workingList.size(); index++) {
			if (!workingList.get(index).isEmpty()) thinList.add(workingList.get(index));
		}
		
		groups = new Group[thinList.size()];
		thinList.toArray(groups);
		for (Group group: groups) {
			group.finalizeMembership();
		}
	}
	
	private static boolean meltGroups(ArrayList<Group> groupList) {
		int i;
		for (i=0; i<groupList.size(); i++) {
			if (groupList.get(i).melt(groupList)) return true;
		}
		return false;
	}
	
	/**
	 * Associates are resolved only after every wrapper is in the map, since a line may point at a
	 * class later in the list.
	 */
	public void setupWrappers() {
		List<ClassBox> classBoxes = figureRoot.getTopLevelClassBoxes();
		wrappedClasses = new WrappedClass[classBoxes.size()];
		
		//Maps each top level ClassBox to its WrappedClass, so associates can be resolved
		//once all WrappedClasses are instantiated.
		Map<ClassBox, WrappedClass> classBoxToWrapperMap = new HashMap<ClassBox, WrappedClass>(wrappedClasses.length);

		for (int i=0; i<wrappedClasses.length; i++) {
			WrappedClass wrappedClass = new WrappedClass(classBoxes.get(i), unlockedClassBoxes, layoutContext);
			wrappedClasses[i] = wrappedClass; 
			classBoxToWrapperMap.put(classBoxes.get(i), wrappedClass);
		}
		
		for (WrappedClass wrappedClass: wrappedClasses) {
			wrappedClass.setupAssociates(classBoxToWrapperMap);
		}
	}
	
	public void setupGrid() {
		int index;
		
		if (wrappedClasses.length == 0) return;

		// Finds the smallest row length whose square is at least four times the class count: 5
		// classes give 20, so the loop stops at 5 because 25 >= 20.
		index = 1;
		boolean found = false;
		while (!found) {
			if (index * index >= 4 * wrappedClasses.length) {
				found = true;
			} else {
				index++;
			}
		}
		rowLength = index;
		
		widestClass = 0;
		tallestClass = 0;
		for (WrappedClass wrappedClass: wrappedClasses) {
			int thisWidth = wrappedClass.getWidth();
			int thisHeight = wrappedClass.getHeight();
			if (thisWidth > widestClass) widestClass = thisWidth; 
			if (thisHeight > tallestClass) tallestClass = thisHeight;
		}
	}

	public void arrangeGrid(IMonitor monitorparameter) {
		if (wrappedClasses.length == 0) return;
		
		final IMonitor localMonitor = (monitorparameter == null) ? NULL_MONITOR : monitorparameter;
		
		// One candidate ordering of the shared wrappers with a cached score; setLocation moves the
		// shared objects, so current positions belong to whichever option was scored last.
		class GridOption {
			private double score;
			private final WrappedClass[] orderedWrapperArray;
			
			GridOption() {
				orderedWrapperArray = new WrappedClass [wrappedClasses.length];
				System.arraycopy(wrappedClasses, 0, orderedWrapperArray, 0, wrappedClasses.length);
				retry();
			}
			
			/**
			 * Shuffles by giving each wrapper a fresh random key and sorting; the other option
			 * shares the keys but keeps its order until its own retry. A cancel skips the sort and
			 * leaves the old score.
			 */
			void retry() {
				for (WrappedClass element:orderedWrapperArray) {
					if (localMonitor.isCanceled()) return;
					element.refreshRandom();
				}
				Arrays.sort(orderedWrapperArray);
				updateScore();
			}
			
			double getScore() {
				return score;
			}
			
			void offsetClasses() {
				for (int index=0; index<orderedWrapperArray.length; index++) {
					if (localMonitor.isCanceled()) return;
					orderedWrapperArray[index].setLocation(index, rowLength, widestClass, tallestClass);
				}
				wrappedClasses = orderedWrapperArray;
			}

			/**
			 * Up to 50 passes, each trying every linked class against every other cell and keeping
			 * the first swap that lowers the score; a pass with no gain ends it.
			 */
			void swap() {
				final int TRY_LIMIT = 50;
				boolean improved = true; 
				for (int tries=0; (tries<TRY_LIMIT)&&(improved); tries++) {
					if (localMonitor.isCanceled()) return;
					improved = false;
					for (int index=0; index<orderedWrapperArray.length; index++) {
						//We can skip considering orphan classes here because they will have no effect at all on score!
						if (!orderedWrapperArray[index].hasNoLines()) {
							if (swap(index)) improved = true;
						}
					}
					update();
				}
			}
			
			private boolean swap(int subjectIndex) {
				double oldScore = score;
				WrappedClass subject = orderedWrapperArray[subjectIndex];
				for (int index=0; index<orderedWrapperArray.length; index++) {
					if (localMonitor.isCanceled()) return false;
					if (index != subjectIndex) {
						orderedWrapperArray[subjectIndex] = orderedWrapperArray[index];
						orderedWrapperArray[index] = subject;
						updateScore();
						if (score < oldScore) {
							return true;
						} else {
							orderedWrapperArray[index] = orderedWrapperArray[subjectIndex];
							orderedWrapperArray[subjectIndex] = subject;
							score = oldScore;
						}
					}
				}
				return false;
			}
			
			/**
			 * Places wrappers cell by cell, refreshes group centres from those cells, then sums
			 * line, group and inheritance penalties; overlap and scatter do not count here.
			 */
			private void updateScore() {
				score = 0;
				for (int index=0; index<orderedWrapperArray.length; index++) {
					orderedWrapperArray[index].setLocation(index, rowLength, widestClass, tallestClass);
				}
				for (Group group:groups) group.updateCurrentCenters();
				for (WrappedClass element:orderedWrapperArray) {
					score += element.calculateLineScore(orderedWrapperArray);
					score += element.calculateGroupScore();
					score += element.calculateInheritanceScore(orderedWrapperArray);
				}
			}
		}

		GridOption optionA = new GridOption();
		GridOption optionB = new GridOption();
		
		double scoreA;
		double scoreB;

		scoreA = optionA.getScore();
		scoreB = optionB.getScore();
		
		double previousScore = Double.MAX_VALUE;
		double improvement = Double.MAX_VALUE;
		// Only the worse option is reshuffled, and improvement measures the best score against
		// last round's, so the loop ends one round after a reshuffle fails to overtake, which
		// gives zero. The first round divides by Double.MAX_VALUE and gives about 1.
		while (improvement > 0.00001) {
			if (scoreA > scoreB) {
				optionA.retry();
				scoreA = optionA.getScore();
				improvement = (previousScore - scoreB) / previousScore;
				previousScore = scoreB;
			} else {
				optionB.retry();
				scoreB = optionB.getScore();
				improvement = (previousScore - scoreA) / previousScore;
				previousScore = scoreA;
			}
			update();
			if (localMonitor.isCanceled()) break;
		}
		
		GridOption bestOption = optionA;
		if (scoreA > scoreB) bestOption = optionB;
		bestOption.swap();
		bestOption.offsetClasses();
		return;
	}
	
	/**
	 * Each round sets the global and group centres, totals all scores, then lets each class try
	 * one move; it ends once the total falls by 0.01% or less, or rises. A cancel returns before
	 * the repaint.
	 */
	public void improveArrangement(IMonitor monitor) {
		if (wrappedClasses.length == 0) return;
		
		if (monitor == null) monitor = NULL_MONITOR;
		if (monitor.isCanceled()) return;
	
		double previousScore = Double.MAX_VALUE;
		double improvement = Double.MAX_VALUE;
		while (improvement > 0.0001) {
			if (monitor.isCanceled()) return;
			updateCurrentCenters();
			for (Group group: groups) {
				if (monitor.isCanceled()) return;
				group.updateCurrentCenters();
			}
			
			double totalScore = 0;
			for (WrappedClass wrappedClass: wrappedClasses) {
				if (monitor.isCanceled()) return;
				totalScore += wrappedClass.calculateScore(wrappedClasses, currentCenterOfGravityX, currentCenterOfGravityY);
			}
			improvement = (previousScore - totalScore) / previousScore;
			previousScore = totalScore;
			
			for (WrappedClass wrappedClass: wrappedClasses) {
				if (monitor.isCanceled()) return;
				wrappedClass.improveLayout(wrappedClasses, currentCenterOfGravityX, currentCenterOfGravityY);
			}
			update();
		}
		
		figureRoot.paintAutoArrangeProgress();
	}
	
	/**
	 * Shifts every class by the same amount so the smallest left and top equal topLeftMargin:
	 * leftmost 250 with margin 20 subtracts 230 and puts that class at 20.
	 */
	public void normalize(int topLeftMargin) {
		if (wrappedClasses.length == 0) return;
		
		int leftmost = wrappedClasses[0].getLeft();
		int topmost = wrappedClasses[0].getTop();
		for (WrappedClass wrappedClass: wrappedClasses) {
			if (wrappedClass.getLeft() < leftmost) leftmost = wrappedClass.getLeft();
			if (wrappedClass.getTop() < topmost) topmost = wrappedClass.getTop();
		}

		for (WrappedClass wrappedClass: wrappedClasses) {
			wrappedClass.offset(leftmost - topLeftMargin, topmost - topLeftMargin);
		}
		update();
	}
	
	public int getCountOfWrappedClasses() {
		return wrappedClasses.length;
	}
	
	/**
	 * Mean box centre in integer arithmetic: lefts 0 and 100 with widths 50 and 30 give (100 + 40)
	 * / 2 = 70. Callers return on an empty array, so count is never zero.
	 */
	private void updateCurrentCenters() {
		int totalX = 0;
		int totalY = 0;
		int totalWidth = 0;
		int totalHeight = 0;
		int countOfClasses = wrappedClasses.length;
		
		for (int index=0; index<countOfClasses; index++) {
			WrappedClass thisBox = wrappedClasses[index];
			totalX += thisBox.getLeft();
			totalWidth  += thisBox.getWidth();
			totalY += thisBox.getTop();
			totalHeight += thisBox.getHeight();
		}
		currentCenterOfGravityX = (totalX + (totalWidth / 2)) / countOfClasses;
		currentCenterOfGravityY = (totalY + (totalHeight / 2)) / countOfClasses;
	}
	
	private void update() {
		for (WrappedClass wrappedClass: wrappedClasses) wrappedClass.update();
	}
}
