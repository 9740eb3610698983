package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/**
 * Whether the store has packages this device has not been told about yet, and how many.
 */
public class NewEmojiTip implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean has_new;
	/**
	 * There are no setters, so a new instance reads has_new false and count 0.
	 */
	private int count;

	public boolean isHas_new() {
		return has_new;
	}

	public int getCount() {
		return count;
	}
}
