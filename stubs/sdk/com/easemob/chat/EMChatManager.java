// Stand-in for the Easemob chat SDK 2.x (cannot be had): signs a chat user in and keeps every
// user's conversations in process. Chat user names are the app's user ids; the store is shared by
// all "devices" in this JVM, so a message one signed-in user sends is in the other's conversation,
// and the receiver's listeners for new messages hear of it on the main thread.
package com.easemob.chat;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** owner user name -> (peer user name -> conversation) */
	private static final Map<String, Hashtable<String, EMConversation>> store = new Hashtable<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	/** listener -> the user signed in when it registered (a screen on that user's device) */
	private final Map<EMEventListener, String> listeners = new Hashtable<EMEventListener, String>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		// The Easemob SDK checks the name and password with its chat server; this stub accepts any
		// non-empty pair and calls back at once.
		if (username == null || username.equals("") || password == null || password.equals("")) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Empty here, since every conversation already lives in memory; the SDK loads them from its
	 * local store.
	 */
	public void loadAllConversations() {
	}

	/** The signed-in user's conversations, by peer user name (empty when nobody is signed in). */
	public Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return conversations(currentUser);
	}

	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		return conversation(currentUser, username);
	}

	/**
	 * Sends from the signed-in user: the message is kept in the sender's conversation with the
	 * receiver and a received copy goes into the receiver's conversation with the sender (unread).
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-1, "not logged in");
			return;
		}
		String to = message.getTo();
		if (to == null || to.equals("")) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-2, "no receiver");
			return;
		}
		message.from = currentUser;
		message.status = EMMessage.Status.INPROGRESS;
		conversation(currentUser, to).addMessage(message);
		final EMMessage received = message.receivedCopy();
		conversation(to, currentUser).addMessage(received);
		message.status = EMMessage.Status.SUCCESS;
		callback.onSuccess();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Map.Entry<EMEventListener, String> e : new Hashtable<EMEventListener, String>(listeners).entrySet()) {
					if (e.getValue().equals(received.getTo())) {
						e.getKey().onEvent(new EMNotifierEvent(received));
					}
				}
			}
		});
	}

	/** Listens for new messages to the user signed in now (the stand-in's only event). */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		if (currentUser != null && Arrays.asList(events).contains(EMNotifierEvent.Event.EventNewMessage)) {
			listeners.put(listener, currentUser);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private static Hashtable<String, EMConversation> conversations(String owner) {
		synchronized (store) {
			Hashtable<String, EMConversation> map = store.get(owner);
			if (map == null) {
				map = new Hashtable<String, EMConversation>();
				store.put(owner, map);
			}
			return map;
		}
	}

	private static EMConversation conversation(String owner, String peer) {
		if (owner == null) {
			// nobody signed in: a conversation that belongs to no one's store
			return new EMConversation(peer);
		}
		Hashtable<String, EMConversation> map = conversations(owner);
		synchronized (map) {
			EMConversation c = map.get(peer);
			if (c == null) {
				c = new EMConversation(peer);
				map.put(peer, c);
			}
			return c;
		}
	}
}
