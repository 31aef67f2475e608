package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LayoutContext {

	
	private static int nextid = 0;
	
	
	private enum State {LAYING_OUT, LAID_OUT, INVALID, PAINTING};
	
	/**
	 * Starting INVALID means the first startLayout() proceeds.
	 */
	private State state = State.INVALID;
	

	
	public final String name;
	private Bounds bounds;
	private Oblong lastKnownBounds;
	
	public final boolean forceNeutral;
	
	private final IStringMeasurer stringMeasurer;
	private boolean invalidateCalled;
	
	/**
	 * Keeps only the latest entries, so a context used for many cycles does not grow without end.
	 */
	private final List<String> history = new ArrayList<String>() {
		@Override
		public boolean add(String entry) {
			if (size() >= 100) {
				remove(0);
			}
			return super.add(entry);
		}
	};
	
	
	public boolean isLaidOut() {
		return state.equals(State.LAID_OUT);
	}

	
	public LayoutContext(String name, IStringMeasurer stringMeasurer, boolean forceNeutral) {
		this.stringMeasurer = stringMeasurer;
		this.forceNeutral = forceNeutral;
		// The counter suffix gives each instance its own name. equals and hashCode compare only
		// this name.
		this.name = name + " " + nextid++;
		lastKnownBounds = Oblong.NULL_OBLONG;
		invalidateCalled = false;
	}
	
	
	
	
	
	
	
	
	public synchronized boolean startPainting() {
		history.add("startPainting");
		// Painting may start only from a completed layout. The caller must skip painting when this
		// returns false.
		if (state.equals(State.LAID_OUT)) {
			state = State.PAINTING;
			history.add("->"+state.name());
			return true;
		}
		return false;
	}


	public synchronized void finishPainting() {
		history.add("finishPainting");
		if (state.equals(State.PAINTING)) {
			if (invalidateCalled) {
				state = State.INVALID;
				history.add("->"+state.name());
			} else {
				state = State.LAID_OUT;
				history.add("->"+state.name());
			}
		} else if (state.equals(State.LAYING_OUT)) {
			Log.warning("painting finished while still laying out. " + this);
		} else if (state.equals(State.LAID_OUT)) {
			Log.warning("incorrect layout state - laid out when finished painting. " + this);
		} else if (state.equals(State.INVALID)) {
			Log.warning("painting finished for invalid layout. " + this);
		} else {
			Log.warning("Unknown layout state "+state.name());
		}
	}
	
	
	
	
	public synchronized void invalidate() {
		history.add("invalidate");
		// Layout and painting are never interrupted. The request is remembered and applied when
		// finishLayout() or finishPainting() runs.
		if (state.equals(State.LAYING_OUT)) {
			// never allow any one else to collide with the layout - mark it as invalid for whenever that finishes
			invalidateCalled = true;
		} else if (state.equals(State.LAID_OUT)) {
			state = State.INVALID;
			history.add("->"+state.name());
		} else if (state.equals(State.PAINTING)) {
			invalidateCalled = true;
		} else if (!state.equals(State.INVALID)) {
			Log.error("Unexpected layout state", 32);
		}
	}

	
	
	

	/**
	 * Tries to start layout for the element
	 * 
	 * @return boolean indicating whether or not the layout should proceed
	 */
	public synchronized boolean startLayout() {
		history.add("startLayout");
		// A fresh Bounds is made only when a layout starts, so a refused call leaves the running
		// layout's bounds and a pending invalidation alone. The addToBounds methods fail while
		// bounds is still null, before the first call.
		if (state.equals(State.INVALID)) {
			invalidateCalled = false;
			bounds = new Bounds();
			state = State.LAYING_OUT;
			history.add("->"+state.name());
			return true;
		} else if (state.equals(State.LAID_OUT)) {
			return false;
		} else if (state.equals(State.PAINTING)) {
			return false;
		} else if (state.equals(State.LAYING_OUT)) {
			return false;
		} else {
			Log.warning("Unknown layout state "+state.name());
			return false;
		}
	}

	
	
	/**
	 * must be called by someone starting layout of this LC
	 * if this returns false, then the layout was interrupted by an invalidation request and the results should not be trusted
	 * @return whether the layout result can be trusted
	 */
		public synchronized boolean finishLayout() {
		
		history.add("finishLayout");
		
		// getResult() caches its first result, so points added after this call do not change
		// lastKnownBounds.
		lastKnownBounds = bounds.getResult();
		if (state.equals(State.LAYING_OUT)) {

			// An invalidate() that arrived during the layout sends the state to INVALID and not
			// LAID_OUT, so the next startLayout() runs again.
			if (invalidateCalled) {
				// layout was invalidated while in progress - need to queue up a new one asap
				state = State.INVALID;
				history.add("->"+state.name());
				return false;
			} else {
				state = State.LAID_OUT;
				history.add("->"+state.name());
				return true;
			}
			
		} else if (state.equals(State.LAID_OUT)) {
			Log.warning("layout finished without having started: " + name);
			return true;
		} else if (state.equals(State.PAINTING)) {
			Log.warning("layout finished while painting: " + name);
			return true;
		} else if (state.equals(State.INVALID)) {
			Log.warning("layout finished while still invalid: " + name);
			return false;
		} else {
			Log.error("unknown layout state " + state + ": " + name, 31);
			return true;
		}
	}

	
	
	
	
	public void addToBounds(final Position position) {
		bounds.add(position);
	}
	
	
	public void addToBounds(final Oblong oblong) {
		bounds.add(oblong);
	}

	
	public void addToBounds(final StraightLine straightLine) {
		bounds.add(straightLine);
	}
	
	
	public Size measureString(String string, int fontBias, boolean bold, boolean italic, Zoom zoomLevel) {
		return stringMeasurer.measureString(string, fontBias, bold, italic, zoomLevel);
	}
	
	
	public synchronized Oblong getBounds() {
		if (state.equals(State.LAYING_OUT)) {
			// Bounds are readable in every state but LAYING_OUT. While INVALID or PAINTING this
			// returns the result of the last finished layout, which may be stale.
			throw new IllegalStateException("cannot get the bounds before layout completed");
		} else if (state.equals(State.LAID_OUT)) {
			return lastKnownBounds;
		} else if (state.equals(State.PAINTING)) {
			return lastKnownBounds;
		} else if (state.equals(State.INVALID)) {
			return lastKnownBounds;
		} else {
			throw new IllegalStateException("unknown layout state");
		}
	}

	
	private static class Bounds {
		private double leftMost;
		private double topMost;
		private double rightMost;
		private double bottomMost;
		
		private Bounds() {
			leftMost = Integer.MAX_VALUE;
			topMost = Integer.MAX_VALUE;
			rightMost = Integer.MIN_VALUE;
			bottomMost = Integer.MIN_VALUE;
		}
		
		private Oblong result;
		
		private Oblong getResult() {
			if (result != null) {
				return result;
			} else {
				// With no points added, the result has a negative size: width = -2147483648 -
				// 2147483647 = -4294967295.
				result = new Oblong(leftMost, topMost, rightMost - leftMost, bottomMost - topMost);
				return result;
			}
		}

		private void add(StraightLine straightLine) {
			add(straightLine.getHead());
			add(straightLine.getTail());
		}
		
		public void add (Oblong oblong) {
			add(oblong.getTopLeft());
			add(oblong.getBottomRight());
		}


		void add (Position position) {
			if (position.getX() < leftMost) {
				leftMost = position.getX();
			}
			if (position.getX() > rightMost) {
				rightMost = position.getX();
			}
			if (position.getY() < topMost) {
				topMost = position.getY();
			}
			if (position.getY() > bottomMost) {
				bottomMost = position.getY();
			}
		}
	}


	
	
	@Override
	public String toString() {
		return "LayoutContext(name="+name+", state="+state.name()+" invalidateCalled="+invalidateCalled+")";
	}


	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}


	
	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}
		if (getClass() != that.getClass()) {
			return false;
		}

		LayoutContext other = (LayoutContext) that;
		
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		
		return true;
	}

}
