package com.renretro.figures.common.route;

import com.renretro.model.common.util.Log;

/**
 * Represents an overall Score for a given diagram (there would be many Scores
 * per diagram.) Building up a score for a collection of lines - lower score is better.
 */

class Score {

	/**
	 * Sum of weighted adjustments. The final score is this divided by count, the number of
	 * adjustments.
	 */
	private double totalScore;
	
	/**
	 * once this Score gets used, it becomes closed. (It's a bit of a silly thing, but it
	 * helps in understanding the meaning of a Score object).
	 */
	private boolean closed;
	
	/**
	 * Once a kill has been processed, this Score will remain valueless for
	 * evermore.
	 */
	private boolean killed;
	
	
	/**
	 * The Worst possible score; it is killed and closed from the start.
	 */
	static final Score WORST = new Score(null);

	
	// ------------------------------------  INTERFACE  --------------------------------
	
	/**
	 * Builds a score that starts off killed and closed.
	 */
	private Score(Object object) {
		// The argument is ignored; it only separates this constructor from the package one.
		killed = true;
		closed = true;
	}

	/**
	 * A new score always starts off perfect.
	 */
	Score() {
		totalScore = 0;
		closed = false;
		killed = false;
	}


	/**
	 * Export the final, numeric score. For debugging only.
	 * @return a number to use for colouring the lines in a diagram
	 */
	double getDebugScore() {
		// Killed scores sort after any ordinary debug score.
		if(killed) return 1000000; // a big impressive number that... er...
		
		return totalScore / count;
	}
	
	
	/**
	 * Increase the Score (and make it look worse). If adding in a score of zero, don't bother
	 * calling this; it makes kerfuffle.
	 * @param score a linear score component ranging from zero to unity.
	 * @param weight the relative importance of this score.
	 */
	void discourage(double score, double weight) {
		// These checks only log; the change is still applied.
		if(closed) Log.warning("wasn't expecting to change a score which has already been used");
		if(score < 0) Log.warning("score addition out of range (below zero)");
		if(score > 1) Log.warning("score addition out of range (above unity)");
		if(this == WORST) Log.warning("cannot alter worst score");
		
		// A score of 0.5 at weight 4 adds 2. Each call also bumps count, so a zero addition still
		// dilutes the average: a total of 2 over count 1 gives 2, and adding a zero gives 1.
		totalScore += score*weight;
		count++;
	}

	
	void encourage(double score, double weight) {
		if(closed) Log.warning("wasn't expecting to change a score which has already been used");
		if(score < 0) Log.warning("score subtraction out of range (below zero)");
		if(score > 1) Log.warning("score subtraction out of range (above unity)");
		if(this == WORST) Log.warning("cannot alter worst score");
		
		// The total can go negative.
		totalScore -= score*weight;
		count++;
	}
	
	
	/**
	 * Completely give up!
	 */
	void kill(){
		killed = true;
	}


	/**
	 * True iff this score is strictly better than candidateScore.
	 * <p>
	 * Close this SCore in the meantime.
	 * @param candidateScore the other score something is being compared to.
	 */
	boolean isBetterThan(Score candidateScore) {
		// if we are dead, we can't be better.
		if(killed) return false;
		
		// if they are dead, I must be better.
		if(candidateScore.killed) return true;

		// getFinal closes both scores. With a count of 0 the average is NaN and the comparison is
		// false.
		if(this.getFinal() < candidateScore.getFinal()) return true;
		
		return false;
	}


	/**
	 * True iff this score is significantly better than the candidate score.
	 * @param candidateScore the other score something is being compared to.
	 */
	boolean isSignificantlyBetterThan(Score candidateScore) {
		// Never tried to close this score
		
		if(killed) return false;
		
		if(candidateScore.killed) return true;
		
		// Unlike isBetterThan, this leaves both scores open.
		double thisFinal = totalScore / count;
		double candidateFinal = candidateScore.totalScore / candidateScore.count;
		
		// The difference is taken relative to the candidate's size: 1.0 against 0.9 gives 0.1,
		// above 0.05, so the result is true; -1.0 against -2.0 gives 1.0.
		double difference = candidateFinal - thisFinal;
		
		// is thisFinal at least 5% of candidateFinal better?
		return ((difference / Math.abs(candidateFinal)) > 0.05);
		
	}


	/**
	 * Prevent further adjustment and return the final score.
	 */
	private double getFinal() {
		closed = true;
		
		return totalScore / count;
	}
	

	@Override
	public String toString(){
		// Avoids dividing by a zero count.
		if(count == 0) return "0";
		return Double.toString(totalScore / count);
	}

	private int count = 0;
}
