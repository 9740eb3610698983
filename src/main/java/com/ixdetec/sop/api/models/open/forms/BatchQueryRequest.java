package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;
import java.util.List;

/**
 * The form of the batch emoji look-ups: the emoji codes asked for.
 */
public class BatchQueryRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The list is stored as passed, not copied, so later changes to it are seen here.
	 */
	private List<String> codes;

	public void setCodes(List<String> codes) {
		this.codes = codes;
	}
}
