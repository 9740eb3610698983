/*
 * A caller's get or post turns its params, and for a form an object's fields, into URL-encoded
 * strings. send builds the URL, a pooled thread runs fetch and parse, and the result or the error
 * is posted to the main thread. parse reads T from the concrete class's generic superclass, so a
 * request class must extend BaseRequest directly with a class as T, as PackageRequest does with
 * EmoticonPackage. fromJson and toJson both go through the same non-static declared fields, so a
 * model's field names are its JSON keys.
 */
package com.ixdetec.sop.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.sop.api.models.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one kind of API request off the main thread and hands the answer, parsed into T, to the
 * handler on the main thread. The answer is {code, message, data}: code 0 is success, data an
 * object or an array of T. Model fields are filled from the JSON keys of the same name.
 */
public abstract class BaseRequest<T> {
	/**
	 * One cached pool serves every request class, so calls run in parallel and none waits on
	 * another.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Posting through this handler is what puts onSuccess and onError on the main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** GET with the params in the query string. */
	protected void get(String path, Map<String, String> params, ResponseHandler<T> handler) {
		// A null body tells fetch to write no body at all.
		send("GET", path, encode(params), null, handler);
	}

	/** POST; inBody sends the params as the form body instead of the query string. */
	protected void post(String path, Map<String, String> params, boolean inBody, ResponseHandler<T> handler) {
		// An empty string, unlike null, still makes fetch send a form body; with inBody the empty
		// query leaves the URL without "?".
		if (inBody) {
			send("POST", path, "", encode(params), handler);
		} else {
			send("POST", path, encode(params), "", handler);
		}
	}

	/** POST with the params in the query string and the form's fields as the form body. */
	protected void post(Context context, String path, Object form, Map<String, String> params, ResponseHandler<T> handler) {
		// Null fields are left out. A non-String value is sent as its JSON text, so a codes list
		// of a and b becomes ["a","b"] and an int -1 becomes "-1".
		Map<String, String> fields = new LinkedHashMap<String, String>();
		try {
			for (Field f : fields(form.getClass())) {
				Object v = f.get(form);
				if (v != null) {
					fields.put(f.getName(), v instanceof String ? (String) v : String.valueOf(toJson(v)));
				}
			}
		} catch (Exception e) {
			// A reflection failure is reported at once on the calling thread, and nothing is sent.
			handler.onError(e);
			return;
		}
		send("POST", path, encode(params), encode(fields), handler);
	}

	private void send(final String method, String path, String query, final String body, final RequestCallback<T> handler) {
		// For example, path "/package/x/emojis" with query "a=1" gives the base URL, with any
		// "app.server" override applied, followed by "/package/x/emojis?a=1".
		final String url = ApiClient.serverUrl(ApiClient.BASE_URL) + path + (query.length() > 0 ? "?" + query : "");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BaseResponse<T> response = null;
				Exception error = null;
				// A non-200 status, a timeout or a reply that is not the expected JSON all end in
				// onError, so exactly one of the two handler methods runs.
				try {
					response = parse(fetch(method, url, body));
				} catch (Exception e) {
					error = e;
				}
				final BaseResponse<T> r = response;
				final Exception e = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (e != null) {
							handler.onError(e);
						} else {
							// Success means only that the reply was fetched and parsed; the caller
							// still has to check getCode for 0.
							handler.onSuccess(r);
						}
					}
				});
			}
		});
	}

	private static String fetch(String method, String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole reply is buffered and then decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			// Runs on failure as well as on success, so the connection is let go either way.
			conn.disconnect();
		}
	}

	/**
	 * Joins the entries as key=value pairs with "&" in the map's iteration order and skips null
	 * values. An empty map gives "", and spaces are encoded as "+".
	 */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private BaseResponse<T> parse(String body) throws Exception {
		JSONObject o = new JSONObject(body);
		// The first type argument of the subclass's declared superclass, for example
		// EmoticonPackage for PackageRequest.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Object data = o.opt("data");
		T item = null;
		List<T> list = null;
		// An array fills only dataList and an object fills only data; a missing or null data
		// leaves both null.
		if (data instanceof JSONArray) {
			list = (List<T>) fromJson(data, List.class, type);
		} else if (data != null && data != JSONObject.NULL) {
			item = (T) fromJson(data, (Class<?>) type, null);
		}
		// A reply without code gets -1, which is not the success code 0; a missing message becomes
		// "".
		return new BaseResponse<T>(o.has("code") ? o.getInt("code") : -1, o.optString("message"), item, list);
	}

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		// Only the class's own fields are listed, not inherited ones; static fields such as
		// serialVersionUID are skipped.
		for (Field f : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	/** A JSON value as the given type; element is the item type when cls is List. */
	private static Object fromJson(Object json, Class<?> cls, Type element) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (cls == String.class) {
			// Any JSON value goes into a String field as its text, so 5 becomes "5".
			return json.toString();
		}
		if (cls == int.class || cls == Integer.class) {
			// Number fields need a JSON number and boolean fields a JSON boolean; a quoted "5"
			// throws ClassCastException, and the request fails.
			return ((Number) json).intValue();
		}
		if (cls == float.class || cls == Float.class) {
			return ((Number) json).floatValue();
		}
		if (cls == boolean.class || cls == Boolean.class) {
			return (Boolean) json;
		}
		if (cls == List.class) {
			JSONArray a = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				// The element type must be a plain class; a list of lists would fail this cast.
				list.add(fromJson(a.get(i), (Class<?>) element, null));
			}
			return list;
		}
		JSONObject o = (JSONObject) json;
		// The model needs a no-argument constructor. Keys with no matching field are ignored, and
		// fields whose key is absent keep their initial values.
		Object model = cls.getDeclaredConstructor().newInstance();
		for (Field f : fields(cls)) {
			if (o.has(f.getName())) {
				Type t = f.getGenericType();
				Type item = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : null;
				Object v = fromJson(o.get(f.getName()), f.getType(), item);
				// A JSON null is not set into a primitive field, so that field keeps its initial
				// value.
				if (v != null || !f.getType().isPrimitive()) {
					f.set(model, v);
				}
			}
		}
		return model;
	}

	private static Object toJson(Object value) throws IllegalAccessException, JSONException {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
			return value;
		}
		if (value instanceof List) {
			JSONArray a = new JSONArray();
			for (Object item : (List<?>) value) {
				a.put(toJson(item));
			}
			return a;
		}
		JSONObject o = new JSONObject();
		for (Field f : fields(value.getClass())) {
			// JSONObject.put with a null value removes the key, so null fields are left out of the
			// JSON.
			o.put(f.getName(), toJson(f.get(value)));
		}
		return o;
	}
}
