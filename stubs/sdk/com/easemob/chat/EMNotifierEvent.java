// Stand-in for the Easemob chat SDK 2.x (cannot be had): an event told to the registered listeners;
// the stand-in has one kind, a new message, whose data is the message received.
package com.easemob.chat;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage
	}

	private final Object data;

	EMNotifierEvent(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
