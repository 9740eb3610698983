/*
 * Encodes bytes as one line of Base64 text, returned as a char array.
 */
package com.eltetor.utils;

/**
 * Base64 编码（无换行），用于上传头像等图片
 */
public class Base64Coder {
	public static char[] encode(byte[] in) {
		return android.util.Base64.encodeToString(in, android.util.Base64.NO_WRAP).toCharArray();
	}
}
