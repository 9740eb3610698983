/*
 * Opens EmojiPackageDetail for one package in a shop category and records the click. The category
 * and package indexes are fixed at construction, so they must still be valid in host.categories
 * when the tap arrives. The package is passed whole as a serializable extra under
 * EmoticionPackages. The statistics event carries the category and package GUIDs, the promotion
 * value and a one-based index.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class ShopPackageItemClickListener implements View.OnClickListener {
	 final PackageExpandableAdapter host;
	 final int categoryIndex;
	 final int packageIndex;
	 
	 ShopPackageItemClickListener(final PackageExpandableAdapter host, final int categoryIndex,
			final int packageIndex) {
		this.host = host;
		this.categoryIndex = categoryIndex;
		this.packageIndex = packageIndex;
	}
	 
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, EmojiPackageDetail.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("EmoticionPackages", host.categories.get(categoryIndex).getEmoticonPackages().get(packageIndex));
		intent.putExtras(bundle);
		host.context.startActivity(intent);
		BQMMEventParam param = new BQMMEventParam();
		param.setCategoryId(host.categories.get(categoryIndex).getGuid());
		param.setPackageId(host.categories.get(categoryIndex).getEmoticonPackages().get(packageIndex).getGuid());
		// The reported index is one-based: packageIndex 0 is sent as 1.
		param.setIndex(packageIndex+1);
		param.setPromotion(host.categories.get(categoryIndex).getEmoticonPackages().get(packageIndex).getPromotion());
		EventFacade.countEventWithParam(host.context,StatEvent.clickPackageItemOnShopPage.toString(), param);
	}
}
