/*
 * Robolectric tests for the messaging hub, chat screens, friend requests, contact adding and
 * remark and group-name editing of a signed-in secretary account. Each test checks both the screen
 * and what the chat SDK and the test server `server` then hold. The static helpers at the top open
 * the hub, switch its tabs, wait for a list and find a row by its text; DemandTest reuses
 * `position`. `chatLogin` switches the SDK's signed-in user, so every read after it sees that
 * user's conversations. Some tests change a server record or the `app.server` property mid-test
 * and set it back before finishing.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.EditActivity;
import com.eltetor.adapter.HyqqListAdapter;
import com.eltetor.bean.Miliao;
import com.ixdetec.bqmmsdk.ChatKeyboard;

public class ChatTest extends AppTest {

	/** Signs in as the personal secretary and opens the chat hub from the home screen. */
	static ActivityController<MiliaoMainGbActivity> hub() {
		// Signs in, then clicks the parent of the news icon rather than the icon itself, because
		// that container is what the test clicks to open the hub.
		MainActivityNew home = follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		((View) home.findViewById(R.id.miliao_main_img_news).getParent()).performClick();
		// Builds the hub from the intent the home screen just started, so it gets the same extras;
		// `setup()` takes it through create, start and resume.
		return Robolectric.buildActivity(MiliaoMainGbActivity.class, nextStarted(home)).setup();
	}

	/**
	 * Clicks the parent of the tab image `img`, the same way `hub` opens the hub from the home
	 * screen.
	 */
	static void tab(Activity hub, int img) {
		((View) hub.findViewById(img).getParent()).performClick();
	}

	/** Waits for the hub's list to be filled by an adapter of this class and returns it. */
	static ListAdapter listed(Activity hub, Class<?> adapter) {
		ListView list = (ListView) hub.findViewById(R.id.miliao_main_listview);
		// The adapter is set only after loading, and a previous tab's adapter may still be
		// present, so the wait is for an adapter of the requested class and not just any adapter.
		idleUntil(() -> adapter.isInstance(list.getAdapter()));
		return list.getAdapter();
	}

	/**
	 * Returns the index of the first row whose freshly drawn view contains `name`. Because it
	 * throws when no row matches, some tests call it only as an assertion that a row exists.
	 */
	static int position(ListAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Draws the row with no recycled view and no parent, so it reflects the adapter's
			// current data rather than what is on screen.
			if (findByText(adapter.getView(i, null, null), name) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Signs the chat SDK in as `user` with the password all test accounts share. The callbacks
	 * ignore the outcome, so a failed login shows up only as missing conversations in the checks
	 * that follow.
	 */
	static void chatLogin(String user) {
		EMChatManager.getInstance().login(user, "im123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** The text of every row of the list, as the adapter draws them. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is drawn with the list as parent, and the texts are joined without a
			// separator, so callers test only with `contains`.
			sb.append(screenText(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/**
	 * Only valid for text messages; any other body type throws `ClassCastException` at the cast.
	 */
	static String text(EMMessage m) {
		return ((TextMessageBody) m.getBody()).getMessage();
	}

	@Test
	public void contactOpensTheChatAndTheMessageReachesTheOtherUserOnly() {
		MiliaoMainGbActivity hub = hub().get();
		tab(hub, R.id.miliao_main_img_txl);
		ListView list = (ListView) hub.findViewById(R.id.miliao_main_listview);
		// Opens the contacts tab and clicks 王经理's row by its position in the contacts adapter.
		list.performItemClick(null, position(listed(hub, com.eltetor.adapter.MiliaoMainListAdapter.class), "王经理"), 0);
		ChatActivity chat = follow(hub, ChatActivity.class);
		assertEquals("王经理", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		type(chat, R.id.et_sendmessage, "明天的包间订好了");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(rows((ListView) chat.findViewById(R.id.list)).contains("明天的包间订好了"));
		// Conversations are keyed by the peer's user id: 王经理 is user "2", as the intent in the
		// next test shows.
		EMMessage sent = EMChatManager.getInstance().getConversation("2").getLastMessage();
		assertEquals(EMMessage.Status.SUCCESS, sent.status);

		// Switches the SDK to user 2 to read the received copy, which sits under the sender's id
		// "1".
		chatLogin("2");
		EMMessage got = EMChatManager.getInstance().getConversation("1").getLastMessage();
		assertEquals(sent.getMsgId(), got.getMsgId());
		assertEquals(EMMessage.Direct.RECEIVE, got.direct);
		assertEquals("明天的包间订好了", text(got));
		// The sender's nick, id, the receiver's nick and the secretary flag travel with the
		// message as string attributes.
		assertEquals("小李秘书", got.getStringAttribute("nick", ""));
		assertEquals("1", got.getStringAttribute("userid", ""));
		assertEquals("王经理", got.getStringAttribute("acceptnick", ""));
		assertEquals("1", got.getStringAttribute("acceptIssecretary", ""));
		// User 101 is a third account; no conversation of theirs may hold the sent message's id.
		chatLogin("101");
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			for (EMMessage m : c.getAllMessages()) {
				assertFalse(m.getMsgId().equals(sent.getMsgId()));
			}
		}
	}

	@Test
	public void unreadMessagesAreCountedUntilTheChatIsOpened() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// Builds the same extras the hub passes, so the chat can be opened directly without going
		// through the contact list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("userId", "2").putExtra("nickName", "王经理").putExtra("acceptIssecretary", "1")
				.putExtra("acceptphoto", "");
		ChatActivity chat = open(ChatActivity.class, intent);
		for (String s : new String[] { "第一条", "第二条" }) {
			type(chat, R.id.et_sendmessage, s);
			chat.findViewById(R.id.btn_send).performClick();
		}
		// Messages a user sends never count as unread on the sender's own side.
		assertEquals(0, EMChatManager.getInstance().getConversation("2").getUnreadMsgCount());

		chatLogin("2");
		int unread = EMChatManager.getInstance().getConversation("1").getUnreadMsgCount();
		// The check is at least 2, not exactly 2, because earlier tests may already have left
		// messages from user 1.
		assertTrue(unread >= 2);
		// A null intent builds the hub without the extras that `hub()` passes on.
		ActivityController<MiliaoMainGbActivity> c = Robolectric.buildActivity(MiliaoMainGbActivity.class, null).setup();
		MiliaoMainGbActivity hub = c.get();
		ListAdapter conversations = ((ListView) hub.findViewById(R.id.miliao_main_listview)).getAdapter();
		int row = position(conversations, "小李秘书");
		View view = conversations.getView(row, null, null);
		// The badge shows the SDK's unread count as plain text, e.g. "2".
		assertEquals("" + unread, ((TextView) view.findViewById(R.id.unread_msg_number)).getText().toString());
		// The row's preview is the newest message, "第二条", not the first one sent.
		assertEquals("第二条", ((TextView) view.findViewById(R.id.message)).getText().toString());

		((ListView) hub.findViewById(R.id.miliao_main_listview)).performItemClick(view, row, 0);
		ChatActivity read = follow(hub, ChatActivity.class);
		assertEquals("小李秘书", ((TextView) read.findViewById(R.id.name)).getText().toString());
		assertTrue(rows((ListView) read.findViewById(R.id.list)).contains("第一条"));
		// Opening the chat is what clears the unread count.
		assertEquals(0, EMChatManager.getInstance().getConversation("1").getUnreadMsgCount());
		// Pause and resume make the hub redraw its list, after which the badge is hidden instead
		// of showing 0.
		c.pause().resume();
		view = ((ListView) hub.findViewById(R.id.miliao_main_listview)).getAdapter().getView(row, null, null);
		assertEquals(View.GONE, view.findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void aMessageFromThePeerShowsInTheOpenChatAtOnceAndIsRead() {
		// `chat` is the screen of the signed-in user 1; `peer` is opened after switching the SDK
		// to user 2, with user 1 as its partner.
		ChatActivity chat = ChatKeyboard.chat();
		chatLogin("2");
		ChatActivity peer = ChatKeyboard.chat("1", "小李秘书");
		type(peer, R.id.et_sendmessage, "好的，周六见！我会准时到");
		peer.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The message must appear in the already open chat without reopening it.
		idleUntil(() -> rows(list).contains("好的，周六见！我会准时到"));
		// The newest item is already marked read, because the chat is open when the message
		// arrives.
		assertFalse(((EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).isUnread());
	}

	@Test
	public void acceptingARequestMakesFriendsAndGreetsThemRejectingDoesNot() throws Exception {
		MiliaoMainGbActivity hub = hub().get();
		TextView pending = (TextView) hub.findViewById(R.id.unread_address_number);
		// The pending-request badge appears only after loading finishes; "2" is the number of
		// pending requests.
		idleUntil(() -> pending.getVisibility() == View.VISIBLE);
		assertEquals("2", pending.getText().toString());
		((View) pending.getParent()).performClick();
		HyqqListAdapter requests = (HyqqListAdapter) listed(hub, HyqqListAdapter.class);

		View chen = requests.getView(position(requests, "陈总"), null, null);
		chen.findViewById(R.id.item_hyqq_list_btn_js).performClick();
		Dialog groups = ShadowDialog.getLatestDialog();
		// Picks a group in the dialog; confirming without a pick is refused, as the 赵小姐 step below
		// shows.
		groups.findViewById(R.id.se_fz_dig_rlay_msq_select).performClick();
		groups.findViewById(R.id.custem_dialog_confirm).performClick();
		Miliao accepted = requests.getItem(position(requests, "陈总"));
		// Status 2 is accepted and is drawn as "已同意请求"; -1 is rejected ("已拒绝请求"); 0 is pending.
		idleUntil(() -> accepted.getStatus() == 2);
		assertNotNull(findByText(requests.getView(position(requests, "陈总"), null, null), "已同意请求"));
		// Accepting sends a greeting into the conversation with the new friend, user 103.
		EMMessage greeting = EMChatManager.getInstance().getConversation("103").getLastMessage();
		assertEquals("你们已经是好友了，快聊天吧！", text(greeting));
		assertEquals("陈总", greeting.getStringAttribute("acceptnick", ""));

		// the next group dialog has none picked: confirming it is refused
		requests.getView(position(requests, "赵小姐"), null, null).findViewById(R.id.item_hyqq_list_btn_js).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		idleUntil(() -> "请选择好友分组".equals(ShadowToast.getTextOfLatestToast()));

		View zhao = requests.getView(position(requests, "赵小姐"), null, null);
		zhao.findViewById(R.id.item_hyqq_list_btn_jj).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
		Miliao rejected = requests.getItem(position(requests, "赵小姐"));
		idleUntil(() -> rejected.getStatus() == -1);
		assertNotNull(findByText(requests.getView(position(requests, "赵小姐"), null, null), "已拒绝请求"));
		// Rejecting sends no message: user 104's conversation has no last message.
		assertNull(EMChatManager.getInstance().getConversation("104").getLastMessage());
		// Once no request is pending, the badge is hidden again.
		idleUntil(() -> pending.getVisibility() == View.GONE);

		// the new friend is in the group picked on accepting, the rejected one nowhere
		tab(hub, R.id.miliao_main_img_msq);
		ListAdapter msq = listed(hub, com.eltetor.adapter.GroupDetailListAdapter.class);
		position(msq, "陈总");
		// Rejecting leaves no friend relation for user 104 on the server.
		assertNull(server.find("imrelations", "friendId", 104));
	}

	@Test
	public void emptyAnswersToARequestsAnswerOrALookupShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		// 赵小姐's request is pending, whether or not another test has answered it
		JSONObject zhao = server.find("imrequests", "id", 2);
		// Request 2's status is forced to pending so the test runs the same regardless of order,
		// and the `finally` block puts the old value back.
		Object was = zhao.get("status");
		zhao.put("status", 0);
		try {
			MiliaoMainGbActivity hub = hub().get();
			((View) hub.findViewById(R.id.unread_address_number).getParent()).performClick();
			HyqqListAdapter requests = (HyqqListAdapter) listed(hub, HyqqListAdapter.class);
			// Opens the add screen while the hub and its request list stay alive, so both screens
			// can be driven with empty answers.
			hub.AddClick(null);
			AddTongxunluActivity add = follow(hub, AddTongxunluActivity.class);
			// From here every request gets an empty answer; `asked` counts how many requests are
			// made.
			AtomicInteger asked = emptyAnswers();
			requests.getView(position(requests, "赵小姐"), null, null).findViewById(R.id.item_hyqq_list_btn_jj).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.custem_dialog_confirm).performClick();
			// The two screens show different toasts: an ASCII "!" here and a full-width "！" for
			// the lookup below, so each string must match exactly.
			idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
			type(add, R.id.add_txl_et_hm, "13900000105");
			add.SelectClick(null);
			idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
			// Waits long enough for any retry to happen, so a count of exactly 2 shows that
			// neither request was sent again.
			idleFor(300);
			assertEquals(2, asked.get());
			// A failed rejection leaves the request pending (status 0).
			assertEquals(0, requests.getItem(position(requests, "赵小姐")).getStatus());
		} finally {
			zhao.put("status", was);
		}
	}

	@Test
	public void pickModeReturnsTheContactFoundByPhone() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		// as the payment request and the transfer open it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiliaoMainActivity.class).putExtra("flag", false);
		MiliaoMainActivity picker = open(MiliaoMainActivity.class, intent);
		ListView list = (ListView) picker.findViewById(R.id.miliao_main_listview);
		// Waits until at least 3 contacts are listed, so the narrowing below means something.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		// "0102" matches the phone of exactly one contact, 李女士 (friend id 102).
		type(picker, R.id.miliao_main_et_phone, "0102");
		picker.SelectClick(null);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// A pick returns result code 10 with the chosen contact in the "miliao" extra, then
		// finishes the screen.
		assertEquals(10, shadowOf(picker).getResultCode());
		Miliao picked = (Miliao) shadowOf(picker).getResultIntent().getSerializableExtra("miliao");
		assertEquals(102, picked.getFriendId());
		assertEquals("李女士", picked.getName());
		assertTrue(picker.isFinishing());
	}

	/** The phone's address book. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The projection must have exactly three columns, since `MatrixCursor.addRow` throws
			// when the value count differs from the column count.
			MatrixCursor c = new MatrixCursor(projection);
			// The number is formatted with a space and a dash, yet it still leads to user 105 on
			// the server (checked in the test below).
			c.addRow(new Object[] { "周先生", "139 0000-0105", "zhou" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addsAContactFromThePhonesAddressBook() throws Exception {
		MiliaoMainGbActivity hub = hub().get();
		hub.AddClick(null);
		AddTongxunluActivity add = follow(hub, AddTongxunluActivity.class);
		// Clicking the button only starts the request; the provider and the permission are set up
		// afterwards, before the address-book screen is opened.
		add.TongxunluClick(null);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The same request intent is later used to hand the picked result back to `add`.
		Intent request = nextStarted(add);
		ContactListActivity book = open(ContactListActivity.class, request);
		((ListView) book.findViewById(R.id.contact_list)).performItemClick(null, 0, 0);
		// Picking an entry finishes the address book with result code 5, which is fed back to
		// `add` by hand.
		assertEquals(5, shadowOf(book).getResultCode());
		shadowOf(add).receiveResult(request, 5, shadowOf(book).getResultIntent());

		View info = add.findViewById(R.id.add_txl_llay_info);
		idleUntil(() -> info.getVisibility() == View.VISIBLE);
		assertEquals("周先生", ((TextView) add.findViewById(R.id.add_txl_info_tv_name)).getText().toString());
		add.AddClick(null);
		// Sending without a friend group chosen is refused immediately with a toast.
		assertEquals("请选择好友分组", ShadowToast.getTextOfLatestToast());
		// Picks a group, after which the request goes out with the typed greeting.
		add.KhqClick(null);
		type(add, R.id.add_txl_et_text, "周先生您好");
		add.AddClick(null);
		idleUntil(add::isFinishing);
		assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
		JSONObject sent = server.find("imrequests", "targetId", 105);
		assertEquals(1, sent.getInt("sourceId"));
		// The stored request carries the sender 1, the target 105, category 1 and the greeting
		// text.
		assertEquals(1, sent.getInt("sourceCategory"));
		assertEquals("周先生您好", sent.getString("text"));
	}

	@Test
	public void unregisteredNumberOffersAnInvitation() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		AddTongxunluActivity add = open(AddTongxunluActivity.class, null);
		type(add, R.id.add_txl_et_hm, "13911112222");
		add.SelectClick(null);
		// An unknown number brings up an invite dialog instead of the info panel.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发短信邀请"));
		// This row starts `ACTION_SENDTO` to an `smsto:` uri with the typed number.
		ShadowDialog.getLatestDialog().findViewById(R.id.se_fz_dig_rlay_hyq_select).performClick();
		Intent sms = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13911112222", sms.getDataString());
		assertEquals(View.GONE, add.findViewById(R.id.add_txl_llay_info).getVisibility());
		Dialog invite = ShadowDialog.getLatestDialog();
		add.SelectClick(null);
		// Waits for a new dialog, different from the first, before picking its call row, which
		// starts `ACTION_DIAL`.
		idleUntil(() -> ShadowDialog.getLatestDialog() != invite
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("打电话邀请"));
		ShadowDialog.getLatestDialog().findViewById(R.id.se_fz_dig_rlay_khq_select).performClick();
		Intent call = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());
	}

	@Test
	public void remarkOfAContactIsSavedAndShown() throws Exception {
		ActivityController<MiliaoMainGbActivity> c = hub();
		MiliaoMainGbActivity hub = c.get();
		tab(hub, R.id.miliao_main_img_khq);
		ListView list = (ListView) hub.findViewById(R.id.miliao_main_listview);
		ListAdapter khq = listed(hub, com.eltetor.adapter.GroupDetailListAdapter.class);
		int row = position(khq, "张先生");
		// The list is measured and laid out at 480×800 so it has child views; without this
		// `getChildAt` returns null. The row index maps directly to a child only while the first
		// visible position is 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.showContextMenuForChild(list.getChildAt(row));
		// The context menu is shown as an `AlertDialog`, whose first item is "修改备注".
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("修改备注", ((MenuItem) menu.getAdapter().getItem(0)).getTitle());
		menu.performItemClick(null, 0, 0);
		UpdateNicknameActivity remark = follow(hub, UpdateNicknameActivity.class);
		type(remark, R.id.update_nickname_et_bz, "张总");
		// no content is a format error, the screen stays
		answering(null);
		remark.DefineClick(null);
		idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(remark.isFinishing());
		// Points requests back at the test server, so the second save goes through.
		System.setProperty("app.server", server.url());
		remark.DefineClick(null);
		idleUntil(remark::isFinishing);
		// A saved remark finishes the screen with result code 103.
		assertEquals(103, shadowOf(remark).getResultCode());
		c.pause().resume();
		// Waits for the reload to set a new adapter, so the stale `khq` adapter is not searched.
		idleUntil(() -> list.getAdapter() != khq && list.getAdapter() != null);
		position(list.getAdapter(), "张总");
	}

	@Test
	public void myNameInTheCirclesGroupIsSavedAndKeptFromTheSignIn() throws Exception {
		ActivityController<MiliaoMainGbActivity> c = hub();
		MiliaoMainGbActivity hub = c.get();
		tab(hub, R.id.miliao_main_img_khq);
		TextView myName = (TextView) hub.findViewById(R.id.tv_change_group_my_name);
		// The name shown first is the one from sign-in, "李秘书".
		idleUntil(() -> myName.getText().toString().equals("我在群里的昵称：李秘书"));
		hub.findViewById(R.id.miliao_main_gb_llay_qun).performClick();
		EditActivity edit = follow(hub, EditActivity.class);
		assertEquals("我在群里的昵称", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		// The trailing space is typed on purpose: the saved and shown value is "小李" without it.
		type(edit, R.id.edittext, "小李 ");
		// an empty answer is not sent again; the screen stays
		AtomicInteger asked = emptyAnswers();
		edit.save(null);
		idleFor(300);
		// Exactly one request was made, so the empty answer was not sent again.
		assertEquals(1, asked.get());
		assertFalse(edit.isFinishing());
		System.setProperty("app.server", server.url());
		edit.save(null);
		idleUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The name is kept in the "groupNames" preferences under "names" as a quoted string.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("groupNames", 0).getString("names", "")
				.contains("\"小李\""));
		c.pause().resume();
		idleUntil(() -> myName.getText().toString().equals("我在群里的昵称：小李"));
	}
}
