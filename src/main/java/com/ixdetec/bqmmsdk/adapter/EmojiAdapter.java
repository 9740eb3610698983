/*
 * Feeds a list of Emoji into a list view, drawing each as either a static thumbnail or an animated
 * GIF chosen by the main image's file extension. Rows are built by EmojiLayoutFactory, which tags
 * the view with a map from names to child ids; the adapter reads that map once and then replaces
 * the tag with an EmojiViewHolder for reuse. Taps go to a per-row click listener that reads the
 * adapter's EmojiViewEventListener at click time, so calling setListener after rows exist still
 * takes effect.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.EmojiLayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiViewEventListener;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter {
	List<Emoji> emojis;
	Context context;
	EmojiViewEventListener listener;

	public EmojiAdapter(Context context, List<Emoji> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Emoji.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder = null;
		if(convertView==null){
			holder = new EmojiViewHolder();
			convertView = EmojiLayoutFactory.createHorizontalItemView(context);

			// The factory's tag map is only present on a freshly created view; after this branch
			// the tag holds the holder instead.
			Map<String, Integer> tags = (Map<String, Integer>) convertView.getTag();
			holder.gifView = (GifMovieView) convertView.findViewById(tags.get("horListItemGifMovieViewGIF"));
			holder.imageView = (ImageView) convertView.findViewById(tags.get("horListItemImageViewPNG"));
			convertView.setTag(holder);
		}else{
			holder = (EmojiViewHolder) convertView.getTag();
		}
		// Only rows with a non-empty image path change visibility; otherwise the row keeps the
		// views it had when recycled.
		if(emojis.get(position).getPathofImage()!=null&&!emojis.get(position).getPathofImage().equals("")){
			if(emojis.get(position).getMainImage().endsWith(".png")){
				holder.gifView.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				// PNG rows load the thumbnail path, while GIF rows play the full image path.
				Glide.with(context).load(emojis.get(position).getPathofThumb()).into(holder.imageView);
			}else if (emojis.get(position).getMainImage().endsWith(".gif")) {
				holder.imageView.setVisibility(View.GONE);
				holder.gifView.setVisibility(View.VISIBLE);
				holder.gifView.setMovieResourceByUri(emojis.get(position).getPathofImage());
			}
		}
		// The listener goes on whichever view the branch above left visible; if neither view is
		// GONE, no listener is set on this bind.
		if (holder.imageView.getVisibility() == View.GONE) {
			holder.gifView.setOnClickListener(new EmojiPopupClickListener(this, position));
		} else if (holder.gifView.getVisibility() == View.GONE) {
			holder.imageView.setOnClickListener(new EmojiPopupItemClickListener(this, position));
		}
		return convertView;
	}

	public void setListener(EmojiViewEventListener listener) {
		this.listener = listener;
	}
}
