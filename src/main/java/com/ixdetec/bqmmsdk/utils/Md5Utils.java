/*
 * Computes a file's MD5 digest as hex text by streaming the file through MessageDigest in 8 KB
 * chunks.
 */
package com.ixdetec.bqmmsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/** The file's MD5 as 32 lowercase hex digits. */
	public static String getFileMd5(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so callers only have to handle IOException.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Signum 1 keeps the number non-negative, and %032x pads it with leading zeros, so a
		// digest starting with byte 0x0a keeps its leading 0.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
