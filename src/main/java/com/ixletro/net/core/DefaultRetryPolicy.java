package com.ixletro.net.core;

import com.ixletro.net.JoyException;

/**
 * The default retry policy for {@link PageRequest} s.
 * 
 */
public class DefaultRetryPolicy implements RetryPolicy
{
	private int currentTimeout;

	private int currentRetryCount;

	private final int maxRetries;

	public DefaultRetryPolicy(int initialTimeout, int maxNumRetries)
	{
		this.currentTimeout = initialTimeout;
		this.maxRetries = maxNumRetries;
	}

	/**
	 * @return The current timeout in milliseconds.
	 */
	@Override
	public int getCurrentTimeout()
	{
		return currentTimeout;
	}

	/**
	 * @return The current retry count.
	 */
	@Override
	public int getCurrentRetryCount()
	{
		return currentRetryCount;
	}

	/**
	 * Returns true if this policy has attempts remaining, false otherwise.
	 */
	protected boolean hasAttemptRemaining()
	{
		// With <=, maxRetries retries follow the first attempt. For example, maxRetries 1 allows
		// one retry and throws on the second.
		return currentRetryCount <= maxRetries;
	}

	/**
	 * Prepares for the next retry by applying a backoff to the timeout.
	 * 
	 * @param error
	 *            The error of the last attempt, rethrown when no attempts remain.
	 */
	@Override
	public void retry(JoyException error) throws JoyException
	{
		currentRetryCount++;
		// The timeout doubles on each retry: 10000 ms becomes 20000, then 40000.
		currentTimeout += currentTimeout;
		if (!hasAttemptRemaining())
		{
			throw error;
		}
	}
}
