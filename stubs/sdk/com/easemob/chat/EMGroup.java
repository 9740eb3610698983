// Stand-in for the Easemob chat SDK 2.x (cannot be had): a chat group, known by its id.
package com.easemob.chat;

import java.io.Serializable;

public class EMGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String groupId;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}
}
