package com.eltetor.http;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.4): the app
 * overrides onSuccess(String) and onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	/**
	 * loopj's main-thread handler holds the response handler only weakly, so a garbage collection
	 * between the reply and its delivery drops the callback. The app keeps no reference to its
	 * (anonymous) handlers: hold each one until its request has finished.
	 */
	private static final Set<AsyncHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public AsyncHttpResponseHandler() {
		inFlight.add(this);
	}

	@Override
	public void onFinish() {
		inFlight.remove(this);
	}
}
