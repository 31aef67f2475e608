package com.renretro.figures.common.messages;

/**
 * <p>
 * Message sent from root figure to the whole hierarchy when it is being
 * unloaded. Handlers should take any necessary steps to make sure the figure
 * can be released by garbage collector afterwards.
 * </p>
 */
public class DisposeMessage extends OblongFigureMessage {

	/**
	 * Static instance.
	 */
	private static DisposeMessage instance;

	/**
	 * Returns the instance of {@link DisposeMessage}, creating it if
	 * necessary.
	 */
	public static DisposeMessage getInstance() {
		// The instance is created on first use. Every later call returns that same object, so the
		// inherited consumed flag is shared by all dispatches.
		if (instance == null) {
			instance = new DisposeMessage();
		}
		return instance;
	}

	/**
	 * Private constructor.
	 */
	private DisposeMessage() {
		super(true, null);
	}

}
