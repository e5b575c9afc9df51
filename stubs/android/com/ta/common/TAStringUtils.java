package com.ta.common;

/**
 * Stand-in for a string helper library that can't be had: the file name part of a URL.
 */
public class TAStringUtils {

	/** The last path segment of the URL, with query and fragment cut off. */
	public static String getFileNameFromUrl(String url) {
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int fragment = url.indexOf('#');
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		return url.substring(url.lastIndexOf('/', end - 1) + 1, end);
	}
}
