/*
 * A JoyException for authentication failures. When a reauthentication Intent is set, its message
 * is replaced by a fixed credentials prompt.
 */
package com.ixletro.net.core;

import android.content.Intent;

import com.ixletro.net.JoyException;

public class AuthError extends JoyException
{

	private Intent reauthIntent;

	public AuthError()
	{
	}

	public AuthError(int type, int statusCode, Throwable cause)
	{
		super(type, statusCode, cause);
	}

	@Override
	public String getMessage()
	{
		if (reauthIntent != null)
		{
			return "User needs to (re)enter credentials.";
		}
		return super.getMessage();
	}
}
