package com.ixletro.net.core;

import com.alibaba.fastjson.JSON;
import com.ixletro.net.CacheMode;
import com.ixletro.net.JoyException;
import com.ixletro.net.JoyNet;
import com.ixletro.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 * 
 * The JSON body of a response is parsed with fastjson into the request's type. String.class
 * means the body text as it is; org.json's JSONObject is built by org.json itself.
 * 
 * @param <T>
 *            The type of parsed response this request expects.
 */
public class PageRequest<T>
{
	/**
	 * Supported request methods.
	 */
	public enum Method
	{
		GET, POST
	}

	private final Method        method;

	private final String        url;

	private final Type          type;

	private final RetryPolicy   retryPolicy;

	private Object              tag;

	private Map<String, String> params;

	private Map<String, String> headers;

	private CacheMode           cacheMode = CacheMode.REFRESH_ONLY;

	private volatile boolean    canceled;

	private volatile boolean    responseDelivered;

	/**
	 * True while the response being delivered is followed by another one; the delivery then keeps
	 * the request open instead of finishing it.
	 */
	public volatile boolean     intermediate;

	/** Set by the queue the request is added to, which finish() tells. */
	private RequestQueue        requestQueue;

	private ResponseListener<T> listener;

	/**
	 * @param type
	 *            the class or generic type the JSON body is parsed into; String.class gives
	 *            the body text.
	 */
	public PageRequest(Method method, String url, Type type)
	{
		this.method = method;
		this.url = url;
		this.type = type;
		this.retryPolicy = new DefaultRetryPolicy(JoyNet.getTimeoutMs(), JoyNet.getRetryCount());
	}

	public Method getMethod()
	{
		return method;
	}

	/**
	 * Returns the URL to fetch. For GET the params are appended as the query.
	 */
	public String getUrl()
	{
		if (method != Method.GET || params == null || params.isEmpty())
		{
			return url;
		}
		return url + (url.indexOf('?') < 0 ? '?' : '&') + encodeParams();
	}

	/**
	 * Returns the x-www-form-urlencoded params for POST, or null for GET.
	 */
	public byte[] getBody()
	{
		if (method != Method.POST)
		{
			return null;
		}
		return encodeParams().getBytes(StandardCharsets.UTF_8);
	}

	private String encodeParams()
	{
		StringBuilder encoded = new StringBuilder();
		if (params == null)
		{
			return "";
		}
		try
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				if (encoded.length() > 0)
				{
					encoded.append('&');
				}
				encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				encoded.append('=');
				encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("Encoding not supported: UTF-8", e);
		}
		return encoded.toString();
	}

	public void setParams(Map<String, String> params)
	{
		this.params = params;
	}

	public void setHeaders(Map<String, String> headers)
	{
		this.headers = headers;
	}

	public Map<String, String> getHeaders()
	{
		return headers == null ? Collections.<String, String> emptyMap() : headers;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public Object getTag()
	{
		return tag;
	}

	public CacheMode getCacheMode()
	{
		return cacheMode;
	}

	public void setCacheMode(CacheMode cacheMode)
	{
		this.cacheMode = cacheMode;
	}

	public RetryPolicy getRetryPolicy()
	{
		return retryPolicy;
	}

	void setRequestQueue(RequestQueue requestQueue)
	{
		this.requestQueue = requestQueue;
	}

	void setResponseListener(ResponseListener<T> listener)
	{
		this.listener = listener;
	}

	/**
	 * Logs an event in the life of this request when debugging.
	 */
	public void addMarker(String marker)
	{
		if (NetLog.DEBUG)
		{
			NetLog.d("%s: %s", marker, url);
		}
	}

	/**
	 * Marks this request as canceled. No result is delivered afterwards; the listener gets a
	 * JoyException with cancelCaused instead.
	 */
	public void cancel()
	{
		canceled = true;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void markDelivered()
	{
		responseDelivered = true;
	}

	public boolean hasHadResponseDelivered()
	{
		return responseDelivered;
	}

	/**
	 * True once the delivered response is the final one; no other response follows it.
	 */
	public boolean isFinalResponse()
	{
		return responseDelivered && !intermediate;
	}

	/**
	 * Tells the queue that this request is done, so cancelAll no longer sees it.
	 */
	void finish(String reason)
	{
		addMarker(reason);
		if (requestQueue != null)
		{
			requestQueue.finish(this);
		}
	}

	/**
	 * Reads the body as UTF-8 text and parses it into the request's type. A parse failure becomes
	 * an error response.
	 * 
	 * @throws JoyException
	 *             a NetworkError when the body cannot be read.
	 */
	public Response<T> parseNetworkResponse(NetworkResponse response) throws JoyException
	{
		String text;
		try
		{
			text = readText(response.getInputStream());
		}
		catch (IOException e)
		{
			throw new NetworkError(0, response.statusCode, e);
		}

		try
		{
			return Response.success(parse(text));
		}
		catch (Exception e)
		{
			return Response.error(new JoyException(0, response.statusCode, e));
		}
	}

	@SuppressWarnings("unchecked")
	private T parse(String text) throws JSONException
	{
		if (type == String.class)
		{
			return (T) text;
		}
		if (type == JSONObject.class)
		{
			// fastjson would build an empty org.json object, so org.json parses it.
			return (T) new JSONObject(text);
		}
		return JSON.parseObject(text, type);
	}

	private static String readText(InputStream in) throws IOException
	{
		if (in == null)
		{
			return "";
		}
		return new String(HttpUrlFetcher.readFully(in), StandardCharsets.UTF_8);
	}

	/**
	 * Lets a subclass replace a network error before it is delivered. Returns it unchanged.
	 */
	public JoyException parseNetworkError(JoyException error)
	{
		return error;
	}

	/**
	 * Hands the parsed result to the listener, on the delivery thread.
	 */
	protected void deliverResponse(T response)
	{
		if (listener != null)
		{
			listener.onSuccess(tag, response);
		}
	}

	/**
	 * Hands the error to the listener, on the delivery thread.
	 */
	protected void deliverError(Throwable error)
	{
		if (listener != null)
		{
			listener.onError(tag, error);
		}
	}
}
