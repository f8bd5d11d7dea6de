package com.ixletro.net.core.support;

import android.content.Context;

import com.ixletro.net.core.HttpUrlFetcher;
import com.ixletro.net.core.RequestQueue;

public class RequestQueueFactory
{
	/**
	 * Creates a queue over HttpURLConnection and starts its dispatchers. Nothing is cached, so the
	 * context is not used.
	 */
	public static RequestQueue newRequestQueue(Context context)
	{
		RequestQueue queue = new RequestQueue(new HttpUrlFetcher());
		queue.start();
		return queue;
	}
}
