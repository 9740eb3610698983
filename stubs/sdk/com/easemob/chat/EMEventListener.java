// Stand-in for the Easemob chat SDK 2.x (cannot be had): a listener for the SDK's events.
package com.easemob.chat;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
