/*
 * Shows a list of Users as an alphabetical list with sections. Each row shows the user name, and
 * the first row of each letter group also shows that letter as a header. Every load or filter
 * sorts the list with a PinyinComparator, so each group stays together and the header scan finds
 * its first row. filterStr shows a filtered copy, while oldList keeps the last full load so
 * reToOldListRef can restore it. Subclasses fill in the rest of each row through onGetView.
 */
package cn.ralriria.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.sortlistview.GroupMemberBean;
import com.norlevel.sortlistview.HanyuToPinyinUtils;
import com.norlevel.sortlistview.PinyinComparator;

import java.util.Collections;
import java.util.List;

public abstract class FriendsAdapterBase extends MyImgAdapterBaseAbs<Users>{

	/**
	 * The list reference saved by the last addToListBack; filterStr replaces the shown list
	 * through the base method, so this one is left as it was.
	 */
	private List<Users> oldList = null;
	private PinyinComparator pinyinComparator = new PinyinComparator(); 
	
	/**
	 * Cached row views, stored as the row's tag so a recycled row skips the findViewById lookups.
	 */
	public static class Holder{
		public TextView tvLetter;
		public TextView item_text;
		public TextView item_title;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alluser_item, null);
			holder.tvLetter = (TextView)convertView.findViewById(R.id.catalog);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// 获取当前位置的联系人
        GroupMemberBean friend = getItem(position);  
          
        //设置姓名  
        holder.item_title.setText(friend.getUserName());
		
		// 根据当前position获取分类的首字母的Char ascii值  
        int section = getSectionForPosition(position);  
          
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现  
        if(position == getPositionForSection(section)){  
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(friend.getSortLetters());
        }  
        else {  
            holder.tvLetter.setVisibility(View.GONE);  
        }

        onGetView(friend, holder);
        
		return convertView;
	}
	
	/**
	 * The section number is the char code of the item's first sort letter, e.g. 'B' gives 66.
	 */
	public int getSectionForPosition(int position) {
		return getItem(position).getSortLetters().charAt(0);
	}
	
	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 * **/
	public int getPositionForSection(int section) {

		// A linear scan from the top, so the first row of the group is returned; returns -1 if no
		// item's upper-cased first letter matches.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = getItem(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Called last in getView, after the name and letter header are set, with the row's item and
	 * its holder.
	 */
	protected abstract void onGetView(Object item, Holder holder);
	
    public void filterStr(String filterStr) {  
        // Works on a copy, so entries are removed without touching the list being shown.
        List<Users> filterDataList = getListCopy();  
        int nsize = filterDataList.size();  
        // Walks from the end, so remove(i) never shifts an entry that has not been checked yet.
        for(int i=nsize-1; i>=0; --i){  
        	GroupMemberBean bean = filterDataList.get(i);
        	String beanhan = bean.getUserName();
        	
        	// Keeps a user whose name contains filterStr anywhere, or whose pinyin starts with it.
        	if(beanhan.indexOf(filterStr) != -1 || HanyuToPinyinUtils.HanyuToPinyin(beanhan).startsWith(filterStr)){
        		
        	} else {
        		filterDataList.remove(i);
        	}
        }
        //在确定排序之前。先进行排序
        Collections.sort(filterDataList, pinyinComparator);
        super.replaceListRef(filterDataList); 
        sort(pinyinComparator);   // 参数必须与上面的一致 
        notifyDataSetChanged();  
    }

	@Override
	public void addToListBack(List<Users> mSourceDataList){
		// Re-sorts before notifying so letter groups stay together, then saves the reference as
		// oldList.
		addToListBackWithOutNotifyData(mSourceDataList);
		sort(pinyinComparator);   // 参数必须与上面的一致 
    	notifyDataSetChanged();
    	
    	oldList = getListRef();
    }
	
	@Override
	public void replaceListRef(List<Users> newList) {
		// Clears first so the new list replaces the old one instead of being appended, then goes
		// through addToListBack to sort it and record oldList.
		super.clear();
		addToListBack(newList);
	}
	
	/**
	 * 会自动删除一个相同的
	 * @param user
	 */
	public void tryRemoveUsers(Users user){
		// Matches on user id rather than object identity; it removes only the first match and
		// breaks at once, before the loop goes on over the changed list.
		for(Users u : getListRef()){
			if(u.getUserId() == user.getUserId()){
				tryRemove(u);
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 移除所有的相同的对象
	 */
	public void removeDuplicate(){
		// Edits the live list in place. For each i, j walks down from the end, so a removal never
		// shifts an index still to be compared; e.g. [A,B,A,A] with i=0 removes index 3, then
		// index 2, leaving [A,B].
		List<Users> listRef = getListRef();
		boolean bDeleted = false;
		for(int i=0; i<listRef.size()-1; ++i){
		      for(int j=listRef.size()-1; j>i; --j){
		           if(listRef.get(j).equals(listRef.get(i))){
		        	   listRef.remove(j);
		        	   bDeleted = true;
		           }
		       }
		}
		if(bDeleted){
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does nothing until addToListBack has run at least once.
	 */
	public void reToOldListRef(){
		if(oldList != null){
			super.replaceListRef(oldList);
		}
	}
}
