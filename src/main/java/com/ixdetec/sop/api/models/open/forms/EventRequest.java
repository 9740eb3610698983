package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;
import java.util.List;

/**
 * The form of /callback/events: the events being reported.
 */
public class EventRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The list is stored as passed, not copied; a null list stays null.
	 */
	private List<BQMMEvent> events;

	public void setEvents(List<BQMMEvent> events) {
		this.events = events;
	}
}
