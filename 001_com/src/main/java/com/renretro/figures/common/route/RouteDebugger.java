package com.renretro.figures.common.route;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used for debugging Route Scores.
 * 
 */
public class RouteDebugger {

	/**
	 * Match each Line in the diagram to a corresponding colour to indicate what
	 * Score has been allocated to that Line.
	 */
	public final Map<StraightLine, PrimitiveRGB> debugScoreMap = new HashMap<StraightLine, PrimitiveRGB>();

	/**
	 * General debugging information.
	 */
	public String debugString = "";

	/**
	 * If a Box has multiple outgoing Associations, which are the Debug scores
	 * when drawing each one?
	 */
	public final List<ComparableScore> headList = new ArrayList<ComparableScore>();

	
	/**
	 * If a Box has multiple incoming Associations, which are the Debug scores
	 * when drawing each one?
	 */
	public final List<ComparableScore> tailList = new ArrayList<ComparableScore>();

	
	// --------------------------------------------------------------
	
	
	private boolean rankOrdered = false;
	
	
	
	/**
	 * Draws debugging information onto the diagram, but only when the
	 * route debugger property is set to "true".
	 * 
	 * @param scaledGraphics
	 *            Where the debugging information is to be drawn.
	 * @param figureRoot
	 *            The information that is being drawn.
	 */
	public void paint(IScaledGraphics scaledGraphics, IFigureRoot figureRoot) {
		// Only the exact string "true" enables drawing. Calling equals on the literal tolerates an
		// absent property.
		if(!"true".equals(figureRoot.getProperty("com.renretro.routeDebugger"))) return;
		
		// this will be off-screen on really big diagrams, but it doesn't matter.
		Oblong textBox = new Oblong(scaledGraphics.getZoom().screenToDiagram(Position.ORIGIN), figureRoot.measureString(debugString, 9, false, false, scaledGraphics.getZoom()));
		
		// Size 9 matches the size used to measure textBox.
		scaledGraphics.drawText
		(debugString, 9, false, false, false, new PrimitiveRGB(0,100,0), textBox);
		
		// Ranking happens once, on the first paint. Scores added to the lists later get no colour.
		if(!rankOrdered){
			orderRank(headList);
			orderRank(tailList);
			rankOrdered = true;
		}
		
		for (StraightLine line: debugScoreMap.keySet()) {
			scaledGraphics.drawLine(line.getHead(), line.getTail(), 1, debugScoreMap.get(line), IScaledGraphics.ALPHA_MAX);
		}

	}

	
	static class ComparableScore implements Comparable<ComparableScore>{
		double score;
		StraightLine line;
		
		
		public ComparableScore(Score thisScore, StraightLine line) {
			this.score = thisScore.getDebugScore();
			this.line = line;
		}

		@Override
		public int compareTo(ComparableScore o) {
			// Sorts ascending, so lower (better) scores come first.
			if(this.score > o.score) return 1;
			if(this.score < o.score) return -1;
			return 0;
		}
	}

	/**
	 * Rank is index/size, running from 0 up to just under 1, which shades lines from green for the
	 * best to red for the worst. With four entries lum is 0, 63, 127, 191. An empty list changes
	 * nothing.
	 */
	private void orderRank(List<ComparableScore> debugScoresList) {
		Collections.sort(debugScoresList);

		double dListLength = debugScoresList.size();
		for(int index = 0; index < debugScoresList.size(); index++){
			ComparableScore comparableScore = debugScoresList.get(index);
			double rank = index / dListLength;
			int lum = (int)(rank * 255);
			PrimitiveRGB color  = new PrimitiveRGB(lum,255-lum, 0);
			// A line in both lists keeps the colour from tailList, because it is ranked second and
			// put overwrites.
			debugScoreMap.put(comparableScore.line, color);
		}
	}
}
