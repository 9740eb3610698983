/*
 * Reports usage back to the server through three POST calls: one for a package code, one for emoji
 * usage and one for events. Each builds the same query map of timestamp, device, OS, app id, SDK
 * version, and optional provider and user id. The two form-based calls also pass a body object and
 * a Context to the inherited post. The package call uses the overload that takes a boolean flag
 * instead.
 */
package com.ixdetec.sop.api.requests;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class CallbackRequest extends BaseRequest<String>
{
    public void requestCallbackPackage(final String packageCode,
            final String reserved, final String os,
            final String deviceId, final String appUid,
            final ResponseHandler<String> handler)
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
        
        String path = String.format("/callback/package/%s", packageCode);
        // Unlike the other two callbacks, this one sends no body object, only the query map and a
        // true flag to the four-argument post overload.
        post(path, params, true, handler);
    }

    public void requestEmojiCallback(final Context context,
            final EmoticionUsageRequest forms, final String os,
            final String deviceId, final String appUid,
            final ResponseHandler<String> handler)
    {
        final Map<String, String> params = new HashMap<String, String>();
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

        final String path = "/callback/emojis";
        // The EmoticionUsageRequest form goes as the request body while params carries the shared
        // fields; the Context is handed through to post.
        post(context, path, forms, params, handler);
    }
    
    public void requestEventCallback(final Context context,
			final EventRequest forms, final String os, 
			final String deviceId, final String appUid,
			final ResponseHandler<String> handler){
    	
		final Map<String, String> params = new HashMap<String, String>();
	    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
	    params.put("device_no", deviceId);
	    params.put("os", os);
	    params.put("app_id", ServiceLocator.getAppId());
	    params.put("sdk_version", "1.4.1");
	    if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
	    	params.put("provider", ServiceLocator.getProvider());
	    } else {
	    	// Unlike every other request in these classes, a missing provider is not omitted here:
	    	// event callbacks always carry a provider, falling back to the fixed value
	    	// sdk-website.
	    	params.put("provider", "sdk-website");
	    }
	    if (!StringHelper.isEmpty(appUid)) {
	    	params.put("app_uid", appUid);
	    }
	
	    final String path = "/callback/events";
	    post(context, path, forms, params, handler);
	}
}
