/*
 * An immutable HTTP result. It adds the status code, headers, a not-modified flag and the
 * last-modified time to the body's stream and length.
 */
package com.ixletro.net.core;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * A data class representing a network response.
 * 
 */
public class NetworkResponse extends Body implements Serializable
{
	private static final long serialVersionUID = -20150728102000L;

	public final int                 statusCode;
	public final Map<String, String> headers;
	/**
	 * When this is true and a response was already delivered, NetworkDispatcher finishes the
	 * request without parsing it.
	 */
	public final boolean             notModified;
	public final long                lastModified;

	public NetworkResponse(int statusCode, InputStream inputStream, long contentLength, Map<String, String> headers,
			boolean notModified, long lastModified)
	{
		super(inputStream, contentLength);
		this.statusCode = statusCode;
		this.headers = headers;
		this.notModified = notModified;
		this.lastModified = lastModified;
	}

}
