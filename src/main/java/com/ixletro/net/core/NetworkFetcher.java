package com.ixletro.net.core;

import com.ixletro.net.JoyException;

/** An HTTP stack abstraction. */
public interface NetworkFetcher
{
	/**
	 * Performs an HTTP request.
	 * 
	 * @param request
	 *            the request to perform
	 * @return the HTTP response
	 * @throws JoyException
	 *             when the request fails
	 */
	public NetworkResponse performRequest(PageRequest<?> request) throws JoyException;
}
