package com.ixdetec.bqmmsdk.utils;

import java.util.Observer;

/**
 * Watches downloads: update gets the DownloadTask whose progress or state changed.
 */
public interface DownloadListener extends Observer {
}
