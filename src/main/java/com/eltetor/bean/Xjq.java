package com.eltetor.bean;

import java.io.Serializable;

/**
 * Serializable holder of an id, a name and three doubles: faceValue, salePrice and discount.
 */
public class Xjq implements Serializable {
	private int id;
	private String name;
	private double faceValue;
	private double salePrice;
	/**
	 * discount is set independently of faceValue and salePrice, and no method here derives one
	 * from the others or keeps them consistent.
	 */
	private double discount;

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

	public double getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(double faceValue) {
		this.faceValue = faceValue;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
