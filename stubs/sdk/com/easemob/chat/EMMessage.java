// Stand-in for the Easemob chat SDK 2.x (cannot be had): a chat message with its body, sender,
// receiver, direction, send status, unread mark and string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	public Direct direct;
	public Status status = Status.CREATE;
	String from;
	private String to;
	private String msgId;
	private long msgTime;
	private final Type type;
	private MessageBody body;
	private boolean unread;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type);
		m.direct = Direct.SEND;
		m.msgId = String.valueOf(ids.incrementAndGet());
		m.msgTime = System.currentTimeMillis();
		m.from = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	/** The copy the receiver gets: same id, time, body and attributes, direction RECEIVE, unread. */
	EMMessage receivedCopy() {
		EMMessage m = new EMMessage(type);
		m.direct = Direct.RECEIVE;
		m.status = Status.SUCCESS;
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.from = from;
		m.to = to;
		m.body = body;
		m.unread = true;
		m.attributes.putAll(attributes);
		return m;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String v = attributes.get(key);
		return v == null ? defaultValue : v;
	}
}
