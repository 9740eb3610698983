package com.eltetor.http;

/**
 * The app's name for loopj's AsyncHttpClient (android-async-http 1.4.4).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
