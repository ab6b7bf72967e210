/*
 * Shows users as a pinyin-sorted, selectable list with a letter header at the first user of each
 * letter group. addToListBack(list) and replaceListRef append, sort by PinyinComparator and record
 * the result in oldList. filterStr narrows the list by name or pinyin prefix without touching
 * oldList, and reToOldListRef brings the recorded list back. Selection lives in each user's sel
 * flag, which setSelUserList sets and getSelUserList and getView read.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;
import com.norlevel.sortlistview.HanyuToPinyinUtils;
import com.norlevel.sortlistview.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDispatchPersonAdapter extends MyAdapterBaseAbs<Users> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_select_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.imgtick = (ImageView) convertView.findViewById(R.id.imgtick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Users item = getItem(position);
		holder.item_title.setText(item.getUserName());
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(item.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.item_title.setText(item.getUserName());

		holder.item_text.setText(item.getWorkingNumber());
		if(!item.getSel()){
			holder.imgtick.setImageResource(R.drawable.tick_n);
		}else{
			holder.imgtick.setImageResource(R.drawable.tick_hover);
		}
		return convertView;
	}

	public List<Users> getSelUserList(){
    	List<Users> listUsers = new ArrayList<Users>();
    	for (int i = 0; i < getCount(); i++) {
			Users item = getItem(i);
			if(item.getSel()){
				listUsers.add(item);
			}
		}
    	return listUsers;
    }
    
	public void setSelUserList(List<Users> listSelUsers){
    	for (Users userItemAll : getListRef()) {
			// A user ends selected if any entry in the given list has its id, and unselected
			// otherwise; with an empty list the inner loop never runs and every flag stays as it
			// was.
			for (int i = 0; i < listSelUsers.size(); i++) {
				//判断ID是否相等
				if(listSelUsers.get(i).getUserId().equals(userItemAll.getUserId())){
					userItemAll.setSel(true);
					break;
				}
				//ID不相等时设置为未选中
				userItemAll.setSel(false);
				
			}
		}
    	notifyDataSetChanged();
    }
	public int getSectionForPosition(int position) {
		// Gives the first char of the sort letters as an int; empty sort letters throw
		// StringIndexOutOfBoundsException.
		return getItem(position).getSortLetters()
				.charAt(0);
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			Users item = getItem(i);
			String sortStr = item.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	public void filterStr(String filterStr) {
		List<Users> listCopy = this.getListCopy();
		for (int i=listCopy.size()-1;i>=0;i--) {
			String name = listCopy.get(i).getUserName();
			// A user stays if the name contains the text or its pinyin starts with it, so an empty
			// filter keeps everyone.
			if (name.indexOf(filterStr) == -1
					&& !HanyuToPinyinUtils.HanyuToPinyin(name).startsWith(filterStr)) {
				listCopy.remove(i);
			}
		}
		Collections.sort(listCopy, pinyinComparator);
		// Uses the base replaceListRef, not the override, so the filtered list is not recorded as
		// oldList and reToOldListRef can still restore the full one.
		super.replaceListRef(listCopy);
		this.sort(pinyinComparator);
		notifyDataSetChanged();
	}

	/**
	 * 追加数据后按拼音排序，并记录为原始数据源
	 * 
	 * @param list
	 */
	@Override
	public void addToListBack(List<Users> list) {
		addToListBackWithOutNotifyData(list);
		this.sort(pinyinComparator);
		notifyDataSetChanged();
		oldList = this.getListRef();
	}

	private PinyinComparator pinyinComparator = new PinyinComparator();
	private List<Users> oldList = null;
	/**
	 * 清空后重新加入数据
	 * @param listRef
	 */
	@Override
	public void replaceListRef(List<Users> listRef) {
		// Clearing first makes this a full replace that also sorts and records oldList through
		// addToListBack.
		super.clear();
		addToListBack(listRef);
	}
	
	public void tryRemoveUsers(Users user){
		List<Users> listUsers = getListRef();
    	for (Users userItemAll : listUsers) {
			if(user.getUserId() == null ? userItemAll.getUserId() == null
					: user.getUserId().equals(userItemAll.getUserId())){
				// Stops at the first user with the same id (two null ids count as equal), so one
				// call removes at most one user.
				this.tryRemove(userItemAll);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 移除重复数据
	 */
	public void removeDuplicate() {
		boolean bDup = false;
		List<Users> list = getListRef();
		for (int i = 0; i < list.size() - 1; i++) {
			// Walking j down from the end keeps the unchecked indexes valid after a removal; the
			// first of each equal group stays, with equality decided by the Users equals method.
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).equals(list.get(i))) {
					list.remove(j);
					bDup = true;
				}
			}
		}
		if(bDup)
			notifyDataSetChanged();
	}

	public void reToOldListRef() {
		if(oldList!=null)
			super.replaceListRef(oldList);
	}
	class Holder {
		public TextView item_title;
		public TextView tvLetter;
		public TextView item_text;
		public ImageView imgtick;
	}

}
