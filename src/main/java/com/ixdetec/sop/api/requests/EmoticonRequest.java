/*
 * Fetches emoticons either singly by code with a GET or in batches by code list with a POST. The
 * batch calls wrap the codes in a BatchQueryRequest body and differ only in endpoint: general
 * codes, big-emoticon codes and small-emoticon codes. Every call sends the same query map of
 * timestamp, device, OS, app id, SDK version, and optional provider and user id. Results come back
 * through a handler typed to Emoticon.
 */
package com.ixdetec.sop.api.requests;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonRequest extends BaseRequest<Emoticon>
{
    public void requestEmoticon(final String code, final String deviceId, final String os, final String appUid,
            final ResponseHandler<Emoticon> handler)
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

        // A single lookup puts the code in the path, e.g. code "e7" gives /emoji/code/e7, and
        // unlike the batch calls it needs no Context.
        final String path = String.format("/emoji/code/%s", code);
        get(path, params, handler);
    }

    public void requestEmoticons(final Context context, final List<String> codes, final String deviceId,
            final String os, final String appUid, final ResponseHandler<Emoticon> handler) {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        // The SDK version is a fixed literal repeated in every request class shown, so changing it
        // means editing each copy.
        params.put("sdk_version", "1.4.1");
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        if (!StringHelper.isEmpty(appUid)) {
        	params.put("app_uid", appUid);
        }
        
        // The codes go into a new BatchQueryRequest built for each call, which post sends
        // alongside the query map instead of placing any code in the path.
        BatchQueryRequest formData = new BatchQueryRequest(); 
        formData.setCodes(codes);
        String path = "/emoji/codes";
        // This post overload takes a Context, the same overload the callback reports use with
        // their form objects.
        post(context, path, formData, params, handler);
    }
    
    public void requestBigEmoticons(final Context context, final List<String> codes, final String deviceId, final String os, final String appUid,
            final ResponseHandler<Emoticon> handler){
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
        
        BatchQueryRequest formData = new BatchQueryRequest(); 
        formData.setCodes(codes);
        
        // Same body and query as requestEmoticons; only the endpoint differs, selecting the
        // big-emoticon code lookup.
        String path = "/emoji/big_emo_code";
        post(context, path, formData, params, handler);
    	
    }
    
    public void requestSmallEmoticons(final Context context, final List<String> codes, final String deviceId, final String os, final String appUid,
            final ResponseHandler<Emoticon> handler){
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
        
        BatchQueryRequest formData = new BatchQueryRequest(); 
        formData.setCodes(codes);
        
        // Small-emoticon counterpart of requestBigEmoticons, identical except for this path.
        String path = "/emoji/small_emo_code";
        post(context, path, formData, params, handler);
    }
}
