package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.ServiceLocator;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;
import com.ixdetec.sop.api.requests.EmoticonRequest;
import com.bumptech.glide.Glide;

/**
 * An emoji in a chat message row, laid out by the app's bqmm_message_view_left (isleftview true,
 * a received message) or bqmm_message_view_right. A downloaded emoji shows from its files (a GIF
 * plays in bqmm_message_gif, a PNG shows in bqmm_message_img); another is looked up on the server
 * by its code and its image loaded into bqmm_message_img. When neither works the message's text
 * shows in bqmm_message_tv.
 */
public class BQMMMessageView extends LinearLayout {
	private final GifMovieView gifView;
	private final ImageView imageView;
	private final TextView textView;
	private String shownCode;

	public BQMMMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean left = false;
		// Resources are looked up by name at run time. An id of 0 means the app has no isleftview
		// attribute, and the right layout is used.
		int attr = ResourceHelper.getResourceId(context, "attr", "isleftview");
		if (attr != 0 && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			left = a.getBoolean(0, false);
			a.recycle();
		}
		inflate(context, ResourceHelper.getResourceId(context, "layout", left ? "bqmm_message_view_left" : "bqmm_message_view_right"), this);
		gifView = (GifMovieView) findViewById(ResourceHelper.getResourceId(context, "id", "bqmm_message_gif"));
		imageView = (ImageView) findViewById(ResourceHelper.getResourceId(context, "id", "bqmm_message_img"));
		textView = (TextView) findViewById(ResourceHelper.getResourceId(context, "id", "bqmm_message_tv"));
	}

	/** Shows the emoji with this code; text is what shows if it cannot be found. */
	public void showEmoji(final String code, final String text) {
		// The code is recorded before any lookup, so an answer for an earlier call can be told
		// apart.
		shownCode = code;
		Emoji emoji = new EmojiManager(getContext()).getEmojiByCode(code);
		if (emoji != null) {
			// The GIF check goes by the main image's name, but the file played is the local image
			// path.
			if (emoji.getMainImage() != null && emoji.getMainImage().endsWith(".gif")) {
				show(gifView);
				gifView.setMovieResourceByUri(emoji.getPathofImage());
			} else {
				showImage(emoji.getPathofThumb());
			}
			return;
		}
		// The emoji is not downloaded, so the loading image shows while the server is asked.
		show(imageView);
		imageView.setImageResource(ResourceHelper.getResourceId(getContext(), "drawable", "bqmm_emoji_loading"));
		EmoticonRequest request = (EmoticonRequest) ServiceLocator.getInstance().getService(EmoticonRequest.class.getName());
		request.requestEmoticon(code, ServiceLocator.getDeviceId(), "android", "", new ResponseHandler<Emoticon>() {
			@Override
			public void onSuccess(BaseResponse<Emoticon> response) {
				// The view may have been given another code since, as in a recycled row. A late
				// answer for the old code is dropped.
				if (!code.equals(shownCode)) {
					return;
				}
				if (response.getCode() == 0 && response.getData() != null) {
					showImage(response.getData().getMainImage());
				} else {
					showText(text);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (code.equals(shownCode)) {
					showText(text);
				}
			}
		});
	}

	private void showImage(String pathOrUrl) {
		show(imageView);
		// No cross-fade: a recycled row shows its emoji at once.
		Glide.with(getContext()).load(pathOrUrl).dontAnimate()
				.placeholder(ResourceHelper.getResourceId(getContext(), "drawable", "bqmm_emoji_loading"))
				.error(ResourceHelper.getResourceId(getContext(), "drawable", "bqmm_emoji_loadfail"))
				.into(imageView);
	}

	private void showText(String text) {
		show(textView);
		textView.setText(text);
	}

	private void show(View view) {
		// Exactly one of the three views shows at a time.
		gifView.setVisibility(view == gifView ? View.VISIBLE : View.GONE);
		imageView.setVisibility(view == imageView ? View.VISIBLE : View.GONE);
		textView.setVisibility(view == textView ? View.VISIBLE : View.GONE);
	}
}
