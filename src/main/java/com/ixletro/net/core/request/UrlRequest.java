package com.ixletro.net.core.request;

import com.ixletro.net.core.PageRequest;

/**
 * Fetches a URL and delivers the body text as it is.
 */
public class UrlRequest extends PageRequest<String>
{
	public UrlRequest(Method method, String url)
	{
		super(method, url, String.class);
	}
}
