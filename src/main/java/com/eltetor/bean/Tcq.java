/*
 * Serializable holder of an id, a roomCategory int, a name and three doubles: marketPrice,
 * salePrice and discount.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Tcq implements Serializable {
	private int id;
	private int roomCategory;
	private String name;
	private double marketPrice;
	private double salePrice;
	/**
	 * discount is stored as given, not computed from the two prices, so for example marketPrice
	 * 100, salePrice 80 and discount 0.5 can coexist.
	 */
	private double discount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoomCategory(int roomCategory) {
		this.roomCategory = roomCategory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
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
