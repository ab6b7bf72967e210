// Stand-in for com.warmtel.expandtab (ExpandPopTabView library): one choice of a drop-down list.
package com.warmtel.expandtab;

/**
 * A choice: key is handed back on selection, value is the text shown.
 */
public class KeyValueBean {

	private String key;
	private String value;

	public KeyValueBean(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
