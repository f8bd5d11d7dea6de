/*
 * Checks the varargs of parameter maps passed to request factories. At most two maps are allowed:
 * request parameters first, headers second.
 */
package com.ixletro.net;

import java.util.Map;

public class ParamsValidator
{
	public static void validateParamCount(Map<String, String>... params)
	{
		// A null or empty array passes the check.
		if (params != null)
		{
			if (params.length > 2)
			{
				throw new IllegalArgumentException("可变参数params的length不能大于2");
			}
		}
	}

	public static boolean hasOneParam(Map<String, String>... params)
	{
		// A null array counts as having no maps.
		if (params != null)
		{
			return params.length == 1;
		}
		return false;
	}

	public static boolean hasTwoParams(Map<String, String>... params)
	{
		if (params != null)
		{
			return params.length == 2;
		}
		return false;
	}
}
