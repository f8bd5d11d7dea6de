package com.ixletro.net.core;

import com.ixletro.net.JoyException;

/**
 * Decides the timeout of each attempt of a request and whether a failed attempt is retried.
 */
public interface RetryPolicy
{
	/**
	 * @return The timeout of the next attempt in milliseconds.
	 */
	public int getCurrentTimeout();

	/**
	 * @return The number of retries made so far.
	 */
	public int getCurrentRetryCount();

	/**
	 * Prepares the next attempt.
	 * 
	 * @param error
	 *            The error of the last attempt.
	 * @throws JoyException
	 *             The given error, when no attempt remains.
	 */
	public void retry(JoyException error) throws JoyException;
}
