/*
 * A category's packages arrive as a JSON array and are mapped to EmoticonPackage through the list
 * field's generic type.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;
import java.util.List;

/**
 * A store category and its packages.
 */
public class PackageCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String categoryName;
	private List<EmoticonPackage> emoticonPackages;

	public String getGuid() {
		return guid;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<EmoticonPackage> getEmoticonPackages() {
		return emoticonPackages;
	}
}
