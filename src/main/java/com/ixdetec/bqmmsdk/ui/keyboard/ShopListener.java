package com.ixdetec.bqmmsdk.ui.keyboard;

/**
 * Asked by the default package's page to fetch and store the default package (when the page shows
 * it is not there yet, and on the reload button after a failure).
 */
public interface ShopListener {
	/**
	 * May be called each time the page's view is made in the init state.
	 */
	void onInitPackage();
}
