package com.ixletro.net.core;

import com.ixletro.net.JoyException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link NetworkFetcher} on HttpURLConnection.
 */
public class HttpUrlFetcher implements NetworkFetcher
{
	private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * Each attempt uses the retry policy's current timeout. A timeout or a refused connection is
	 * retried while the policy allows; the body is read in full before the connection closes.
	 * 
	 * @throws JoyException
	 *             NetworkError for I/O failures and unreachable hosts (and timeouts once the
	 *             retries are used up), AuthError for 401 and 403, ServerError for other non-2xx
	 *             statuses.
	 */
	@Override
	public NetworkResponse performRequest(PageRequest<?> request) throws JoyException
	{
		while (true)
		{
			HttpURLConnection connection = null;
			try
			{
				connection = openConnection(request);
				int statusCode = connection.getResponseCode();
				if (statusCode == -1)
				{
					throw new IOException("Could not retrieve response code from HttpUrlConnection.");
				}
				if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
				{
					throw new AuthError(0, statusCode, statusError(statusCode, request));
				}
				if (statusCode < 200 || statusCode > 299)
				{
					throw new ServerError(0, statusCode, statusError(statusCode, request));
				}
				byte[] data = readFully(connection.getInputStream());
				// No conditional request is sent, so a reply is never a not-modified one.
				return new NetworkResponse(statusCode, new ByteArrayInputStream(data), data.length,
						readHeaders(connection), false, connection.getLastModified());
			}
			catch (SocketTimeoutException e)
			{
				attemptRetry("socket-timeout", request, new NetworkError(0, 0, e));
			}
			catch (ConnectException e)
			{
				attemptRetry("connection", request, new NetworkError(0, 0, e));
			}
			catch (IOException e)
			{
				throw new NetworkError(0, 0, e);
			}
			finally
			{
				if (connection != null)
				{
					connection.disconnect();
				}
			}
		}
	}

	/**
	 * Asks the request's retry policy for another attempt; it rethrows the error when no attempt
	 * remains.
	 */
	private static void attemptRetry(String reason, PageRequest<?> request, JoyException error) throws JoyException
	{
		RetryPolicy retryPolicy = request.getRetryPolicy();
		int oldTimeout = retryPolicy.getCurrentTimeout();
		retryPolicy.retry(error);
		request.addMarker(String.format("%s-retry [timeout=%s]", reason, oldTimeout));
	}

	private static Exception statusError(int statusCode, PageRequest<?> request)
	{
		return new Exception("Unexpected response code " + statusCode + " for " + request.getUrl());
	}

	private static HttpURLConnection openConnection(PageRequest<?> request) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		for (Map.Entry<String, String> header : request.getHeaders().entrySet())
		{
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (request.getMethod() == PageRequest.Method.POST)
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM);
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(request.getBody());
			}
			finally
			{
				out.close();
			}
		}
		else
		{
			connection.setRequestMethod("GET");
		}
		return connection;
	}

	static byte[] readFully(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The first value of each response header; the status line (null name) is left out.
	 */
	private static Map<String, String> readHeaders(HttpURLConnection connection)
	{
		Map<String, String> headers = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
		{
			if (header.getKey() != null && !header.getValue().isEmpty())
			{
				headers.put(header.getKey(), header.getValue().get(0));
			}
		}
		return headers;
	}
}
