/*
 * Reads package categories from the server through four GET calls that differ only in path: the
 * full list, one category by code, and the fixed recommend and preload lists. Each call rebuilds
 * the same query map from its arguments plus ServiceLocator's app id and provider. It then hands
 * the map to the inherited get, with a handler typed to PackageCategory.
 */
package com.ixdetec.sop.api.requests;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class CategoryRequest extends BaseRequest<PackageCategory>
{
    public void requestCategories(final String deviceId, final String os,
            final String appUid, final ResponseHandler<PackageCategory> handler)
    {
        Map<String, String> params = new HashMap<String, String>();
        // The timestamp is taken fresh on each call as milliseconds since the epoch, so two calls
        // share a value only if made within the same millisecond.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        params.put("sdk_version", "1.4.1");
        // Provider and app_uid are optional: when StringHelper reports the value empty, the key is
        // left out of the query rather than sent blank.
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        if (!StringHelper.isEmpty(appUid)) {
            params.put("app_uid", appUid);
        }

        get("/category", params, handler);
    }

    public void requestCategoryCode(final String categoryCode, final String deviceId,
            final String os, final String appUid, final ResponseHandler<PackageCategory> handler)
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

        // The code is spliced into the path verbatim, so a code of "hot" requests
        // /category/code/hot.
        final String path = String.format("/category/code/%s", categoryCode);
        get(path, params, handler);
    }
    
    public void requestRecommendedCategory(final String deviceId, final String os,
            final String appUid, final ResponseHandler<PackageCategory> handler){
    	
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

        // Uses the same /category/code/ prefix as requestCategoryCode with the literal segment
        // recommend, so requestCategoryCode called with "recommend" builds the identical path.
        final String path =  "/category/code/recommend";
        get(path, params, handler);
    }
    
    public void requestPreloadCategory(final String deviceId, final String os,
            final String appUid, final ResponseHandler<PackageCategory> handler){
    	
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

        // Same as the recommend call apart from the literal segment preload at the end of the
        // path.
        final String path =  "/category/code/preload";
        get(path, params, handler);
    }
}
