/*
 * Grid position 0 is the camera cell, and every other position p shows paths[p-1]. selected keeps
 * chosen paths in tap order and never grows past max. Confirming appends each selected path to the
 * shared BitmapDataListInstanceUtils list, while a successful photo appends only that photo and
 * ignores any selection; either way the screen broadcasts ACTION_SEL_PHOTOS and closes. The image
 * list is read in onCreate and read again after permissions are granted.
 */
package com.album;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.actbase.MyActBase;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.utils.TakePhotosUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选：列出手机中的图片（新的在前），第一格是拍照。点“确定”或拍照成功后，把图片追加到
 * 共享列表 BitmapDataListInstanceUtils，发 ACTION_SEL_PHOTOS 广播并关闭。最多选 MAX 张（默认3）。
 */
public class PickOrTakeImageAct extends MyActBase {

	private static final int TAKE_PICTURE = 0x3a2;

	/**
	 * Image file paths from MediaStore, newest first; the adapter index is one behind the grid
	 * position.
	 */
	private final List<String> paths = new ArrayList<String>();
	private final List<String> selected = new ArrayList<String>();
	private int max = 3;
	/**
	 * Set when the camera starts and read when it returns with RESULT_OK.
	 */
	private String photoPath = "";
	private GridView grid = null;

	private final BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// One extra cell for the camera, so an empty gallery still shows a single cell.
			return paths.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : paths.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 正方形格子
			FrameLayout cell = new FrameLayout(PickOrTakeImageAct.this) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height makes each cell exactly as tall as it
					// is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			cell.setBackgroundColor(0xFFEEEEEE);
			TextView tv = new TextView(PickOrTakeImageAct.this);
			tv.setGravity(Gravity.CENTER);
			if (position == 0) {
				tv.setText("拍照");
				tv.setTextColor(Color.GRAY);
				cell.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return cell;
			}
			String path = paths.get(position - 1);
			ImageView img = new ImageView(PickOrTakeImageAct.this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage("file://" + path, img);
			cell.addView(img, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// 已选的右上角打勾
			if (selected.contains(path)) {
				tv.setText("✓");
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(0xFF1E6FD9);
				// 24 dp in pixels: at density 2.0 the tick is 48 px square.
				int size = (int) (24 * getResources().getDisplayMetrics().density);
				cell.addView(tv, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
			}
			return cell;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a MAX extra the limit stays 3.
		max = getIntent().getIntExtra("MAX", 3);
		addTextNav(okListener, "选择图片", "确定");
		grid = new GridView(this);
		// 3 dp in pixels, used for both row and column gaps.
		int space = (int) (3 * getResources().getDisplayMetrics().density);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(space);
		grid.setVerticalSpacing(space);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// The returned path is kept until the camera result arrives in
					// onActivityResult.
					photoPath = TakePhotosUtils.takePhoto(PickOrTakeImageAct.this, TAKE_PICTURE);
					return;
				}
				String path = paths.get(position - 1);
				// Tapping a chosen image always unchooses it, even at the limit; only adding is
				// blocked.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					showWarningToast("最多只能选择" + max + "张");
					return;
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		addViewFillInRoot(grid);
		loadImages();
		showCount();
	}

	private void loadImages() {
		// Cleared first, so a reload after a permission grant does not add duplicates.
		paths.clear();
		try {
			Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					// Column 0 is DATA, the only column asked for, which holds the file path.
					paths.add(c.getString(0));
				}
				c.close();
			}
		} catch (SecurityException e) {
			// 尚未授权读图片：先空着，授权后 onRequestPermissionsAfter 再读
		}
		adapter.notifyDataSetChanged();
	}

	private void showCount() {
		// If the nav button is missing or not a TextView, the count is simply not shown.
		View view = findViewById(R.id.nav_btn);
		if (view instanceof TextView) {
			((TextView) view).setText("确定(" + selected.size() + "/" + max + ")");
		}
	}

	private final OnClickListener okListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Paths go in tap order; the shared list is not cleared first, so entries already in
			// it stay.
			for (String path : selected) {
				addToList(path);
			}
			sendResult();
		}
	};

	private void addToList(String path) {
		FileItem item = new FileItem();
		item.setFileLocalPath(path);
		BitmapDataListInstanceUtils.getRefInstance().add(item);
	}

	private void sendResult() {
		sendBroadcast(new Intent(ACTION_SEL_PHOTOS));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera leaves the screen open with the current selection intact.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			addToList(photoPath);
			sendResult();
		}
	}

	@Override
	public void onRequestPermissionsAfter(boolean permissionsGranted) {
		// grid is null until onCreate has built the view, so a grant reported before then does not
		// reload.
		if (permissionsGranted && grid != null) {
			loadImages();
		}
	}
}
