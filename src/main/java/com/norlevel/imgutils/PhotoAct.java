/*
 * Pages through the shared FileItem list with a ViewPager whose adapter reads the list live on
 * every call and builds one full-screen ImageView per page. The title shows the current page and
 * the total, and it is refreshed on start, on each page change and after a delete.
 */
package com.norlevel.imgutils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevel.actbase.MyActBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看图：左右滑动查看共享列表 BitmapDataListInstanceUtils 中的图片，从第 ID 张开始。
 * isNoDel 为 true 时不能删除，否则标题栏有“删除”，删掉的图片同时移出共享列表。
 */
public class PhotoAct extends MyActBase {

	private ViewPager pager;
	private boolean isNoDel = false;

	private final PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return getList().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(PhotoAct.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setBackgroundColor(Color.BLACK);
			ImageLoader.getInstance().displayImage("file://" + getList().get(position).getFileLocalPath(), img);
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后所有页重建
			return POSITION_NONE;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoDel = getIntent().getBooleanExtra("isNoDel", false);
		int id = getIntent().getIntExtra("ID", 0);
		pager = new ViewPager(this);
		addViewFillInRoot(pager);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// The ID extra is clamped into range: ID 5 with three images opens the third, and an empty
		// list yields 0.
		pager.setCurrentItem(Math.max(0, Math.min(id, getList().size() - 1)), false);
		showTitle();
	}

	private List<FileItem> getList() {
		return BitmapDataListInstanceUtils.getRefInstance().getListRef();
	}

	private void showTitle() {
		// Reads, for example, 2/3 for the second of three images, and is empty when the list is
		// empty.
		String title = getList().isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + getList().size();
		if (isNoDel) {
			addTextNav(title);
		} else {
			addTextNav(delListener, title, "删除");
		}
	}

	private final OnClickListener delListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int cur = pager.getCurrentItem();
			// The index is checked because the shared list may have shrunk since this page was
			// shown.
			if (cur < getList().size()) {
				getList().remove(cur);
			}
			// Removing the last image closes the viewer instead of leaving an empty pager.
			if (getList().isEmpty()) {
				finish();
				return;
			}
			adapter.notifyDataSetChanged();
			showTitle();
		}
	};
}
