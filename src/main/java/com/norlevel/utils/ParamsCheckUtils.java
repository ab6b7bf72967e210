package com.norlevel.utils;

import android.widget.TextView;

/**
 * Checks for values that count as not filled in.
 */
public class ParamsCheckUtils {

	/**
	 * True for null, and for text (or a text view's text) that is empty once trimmed.
	 */
	public static boolean isNull(Object value) {
		if (value instanceof TextView) {
			value = ((TextView) value).getText();
		}
		if (value instanceof CharSequence) {
			return value.toString().trim().isEmpty();
		}
		return value == null;
	}
}
