/*
 * Single shared propagating message with no target, created on the first getInstance call and
 * returned from then on.
 */
package com.renretro.figures.common.messages;

public class IdleMessage extends Message {

	private static IdleMessage instance;

	private IdleMessage() {
		super(true, null);
	}

	public static IdleMessage getInstance() {
		return (IdleMessage.instance != null) ? instance : (IdleMessage.instance = new IdleMessage());
	}

}
