/*
 * Holds a user's name, an unread-message count and a one-letter sort key used for grouping lists.
 * TO_PINING stores the name and sets the key from the first character of the pinyin string made
 * from the trimmed name. The key is "#" when ParamsCheckUtils.isNull flags the name or that
 * string, or when the character is not a letter. GET_FIRST_NAME reads what TO_PINING stored: the
 * name's first character, or the key when no name is set. The key is left out of fastjson output.
 */
package com.norlevel.sortlistview;

import com.alibaba.fastjson.annotation.JSONField;
import com.norlevel.utils.ParamsCheckUtils;

import java.io.Serializable;

/**
 * 排序分组需要的必要方法
 *
 */
public class GroupMemberBean implements Serializable {
	private String _UserName;
	private int msgCount=0;
	/**
	 * @return sortLetters
	 */
	@JSONField(serialize = false)
	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * @param sortLetters 要设置的 sortLetters
	 */
	@JSONField(serialize = false)
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@JSONField(serialize = false)
	private String sortLetters; // 显示数据拼音的首字母
	
	@JSONField(serialize = false)
	protected void TO_PINING(String userName) {
		_UserName = userName;
		try {
			
			if(ParamsCheckUtils.isNull(userName))
			{
				setSortLetters("#");
				return;
			}
			String pinyin = HanyuToPinyinUtils
					.HanyuToPinyin(userName.trim()); // 汉字转换成拼音
			if(ParamsCheckUtils.isNull(pinyin)){
				setSortLetters("#");
				return;
			}
			// Only the first pinyin character counts: a pinyin starting with "z" gives "Z", and
			// one starting with a digit or a symbol gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				setSortLetters(sortString.toUpperCase());
			} else {
				setSortLetters("#");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JSONField(serialize = false)
	public String GET_FIRST_NAME(){
		if(ParamsCheckUtils.isNull(_UserName))
		{
			return getSortLetters();
		}else{
			return _UserName.substring(0, 1);
		}
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public String getUserName() {
		return _UserName;
	}
}
