package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.utils.DownloadListener;
import com.ixdetec.bqmmsdk.utils.DownloadState;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.DownloadButton;

import java.util.Observable;

/**
 * Shows one package's download on a keyboard page's download button: the percent while it runs,
 * the button back to "下载" when it failed. A finished package is added to the keyboard, which
 * builds its pages again.
 */
class DownloadWatcher implements DownloadListener {
	private final DownloadButton button;
	private final String packageGuid;

	DownloadWatcher(DownloadButton button, String packageGuid) {
		this.button = button;
		this.packageGuid = packageGuid;
		// The button starts idle with the download label; registering here means every task update
		// reaches this watcher until stop() is called.
		button.setState(0);
		button.setCurrentText("下载");
		DownloadManager.getInstance().addListener(this);
	}

	/** The button shows the download as started. */
	void started() {
		button.setState(1);
		button.setEnabled(false);
		button.updateProgress("下载中", -1);
	}

	/**
	 * Must be called when the button's view goes away; the fragments that make a watcher call it
	 * in onDestroyView.
	 */
	void stop() {
		DownloadManager.getInstance().removeListener(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		DownloadTask task = (DownloadTask) data;
		// The manager reports every task, so only updates for this package's guid change the
		// button.
		if (!packageGuid.equals(task.getEmoticonPackage().getGuid())) {
			return;
		}
		if (task.state == DownloadState.DOWNLOADING) {
			button.setState(1);
			// Percent of total, e.g. 350 of 1000 gives 35; -1, as in started(), while the total is
			// still 0.
			button.updateProgress("下载中", task.getTotal() > 0 ? (int) (task.getProgress() * 100 / task.getTotal()) : -1);
		} else if (task.state == DownloadState.FAIL) {
			// Enabling the button again lets a click retry the download. States other than
			// downloading and failed leave the button as it is.
			button.setState(0);
			button.setEnabled(true);
			button.resetProgress();
			button.setCurrentText("下载");
		}
	}
}
