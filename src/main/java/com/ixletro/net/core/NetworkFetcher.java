package com.ixletro.net.core;

/** An HTTP stack abstraction. */
public interface NetworkFetcher
{
	/**
	 * Performs an HTTP request.
	 * 
	 * @param request
	 *            the request to perform
	 * @return the HTTP response
	 */
	public NetworkResponse performRequest(PageRequest<?> request);
}
