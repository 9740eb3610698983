package com.ixdetec.sop.api.client;

/**
 * The handler the request classes take; it gets the answer as a RequestCallback does.
 */
public interface ResponseHandler<T> extends RequestCallback<T> {
}
