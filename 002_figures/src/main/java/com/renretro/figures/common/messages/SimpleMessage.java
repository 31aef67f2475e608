/*
 * Propagating message with no target and no data of its own.
 */
package com.renretro.figures.common.messages;

public class SimpleMessage extends Message {

	public SimpleMessage() {
		super(true, null);
	}
}
