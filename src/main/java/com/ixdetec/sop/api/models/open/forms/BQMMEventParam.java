/*
 * Carries the optional details of one statistics event. The String fields stay null until set, and
 * the two int fields start at -1 so that an unset value can be told apart from 0.
 */
package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;

/**
 * Parameters of one statistics event; -1 for index and promotion means not set.
 */
public class BQMMEventParam implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * As an int it is never null, so a form built from this object always includes it, as -1 when
	 * unset.
	 */
	private int index = -1;
	private String duration;
	/**
	 * emojiCode and isNew have no setter in this class; besides their initial null, they get a
	 * value only by reflection, as BaseRequest uses.
	 */
	private String emojiCode;
	private String emojiId;
	private String isNew;
	private String packageId;
	private int promotion = -1;
	private String categoryId;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEmojiCode() {
		return emojiCode;
	}

	public String getEmojiId() {
		return emojiId;
	}

	public void setEmojiId(String emojiId) {
		this.emojiId = emojiId;
	}

	public String getIsNew() {
		return isNew;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public int getPromotion() {
		return promotion;
	}

	public void setPromotion(int promotion) {
		this.promotion = promotion;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
