package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

/**
 * Told when the download button of the recommend page is clicked.
 */
public interface RecommendListener {
	/**
	 * Called after the button already shows downloading; progress then follows by guid.
	 */
	void onRecommendDownload(EmoticonPackage emoticonPackage);
}
