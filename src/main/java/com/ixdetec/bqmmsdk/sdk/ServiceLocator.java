package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.client.ApiClient;
import com.ixdetec.sop.api.client.request.PackageRequest;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.requests.ApiRequestBundle;
import com.ixdetec.sop.api.requests.CallbackRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * The app's credentials and the API's request objects, by class name. The token is the app key;
 * the signature is the MD5 (hex) of app id, app key and app secret joined.
 */
public class ServiceLocator {
	private static final ServiceLocator instance = new ServiceLocator();
	private static ApiClient client;
	private static String signature;

	/**
	 * Called through BQMM.initConfig. Until then getService, getAppId and getAppToken return null.
	 */
	static void init(String appId, String appKey, String appSecret) {
		client = new ApiRequestBundle(appId, appKey, appSecret);
		client.addRequest(new PackageRequest());
		try {
			// The three strings are joined with no separator before hashing.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + appKey + appSecret).getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x keeps leading zeros, so the signature
			// is always 32 hex digits.
			signature = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// Java requires MD5 and UTF-8 to be present, so this is not expected at run time.
			throw new RuntimeException(e);
		}
	}

	public static ServiceLocator getInstance() {
		return instance;
	}

	public Object getService(String className) {
		return client == null ? null : client.getRequest(className);
	}

	public static String getAppId() {
		return client == null ? null : client.getAppId();
	}

	public static String getAppToken() {
		return client == null ? null : client.getApiKey();
	}

	public static String getSignature() {
		return signature;
	}

	/** The channel the app came through; this app sets none. */
	public static String getProvider() {
		return "";
	}

	/** The device's id: ANDROID_ID, or an id made once and kept in the preferences. */
	public static String getDeviceId() {
		// BQMM.initConfig must have run first, because before it this context is null.
		Context c = BQMM.getInstance().getApplicationContext();
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID counts as missing.
		if (id == null || id.equals("")) {
			SharedPreferences sp = c.getSharedPreferences("bqmm_device", Context.MODE_PRIVATE);
			id = sp.getString("device_no", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is saved before it is returned and later
				// calls reuse it.
				sp.edit().putString("device_no", id).commit();
			}
		}
		return id;
	}

	/** Tells the API what happened to a package (kind "download" after one is saved). */
	public static void reportEvent(final String packageGuid, String kind) {
		CallbackRequest request = (CallbackRequest) instance.getService(CallbackRequest.class.getName());
		request.requestCallbackPackage(packageGuid, kind, "android", getDeviceId(), "", new ResponseHandler<String>() {
			@Override
			public void onSuccess(BaseResponse<String> response) {
				KJLoger.debug("package callback " + packageGuid + ": " + response.getCode());
			}

			@Override
			public void onError(Throwable e) {
				KJLoger.debug("package callback " + packageGuid + " failed: " + e);
			}
		});
	}
}
