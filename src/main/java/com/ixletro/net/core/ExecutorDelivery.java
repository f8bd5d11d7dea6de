package com.ixletro.net.core;

import android.os.Handler;

import com.ixletro.net.JoyException;

import java.util.concurrent.Executor;

/** Delivers responses and errors. */
public class ExecutorDelivery implements ResponseDelivery
{
	/** Used for posting responses through the handler. */
	private final Executor executor;

	/**
	 * Creates a new response delivery interface.
	 * 
	 * @param handler
	 *            Handler to post responses on
	 */
	public ExecutorDelivery(final Handler handler)
	{
		// Make an Executor that just wraps the handler.
		executor = new Executor()
		{
			@Override
			public void execute(Runnable command)
			{

				// Deliveries run on the thread of the handler's looper, not on the dispatcher
				// thread.
				handler.post(command);
			}
		};
	}

	@Override
	public void postResponse(PageRequest<?> request, Response<?> response)
	{
		postResponse(request, response, null);
	}

	@Override
	public void postResponse(PageRequest<?> request, Response<?> response, Runnable runnable)
	{
		// Marked on the calling thread before posting. A later not-modified network reply for this
		// request is then finished without being delivered again.
		request.markDelivered();
		request.addMarker("post-response");
		executor.execute(new ResponseDeliveryRunnable(request, response, runnable));
	}

	@Override
	public void postError(PageRequest<?> request, Throwable error)
	{
		request.addMarker("post-error");
		// error is null for canceled requests; the runnable reports the cancellation itself.
		executor.execute(new ResponseDeliveryRunnable(request, Response.error(error), null));
	}

	/**
	 * A Runnable used for delivering network responses to a listener on the
	 * handler's thread.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private class ResponseDeliveryRunnable implements Runnable
	{
		private final PageRequest request;
		private final Response   response;
		private final Runnable   afterDelivery;

		public ResponseDeliveryRunnable(PageRequest request, Response response, Runnable runnable)
		{
			this.request = request;
			this.response = response;
			this.afterDelivery = runnable;
		}

		@Override
		public void run()
		{
			// Checked again on the handler thread, so a cancel that comes after posting still
			// wins. The listener gets a JoyException flagged cancelCaused instead of the result.
			if (request.isCanceled())
			{
				JoyException joyError = new JoyException("the request has been canceled.");
				joyError.setCancelCaused(true);
				request.deliverError(joyError);
				request.finish("done");
				return;
			}

			if (response.isSuccess())
			{
				request.deliverResponse(response.result);
			}
			else
			{
				request.deliverError(response.error);
			}

			// An intermediate response keeps the request open for a later delivery; only the final
			// one finishes it.
			if (request.intermediate)
			{
				request.addMarker("intermediate-response");
			}
			else
			{
				request.finish("done");
			}

			// Runs after the listener and after finish. It is skipped when the request was
			// canceled.
			if (afterDelivery != null)
			{
				afterDelivery.run();
			}
		}
	}
}
