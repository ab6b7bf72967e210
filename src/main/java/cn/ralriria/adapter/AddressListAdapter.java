/*
 * Adapter for a contact list kept sorted by pinyin, with a letter header shown above the first
 * contact of each initial. Every add or replace sorts the list and records it as oldList.
 * filterStr swaps in a filtered copy through the base replaceListRef, which leaves oldList
 * untouched so that reToOldListRef can restore it later. Header lookup reads charAt(0) of each
 * contact's sort letters, so every contact needs non-empty sort letters.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.adapter.base.FriendsAdapterBase;
import cn.ralriria.entity.Contacts;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;
import com.norlevel.sortlistview.HanyuToPinyinUtils;
import com.norlevel.sortlistview.PinyinComparator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddressListAdapter extends MyAdapterBaseAbs<Contacts> {
    private PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * List reference recorded by the last addToListBack and restored by reToOldListRef; null until
     * something has been added.
     */
    private List<Contacts> oldList = null;

    public static class Holder {
        public TextView item_text;
        public TextView item_title;
        public TextView tvLetter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsAdapterBase.Holder holder;
        if (convertView == null) {
            holder = new FriendsAdapterBase.Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alluser_item, null);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (FriendsAdapterBase.Holder) convertView.getTag();
        }
        Contacts contact = getItem(position);
        holder.item_title.setText(contact.getUserName());
        // Header rule: sort letters A, A, B give sections 'A', 'A', 'B' and
        // getPositionForSection('A') returns 0, so row 0 shows the A header, row 1 hides it, and
        // row 2 shows B.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(contact.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.item_title.setText(contact.getUserName());
        holder.item_text.setText(contact.getPhoneNumber());
        return convertView;
    }

    /**
     * Returns the character code of the first sort letter as it is, which getPositionForSection
     * then compares against upper-cased initials.
     */
    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan for the first row whose upper-cased initial equals section; returns -1 if no row
     * matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A contact stays if its name contains str or its pinyin starts with str, so an empty str
     * keeps everyone. The loop runs backwards so that remove(i) does not shift rows not yet
     * checked.
     */
    public void filterStr(String str) {
        List<Contacts> listCopy = getListCopy();
        for (int i = listCopy.size() - 1; i >= 0; i--) {
            String userName = listCopy.get(i).getUserName();
            if (userName.indexOf(str) == -1 && !HanyuToPinyinUtils.HanyuToPinyin(userName).startsWith(str)) {
                listCopy.remove(i);
            }
        }
        Collections.sort(listCopy, this.pinyinComparator);
        // Calls the base method rather than the override, so oldList still holds the unfiltered
        // list.
        super.replaceListRef(listCopy);
        sort(this.pinyinComparator);
        notifyDataSetChanged();
    }

    @Override
    public void addToListBack(List<Contacts> list) {
        addToListBackWithOutNotifyData(list);
        sort(this.pinyinComparator);
        notifyDataSetChanged();
        // Recorded so that a later filter can be undone.
        this.oldList = getListRef();
    }

    @Override
    public void replaceListRef(List<Contacts> list) {
        // Clearing first makes this a full replace, and going through addToListBack sorts,
        // notifies and points oldList at the new contents.
        super.clear();
        addToListBack(list);
    }

    /**
     * Matches by id and removes only the first match. It notifies only in that case and stops
     * iterating right after the removal.
     */
    public void tryRemoveUsers(Contacts contacts) {
        Iterator<Contacts> it = getListRef().iterator();
        while (true) {
            if (it.hasNext()) {
                Contacts next = it.next();
                if (next.getId() == contacts.getId()) {
                    tryRemove(next);
                    notifyDataSetChanged();
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Keeps the first of each group of equal contacts. The inner loop runs backwards so
     * remove(j) skips nothing. It notifies only when something was removed.
     */
    public void removeDuplicate() {
        boolean removed = false;
        List<Contacts> listRef = getListRef();
        for (int i = 0; i < listRef.size() - 1; i++) {
            for (int j = listRef.size() - 1; j > i; j--) {
                if (listRef.get(j).equals(listRef.get(i))) {
                    listRef.remove(j);
                    removed = true;
                }
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until some list has been added.
     */
    public void reToOldListRef() {
        if (this.oldList != null) {
            super.replaceListRef(this.oldList);
        }
    }
}
