// Stand-in for the Easemob chat SDK 2.x (cannot be had): group manager; the app has no groups
// to load yet.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Empty here; the SDK loads the user's groups.
	 */
	public void loadAllGroups() {
	}
}
