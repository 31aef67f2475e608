package com.renretro.figures.common.route;

import com.renretro.model.common.util.Log;

/** Running weighted sum of values together with the number of values added. */
class WeightedAverage {
	private int count = 0;
	private boolean stale;
	private boolean empty;
	private double sum;

	/** shared sentinel instance; adding to or retracting from it logs a warning */
	static final WeightedAverage SENTINEL = new WeightedAverage(null);

	private WeightedAverage(Object object) {
		stale = empty = true;
	}

	/**
	 * Adds value * weight to the sum and counts one more value. Warns when the average was already
	 * read, when the value lies outside [0, 1] or when called on the sentinel.
	 */
	void accumulate(double value, double weight) {
		if (stale) {
			Log.warning(RouteEnd.decode(""));
		}

		if (value < 0)
			Log.warning(com.renretro.figures.common.root.DisplayStyleResolver
					.decode(""));

		if (value > 1)
			Log.warning(RouteEnd.decode(""));

		if (this == SENTINEL)
			Log.warning(com.renretro.figures.common.root.DisplayStyleResolver
					.decode(""));

		sum += value * weight;
		++count;
	}

	/** return true if the other average exceeds this one by more than 5 percent of its own value */
	boolean differsFrom(WeightedAverage other) {
		if (empty)
			return false;
		if (other.empty)
			return true;

		double a = sum / count;
		double b = other.sum / other.count;

		if (((b - a) / b) > .05)
			return true;

		return false;
	}

	/**
	 * Subtracts value * weight from the sum and counts one more value, with the same warnings as
	 * accumulate().
	 */
	void retract(double value, double weight) {
		if (stale)
			Log.warning(RouteEnd.decode(""));

		if (value < 0)
			Log.warning(com.renretro.figures.common.root.DisplayStyleResolver
					.decode(""));
		if (value > 1)
			Log.warning(RouteEnd.decode(""));
		if (this == SENTINEL)
			Log.warning(com.renretro.figures.common.root.DisplayStyleResolver
					.decode(""));

		sum -= value * weight;
		++count;
	}

	private double average() {
		stale = true;
		return sum / count;
	}

	boolean isWorseThan(WeightedAverage other) {
		if (empty)
			return false;
		if (other.empty)
			return true;

		if (average() < other.average())
			return true;

		return false;
	}

	/** a fresh average has no data in it */
	WeightedAverage() {
		stale = empty = false;
		sum = 0;
	}

	/** marks this average as empty */
	void invalidate() {
		empty = true;
	}

	double getValue() {
		if (empty)
			return 1000000.0;

		return sum;
	}

	@Override
	public String toString() {
		if (count == 0)
			return RouteEnd.decode("");

		return Double.toString(sum / count);
	}
}
