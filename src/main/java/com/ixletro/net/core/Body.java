package com.ixletro.net.core;

import java.io.InputStream;

/**
 * A response or request body: a stream and its length in bytes.
 */
public class Body
{
	private final InputStream inputStream;

	private final long        contentLength;

	public Body(InputStream inputStream, long contentLength)
	{
		this.inputStream = inputStream;
		this.contentLength = contentLength;
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}

	public long getContentLength()
	{
		return contentLength;
	}
}
