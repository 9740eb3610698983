// Stand-in for the Easemob chat SDK 2.x (cannot be had): signs a chat user in, in process.
// Chat user names are the app's user ids.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private boolean conversationsLoaded;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.equals("") || password == null || password.equals("")) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		currentUser = username;
		conversationsLoaded = false;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		conversationsLoaded = currentUser != null;
	}
}
