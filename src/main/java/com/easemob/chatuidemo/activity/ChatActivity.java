/*
 * One-to-one chat screen for the contact passed in as "userId". Text typed in the box, large emoji
 * from the BQMM keyboard and an optional order notice are all sent through one private sendText.
 * That method stamps both parties' nick, photo, id and secretary flag onto the message, adds it to
 * the local conversation, sends it and refreshes the list. While the screen is in the foreground,
 * new messages from this contact trigger the same refresh, which marks everything read and rebinds
 * MessageAdapter. The listener is registered in onResume and removed in onPause.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.activity.R;
import com.eltetor.activity.SendOrderActivity;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiViewEventListener;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊页面：显示与 userId 的会话，发送文字消息（带双方昵称、头像、id 等扩展属性），在前台时即时显示对方发来的消息
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	private static final String TAG = "ChatActivity";
	private ListView listView;
	private EditText et_sendmessage;
	/**
	 * Contact's chat id, taken from the "userId" extra; it filters incoming events and is the
	 * message receiver.
	 */
	private String toChatUsername = "";
	private String nickName = "";
	/**
	 * Passed through unchanged as the "acceptIssecretary" attribute on every sent message.
	 */
	private String acceptIssecretary = "";
	/**
	 * Contact's avatar URL, sent as "acceptphoto" and used as the fallback avatar for received
	 * rows.
	 */
	private String acceptphoto = "";
	/**
	 * Conversation with toChatUsername, fetched once in onCreate; refresh and sendText both depend
	 * on it.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;
	private BQMMKeyboard bqmmKeyboard;
	private View emoticonsNormal;
	private View emoticonsChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		// The extras are read without defaults, so a missing one leaves its field null, not the
		// empty string.
		toChatUsername = intent.getStringExtra("userId");
		nickName = intent.getStringExtra("nickName");
		acceptIssecretary = intent.getStringExtra("acceptIssecretary");
		acceptphoto = intent.getStringExtra("acceptphoto");
		((TextView) findViewById(R.id.name)).setText(nickName);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = et_sendmessage.getText().toString();
				// Whitespace-only input is ignored, but untrimmed text is sent, so leading and
				// trailing spaces are kept.
				if (s.trim().length() > 0) {
					sendText(s, null, null);
					et_sendmessage.setText("");
				}
			}
		});
		// 表情键盘：小表情输入到文字框，大表情直接发出
		bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.bqmm_keyboard);
		// Binding the edit text lets the keyboard insert small emoji into the input; the click
		// listener below handles the large ones.
		bqmmKeyboard.setEditText(et_sendmessage);
		bqmmKeyboard.setEmojiViewEventListener(new EmojiViewEventListener() {
			@Override
			public void onEmojiClick(Emoji emoji) {
				sendEmoji(emoji);
			}
		});
		emoticonsNormal = findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = findViewById(R.id.iv_emoticons_checked);
		emoticonsNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiKeyboard(true);
			}
		});
		emoticonsChecked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmojiKeyboard(false);
			}
		});
		// The conversation must exist before the adapter and any send, since refresh reads from
		// it.
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversationType.Chat);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// 点订单消息：把这个订单的支付请求发给联系人
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only order messages carry "orderId"; it is stored as a string and parsed here,
				// so a non-numeric value would throw.
				String orderId = adapter.getItem(position).getStringAttribute("orderId", null);
				if (orderId != null) {
					startActivity(new Intent(ChatActivity.this, SendOrderActivity.class).putExtra("orderId", Integer.parseInt(orderId)));
				}
			}
		});
		// 从订单页面进入时直接把订单号发给对方
		if (intent.getBooleanExtra("isSendText", false)) {
			// Runs during onCreate, before onResume registers the listener; sendText refreshes the
			// list itself, so the order notice still shows.
			sendText(intent.getStringExtra("content"), intent.getStringExtra("orderId"), intent.getStringExtra("orderInfo"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, which catches messages that arrived while
		// paused.
		refresh();
		// Only EventNewMessage is subscribed, so onEvent can treat the event data as an EMMessage.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means no refresh runs while the screen is hidden; onResume reloads
		// instead.
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/** 新消息：对方发来的立即显示并标为已读，别人发来的不动本会话 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Messages from any other sender are left unread and do not redraw this list.
		if (toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
			refresh();
		}
	}

	/** 标记已读并刷新列表 */
	public void refresh() {
		// Marking read before reading the list means refresh doubles as the read receipt for
		// everything shown.
		conversation.markAllMessagesAsRead();
		// The adapter's list is replaced, not copied into, so the adapter reads the conversation's
		// list directly.
		adapter.messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(adapter.getCount() - 1);
	}

	/** 打开或收起表情键盘；打开时收起输入法 */
	private void showEmojiKeyboard(boolean show) {
		if (show) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
		}
		bqmmKeyboard.setVisibility(show ? View.VISIBLE : View.GONE);
		// The two toggle icons are kept in opposite states, so exactly one of them can be tapped.
		emoticonsNormal.setVisibility(show ? View.GONE : View.VISIBLE);
		emoticonsChecked.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 发送文字消息
	 */
	public void sendText(String content, String orderId, String orderInfo) {
		// A null emoji code means no "bqmm_emoji" attribute is set, so the row is drawn as plain
		// text.
		sendText(content, orderId, orderInfo, null);
	}

	/**
	 * 发送大表情：消息文字是表情的文字，表情码放在扩展属性 bqmm_emoji 里
	 */
	public void sendEmoji(Emoji emoji) {
		// The emoji text becomes the message body, so any client that ignores the attribute still
		// shows readable text.
		sendText(emoji.getEmoText(), null, null, emoji.getEmoCode());
	}

	/**
	 * Shared send path: builds a TXT message, attaches identity attributes for both sides plus
	 * optional order and emoji data, then queues and sends it.
	 */
	private void sendText(String content, String orderId, String orderInfo, String emojiCode) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Sender's own details come from HximCans; the receiver's details come from this screen's
		// intent extras.
		message.setAttribute("nick", HximCans.nickName);
		message.setAttribute("photo", HximCans.image);
		message.setAttribute("userid", HximCans.userId);
		message.setAttribute("acceptnick", nickName);
		message.setAttribute("acceptphoto", acceptphoto);
		message.setAttribute("acceptuserid", toChatUsername);
		message.setAttribute("acceptIssecretary", acceptIssecretary);
		message.setAttribute("Issecretary", HximCans.secretary);
		if (orderId != null) {
			// orderInfo is only attached together with orderId; the item click handler keys off
			// "orderId" alone.
			message.setAttribute("orderId", orderId);
			message.setAttribute("orderInfo", orderInfo);
		}
		if (emojiCode != null) {
			message.setAttribute("bqmm_emoji", emojiCode);
		}
		// Added locally before sending so it appears at once; the final refresh shows it even
		// before the server answers.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The send callback may not be on the UI thread, so the list update is posted to
				// it.
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				// The message stays in the conversation after a failure; only a log line and a
				// toast report it.
				Log.e(TAG, "发送失败：" + code + "," + error);
				Util.displayToast(ChatActivity.this, "发送失败");
			}
		});
		refresh();
	}

	/**
	 * 消息列表：发出的在右，收到的在左，间隔超过一分钟显示时间
	 */
	class MessageAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 until the first refresh assigns the conversation's list.
		 */
		List<EMMessage> messages = new ArrayList<EMMessage>();
		/**
		 * Shows only month, day, hour and minute, with no year.
		 */
		private final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the list recycle a sent row only for another sent row, so the
			// inflate-once branch in getView always gets the right layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						send ? R.layout.row_sent_message : R.layout.row_received_message, null);
			}
			TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			// Gap test in milliseconds: previous at 10:00:00 and this at 10:00:45 hides the
			// header; this at 10:01:30 (90000 > 60000) shows it. The first row always shows it.
			if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60 * 1000) {
				timestamp.setText(sdf.format(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			} else {
				timestamp.setVisibility(View.GONE);
			}
			// The body is cast to TextMessageBody because every message this screen sends is TXT.
			String text = ((TextMessageBody) message.getBody()).getMessage();
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			BQMMMessageView emojiView = (BQMMMessageView) convertView.findViewById(R.id.bv_messageview);
			String emojiCode = message.getStringAttribute("bqmm_emoji", null);
			// 大表情消息显示表情图，其他显示文字
			if (emojiCode != null) {
				content.setVisibility(View.GONE);
				emojiView.setVisibility(View.VISIBLE);
				emojiView.showEmoji(emojiCode, text);
			} else {
				emojiView.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.setText(text);
			}
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			if (send) {
				// Sent rows use the message's own "photo", falling back to the current user's
				// image; received rows fall back to the contact's photo from the intent.
				UserUtils.setUserAvatarrr(ChatActivity.this, message.getStringAttribute("photo", HximCans.image), head, R.drawable.touxiang);
			} else {
				UserUtils.setUserAvatarrr(ChatActivity.this, message.getStringAttribute("photo", acceptphoto), head, R.drawable.touxiang);
				((TextView) convertView.findViewById(R.id.tv_userid)).setText(message.getStringAttribute("nick", nickName));
			}
			return convertView;
		}
	}
}
