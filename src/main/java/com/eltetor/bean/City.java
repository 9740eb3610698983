/*
 * Plain Serializable holder of id, code, name and shortName; with no serialVersionUID declared,
 * Java derives one from the class shape, so changing the fields breaks reading older serialized
 * copies.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class City implements Serializable {
	private int id;
	private int code;
	private String name;
	private String shortName;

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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}
