package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;

/**
 * One statistics event: title, type ("count" or "pageView"), time in ms and its params as JSON.
 */
public class BQMMEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The class has setters only, so each instance is filled by the caller and read by nothing
	 * here.
	 */
	private String event_title;
	private String event_type;
	/**
	 * timestamp is text, not a number; callers format the ms time as a string themselves.
	 */
	private String timestamp;
	private String event_param;

	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setEvent_param(String event_param) {
		this.event_param = event_param;
	}
}
