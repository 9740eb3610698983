/*
 * Passes the app id, key and secret to the ApiClient base. Through the registerRequests override,
 * it supplies one instance of each of the six request classes.
 */
package com.ixdetec.sop.api.requests;

import com.ixdetec.sop.api.client.ApiClient;

public class ApiRequestBundle extends ApiClient
{
    public ApiRequestBundle(String appId, String apiKey, String apiSecret)
    {
        super(appId, apiKey, apiSecret);
    }

    @Override
    protected void registerRequests()
    {
        addRequest(new CategoryRequest());
        addRequest(new EmoticonPackageRequest());
        addRequest(new CallbackRequest());
        addRequest(new EmoticonRequest());
        addRequest(new AdBannerRequest());
        addRequest(new CheckNewPackageRequest());
    }
}
