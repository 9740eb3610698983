/*
 * Treats null and a zero-length string alike as empty; a string of spaces is not empty.
 */
package com.ixdetec.sop.util;

public class StringHelper {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
