package com.renretro.model.common.util;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class Profiler
{
	private static class Channel
	{
		final String name;
		/**
		 * Milliseconds, because tokens measure with currentTimeMillis.
		 */
		long total = 0;
		int calls = 0;

		Channel(String name)
		{
			this.name = name;
		}

		synchronized public void add(long addition)
		{
			total += addition;
			calls++;
		}

		public void output()
		{
			// The total is converted to seconds: 2500 ms prints as 2.5.
			System.out.println("Profile:"+name+" "+total/1000f+" seconds, called "+calls);
		}
	}

	/**
	 * Only get() changes this list, under the class lock. output() iterates without that lock.
	 */
	static private List<Channel> channels = new ArrayList<Channel>();

	static public class ProfilerToken {
		final private Channel channel;
		final private long start;

		private ProfilerToken(Channel channel)
		{
			this.channel = channel;
			this.start = System.currentTimeMillis();
		}

		public void stop()
		{
			// Each stop() adds again, so stopping one token twice counts the interval twice.
			channel.add(System.currentTimeMillis()-start);
		}
	}

	/**
	 * Returns the channel with the given name, creating it if it doesn't exist yet.
	 */
	static synchronized private Channel get(String name)
	{
		// A linear search by name; each name gets at most one channel.
		for (Channel ch : channels)
		{
			if (ch.name.equals(name))
			{
				return ch;
			}
		}
		Channel channel = new Channel(name);
		channels.add(channel);
		return channel;
	}

	/**
	 * Starts a new profile timer on the named channel, writing to that channel when complete. 
	 * @param channelName the channel to write to
	 * @return a token; calling stop() on it adds the elapsed time to the channel
	 */
	static public ProfilerToken start(String channelName)
	{
		return new ProfilerToken(get(channelName));
	}

	static public void output()
	{
		try
		{
			System.out.println();
			for (Channel ch : channels)
			{
				ch.output();
			}
			System.out.println();
		}
		catch (ConcurrentModificationException e)
		{
		}
	}
}
