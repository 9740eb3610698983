/*
 * Serializable holder of an int id and code, a name and a double value; it stores what it is given
 * and computes nothing from these fields.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Shiduan implements Serializable {
	private int id;
	private int code;
	private String name;
	private double value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
