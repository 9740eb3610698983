/*
 * Pairs a title TextView with the PackageExpandableAdapter passed to its constructor.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.TextView;

class TitleHolder {
	final PackageExpandableAdapter host;
	TextView title;
	TitleHolder(final PackageExpandableAdapter host) {
		this.host = host;
	}
}
