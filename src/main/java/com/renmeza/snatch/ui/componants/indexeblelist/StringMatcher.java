package com.renmeza.snatch.ui.componants.indexeblelist;

/**
 * Matches section letters against list entries.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case. A null on either side never matches.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null)
			return false;
		return value.toLowerCase().startsWith(keyword.toLowerCase());
	}
}
