/*
 * Serializable holder of twenty-one fields: four ints (demandRequestId, budget, status,
 * responseCount), six doubles (la, lo, distance, price and the min and max response prices), ten
 * Strings and the sendResponse flag. The setters store values unchecked, and no field is derived
 * from another. With no serialVersionUID declared, the JVM computes one from the class shape, so
 * any field change makes older serialized copies unreadable.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Xuqiu implements Serializable {
	/**
	 * demandRequestId, status and responseCount default to 0 until they are set.
	 */
	private int demandRequestId;
	private String description;
	private String tagDescriptions;
	private String address;
	/**
	 * scheduleTime, durationTime and createTime are Strings, so no time parsing happens here and
	 * comparing them compares text; for example, "9:00" sorts after "10:00".
	 */
	private String scheduleTime;
	private String durationTime;
	/**
	 * budget is an int while price and the response prices are doubles, so comparing budget with a
	 * price widens the int to double.
	 */
	private int budget;
	private double la;
	private double lo;
	private double distance;
	private String userNickname;
	private String userImage;
	private String levelNote;
	private String createTime;
	private String statusNote;
	private int status;
	/**
	 * The boolean getter is named isSendResponse, following the is-prefix bean convention.
	 */
	private boolean sendResponse;
	private double price;
	private int responseCount;
	/**
	 * minResponsePrice and maxResponsePrice are stored separately, and nothing here checks that
	 * min is not above max or that they match responseCount.
	 */
	private double minResponsePrice;
	private double maxResponsePrice;

	public int getDemandRequestId() {
		return demandRequestId;
	}

	public void setDemandRequestId(int demandRequestId) {
		this.demandRequestId = demandRequestId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTagDescriptions() {
		return tagDescriptions;
	}

	public void setTagDescriptions(String tagDescriptions) {
		this.tagDescriptions = tagDescriptions;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public String getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}

	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getLevelNote() {
		return levelNote;
	}

	public void setLevelNote(String levelNote) {
		this.levelNote = levelNote;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatusNote() {
		return statusNote;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSendResponse() {
		return sendResponse;
	}

	public void setSendResponse(boolean sendResponse) {
		this.sendResponse = sendResponse;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getResponseCount() {
		return responseCount;
	}

	public void setResponseCount(int responseCount) {
		this.responseCount = responseCount;
	}

	public double getMinResponsePrice() {
		return minResponsePrice;
	}

	public void setMinResponsePrice(double minResponsePrice) {
		this.minResponsePrice = minResponsePrice;
	}

	public double getMaxResponsePrice() {
		return maxResponsePrice;
	}

	public void setMaxResponsePrice(double maxResponsePrice) {
		this.maxResponsePrice = maxResponsePrice;
	}
}
