/*
 * Serializable holder of an int id plus a name and address string; it stores the values as given
 * and derives nothing.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class MapInfo implements Serializable {
	private int id;
	private String name;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
