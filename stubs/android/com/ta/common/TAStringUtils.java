package com.ta.common;

/**
 * Stand-in for a string helper library that can't be had: the file name part of a URL.
 */
public class TAStringUtils {

	/** The last path segment of the URL. */
	public static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
