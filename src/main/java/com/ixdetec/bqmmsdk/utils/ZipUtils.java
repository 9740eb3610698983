/*
 * Extracts a zip archive entry by entry into a folder, creating folders as needed and copying each
 * file through a 4 KB buffer.
 */
package com.ixdetec.bqmmsdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.io.FileInputStream;

public class ZipUtils {
	/** Unpacks the archive into destDir; an entry that would land outside destDir is refused. */
	public void unzip(File zip, String destDir) throws IOException {
		File dest = new File(destDir);
		// The trailing separator matters: with a destination of /a/b, a file resolving to /a/b2/f
		// starts with "/a/b" but not with "/a/b/".
		String base = dest.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dest, entry.getName());
				// Canonical paths resolve "..", so an entry named "../x" fails this test.
				if (!file.getCanonicalPath().startsWith(base)) {
					throw new ZipException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates the parent folder, because a file entry can come without a separate
				// entry for its folder.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive.
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
