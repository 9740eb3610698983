package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.migration.CacheMigrator;

/**
 * The library's entry: the app initialises it once at start with its credentials; it keeps the
 * application context for the library and moves an older install's emoji cache.
 */
public class BQMM {
	private static BQMM instance;
	private Context context;

	/**
	 * Synchronized so two threads asking at once still get the same single instance.
	 */
	public static synchronized BQMM getInstance() {
		if (instance == null) {
			instance = new BQMM();
		}
		return instance;
	}

	public void initConfig(Context context, String appId, String appKey, String appSecret) {
		// Only the application context is kept, so no Activity is held past its life.
		this.context = context.getApplicationContext();
		ServiceLocator.init(appId, appKey, appSecret);
		// Runs after ServiceLocator.init and after the context is set.
		CacheMigrator.migrate(this.context);
	}

	public Context getApplicationContext() {
		return context;
	}
}
