/*
 * A JoyException subtype for network failures, carrying type, status and cause.
 */
package com.ixletro.net.core;

import com.ixletro.net.JoyException;

public class NetworkError extends JoyException
{

	public NetworkError(int type, int statusCode, Throwable cause)
	{
		super(type, statusCode, cause);
	}

}
