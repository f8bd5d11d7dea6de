package com.ixletro.net.core;

import android.os.Handler;
import android.os.Looper;

import com.ixletro.net.CacheMode;
import com.ixletro.net.ResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * A request dispatch queue with a pool of dispatchers. Responses and errors are delivered on the
 * main looper.
 */
public class RequestQueue
{
	/** Number of network request dispatcher threads to start. */
	private static final int             THREAD_POOL_SIZE = 4;

	/** The requests added and not yet finished, for cancelAll and clear. */
	private final Set<PageRequest<?>>    currentRequests  = new HashSet<PageRequest<?>>();

	/** The queue of requests that are waiting for a dispatcher. */
	private final BlockingQueue<PageRequest<?>> networkQueue = new LinkedBlockingQueue<PageRequest<?>>();

	private final NetworkFetcher         fetcher;

	private final ResponseDelivery       delivery;

	private final NetworkDispatcher[]    dispatchers      = new NetworkDispatcher[THREAD_POOL_SIZE];

	public RequestQueue(NetworkFetcher fetcher)
	{
		this.fetcher = fetcher;
		this.delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
	}

	/**
	 * Starts the dispatchers, stopping any that run already.
	 */
	public void start()
	{
		stop();
		for (int i = 0; i < dispatchers.length; i++)
		{
			dispatchers[i] = new NetworkDispatcher(networkQueue, fetcher, delivery);
			dispatchers[i].start();
		}
	}

	/**
	 * Stops the dispatchers. Requests still waiting stay in the queue.
	 */
	public void stop()
	{
		for (int i = 0; i < dispatchers.length; i++)
		{
			if (dispatchers[i] != null)
			{
				dispatchers[i].quit();
				dispatchers[i] = null;
			}
		}
	}

	/**
	 * Adds a request to the queue; its listener, if any, gets the result.
	 */
	public void add(PageRequest<?> request)
	{
		request.setRequestQueue(this);
		synchronized (currentRequests)
		{
			currentRequests.add(request);
		}
		request.addMarker("add-to-queue");
		networkQueue.add(request);
	}

	/**
	 * Sets the cache mode of the request, then works as {@link #launch(PageRequest)}.
	 */
	public <T> Observable<T> launch(PageRequest<T> request, CacheMode mode)
	{
		request.setCacheMode(mode);
		return launch(request);
	}

	/**
	 * Subscribing adds the request to the queue. Each response comes as onNext on the main
	 * looper, followed by onCompleted after the final one; an error or a cancellation comes as
	 * onError. Unsubscribing cancels the request.
	 */
	public <T> Observable<T> launch(final PageRequest<T> request)
	{
		return Observable.unsafeCreate(new Observable.OnSubscribe<T>()
		{
			@Override
			public void call(final Subscriber<? super T> subscriber)
			{
				request.setResponseListener(new ResponseListener<T>()
				{
					@Override
					public void onSuccess(Object tag, T response)
					{
						// Nothing is delivered to a subscriber that is gone.
						if (subscriber.isUnsubscribed())
						{
							return;
						}
						subscriber.onNext(response);
						if (request.isFinalResponse())
						{
							subscriber.onCompleted();
						}
					}

					@Override
					public void onError(Object tag, Throwable error)
					{
						if (!subscriber.isUnsubscribed())
						{
							subscriber.onError(error);
						}
					}
				});
				subscriber.add(Subscriptions.create(new Action0()
				{
					@Override
					public void call()
					{
						request.cancel();
					}
				}));
				add(request);
			}
		});
	}

	/**
	 * Cancels every request whose tag equals the given one.
	 */
	public void cancelAll(Object tag)
	{
		synchronized (currentRequests)
		{
			for (PageRequest<?> request : currentRequests)
			{
				if (request.getTag() != null && request.getTag().equals(tag))
				{
					request.cancel();
				}
			}
		}
	}

	/**
	 * Cancels every request. The ones still waiting leave the queue and get the cancellation
	 * delivered at once.
	 */
	public void clear()
	{
		List<PageRequest<?>> waiting = new ArrayList<PageRequest<?>>();
		networkQueue.drainTo(waiting);
		synchronized (currentRequests)
		{
			for (PageRequest<?> request : currentRequests)
			{
				request.cancel();
			}
		}
		for (PageRequest<?> request : waiting)
		{
			delivery.postError(request, null);
		}
	}

	/**
	 * Called from {@link PageRequest#finish(String)}.
	 */
	void finish(PageRequest<?> request)
	{
		synchronized (currentRequests)
		{
			currentRequests.remove(request);
		}
	}
}
