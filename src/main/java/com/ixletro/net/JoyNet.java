/*
 * Holds one process-wide request queue. initialize creates it once, addToQueue and cancelAll go
 * through it, and shutdown clears, stops and drops it, then empties the global parameters. Before
 * initialize or after shutdown, addToQueue and cancelAll do nothing, so requests given then are
 * ignored.
 */
package com.ixletro.net;

import android.content.Context;

import com.ixletro.net.cache.GlobalParams;
import com.ixletro.net.core.PageRequest;
import com.ixletro.net.core.RequestQueue;
import com.ixletro.net.core.support.RequestQueueFactory;
import com.ixletro.net.core.NetLog;

public class JoyNet
{
	/**
	 * volatile lets the double-checked locking in initialize publish a fully built queue to other
	 * threads.
	 */
	private volatile static RequestQueue client;

	/**
	 * 10 * 1000 ms, which is 10 seconds.
	 */
	private static int timeoutMs = 10 * 1000;
	private static int retryCount = 0;

	private JoyNet()
	{
	}

	public static void initialize(Context context, boolean isDebug)
	{
		if (client == null)
		{
			synchronized (JoyNet.class)
			{
				if (client == null)
				{
					// The debug flag is set only by the first successful initialize. Later calls
					// with another isDebug value change nothing.
					NetLog.DEBUG = isDebug;
					client = RequestQueueFactory.newRequestQueue(context);
				}
			}
		}
	}

	public static void shutdown()
	{
		if (client != null)
		{
			client.clear();
			client.stop();
			client = null;
		}

		GlobalParams.clearGlobalParams();
	}

	public static RequestQueue getRequestQueue()
	{
		return client;
	}

	public static int getTimeoutMs()
	{
		return timeoutMs;
	}

	public static int getRetryCount()
	{
		return retryCount;
	}

	public static void cancelAll(Object tag)
	{
		if (client != null)
		{
			client.cancelAll(tag);
		}
	}

	public static void addToQueue(PageRequest<?> request)
	{
		if (client != null)
		{
			client.add(request);
		}
	}
}
