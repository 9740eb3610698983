/*
 * URL-decodes text as UTF-8, turning '+' into a space and each %XX escape into its byte.
 */
package com.ixdetec.baseframe.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtils {
	/** The URL-decoded string (UTF-8). */
	public static String decodestr(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
