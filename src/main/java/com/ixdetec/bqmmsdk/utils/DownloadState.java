/*
 * The states a download task reports: running, finished or failed.
 */
package com.ixdetec.bqmmsdk.utils;

public enum DownloadState {
	DOWNLOADING, DONE, FAIL
}
