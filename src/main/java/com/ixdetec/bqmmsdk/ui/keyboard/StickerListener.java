package com.ixdetec.bqmmsdk.ui.keyboard;

/**
 * Told when the download button of a preload package's page is clicked.
 */
public interface StickerListener {
	/**
	 * packageGuid is the guid of the preload package whose page's download button was clicked.
	 */
	void onStickerDownload(String packageGuid);
}
