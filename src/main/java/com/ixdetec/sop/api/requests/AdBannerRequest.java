/*
 * Fetches an ad banner for a given ad code. The caller's device, OS and optional user id are
 * combined with app settings from ServiceLocator into a query map. The inherited get sends that
 * map to a path built from the code, and the result reaches the handler as AdBannerInfo.
 */
package com.ixdetec.sop.api.requests;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class AdBannerRequest extends BaseRequest<AdBannerInfo> {
	
    public void requestAdBanner(final String adCode, final String deviceId,
            final String os, final String appUid,
            final ResponseHandler<AdBannerInfo> handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        params.put("sdk_version", "1.4.1");
        // The provider entry is sent only when ServiceLocator reports a non-empty value; otherwise
        // the key is left out of the query entirely.
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        if (!StringHelper.isEmpty(appUid)) {
            params.put("app_uid", appUid);
        }
        
        // The code is inserted verbatim, so "top" gives /ad_banner/top.
        String path = String.format("/ad_banner/%s", adCode);
        get(path, params, handler); 
    }
}
