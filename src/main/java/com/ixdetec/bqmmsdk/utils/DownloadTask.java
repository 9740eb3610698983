/*
 * Carries one package download's data to DownloadListener observers. The code running the download
 * fills it through setters, and EmojiShop.update reads its state, package, progress and total to
 * update the store rows.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * One package download: progress counts the files done out of total. The type is the package's
 * default-package flag ("0" default, "1" normal), saved with its emojis.
 */
public class DownloadTask {
	/**
	 * A public field, read and written directly; there is no getter for it.
	 */
	public DownloadState state;
	private EmoticonPackage emoticonPackage;
	private String name;
	private String flag;
	private String type;
	/**
	 * A float, so dividing it by the int total gives a fraction rather than a rounded whole
	 * number.
	 */
	private float progress;
	private float maxProgress;
	private int total;

	/**
	 * Sets the same field as setEmoticonPackage.
	 */
	public void setPackage(EmoticonPackage emoticonPackage) {
		this.emoticonPackage = emoticonPackage;
	}

	public void setEmoticonPackage(EmoticonPackage emoticonPackage) {
		this.emoticonPackage = emoticonPackage;
	}

	public EmoticonPackage getEmoticonPackage() {
		return emoticonPackage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the value set by setType.
	 */
	public String getDefaultPackage() {
		return type;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
