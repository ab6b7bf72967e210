/*
 * Compares members by their sort letters as strings; "#" compares after every other value and
 * equal to itself.
 */
package com.norlevel.sortlistview;

import java.util.Comparator;

/**
 * 按拼音首字母排序, "#"(非字母开头)排在最后。
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if ("#".equals(l1)) {
			return "#".equals(l2) ? 0 : 1;
		}
		if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
