/*
 * Sends a signed GET for one package's emoji list and passes the parsed answer straight to the
 * caller's callback on the main thread.
 */
package com.ixdetec.sop.api.client.request;

import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.RequestCallback;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.HashMap;
import java.util.Map;

/**
 * The download's look-up of a package's emoji list, signed with the app's token and signature.
 */
public class PackageRequest extends BaseRequest<EmoticonPackage> {

	/**
	 * The params go in the query string in HashMap order, so nothing may rely on their order; a
	 * null param is left out.
	 */
	public void getPackageEmoticons(String packageGuid, String appId, String appToken,
			String signature, final RequestCallback<EmoticonPackage> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The time in milliseconds at the moment of the call, so each call's URL differs.
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("app_id", appId);
		params.put("app_token", appToken);
		params.put("signature", signature);
		params.put("sdk_version", "1.4.1");
		get(String.format("/package/%s/emojis", packageGuid), params, new ResponseHandler<EmoticonPackage>() {
			@Override
			public void onSuccess(BaseResponse<EmoticonPackage> response) {
				// Passed on unchanged, so a code other than 0 also arrives here.
				callback.onSuccess(response);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError(e);
			}
		});
	}
}
