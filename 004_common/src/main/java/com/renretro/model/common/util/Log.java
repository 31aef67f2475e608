/*
 * Routes warning, error and debug messages to one static delegate shared by every caller; each
 * static method forwards only while a delegate is set, so messages sent before setDelegate are
 * silently dropped.
 */
package com.renretro.model.common.util;

/**
 * Simplest possible logging class. Abstracts the underlying
 * logging method.
 * 
 */
public class Log
{
	public interface LogDelegate
	{
		public void warning(String string);

		public void error(String string, int errorCode);
		public void error(Throwable exception, String string, int errorCode);

		public void debug(String string);
	}

	/**
	 * Replaced on each setDelegate call; setting null turns all logging off again.
	 */
	private static LogDelegate delegate;

	public static void setDelegate(LogDelegate delegate)
	{
		Log.delegate = delegate;
	}

	public static void warning(String string)
	{
		if (delegate != null)
		{
			delegate.warning(string);
		}
	}

	public static void error(String string, int errorCode)
	{
		if (delegate != null)
		{
			delegate.error(string, errorCode);
		}
	}

	public static void error(Throwable e, String string, int errorCode)
	{
		if (delegate != null)
		{
			delegate.error(e, string, errorCode);
		}
	}

	public static void debug(String string)
	{
		if (delegate != null)
		{
			delegate.debug(string);
		}
	}
}
