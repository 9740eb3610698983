/*
 * Asks the server whether new emoticon packages are available. It makes a single GET to a fixed
 * path carrying the shared device, OS, app and version fields, and the reply reaches the handler
 * as NewEmojiTip.
 */
package com.ixdetec.sop.api.requests;

import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.BaseRequest;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;
import com.ixdetec.sop.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class CheckNewPackageRequest extends BaseRequest<NewEmojiTip> {
	
    public void checkNewPackage(final String deviceId, final String os,
            final String appUid, final ResponseHandler<NewEmojiTip> handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("device_no", deviceId);
        params.put("os", os);
        params.put("app_id", ServiceLocator.getAppId());
        params.put("sdk_version", "1.4.1");
        if (!StringHelper.isEmpty(ServiceLocator.getProvider())) {
        	params.put("provider", ServiceLocator.getProvider());
        }
        // app_uid is added only for a non-empty user id, so a check without one sends the query
        // without that key.
        if (!StringHelper.isEmpty(appUid)) {
            params.put("app_uid", appUid);
        }
        
        String path = "/checkpackage/new";
        get(path, params, handler);
    }
}
