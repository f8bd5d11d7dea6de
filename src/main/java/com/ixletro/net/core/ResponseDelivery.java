package com.ixletro.net.core;

/** Posts parsed responses and errors to the requests' listeners. */
public interface ResponseDelivery
{
	/**
	 * Delivers a parsed response.
	 */
	public void postResponse(PageRequest<?> request, Response<?> response);

	/**
	 * Delivers a parsed response. The provided Runnable will be executed after delivery.
	 */
	public void postResponse(PageRequest<?> request, Response<?> response, Runnable runnable);

	/**
	 * Posts an error for the given request. A null error on a canceled request is reported as
	 * the cancellation.
	 */
	public void postError(PageRequest<?> request, Throwable error);
}
