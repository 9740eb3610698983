package com.ixdetec.sop.api.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's credentials and one instance of each request class, by class name.
 */
public abstract class ApiClient {
	/** The API's address; the system property "app.server" replaces its scheme and host when set. */
	static final String BASE_URL = "http://emoji-api.example/sop";

	private final String appId;
	private final String apiKey;
	private final String apiSecret;
	private final Map<String, BaseRequest<?>> requests = new HashMap<String, BaseRequest<?>>();

	public ApiClient(String appId, String apiKey, String apiSecret) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
		// This runs from this constructor, before a subclass's own field initializers.
		registerRequests();
	}

	protected abstract void registerRequests();

	public void addRequest(BaseRequest<?> request) {
		// Requests are keyed by class name, so a second request of the same class replaces the
		// first.
		requests.put(request.getClass().getName(), request);
	}

	public BaseRequest<?> getRequest(String className) {
		return requests.get(className);
	}

	public String getAppId() {
		return appId;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	/** The URL with its scheme and host replaced by the "app.server" setting, when that is set. */
	public static String serverUrl(String url) {
		String server = System.getProperty("app.server");
		if (server == null || server.equals("")) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]*", server);
	}
}
