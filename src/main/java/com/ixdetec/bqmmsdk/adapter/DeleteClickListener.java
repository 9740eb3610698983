/*
 * Handles a tap on a package's delete button by showing the adapter's progress dialog, running the
 * deletion on a new thread and logging a statistics event with the package GUID.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DeleteClickListener implements View.OnClickListener {
	final MyEmojiAdapter adapter;
	final int position;
	DeleteClickListener(final MyEmojiAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// When isFastDoubleClick reports true, nothing happens: no dialog, no thread and no event.
		if (!FileUtils.isFastDoubleClick()) {
			adapter.progressDialog.show();
			new Thread(new DeleteRunnable(this)).start();
			BQMMEventParam param = new BQMMEventParam();
			param.setPackageId(adapter.packages.get(position).getGuid());
			EventFacade.countEventWithParam(adapter.context,
					StatEvent.removePackageOnMyEmojisPage.toString(), param);
		}
	}
}
