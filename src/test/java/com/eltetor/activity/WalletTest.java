/*
 * Checks the assets, wallet, coin and transfer screens against the test server's wallet records.
 * Balances are read straight from the server's "wallets" data before and after a transfer, so the
 * test can check that both sides moved by the amount sent. The helpers open a transfer with a
 * friend and amount chosen, and answer the pay dialog with a password. Failure cases use a missing
 * friend or password, a wrong password, too little money, empty answers and answers without their
 * list, checking the message each shows.
 */
package com.eltetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

	static double balance(int userId) {
		// Reads the balance from the server's stored wallet for this user, not from the screen, so
		// it shows what a transfer really changed.
		return server.find("wallets", "userId", userId).optDouble("balance");
	}

	static String loaded(Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		// A text view filled by a request starts empty, so non-empty text is taken as the sign
		// that the answer has arrived.
		idleUntil(() -> tv.getText().length() > 0);
		return tv.getText().toString();
	}

	/** Taps the entry whose label is this text. */
	static void tap(Activity a, String label) {
		View v = findByText(a.getWindow().getDecorView(), label);
		(v.isClickable() ? v : (View) v.getParent()).performClick();
	}

	/** Pay dialog: types the password and confirms. */
	static void pay(String password) {
		// The pay dialog is the latest dialog shown, so this must run right after the step that
		// opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custem_dialog_et_text)).setText(password);
		dialog.findViewById(R.id.custem_dialog_confirm).performClick();
	}

	static ZhuanzhangActivity transfer(String to, String amount) {
		// The transfer screen opens directly here, with the friend picked and the amount typed;
		// the caller still confirms it.
		ZhuanzhangActivity zz = open(ZhuanzhangActivity.class, null);
		zz.findViewById(R.id.zz_tv_nikename).performClick();
		SendOrderTest.pick(zz, to);
		type(zz, R.id.zz_et_jine, amount);
		return zz;
	}

	@Test
	public void assetsOpenTheWalletWhoseTransferMovesTheMoney() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		double mine = balance(1), his = balance(2);
		MyZichanActivity assets = open(MyZichanActivity.class, null); // as the personal centre opens it
		idleUntil(() -> ((TextView) assets.findViewById(R.id.my_zc_mb)).getText().length() > 0);
		assertEquals(String.format("%.2f元", mine), loaded(assets, R.id.my_zc_tv_yue));
		tap(assets, "我的钱包");
		// The wallet is built through a controller so it can be paused and resumed after the
		// transfer, which makes it load again.
		ActivityController<MyqianbaoActivity> c = Robolectric.buildActivity(MyqianbaoActivity.class, nextStarted(assets)).setup();
		MyqianbaoActivity wallet = c.get();
		ListView records = (ListView) wallet.findViewById(R.id.my_qb_listview);
		idleUntil(() -> records.getAdapter() != null);
		assertEquals(String.format("¥%.2f", mine), loaded(wallet, R.id.my_qb_tv_ye));
		// Each record row reads as title, time and signed amount on separate lines.
		assertTrue(ChatTest.rows(records).contains("提现到银行卡\n2026-12-11 09:00\n-100.00"));

		tap(wallet, "转账");
		ZhuanzhangActivity zz = follow(wallet, ZhuanzhangActivity.class);
		zz.findViewById(R.id.zz_tv_nikename).performClick();
		SendOrderTest.pick(zz, "王经理");
		assertEquals("王经理", ((EditText) zz.findViewById(R.id.zz_tv_nikename)).getText().toString());
		type(zz, R.id.zz_et_jine, "50.5");
		type(zz, R.id.zz_et_beizhu, "午餐");
		tap(zz, "确认转账");
		pay("666666");
		// The screen finishing marks the transfer done; both balances move by 50.5, compared
		// within 1e-9 because they are doubles.
		idleUntil(zz::isFinishing);
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		assertEquals(mine - 50.5, balance(1), 1e-9);
		assertEquals(his + 50.5, balance(2), 1e-9);

		c.pause().resume();
		// After the resume the balance shows the lowered amount and the newest record, the
		// transfer with its remark, comes first.
		idleUntil(() -> ((TextView) wallet.findViewById(R.id.my_qb_tv_ye)).getText().toString().equals(String.format("¥%.2f", mine - 50.5)));
		idleUntil(() -> ChatTest.rows(records).startsWith("转账给王经理（午餐）"));
		assertTrue(ChatTest.rows(records).contains("-50.50"));
		tap(wallet, "收支明细");
		assertEquals("https://wallet.example//Pages/Purse/Records", nextStarted(wallet).getStringExtra("url"));
	}

	@Test
	public void theCoinPageShowsItsBalanceRecordsAndHelp() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		MyZichanActivity assets = open(MyZichanActivity.class, null);
		assertEquals("120.00个秘币", loaded(assets, R.id.my_zc_mb));
		tap(assets, "我的秘币");
		MyMibiActivity coin = follow(assets, MyMibiActivity.class);
		assertEquals("120.00个", loaded(coin, R.id.my_mb_tv_count));
		ListView records = (ListView) coin.findViewById(R.id.my_mb_listview);
		idleUntil(() -> records.getAdapter() != null);
		// Coin records come newest first, each as title, time and a signed amount with two
		// decimals.
		assertEquals("兑换代金券\n2026-12-12 08:30\n-10.00\n签到奖励\n2026-12-11 08:00\n+20.00\n", ChatTest.rows(records));
		tap(coin, "帮助");
		assertEquals("https://wallet.example//Pages/secretaryCurrency/help", nextStarted(coin).getStringExtra("url"));
	}

	@Test
	public void aTransferIsRefusedWithoutAFriendOrPasswordAndWithAWrongPasswordOrTooLittleMoney() {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		double mine = balance(1);
		ZhuanzhangActivity none = open(ZhuanzhangActivity.class, null);
		type(none, R.id.zz_et_jine, "10");
		// DefineClick is the confirm button's handler, called directly with a null view; with no
		// friend picked it stops at the toast before any pay dialog.
		none.DefineClick(null);
		assertEquals("请选择转账好友", ShadowToast.getTextOfLatestToast());

		ZhuanzhangActivity zz = transfer("王经理", "10");
		zz.DefineClick(null);
		// An empty password is refused before any request; a wrong one is refused by the server,
		// and the screen stays open.
		pay("");
		assertEquals("请输入支付密码！", ShadowToast.getTextOfLatestToast());
		pay("123123");
		idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(zz.isFinishing());

		ZhuanzhangActivity big = transfer("王经理", "100000");
		big.DefineClick(null);
		pay("666666");
		idleUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(big.isFinishing());
		// A refused transfer leaves the balance unchanged.
		assertEquals(mine, balance(1), 1e-9);
	}

	@Test
	public void emptyAnswersToTheRecordsOrATransferShowTheFormatMessageAndAreNotSentAgain() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		MyZichanActivity assets = open(MyZichanActivity.class, null);
		loaded(assets, R.id.my_zc_tv_yue);
		tap(assets, "我的钱包");
		Intent toWallet = nextStarted(assets);
		ZhuanzhangActivity zz = transfer("王经理", "10");
		// The empty answers start only after the transfer screen is set up, so asked counts just
		// the wallet records load and the transfer: 2.
		AtomicInteger asked = emptyAnswers();
		open(MyqianbaoActivity.class, toWallet);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		zz.DefineClick(null);
		pay("666666");
		// The transfer's format message ends in a full-width exclamation mark, unlike the records'
		// one, so each string is matched as it is.
		idleUntil(() -> "数据格式有误！".equals(ShadowToast.getTextOfLatestToast()));
		idleFor(300);
		assertEquals(2, asked.get());
		assertFalse(zz.isFinishing());
	}

	@Test
	public void recordsAnswersWithoutTheirListShowTheFormatMessage() throws Exception {
		follow(LoginActivityTest.signIn("13800000001", "123456"), MainActivityNew.class);
		MyZichanActivity assets = open(MyZichanActivity.class, null);
		loaded(assets, R.id.my_zc_tv_yue);
		tap(assets, "我的钱包");
		Intent toWallet = nextStarted(assets);
		tap(assets, "我的秘币");
		Intent toCoin = nextStarted(assets);
		// Both record screens get an answer without its list and show the format message; the
		// toast record is cleared in between so the second check sees its own message.
		answering(DemandTest.NO_LIST);
		open(MyqianbaoActivity.class, toWallet);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		open(MyMibiActivity.class, toCoin);
		idleUntil(() -> "数据格式有误!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
