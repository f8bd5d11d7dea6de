package com.ixletro.net.core;

/**
 * The outcome of parsing a response: either a result or an error.
 * 
 * @param <T>
 *            Parsed type of this response
 */
public class Response<T>
{
	/** Parsed response, or null in the case of error. */
	public final T         result;

	/** The error, or null in the case of success. */
	public final Throwable error;

	private final boolean  success;

	private Response(T result, Throwable error, boolean success)
	{
		this.result = result;
		this.error = error;
		this.success = success;
	}

	/** Returns a successful response containing the parsed result (which may be null). */
	public static <T> Response<T> success(T result)
	{
		return new Response<T>(result, null, true);
	}

	/** Returns a failed response containing the given error (null for a canceled request). */
	public static <T> Response<T> error(Throwable error)
	{
		return new Response<T>(null, error, false);
	}

	public boolean isSuccess()
	{
		return success;
	}
}
