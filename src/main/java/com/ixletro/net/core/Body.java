package com.ixletro.net.core;

import java.io.InputStream;

/**
 * A response or request body: a stream. Its length in bytes is passed too, but nothing reads it.
 */
public class Body
{
	private final InputStream inputStream;

	public Body(InputStream inputStream, long contentLength)
	{
		this.inputStream = inputStream;
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}
}
