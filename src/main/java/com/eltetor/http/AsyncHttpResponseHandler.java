package com.eltetor.http;

/**
 * The app's name for loopj's AsyncHttpResponseHandler (android-async-http 1.4.4): the app
 * overrides onSuccess(String) and onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
