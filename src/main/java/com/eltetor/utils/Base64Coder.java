package com.eltetor.utils;

/**
 * Base64 编码（无换行），用于上传头像等图片
 */
public class Base64Coder {
	public static char[] encode(byte[] in) {
		return java.util.Base64.getEncoder().encodeToString(in).toCharArray();
	}
}
