/*
 * Builds three kinds of custom-styled dialogs and returns them without showing them, so the caller
 * must call show(). One offers close, SMS and dial actions for a phone number; one lets the user
 * pick one of three options, recorded in the static selectedGroup; one shows a title and text with
 * confirm and optional cancel buttons. The selection dialog and its caller share state only
 * through selectedGroup, which a confirm listener can read once the user has tapped.
 */
package com.eltetor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.activity.R;

public class DialogUtil {

	private static final String TAG = "Util";

	// 选择对话框中当前选中的选项：3、2、1
	public static  int selectedGroup = 0;
	/**
	 * 显示关闭、发短信、打电话的选择对话框
	 * 
	 * @param context  上下文
	 * @param title  标题
	 * @param cancelable true，按钮和返回键都能关闭；false，只有按钮能关闭
	 * @param phone  短信和电话的号码
	 * @return
	 */
	public static Dialog showSelectFsDialog(final Context context, String title,
							 Boolean cancelable,final String  phone) {
		// Every dialog here uses the ImageTishi style; each call builds a new Dialog, so nothing
		// is reused between calls.
		final Dialog dialog = new Dialog(context, R.style.ImageTishi);
		dialog.setContentView(R.layout.selectfsdialog);
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);
		RelativeLayout rlay_msq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_msq_select);
		RelativeLayout rlay_hyq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_hyq_select);
		RelativeLayout rlay_khq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_khq_select);
		custem_dialog_title.setText(title);
		// The first row only closes the dialog; the other two start another app and then close it.
		rlay_msq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rlay_hyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smsto: scheme with ACTION_SENDTO opens a message composer addressed to
				// phone, with the sms_body extra prefilled; a null phone becomes the text null in
				// the URI.
				Uri uri = Uri.parse("smsto:" + phone);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body","推荐您使用示例应用！");
				context.startActivity(it);
				dialog.dismiss();
			}
		});
		rlay_khq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL shows the dialer with the number and needs no call permission.
				Intent mIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				context.startActivity(mIntent);
				dialog.dismiss();
			}
		});
		// cancelable is a Boolean that is unboxed here, so passing null throws a
		// NullPointerException; false leaves only the in-dialog controls able to close it.
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 回调方式显示选择对话框
	 * 
	 * @param context  上下文
	 * @param title  标题
	 * @param confirmBtn  确定按钮名称
	 * @param cancelBtn  取消按钮名称
	 * @param cancelable true，按钮和返回键都能关闭；false，只有按钮能关闭
	 * @param confirm  确定按钮回调
	 * @param cancel  取消按钮回调
	 * @return
	 */
	public static Dialog showSelectFzDialog(Context context, String title,
										 String confirmBtn, String cancelBtn,
										 Boolean cancelable, View.OnClickListener confirm,
										 View.OnClickListener cancel) {
		final Dialog dialog = new Dialog(context, R.style.ImageTishi);
		dialog.setContentView(R.layout.selectfzdialog);
		// 新对话框没有选中的选项
		selectedGroup = 0;
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);
		RelativeLayout rlay_msq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_msq_select);
		RelativeLayout rlay_hyq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_hyq_select);
		RelativeLayout rlay_khq = (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_khq_select);
		final LinearLayout llay_msq = (LinearLayout) dialog.findViewById(R.id.se_fz_dig_msq_select);
		final LinearLayout llay_hyq = (LinearLayout) dialog.findViewById(R.id.se_fz_dig_hyq_select);
		final LinearLayout llay_khq = (LinearLayout) dialog.findViewById(R.id.se_fz_dig_khq_select);
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);
		custem_dialog_title.setText(title);
		// A null button label shows as empty text instead of being passed on.
		custem_dialog_confirm.setText(confirmBtn == null ? "" : confirmBtn);
		custem_dialog_cancel.setText(cancelBtn == null ? "" : cancelBtn);
		// Without a cancel listener the cancel button is hidden, so the null listener set on it
		// later never matters to the user.
		if (cancel == null) {
			custem_dialog_cancel.setVisibility(View.GONE);
		}
		rlay_msq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Each option tap gives the chosen row the fxk_a background and the other two
				 // fxk_b, so only one row looks selected.
				 llay_msq.setBackgroundResource(R.drawable.fxk_a);
                 llay_hyq.setBackgroundResource(R.drawable.fxk_b);
                 llay_khq.setBackgroundResource(R.drawable.fxk_b);
				// The first row records 3, the second 2 and the third 1; a confirm tap with no row
				// chosen sees 0 from the reset above.
				selectedGroup = 3;
			}
		});
		rlay_hyq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llay_msq.setBackgroundResource(R.drawable.fxk_b);
				llay_hyq.setBackgroundResource(R.drawable.fxk_a);
				llay_khq.setBackgroundResource(R.drawable.fxk_b);
				selectedGroup = 2;
			}
		});
		rlay_khq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llay_msq.setBackgroundResource(R.drawable.fxk_b);
				llay_hyq.setBackgroundResource(R.drawable.fxk_b);
				llay_khq.setBackgroundResource(R.drawable.fxk_a);
				selectedGroup = 1;
			}
		});
		// The caller's listeners are the only click behaviour, so the dialog stays open after
		// confirm or cancel unless the listener dismisses it, which it can do only through the
		// returned reference.
		custem_dialog_confirm.setOnClickListener(confirm);
		custem_dialog_cancel.setOnClickListener(cancel);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 回调方式显示对话框
	 * 
	 * @param context  上下文
	 * @param title  标题
	 * @param result  显示信息
	 * @param confirmBtn  确定按钮名称
	 * @param cancelBtn  取消按钮名称
	 * @param cancelable true，按钮和返回键都能关闭；false，只有按钮能关闭
	 * @param confirm  确定按钮回调
	 * @param cancel  取消按钮回调
	 * @return
	 */
	public static Dialog showDialog(Context context, String title,
			String result, String confirmBtn, String cancelBtn,
			Boolean cancelable, View.OnClickListener confirm,
			View.OnClickListener cancel) {
		// Same style and button rules as the selection dialog, plus a text view for result, and no
		// selection state.
		final Dialog dialog = new Dialog(context, R.style.ImageTishi);
		dialog.setContentView(R.layout.custem_dialog);
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);
		TextView custem_dialog_text = (TextView) dialog
				.findViewById(R.id.custem_dialog_text);
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);
		custem_dialog_title.setText(title);
		custem_dialog_text.setText(result);
		custem_dialog_confirm.setText(confirmBtn == null ? "" : confirmBtn);
		custem_dialog_cancel.setText(cancelBtn == null ? "" : cancelBtn);
		if (cancel == null) {
			custem_dialog_cancel.setVisibility(View.GONE);
		}
		custem_dialog_confirm.setOnClickListener(confirm);
		custem_dialog_cancel.setOnClickListener(cancel);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
