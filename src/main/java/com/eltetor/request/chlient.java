package com.eltetor.request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * All calls share one static AsyncHttpClient, so the last cookie store set applies to every
 * request that follows.
 */
public class chlient {	
	/**
	 * loopj shares one HttpContext among all requests, and the HttpClient keeps the connection in
	 * use in the context: requests running at once then read each other's released connection and
	 * fail ("Connection has been shut down"). Each request gets its own context on top of the
	 * shared one, which still holds the cookie store.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	/**
	 * loopj's main-thread handler holds the response handler only weakly, so a garbage collection
	 * between the reply and its delivery drops the callback, and the app keeps no reference to its
	 * (anonymous) handlers: the reply goes through a handler held until its request has finished.
	 */
	private static final Set<AsyncHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	/**
	 * Same behaviour as post(); both install a fresh PersistentCookieStore from the given context
	 * before every request.
	 */
	public static void chlientPost(String urlPath, RequestParams params,
			Context context, AsyncHttpResponseHandler responseHandler){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		client.post(context,getAbsoluteUrl(urlPath), params, held(responseHandler));
		
	}
	public static void post(String urlPath, RequestParams params,
			Context context, AsyncHttpResponseHandler responseHandler) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		client.post(context,getAbsoluteUrl(urlPath), params, held(responseHandler));
	}
	private static AsyncHttpResponseHandler held(final AsyncHttpResponseHandler responseHandler) {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				responseHandler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				responseHandler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				inFlight.remove(this);
			}
		};
		inFlight.add(handler);
		return handler;
	}
	private static String getAbsoluteUrl(String relativeUrl) {
		// urlPath must already be a full URL, for example URLPATH plus an endpoint path. When
		// the system property "app.server" is set, it replaces the URL's scheme and host.
		return serverUrl(relativeUrl);
	}

	public static String serverUrl(String url) {
		String server = System.getProperty("app.server");
		if (server == null || server.equals("")) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]*", server);
	}
	
}
