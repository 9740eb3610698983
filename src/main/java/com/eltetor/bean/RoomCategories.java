/*
 * Serializable holder of an id, code, name, description, image string and two int counts, number
 * and capacity; values are stored as given with no checks, and the ints default to 0.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class RoomCategories implements Serializable {
	private int id;
	private int code;
	private String name;
	private String description;
	private String image;
	/**
	 * number and capacity are separate ints with nothing tying one to the other, so for example
	 * number 3 with capacity 0 is accepted.
	 */
	private int number;
	private int capacity;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
