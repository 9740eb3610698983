/*
 * Field names match the API's JSON keys, spelling included, because BaseRequest fills fields by
 * name; renaming one, such as thumbail, stops that field being filled.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/**
 * One emoji as the API gives it.
 */
public class Emoticon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String emoCode;
	private String emoText;
	private String mainImage;
	private String thumbail;
	private String package_id;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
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

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
}
