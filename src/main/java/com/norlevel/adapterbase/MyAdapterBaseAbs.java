/*
 * Backs a list view with one List field that the three BaseAdapter lookups read directly; each
 * mutator edits that field and then calls notifyDataSetChanged so any attached view redraws.
 */
package com.norlevel.adapterbase;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 列表适配器基类: 持有一份数据列表, 子类只需实现 getView。
 * replaceListRef 保存调用方给出的列表引用本身(不复制), 之后通过适配器做的增删也作用在这份列表上。
 * 除 addToListBackWithOutNotifyData 外, 修改数据的方法都会通知界面刷新。
 */
public abstract class MyAdapterBaseAbs<T> extends BaseAdapter {

	private List<T> mList = new ArrayList<T>();

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed ahead of
		// an item.
		return position;
	}

	/** 使用传入的列表作为数据源(保存引用, 不复制) */
	public void replaceListRef(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 当前数据源的引用 */
	public List<T> getListRef() {
		return mList;
	}

	/** 当前数据的一份拷贝, 修改它不影响适配器 */
	public List<T> getListCopy() {
		return new ArrayList<T>(mList);
	}

	/** 追加到末尾 */
	public void addToListBack(List<T> list) {
		addToListBackWithOutNotifyData(list);
		notifyDataSetChanged();
	}

	/** 追加到末尾, 但不刷新界面 */
	public void addToListBackWithOutNotifyData(List<T> list) {
		mList.addAll(list);
	}

	public void addToListBack(T item) {
		mList.add(item);
		notifyDataSetChanged();
	}

	/** 插入到最前面 */
	public void addToListHead(T item) {
		mList.add(0, item);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// position must lie within 0..getCount()-1, or List.remove throws.
		mList.remove(position);
		notifyDataSetChanged();
	}

	/** 移除该对象(若存在) */
	public void tryRemove(T item) {
		// List.remove(Object) matches by equals and drops only the first match; when nothing
		// matched, no refresh is issued.
		if (mList.remove(item)) {
			notifyDataSetChanged();
		}
	}

	/** 换成一个新的空列表, 之前交给适配器的列表不受影响 */
	public void clear() {
		mList = new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void sort(Comparator<? super T> comparator) {
		Collections.sort(mList, comparator);
		notifyDataSetChanged();
	}

	/** 列表中的对象被直接修改后调用, 刷新界面 */
	public void notifyDataListSetChanged() {
		notifyDataSetChanged();
	}
}
