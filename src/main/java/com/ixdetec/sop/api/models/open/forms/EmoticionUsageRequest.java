/*
 * Declares no instance fields, so posting it sends an empty form body.
 */
package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;

/**
 * The form of /callback/emojis.
 */
public class EmoticionUsageRequest implements Serializable {
	private static final long serialVersionUID = 1L;
}
