package com.ixletro.net.core;

import android.os.Process;

import com.ixletro.net.JoyException;

import java.util.concurrent.BlockingQueue;

/**
 * Provides a thread for performing network dispatch from a queue of requests.
 * 
 * Requests added to the specified queue are processed from the network via a
 * specified {@link NetworkFetcher} interface. Valid responses and
 * errors are posted back to the caller via a {@link ResponseDelivery}.
 */
public class NetworkDispatcher extends Thread
{
	/** The queue of requests to service. */
	private final BlockingQueue<PageRequest<?>> queue;
	/** The network interface for processing requests. */
	private final NetworkFetcher                network;
	/** For posting responses and errors. */
	private final ResponseDelivery              delivery;

	/** Used to tell the dispatcher to die. */
	private volatile boolean quitting = false;

	/**
	 * Creates a new network dispatcher thread. You must call {@link #quit()} in
	 * order to terminate the thread preemptively.
	 * 
	 * @param queue
	 *            Queue of incoming requests for triage
	 * @param fetcher
	 *            Network interface to use for performing requests
	 * @param delivery
	 *            Delivery interface to use for posting responses
	 */
	public NetworkDispatcher(BlockingQueue<PageRequest<?>> queue, NetworkFetcher fetcher, ResponseDelivery delivery)
	{
		this.queue = queue;
		this.network = fetcher;
		this.delivery = delivery;
	}

	/**
	 * Forces this dispatcher to quit immediately. If any requests are still in
	 * the queue, they are not guaranteed to be processed.
	 */
	public void quit()
	{
		quitting = true;
		interrupt();
	}

	/**
	 * Handles one request at a time. Each one ends in postResponse, postError or finish.
	 */
	@Override
	public void run()
	{
		if (NetLog.DEBUG)
		{
			NetLog.d("start new dispatcher");
		}
		// Background priority keeps network work from competing with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true)
		{
			PageRequest<?> request;
			try
			{
				// Take a request from the queue.
				request = queue.take();
			}
			catch (InterruptedException e)
			{
				// We may have been interrupted because it was time to quit.
				if (quitting)
				{
					return;
				}
				// An interrupt that does not come from quit() is ignored, and the loop waits
				// again.
				continue;
			}
			try
			{
				request.addMarker("network-queue-take");

				// Network results are final. Clearing the flag makes the delivery finish the
				// request.
				request.intermediate = false;

				// If the request was cancelled already, do not perform the
				// network request.
				if (request.isCanceled())
				{
					request.addMarker("network-discard-canceled");
					// A null error is fine here: the delivery sees the canceled request and
					// reports the cancellation.
					delivery.postError(request, null);
					continue;
				}

				// Perform the network request.
				NetworkResponse networkResponse = network.performRequest(request);
				request.addMarker("network-http-complete");

				// A not-modified reply after a response was already delivered needs no second
				// delivery, so the request is only finished.
				if (networkResponse.notModified && request.hasHadResponseDelivered())
				{
					request.finish("not-modified");
					continue;
				}

				// Parse the response here on the worker thread.
				Response<?> response = request.parseNetworkResponse(networkResponse);
				request.addMarker("network-parse-complete");

				// Checked again because a cancel can arrive during the network call or the parse.
				if (request.isCanceled())
				{
					request.addMarker("network-discard-canceled");
					delivery.postError(request, null);
					continue;
				}

				// A failed parse goes to the listener as an error without marking the request
				// delivered.
				if (!response.isSuccess())
				{
					delivery.postError(request, response.error);
					continue;
				}

				// Post the response back.
				request.markDelivered();
				delivery.postResponse(request, response);

			}
			catch (JoyException exception)
			{
				// Errors of this library pass through the request's parseNetworkError, which may
				// replace them. Other exceptions are posted as they are.
				handleException(request, exception);
			}
			catch (Exception e)
			{
				NetLog.e(e, "Unhandled exception # %s", e.toString());
				delivery.postError(request, e);
			}
		}
	}

	private void handleException(PageRequest<?> request, JoyException exception)
	{
		delivery.postError(request, request.parseNetworkError(exception));
	}
}
