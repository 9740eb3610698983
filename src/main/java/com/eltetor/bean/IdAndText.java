/*
 * Serializable value holder pairing a String id and text with a String typeId, an int code, a str1
 * string, a d_amount double and a municipal flag; the setters store values unchecked.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class IdAndText implements Serializable {
	/**
	 * id and typeId are Strings, unlike the int ids in the other beans, so compare them with
	 * equals, not ==.
	 */
	private String id;
	private String text;
	private String typeId;
	private int code;
	private String str1;
	private double d_amount;
	private boolean municipal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getStr1() {
		return str1;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public double getD_amount() {
		return d_amount;
	}

	public void setD_amount(double d_amount) {
		this.d_amount = d_amount;
	}

	public boolean isMunicipal() {
		return municipal;
	}

	public void setMunicipal(boolean municipal) {
		this.municipal = municipal;
	}
}
