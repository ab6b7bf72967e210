/*
 * Shows the shared FileItem list as a GridView of square cells: one per image, plus a trailing add
 * cell while the count is below maxPic. A tap opens PhotoAct at that index, or a camera/album menu
 * for the add cell. Camera results return through onBitmapUtilsMyActivityResult and are paired
 * with the photoPath saved by takePhoto. Album picks and deletions are not reported back, so the
 * grid refreshes whenever its window regains focus.
 */
package com.norlevel.imgutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.PickOrTakeImageAct;
import com.norlevel.utils.TakePhotosUtils;
import com.norlevel.view.PopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片选择区的实现：方格显示共享列表 BitmapDataListInstanceUtils 中的图片，末尾是添加格。
 * 点添加格可拍照或进相册（PickOrTakeImageAct）多选，点图片进 PhotoAct 查看或删除。
 * 窗口重新获得焦点时（从相册、看图界面回来）刷新显示。
 */
public class PopMenuUtils implements IPopMenuUtils {

	private static final int TAKE_PICTURE = 0x3a1;

	private final Activity act;
	private int maxPic = 3;
	private int numColumns = 4;
	private GridView grid = null;
	private String photoPath = "";
	private final BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			int n = getList().size();
			// With maxPic 3, two images give three cells, the last being the add cell; three
			// images give three cells and no add cell.
			return n < maxPic ? n + 1 : n;
		}

		@Override
		public Object getItem(int position) {
			return position < getList().size() ? getList().get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 正方形格子
			ImageView img = new ImageView(act) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height spec makes each cell as tall as its
					// column is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setBackgroundColor(0xFFEEEEEE);
			FileItem item = (FileItem) getItem(position);
			if (item != null) {
				ImageLoader.getInstance().displayImage("file://" + item.getFileLocalPath(), img);
				return img;
			}
			TextView add = new TextView(act) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			add.setText("+");
			add.setTextSize(32);
			add.setTextColor(Color.GRAY);
			add.setGravity(Gravity.CENTER);
			add.setBackgroundColor(0xFFEEEEEE);
			return add;
		}
	};

	public PopMenuUtils(Activity act) {
		this.act = act;
	}

	private List<FileItem> getList() {
		return BitmapDataListInstanceUtils.getRefInstance().getListRef();
	}

	@Override
	public View InitBitmapView() {
		grid = new GridView(act) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 放在滚动布局里时也把所有行都量出来
				super.onMeasure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}

			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				if (hasWindowFocus) {
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Spacing and padding are 6 dp in pixels, for example 18 px at density 3.
		int space = (int) (6 * act.getResources().getDisplayMetrics().density);
		grid.setNumColumns(numColumns);
		grid.setHorizontalSpacing(space);
		grid.setVerticalSpacing(space);
		grid.setPadding(space, space, space, space);
		grid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the list size are images; the single position past them is the
				// add cell.
				if (position < getList().size()) {
					Intent intent = new Intent(act, PhotoAct.class);
					intent.putExtra("ID", position);
					act.startActivity(intent);
				} else {
					showAddMenu();
				}
			}
		});
		return grid;
	}

	private void showAddMenu() {
		PopupDialog pop = new PopupDialog(act, null, new String[] { "拍照", "从相册选择" });
		pop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object it) {
				if (position == 0) {
					takePhoto();
				} else {
					Intent intent = new Intent(act, PickOrTakeImageAct.class);
					// The album is told how many more images it may add, for example 3 - 1 = 2.
					intent.putExtra("MAX", maxPic - getList().size());
					act.startActivity(intent);
				}
			}
		});
		pop.show();
	}

	/**
	 * 打开相机拍一张，结果经 onBitmapUtilsMyActivityResult 加入列表
	 */
	public void takePhoto() {
		// The returned path is kept so the later camera result can be added under it; a second
		// call before that result overwrites it.
		photoPath = TakePhotosUtils.takePhoto(act, TAKE_PICTURE);
	}

	@Override
	public void setMaxPic(int max) {
		maxPic = max;
		// Refreshing makes the add cell appear or disappear at once under the new limit.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		// Before InitBitmapView the value is only stored, and it is applied when the grid is
		// built.
		if (grid != null) {
			grid.setNumColumns(numColumns);
		}
	}

	@Override
	public void onBitmapUtilsMyActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or a different request code adds nothing; a path already in the list
		// is ignored by the shared list's add.
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			FileItem item = new FileItem();
			item.setFileLocalPath(photoPath);
			BitmapDataListInstanceUtils.getRefInstance().add(item);
			adapter.notifyDataSetChanged();
		}
	}
}
