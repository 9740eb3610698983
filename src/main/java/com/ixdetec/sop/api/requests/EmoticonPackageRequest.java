/*
 * Loads one emoticon package by code in two forms: its package record at /package/{code} and its
 * emoji list at /package/{code}/emojis. Both methods build an identical query map from the
 * caller's device, OS and optional user id, plus ServiceLocator's app id and provider. Each then
 * issues a GET whose handler receives EmoticonPackage.
 */
package com.ixdetec.sop.api.requests;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class EmoticonPackageRequest extends BaseRequest<EmoticonPackage>
{
    public void requestEmoticonPackage(final String emoticonPackageCode, final String deviceId,
            final String os, final String appUid, final ResponseHandler<EmoticonPackage> handler)
    {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        params.put("sdk_version", "1.4.1");
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        if (!StringHelper.isEmpty(appUid)) {
        	params.put("app_uid", appUid);
        }

        // With code "p1" the path is /package/p1; the code is not checked, and String.format
        // renders a null code as the text null.
        final String path = String.format("/package/%s", emoticonPackageCode);
        get(path, params, handler);
    }

    public void requestPackageEmoticons(final String emoticonPackageCode, final String deviceId,
            final String os, final String appUid, final ResponseHandler<EmoticonPackage> handler)
    {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        params.put("sdk_version", "1.4.1");
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        if (!StringHelper.isEmpty(appUid)) {
        	params.put("app_uid", appUid);
        }

        // Adds the /emojis suffix, e.g. /package/p1/emojis, while the handler type stays
        // EmoticonPackage as in the record call.
        final String path = String.format("/package/%s/emojis", emoticonPackageCode);
        get(path, params, handler);
    }
}
