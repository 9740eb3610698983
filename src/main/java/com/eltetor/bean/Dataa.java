/*
 * Serializable holder whose shortName is the text SelectDataAdapter shows in each row; the other
 * fields keep Java defaults, null or 0, until they are set.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Dataa implements Serializable {
	private String shortName;
	private int code;
	private int id;
	/**
	 * spendStart and spendEnd are independent ints, and nothing here checks that the start is not
	 * above the end.
	 */
	private int spendStart;
	private int spendEnd;

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpendStart() {
		return spendStart;
	}

	public void setSpendStart(int spendStart) {
		this.spendStart = spendStart;
	}

	public int getSpendEnd() {
		return spendEnd;
	}

	public void setSpendEnd(int spendEnd) {
		this.spendEnd = spendEnd;
	}
}
