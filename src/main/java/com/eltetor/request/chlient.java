package com.eltetor.request;

import android.content.Context;

import com.eltetor.http.AsyncHttpClient;
import com.eltetor.http.AsyncHttpResponseHandler;
import com.eltetor.http.PersistentCookieStore;
import com.eltetor.http.RequestParams;

/**
 * All calls share one static AsyncHttpClient, so the last cookie store set applies to every
 * request that follows.
 */
public class chlient {	
	private static AsyncHttpClient client = new AsyncHttpClient();  
	/**
	 * Same behaviour as post(); both install a fresh PersistentCookieStore from the given context
	 * before every request.
	 */
	public static void chlientPost(String urlPath, RequestParams params,
			Context context, AsyncHttpResponseHandler responseHandler){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		client.post(context,getAbsoluteUrl(urlPath), params, responseHandler);
		
	}
	public static void post(String urlPath, RequestParams params,
			Context context, AsyncHttpResponseHandler responseHandler) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		client.post(context,getAbsoluteUrl(urlPath), params, responseHandler);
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
