package com.ixdetec.bqmmsdk.ui.keyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.ViewFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;

import java.util.Map;

/**
 * The keyboard page of the default package. Inited: its small emojis, as a downloaded package's
 * page. Init: the package is not there yet; the page shows it downloading and asks the shop
 * listener to fetch it. InitFailed: the failed page, whose reload button asks again.
 */
public class EmojiPackageFragment extends EmojiPageFragment {
	/**
	 * Fixed when the page is made; showing another state takes a new fragment.
	 */
	private final PackageState state;
	private ShopListener shopListener;

	public EmojiPackageFragment(int position, PackageState state) {
		super(position);
		this.state = state;
	}

	public void setShopListener(ShopListener shopListener) {
		this.shopListener = shopListener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewFactory.createFragmentView(getActivity());
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		// The package must be in the arguments under this key before the view is made, in every
		// state.
		EmojiPackage p = (EmojiPackage) getArguments().getSerializable("face_folder_path");
		if (state == PackageState.inited) {
			// Same grids as a downloaded package's page, delete key included.
			showEmojis(view, new EmojiManager(getActivity()).getEmojis(p.getGuid()));
		} else if (state == PackageState.init) {
			view.findViewById(ids.get("fragmentPreloadLinearLayout")).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(ids.get("fragmentTextViewPreloadName"))).setText(p.getName());
			DownloadButton button = (DownloadButton) view.findViewById(ids.get("fragmentButtonPreloadDownLoad"));
			button.setState(1);
			button.setEnabled(false);
			button.updateProgress("下载中", -1);
			// The listener must be set before the view is made; otherwise this state never asks
			// for the fetch.
			if (shopListener != null) {
				shopListener.onInitPackage();
			}
		} else {
			// Any state but init and inited lands here, so a new enum value would show the failed
			// page.
			FailedLoadLayout failed = (FailedLoadLayout) view.findViewById(ids.get("defaultFragmentErrorLayout"));
			failed.setVisibility(View.VISIBLE);
			failed.setOnReloadListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, so a listener set after the view was made still gets the
					// reload.
					if (shopListener != null) {
						shopListener.onInitPackage();
					}
				}
			});
		}
		return view;
	}
}
