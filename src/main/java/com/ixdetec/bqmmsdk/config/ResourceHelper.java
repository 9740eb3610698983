package com.ixdetec.bqmmsdk.config;

import android.content.Context;

/**
 * Finds the app's resources by name, so the app may restyle the library; 0 when it has none.
 */
public class ResourceHelper {
	/**
	 * type is a resource type name such as "drawable". name is the bare entry name.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
