/*
 * Holds local attachments, each a path plus a type code, and shows them as cells with a thumbnail
 * or icon and a size label. Type 1 items are pictures loaded asynchronously from the file path,
 * while types 2 and 3 show fixed voice and video icons. Callers add files through
 * addToListBack(type, path) and check limits with canAddPic and hasVideo. Before pictures are
 * browsed, init2BitmapDataListInstanceInstance copies them into the shared
 * BitmapDataListInstanceUtils list.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.MyListAttacheItem;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;

import java.util.ArrayList;
import java.util.List;

public class MyListAttacheAdapter extends MyImgAdapterBaseAbs<MyListAttacheItem> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_mylist_attache_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyListAttacheItem item = getItem(position);
		holder.count.setText("大小："+item.getSize() + "KB");
		// Types other than 1, 2 and 3 set no image, so a recycled view keeps the previous row's
		// one.
		if (item.getType() == 1) {
			getAsyncBitMap(holder.img, "file://" + item.getPath());
		} else if (item.getType() == 2) {
			holder.img.setImageResource(R.drawable.ic_voice);
		} else if (item.getType() == 3) {
			holder.img.setImageResource(R.drawable.ic_video);
		}
		return convertView;
	}

	/**
	 * Rejects a path already in the list and returns false; otherwise it appends a new item with
	 * that path and type and returns true.
	 */
	public boolean addToListBack(int type, String fileLocalPath) {
		for (int i = 0; i < getCount(); i++) {
			if(getItem(i).getPath().equals(fileLocalPath)){
				return false;
			}
		}
		MyListAttacheItem item = new MyListAttacheItem();
		item.setPath(fileLocalPath);
		item.setType(type);
		super.addToListBack(item);
		return true;
	}

	/**
	 * True while fewer than three items are pictures: with two pictures it returns true, with
	 * three false.
	 */
	public boolean canAddPic() {
		int n = 0;
		for (int i = 0; i < getCount(); i++) {
			if(getItem(i).getType() == 1){
				n++;
			}
		}
		if (n < 3) {
			return true;
		}
		return false;
	}

	public boolean hasVideo() {
		for (int i = 0; i < getCount(); i++) {
			if(getItem(i).getType() == 3){
				return true;
			}
		}
		return false;
	}

	public List<MyListAttacheItem> getVideoList() {
		List<MyListAttacheItem> listVideo = new ArrayList<MyListAttacheItem>();
		for (int i = 0; i < getCount(); i++) {
			MyListAttacheItem mla = getItem(i);
			if(mla.getType() == 3){
				listVideo.add(mla);
			}
		}
		return listVideo;
	}

	/**
	 * 用列表中的图片重新填充单例BitmapDataListInstanceUtils，并返回指定项在列表中的下标
	 * 
	 * @param selected
	 * @return 指定项的下标，未找到时返回-1
	 */
	public int init2BitmapDataListInstanceInstance(MyListAttacheItem selected) {
		BitmapDataListInstanceUtils.getRefInstance().clear();
		int index = -1;
		for (int i = 0; i < getCount(); i++) {
			MyListAttacheItem item = getItem(i);
			if(item.getType() == 1){
				if (selected != null && selected.getPath().equals(item.getPath())) {
					// The index is the number of pictures added so far, so it is a position in the
					// picture-only list: for [video, A, B] with B selected it is 1, not 2.
					index = BitmapDataListInstanceUtils.getRefInstance().getListRef().size();
				}
				FileItem fileItem = new FileItem();
				fileItem.setFileLocalPath(item.getPath());
				BitmapDataListInstanceUtils.getRefInstance().add(fileItem);
			}
			  
		}
		return index;
	}
	class Holder {
		public ImageView img;
		public TextView count;
	}

}
