/*
 * Serializable holder for one service entry. MyWeidianActivityGb.initData fills only secretaryId,
 * serviceId, name, description, promotion, startPrice, startHours, extraPrice and image, so
 * objects built there keep Java defaults (0, 0.0 or null) in every other field. The activity keeps
 * the tapped instance and uses its secretaryId and then its serviceId as the last two path
 * segments of the order page address.
 */
package com.eltetor.bean;

import java.io.Serializable;
import java.util.List;

public class Msfw implements Serializable {
	private int id;
	private int secretaryId;
	private int serviceId;
	private int level;
	private int popularity;
	private int experience;
	private int skill;
	/**
	 * When filled by initData, image is the first entry of the JSON images array, or an empty
	 * string when that array is missing or empty.
	 */
	private String image;
	private String imageUrl2;
	/**
	 * imageList is stored and returned by reference, not copied, and for serialization its runtime
	 * class must also be Serializable.
	 */
	private List<String> imageList;
	private String nickname;
	private int age;
	/**
	 * distance and commentScore are doubles that stay at 0.0 until set.
	 */
	private double distance;
	private int goodCommentCount;
	private double commentScore;
	private String name;
	private String description;
	private String promotion;
	/**
	 * The activity reads the prices with optDouble, so a missing price is NaN, while a missing
	 * startHours read with optInt is 0; NaN fails every comparison, so for example NaN > 0 is
	 * false.
	 */
	private double startPrice;
	private int startHours;
	private double extraPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSecretaryId() {
		return secretaryId;
	}

	public void setSecretaryId(int secretaryId) {
		this.secretaryId = secretaryId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getGoodCommentCount() {
		return goodCommentCount;
	}

	public void setGoodCommentCount(int goodCommentCount) {
		this.goodCommentCount = goodCommentCount;
	}

	public double getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(double commentScore) {
		this.commentScore = commentScore;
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

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public double getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}

	public int getStartHours() {
		return startHours;
	}

	public void setStartHours(int startHours) {
		this.startHours = startHours;
	}

	public double getExtraPrice() {
		return extraPrice;
	}

	public void setExtraPrice(double extraPrice) {
		this.extraPrice = extraPrice;
	}
}
