/*
 * Plain serializable holder for one emoji. Each private field has a getter and setter that keep
 * the reference as given, with no checks or defaults, so unset fields read as null or false.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * A downloaded emoji: its codes, image URLs and the local paths of its thumb and image.
 */
public class Emoji implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String guid;
	private String packageId;
	private String emoCode;
	private String emoText;
	private String mainImage;
	private String thumbail;
	/**
	 * Holds whatever string is set; EmojiPathUtils.getLocalPath with kind 1 gives a thumb path
	 * ending in THUMB_<guid>.png.
	 */
	private String pathofThumb;
	private String pathofImage;
	/**
	 * A String flag, unlike the boolean isEmoji; its values aren't checked here.
	 */
	private String isDefaultEmoji;
	private boolean isEmoji;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getEmoCode() {
		return emoCode;
	}

	public void setEmoCode(String emoCode) {
		this.emoCode = emoCode;
	}

	public String getEmoText() {
		return emoText;
	}

	public void setEmoText(String emoText) {
		this.emoText = emoText;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getThumbail() {
		return thumbail;
	}

	public void setThumbail(String thumbail) {
		this.thumbail = thumbail;
	}

	public String getPathofThumb() {
		return pathofThumb;
	}

	public void setPathofThumb(String pathofThumb) {
		this.pathofThumb = pathofThumb;
	}

	public String getPathofImage() {
		return pathofImage;
	}

	public void setPathofImage(String pathofImage) {
		this.pathofImage = pathofImage;
	}

	public String getIsDefaultEmoji() {
		return isDefaultEmoji;
	}

	public void setIsDefaultEmoji(String isDefaultEmoji) {
		this.isDefaultEmoji = isDefaultEmoji;
	}

	public boolean isEmoji() {
		return isEmoji;
	}

	/**
	 * Setter for the boolean read by isEmoji().
	 */
	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}
}
