package com.ixletro.net.core;

import android.util.Log;

import java.util.Locale;

/**
 * Logging of the network library. DEBUG is set once by JoyNet.initialize; callers check it before
 * logging debug output.
 */
public class NetLog
{
	private static final String TAG   = "JoyNet";

	public static boolean       DEBUG = false;

	public static void d(String format, Object... args)
	{
		Log.d(TAG, buildMessage(format, args));
	}

	public static void e(Throwable tr, String format, Object... args)
	{
		Log.e(TAG, buildMessage(format, args), tr);
	}

	private static String buildMessage(String format, Object... args)
	{
		// Without args the text is logged as it is, so a '%' in it needs no escaping.
		return (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
	}
}
