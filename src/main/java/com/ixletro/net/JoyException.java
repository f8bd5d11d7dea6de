/*
 * Describes a failed request by an error type, an HTTP status code and a flag saying whether
 * cancellation caused it. wrap turns any Throwable into this type.
 */
package com.ixletro.net;

public class JoyException extends Exception
{
	private int statusCode;
	/**
	 * Both this and statusCode stay 0 when the message-only or no-argument constructor is used.
	 */
	private int type = 0;
	private boolean cancelCaused;

	public JoyException()
	{
	}

	public JoyException(int type, int statusCode, String msg)
	{
		super(msg);
		this.type = type;
		this.statusCode = statusCode;
	}

	public JoyException(int type, int statusCode, Throwable cause)
	{
		super(cause);
		this.type = type;
		this.statusCode = statusCode;
	}

	public JoyException(String detailMessage)
	{
		super(detailMessage);
	}

	public JoyException(int type, int statusCode)
	{
		// The empty message makes getMessage return "" rather than null.
		this(type, statusCode, "");
	}

	/**
	 * The throwable itself when it is a JoyException, else a JoyException that it caused.
	 */
	public static JoyException wrap(Throwable throwable)
	{
		// A foreign throwable gets type 0 and status 0, the same values a bare JoyException has.
		return throwable instanceof JoyException ? (JoyException) throwable : new JoyException(0, 0, throwable);
	}

	public void setCancelCaused(boolean cancelCaused)
	{
		this.cancelCaused = cancelCaused;
	}

	public boolean isCancelCaused()
	{
		return cancelCaused;
	}

	@Override
	public String toString()
	{
		return "JoyError{" + "type=" + type + ", statusCode="
				+ statusCode + ", msg=" + this.getMessage() + ", "
				+ "isCancelCaused=" + cancelCaused + '}';
	}
}
