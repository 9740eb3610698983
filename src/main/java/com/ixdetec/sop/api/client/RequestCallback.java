package com.ixdetec.sop.api.client;

import com.ixdetec.sop.api.models.BaseResponse;

/**
 * Gets a request's parsed answer, or the error that stopped it; called on the main thread.
 */
public interface RequestCallback<T> {
	/**
	 * Gets the whole response, so checking code and message is left to the callback.
	 */
	void onSuccess(BaseResponse<T> response);

	void onError(Throwable e);
}
