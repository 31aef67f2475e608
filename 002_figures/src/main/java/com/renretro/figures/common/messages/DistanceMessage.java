package com.renretro.figures.common.messages;

import com.renretro.figures.common.drawing.util.Session;

/** Accumulates the length of the segments of a reference line it is passed along */
public class DistanceMessage
extends Message {

	public double distance;

	public DistanceMessage(Session canvas) {
		super(true, canvas);
	}

}
