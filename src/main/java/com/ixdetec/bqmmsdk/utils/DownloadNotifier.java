package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;

/**
 * Tells every DownloadListener about a task's progress or end.
 */
public class DownloadNotifier extends Observable {
	private static DownloadNotifier instance;

	public static synchronized DownloadNotifier getInstance() {
		if (instance == null) {
			instance = new DownloadNotifier();
		}
		return instance;
	}

	public void notifyTask(DownloadTask task) {
		// Observable skips notifyObservers unless the changed flag is set, and it clears the flag
		// after each round.
		setChanged();
		notifyObservers(task);
	}
}
