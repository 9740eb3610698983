/*
 * Caches the views of one row of PackageExpandableAdapter: icon, name, intro and time text, a
 * DownloadButton and a badge, plus the adapter passed in.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.DownloadButton;

class PackageViewHolder {
	final PackageExpandableAdapter host;
	RelativeLayout container;
	ImageView packageIcon;
	TextView nameText;
	TextView introText;
	TextView timeText;
	DownloadButton progressView;
	ImageView badgeIcon;

	PackageViewHolder(final PackageExpandableAdapter host) {
		this.host = host;
	}
}
