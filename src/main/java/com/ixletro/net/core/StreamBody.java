/*
 * A Body that holds only an input stream and its content length.
 */
package com.ixletro.net.core;

import java.io.InputStream;

public class StreamBody extends Body
{

	public StreamBody(InputStream inputStream, long contentLength)
	{
		super(inputStream, contentLength);
	}

}
