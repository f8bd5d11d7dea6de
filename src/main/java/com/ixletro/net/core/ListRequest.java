package com.ixletro.net.core;

import java.lang.reflect.Type;

/**
 * A request for one page of a list.
 * 
 * @param <T>
 *            The type of parsed response this request expects.
 */
public class ListRequest<T> extends PageRequest<T>
{
	public ListRequest(Method method, String url, Type type)
	{
		super(method, url, type);
	}
}
