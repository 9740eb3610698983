/*
 * Runs a chat hub with one list view whose content changes by tab. showTab records the tab,
 * updates the icons, hides the group panel and refreshes the pending-request badge. It then builds
 * the conversation list from the chat SDK or loads contacts from the server; the request tab's
 * list comes from loadRequests instead. Async replies check the current tab before touching the
 * list, so a late reply for a tab the user left is dropped. New-message events are registered only
 * between onResume and onPause and redraw only the message tab.
 */
package com.eltetor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.EditActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.eltetor.adapter.GroupDetailListAdapter;
import com.eltetor.adapter.HyqqListAdapter;
import com.eltetor.adapter.MiliaoMainListAdapter;
import com.eltetor.bean.Miliao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;
import com.eltetor.utils.HximCans;
import com.eltetor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秘聊主页：消息（最近会话，在前台时随新消息更新）、通讯录、秘书圈(3)/好友圈(2)/客户圈(1)，申请与通知，添加联系人
 */
public class MiliaoMainGbActivity extends Activity implements EMEventListener {
	private static final String TAG = "MiliaoMainGbActivity";
	/** 当前页：0 消息，-1 通讯录，-2 申请与通知，3/2/1 分组 */
	private int tab = 0;
	private ListView listView;
	private TextView tv_title, tv_hyqq_count, tv_qun_name, tv_qun_my_name;
	private LinearLayout llay_qun;
	private ImageView img_qun;
	/**
	 * Same order as the tabs array in showTab: messages, contacts, then groups 3, 2 and 1; the
	 * request tab has no icon here.
	 */
	private ImageView[] imgs;
	private TextView[] tvs;
	private Dialog dialog = null;
	/** 当前分组的群：groupId、name、image */
	private JSONObject group = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_miliao_main_gb);
		tv_title = (TextView) findViewById(R.id.miliao_main_tv_title);
		tv_hyqq_count = (TextView) findViewById(R.id.unread_address_number);
		llay_qun = (LinearLayout) findViewById(R.id.miliao_main_gb_llay_qun);
		img_qun = (ImageView) findViewById(R.id.item_ml_main_list_img);
		tv_qun_name = (TextView) findViewById(R.id.item_ml_main_list_tv_name);
		tv_qun_my_name = (TextView) findViewById(R.id.tv_change_group_my_name);
		imgs = new ImageView[] { (ImageView) findViewById(R.id.miliao_main_img_news),
				(ImageView) findViewById(R.id.miliao_main_img_txl), (ImageView) findViewById(R.id.miliao_main_img_msq),
				(ImageView) findViewById(R.id.miliao_main_img_hyq), (ImageView) findViewById(R.id.miliao_main_img_khq) };
		tvs = new TextView[] { (TextView) findViewById(R.id.miliao_main_tv_news),
				(TextView) findViewById(R.id.miliao_main_tv_txl), (TextView) findViewById(R.id.miliao_main_tv_msq),
				(TextView) findViewById(R.id.miliao_main_tv_hyq), (TextView) findViewById(R.id.miliao_main_tv_khq) };
		listView = (ListView) findViewById(R.id.miliao_main_listview);
		// Shown automatically whenever the current adapter has no items.
		listView.setEmptyView(findViewById(R.id.hyqq_list_llay_nodata));
		// Long-press menu, which onCreateContextMenu fills only on the contacts and group tabs.
		registerForContextMenu(listView);
		// 会话或联系人：打开聊天
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				Intent intent = new Intent(MiliaoMainGbActivity.this, ChatActivity.class);
				// Conversations carry no profile, so peer recovers the name, secretary flag and
				// photo from message attributes.
				if (item instanceof EMConversation) {
					EMConversation conversation = (EMConversation) item;
					intent.putExtra("userId", conversation.getUserName());
					intent.putExtra("nickName", peer(conversation, "nick", conversation.getUserName()));
					intent.putExtra("acceptIssecretary", peer(conversation, "Issecretary", "0"));
					intent.putExtra("acceptphoto", peer(conversation, "photo", ""));
				} else if (item instanceof Miliao && tab != -2) {
					Miliao miliao = (Miliao) item;
					intent.putExtra("userId", miliao.getFriendId() + "");
					intent.putExtra("nickName", miliao.getNickname());
					intent.putExtra("acceptIssecretary", miliao.isSecretary() ? "1" : "0");
					intent.putExtra("acceptphoto", miliao.getImage());
				} else {
					return;
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab each time the screen returns, e.g. after a chat or a nickname
		// edit.
		showTab(tab);
		// Listens only while in the foreground; onPause unregisters, so messages arriving in the
		// background don't redraw the list.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/** 新消息：消息页随之更新 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Other tabs ignore the event; the message tab rebuilds its whole list.
		if (tab == 0) {
			showConversations();
		}
	}

	public void BackClick(View view) {
		finish();
	}

	public void AddClick(View view) {
		startActivity(new Intent(this, AddTongxunluActivity.class));
	}

	public void NewsClick(View view) {
		showTab(0);
	}

	public void TxlClick(View view) {
		showTab(-1);
	}

	public void MsqClick(View view) {
		showTab(3);
	}

	public void HyqClick(View view) {
		showTab(2);
	}

	public void KhqClick(View view) {
		showTab(1);
	}

	public void HyqqClick(View view) {
		showTab(-2);
	}

	/** 本分组的群：修改我在群里的昵称 */
	public void QunClick(View view) {
		if (group != null) {
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("flag", false);
			intent.putExtra("groupId", group.optString("groupId"));
			// The editor starts with my current name in this group. Request code 2 has no handler
			// here; the label is reread when onResume calls showTab.
			intent.putExtra("data", myNameInGroup(group.optString("groupId")));
			startActivityForResult(intent, 2);
		}
	}

	public void showTab(int t) {
		tab = t;
		// Parallel arrays: index i pairs a tab code with its on and off icons and its label. A
		// code missing from the list, such as -2, turns every icon off.
		int[] tabs = { 0, -1, 3, 2, 1 };
		int[] on = { R.drawable.ml_new_a, R.drawable.ml_txl_a, R.drawable.ml_msq_a, R.drawable.ml_hyq_a, R.drawable.ml_khq_a };
		int[] off = { R.drawable.ml_new_b, R.drawable.ml_txl_b, R.drawable.ml_msq_b, R.drawable.ml_hyq_b, R.drawable.ml_khq_b };
		for (int i = 0; i < tabs.length; i++) {
			imgs[i].setImageResource(tabs[i] == t ? on[i] : off[i]);
			tvs[i].setTextColor(tabs[i] == t ? 0xFF7B1FA2 : 0xFF757575);
		}
		tv_title.setText(t == -2 ? getString(R.string.Application_and_notify) : "秘聊");
		// Cleared on every switch and restored only if a group-tab reply includes a group.
		llay_qun.setVisibility(View.GONE);
		group = null;
		// Runs on every tab switch so the badge stays current; on tab -2 its reply also fills the
		// list.
		loadRequests();
		if (t == 0) {
			showConversations();
		} else {
			loadList(t);
		}
	}

	/** 最近会话，新的在前 */
	public void showConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping conversations without messages also keeps the comparator from meeting a
			// null last message.
			if (c.getLastMessage() != null) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b before a gives descending order, newest first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		listView.setAdapter(new ConversationAdapter(list));
	}

	/** 对方的昵称、头像、是否秘书：收到的消息取发送人的属性，发出的消息取 accept* 属性 */
	static String peer(EMConversation conversation, String key, String def) {
		List<EMMessage> messages = conversation.getAllMessages();
		// Walks from newest to oldest and returns the first non-empty value. Received messages
		// hold the other side's own attribute, e.g. "nick". Sent ones hold it under "accept" +
		// key, e.g. "acceptnick". Either direction therefore yields the other party's data.
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage m = messages.get(i);
			String v = m.direct == EMMessage.Direct.RECEIVE ? m.getStringAttribute(key, "")
					: m.getStringAttribute("accept" + key, "");
			if (!v.equals("")) {
				return v;
			}
		}
		return def;
	}

	/** 我在这个群里的昵称（登录返回的 listNoteName），没有时用我的昵称 */
	public String myNameInGroup(String groupId) {
		// Stored as a JSON array of objects with groupId and noteName. An empty or unparsable
		// string throws JSONException and falls through to my own nickname.
		String names = getSharedPreferences("groupNames", 0).getString("names", "");
		try {
			JSONArray array = new JSONArray(names);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				if (groupId.equals(o.optString("groupId"))) {
					// A matching entry without noteName yields an empty string, not the fallback.
					return o.optString("noteName");
				}
			}
		} catch (JSONException e) {
			Log.i(TAG, "listNoteName:" + names);
		}
		return HximCans.nickName;
	}

	/** 待处理的好友申请数 */
	public void loadRequests() {
		chlient.chlientPost("https://service.example//api/imrelation/listRequest", new RequestParams(), this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// A reply that fails to parse gives an empty list, which hides the badge.
						final List<Miliao> list = requests(response);
						showCount(list);
						// Checked when the reply arrives, so the list is replaced only if the user
						// is still on the request tab.
						if (tab == -2) {
							listView.setAdapter(new HyqqListAdapter(MiliaoMainGbActivity.this, list, listView, true) {
								// 同意或拒绝后申请数随之更新
								@Override
								public void notifyDataSetChanged() {
									super.notifyDataSetChanged();
									// Recounts the badge from this list whenever the adapter
									// reports a change.
									showCount(list);
								}
							});
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}
				});
	}

	/** 申请与通知的角标：待处理的申请数 */
	public void showCount(List<Miliao> list) {
		int n = 0;
		for (Miliao m : list) {
			// Status 0 counts as pending: statuses 0, 1, 0 show a badge of 2, and no pending
			// requests hides the badge.
			if (m.getStatus() == 0) {
				n++;
			}
		}
		tv_hyqq_count.setText("" + n);
		tv_hyqq_count.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
	}

	public List<Miliao> requests(String response) {
		List<Miliao> list = new ArrayList<Miliao>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray array = json.optJSONArray("data");
			// A missing data array leaves the list empty instead of failing.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Miliao miliao = new Miliao();
				miliao.setId(item.optInt("id"));
				miliao.setFriendId(item.optInt("sourceId"));
				miliao.setSourceName(item.optString("sourceName"));
				miliao.setSourceImage(item.optString("sourceImage"));
				miliao.setText(item.optString("text"));
				miliao.setStatus(item.optInt("status"));
				list.add(miliao);
			}
		} catch (JSONException e) {
			Log.e(TAG, "@@@" + e.toString());
		}
		return list;
	}

	/** 通讯录（全部）或某一分组的联系人 */
	public void loadList(final int t) {
		if (t == -2) {
			// The request tab's list is filled by loadRequests, which showTab has already called.
			return;
		}
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Group tabs send their category; the contacts tab (-1) sends none and so lists every
		// contact.
		if (t > 0) {
			params.put("category", "" + t);
		}
		chlient.chlientPost("https://service.example//api/imrelation/list", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Dismissed before the stale check, so the spinner closes even when the reply is
				// discarded.
				dialogDismiss();
				// The user switched tabs while this request ran, and the newer tab owns the list.
				if (tab != t) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					// 201：暂无联系人，列表为空
					if (json.optInt("status") != 200 && json.optInt("status") != 201) {
						Util.displayToast(MiliaoMainGbActivity.this, json.optString("message"));
						return;
					}
					List<Miliao> list = new ArrayList<Miliao>();
					JSONArray array = json.optJSONArray("data");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Miliao miliao = new Miliao();
						miliao.setId(item.optInt("id"));
						miliao.setOwnerId(item.optInt("ownerId"));
						miliao.setFriendId(item.optInt("friendId"));
						miliao.setCategory(item.optInt("category"));
						miliao.setImage(item.optString("image"));
						miliao.setName(item.optString("name"));
						miliao.setNoteName(item.optString("noteName"));
						miliao.setDescription(item.optString("description"));
						// The display name prefers the note name and falls back to the account
						// name when the note is empty.
						miliao.setNickname(miliao.getNoteName().equals("") ? miliao.getName() : miliao.getNoteName());
						miliao.setSecretary(item.optBoolean("secretary"));
						miliao.setPhone(item.optString("phone"));
						miliao.setChatAccount(item.optString("chatAccount"));
						list.add(miliao);
					}
					// Group tabs get the group adapter and, if the reply includes a group, the
					// panel with its name, image and my nickname in it.
					if (t > 0) {
						listView.setAdapter(new GroupDetailListAdapter(MiliaoMainGbActivity.this, list, listView, true));
						group = json.optJSONObject("group");
						if (group != null) {
							llay_qun.setVisibility(View.VISIBLE);
							tv_qun_name.setText(group.optString("name"));
							tv_qun_my_name.setText("我在群里的昵称：" + myNameInGroup(group.optString("groupId")));
							UserUtils.setUserAvatarrr(MiliaoMainGbActivity.this, group.optString("image"), img_qun, R.drawable.touxiang);
						}
					} else {
						listView.setAdapter(new MiliaoMainListAdapter(MiliaoMainGbActivity.this, list, listView));
					}
				} catch (JSONException e) {
					Log.e(TAG, "@@@" + e.toString());
					Util.displayToast(MiliaoMainGbActivity.this, "数据格式有误!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MiliaoMainGbActivity.this, R.string.netNull);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only these tabs hold Miliao contacts, which onContextItemSelected casts; the message and
		// request tabs get no menu.
		if (tab == -1 || tab > 0) {
			getMenuInflater().inflate(R.menu.update_nickname, menu);
		}
	}

	/** 修改联系人备注 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.update_or_ck) {
			// The position comes from the menu info of the long-pressed row.
			Miliao miliao = (Miliao) listView.getItemAtPosition(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			Intent intent = new Intent(this, UpdateNicknameActivity.class);
			intent.putExtra("relationId", miliao.getId() + "");
			intent.putExtra("category", miliao.getCategory() + "");
			intent.putExtra("name", miliao.getNoteName());
			intent.putExtra("description", miliao.getDescription());
			// Request code 103 has no handler; the edited note appears when onResume reloads the
			// tab.
			startActivityForResult(intent, 103);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 会话列表：对方头像、昵称、最后一条消息、时间、未读数
	 */
	class ConversationAdapter extends ArrayAdapter<EMConversation> {
		/**
		 * One formatter per adapter; times show month-day and hour:minute without the year.
		 */
		private final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

		ConversationAdapter(List<EMConversation> list) {
			super(MiliaoMainGbActivity.this, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a new row only when there is no recycled view to reuse.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, null);
			}
			EMConversation conversation = getItem(position);
			// Never null here, because showConversations skipped conversations without messages.
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.name)).setText(peer(conversation, "nick", conversation.getUserName()));
			((TextView) convertView.findViewById(R.id.message)).setText(((TextMessageBody) last.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(sdf.format(new Date(last.getMsgTime())));
			// Unread count badge, hidden when the count is zero.
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			unread.setText("" + conversation.getUnreadMsgCount());
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			// Avatar from the newest message that carries a photo attribute, or an empty string
			// when none does.
			UserUtils.setUserAvatarrr(getContext(), peer(conversation, "photo", ""),
					(ImageView) convertView.findViewById(R.id.avatar), R.drawable.touxiang);
			return convertView;
		}
	}
}
