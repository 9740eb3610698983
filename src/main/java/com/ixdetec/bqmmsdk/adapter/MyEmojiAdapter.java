/*
 * Lists emoji packages with a cover, name and delete button per row. Deletion runs through helper
 * classes that use this adapter's package-private fields. DeleteClickListener shows progressDialog
 * and starts DeleteRunnable, which calls emojiManager on a new thread and posts to handler.
 * DeleteHandler then calls sendRemoveBroadcast, removes the row, saves the new order and dismisses
 * the dialog.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.layout.SettingLayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 
 * 适配器，用于显示我的表情页面，包括表情的展示和删除表情的逻辑
 *
 */
public class MyEmojiAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference; DeleteHandler removes entries from it, so the caller's
	 * list shrinks too.
	 */
	List<EmojiPackage> packages;
	Context context;
	/**
	 * Overwritten on every getView call; it only refers to the row currently being bound.
	 */
	private ItemHolder holder;

	private LocalBroadcastManager broadcastManager;
	ProgressDialog progressDialog;
	EmojiManager emojiManager;

	/**
	 * Built during construction, so it binds to the constructing thread's looper; DeleteHandler
	 * relies on that to touch the list and views there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new DeleteHandler(this);

	public MyEmojiAdapter(List<EmojiPackage> packages, Context context) {
		this.context = context;
		this.packages = packages;
		emojiManager = new EmojiManager(this.context);
		// One dialog is reused for every deletion: DeleteClickListener shows it and DeleteHandler
		// dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("删除中……");
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is discarded when the row is recycled, and the holder from the view's
		// tag is used instead.
		holder = new ItemHolder(this);
		final EmojiPackage p = (EmojiPackage) getItem(position);

		if (convertView == null) {
			// The factory's tag is a name-to-id map; the lookups below turn it into an ItemHolder
			// that replaces the tag.
			convertView = SettingLayoutFactory.createSettingItemView(context);
			Map<String, Integer> map = (Map<String, Integer>) convertView
					.getTag();
			holder.root = (RelativeLayout) convertView.findViewById(map
					.get("settingItemRelativeLayout"));
			holder.image = (ImageView) convertView.findViewById(map
					.get("settingItemImageView"));
			holder.title = (TextView) convertView.findViewById(map
					.get("settingItemTextViewName"));
			holder.button = (Button) convertView.findViewById(map
					.get("settingItemButtonDelete"));
			holder.splitLine = (TextView) convertView.findViewById(map
					.get("settingItemSpliteline"));

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		Glide.with(context).load(p.getCover())
				.placeholder(ResourceHelper.getResourceId(
						context, "drawable", "bqmm_pic_bg"))
				.into(holder.image);
		if (p.getName() != null) {
			holder.title.setText(p.getName());
		}

		// Listeners are attached again on every bind, so a recycled row acts on its current
		// position and package, not on the ones it first showed.
		holder.button.setOnClickListener(new DeleteClickListener(this, position));
		holder.root.setOnClickListener(new PackageItemClickListener(this, p));
		// The divider is hidden only under the last row; with 3 packages, position 2 hides it
		// while positions 0 and 1 show it.
		if (position == packages.size() - 1) {
			holder.splitLine.setVisibility(View.GONE);
		} else {
			holder.splitLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Sends an in-app broadcast through LocalBroadcastManager. Receivers of notification_package
	 * get the remove action, the GUID and the package as an extra.
	 */
	final void sendRemoveBroadcast(int sourceTag, String guid,
			EmojiPackage emojiPackage) {
		broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package", "1");
		intent.putExtra("packagechange_action", "packagechange_action_remove");
		intent.putExtra("packagechange_content", guid);
		intent.putExtra("packagechange_package", emojiPackage);
		broadcastManager.sendBroadcast(intent);
	}
}
