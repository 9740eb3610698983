package com.ixdetec.bqmmsdk.ui.keyboard;

/**
 * The default package's state on the keyboard: init while it is being downloaded, inited once
 * stored, initFailed when the download failed.
 */
public enum PackageState {
	/**
	 * EmojiPackageFragment shows its failed page for every value but init and inited.
	 */
	init, inited, initFailed
}
