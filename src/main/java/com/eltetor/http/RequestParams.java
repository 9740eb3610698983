package com.eltetor.http;

/**
 * The app's name for loopj's RequestParams (android-async-http 1.4.4).
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
