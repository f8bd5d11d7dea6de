/*
 * A JoyException subtype for server-side failures, built either bare or with type, status and
 * cause.
 */
package com.ixletro.net.core;

import com.ixletro.net.JoyException;

public class ServerError extends JoyException
{

	public ServerError()
	{
	}

	public ServerError(int type, int statusCode, Throwable cause)
	{
		super(type, statusCode, cause);
	}

}
