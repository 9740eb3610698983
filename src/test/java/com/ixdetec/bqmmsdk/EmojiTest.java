package com.ixdetec.bqmmsdk;

import java.lang.reflect.Field;

import org.junit.Before;
import org.json.JSONObject;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.eltetor.activity.AppTest;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.download.DownloadScheduler;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.requests.CategoryRequest;

/**
 * The emoji library as the app has set it up at start (JmwdApplication), against the stand-in.
 */
public abstract class EmojiTest extends AppTest {
	protected Context context;

	/**
	 * Each test has a new application; the scheduler, the download notifier and the local broadcast
	 * singletons must not keep the last one's (nor the listeners of its screens).
	 */
	@Before
	public void newScheduler() throws Exception {
		// These static fields would otherwise still point at the previous test's application and
		// its listeners, so each is set back to null by reflection.
		for (Field f : new Field[] { DownloadScheduler.class.getDeclaredField("instance"),
				DownloadNotifier.class.getDeclaredField("instance"), LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		// The context is read after the reset, from the library as the application set it up.
		context = BQMM.getInstance().getApplicationContext();
	}

	/** Collects one answer of a request. */
	public static class Got<T> implements ResponseHandler<T> {
		public BaseResponse<T> response;
		public Throwable error;

		@Override
		public void onSuccess(BaseResponse<T> r) {
			response = r;
		}

		@Override
		public void onError(Throwable e) {
			error = e;
		}

		/**
		 * Waits until either callback has fired. An error fails the test with the cause attached.
		 */
		public BaseResponse<T> await() {
			idleUntil(() -> response != null || error != null);
			if (error != null) {
				throw new AssertionError(error);
			}
			return response;
		}
	}

	@SuppressWarnings("unchecked")
	public static <R> R request(Class<R> cls) {
		// Services are looked up by the request class's name.
		return (R) ServiceLocator.getInstance().getService(cls.getName());
	}

	/** The store's package with this guid, as the store lists it (without its emojis). */
	public static EmoticonPackage storePackage(String guid) {
		Got<PackageCategory> got = new Got<>();
		// Searches every category, and fails when no package has the guid.
		request(CategoryRequest.class).requestCategories(ServiceLocator.getDeviceId(), "android", "", got);
		for (PackageCategory c : got.await().getDataList()) {
			for (EmoticonPackage p : c.getEmoticonPackages()) {
				if (p.getGuid().equals(guid)) {
					return p;
				}
			}
		}
		throw new AssertionError("no package " + guid);
	}

	public static JSONObject serverPackage(String guid) {
		return server.find("emojiPackages", "guid", guid);
	}

	/** Downloads these store packages as a store row's button does, one after the other. */
	public static void download(String... guids) {
		for (String guid : guids) {
			DownloadTask task = new DownloadTask();
			// The state starts as DOWNLOADING so that the wait below ends on any other state,
			// whether the download completed or failed.
			task.state = DownloadState.DOWNLOADING;
			task.setPackage(storePackage(guid));
			task.setType("1");
			DownloadManager.getInstance().download(task);
			// Waiting here makes the downloads run one after another, never at once.
			idleUntil(() -> task.state != DownloadState.DOWNLOADING);
		}
	}
}
