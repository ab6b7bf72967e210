/*
 * Shows chosen users as an avatar grid followed by two extra cells, an add cell and a delete cell.
 * getCount reports the item count plus two. isAdd, isDel and isImgShow let callers tell the extra
 * positions from user positions, and getView draws each kind accordingly.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectPersonGridAdapter extends MyImgAdapterBaseAbs<Users> {
	/**
	 * Equals Integer.MAX_VALUE, so for any real list size getCount adds the two extra cells.
	 */
	private static int nPicMax = 0x7fffffff;

	// 外加两张图片,一个删除,一个添加
	
	@Override
	public int getCount() {
		if (super.getCount() >= nPicMax) {
			return super.getCount();
		} else {
			return super.getCount() + 2;
		}
	}

	public boolean isDel(int position) {
		// With three users getCount is 5, position 3 is the add cell and position 4 is the delete
		// cell.
		return position == (super.getCount() + 1);
	}

	public boolean isAdd(int position) {
		return position == super.getCount();
	}

	public boolean isImgShow(int position) {
		// True for the two extra cells and any negative position, false for user cells.
		return position < 0 || position >= super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_selectperson_item, null);
			holder.icon_avatar = (CircleImageView) convertView.findViewById(R.id.icon_avatar);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < super.getCount()) {
			Users item = getItem(position);
			
			holder.name.setText(item.getRealname());
			getAsyncAvatar(holder.icon_avatar, item.getAvatarUrl(),item.getRealname());
			
		} else if (position == super.getCount()) {
			
			// Cancels any pending avatar load on this recycled view, so it cannot overwrite the
			// fixed icon set next.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon_avatar);
			holder.icon_avatar.setImageResource(R.drawable.group_add);
			holder.name.setText("添加");
			if (position == nPicMax) {
				holder.icon_avatar.setVisibility(View.GONE);
			} 
			
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.icon_avatar);
			holder.icon_avatar.setImageResource(R.drawable.group_delete);
			holder.name.setText("删除");
			if (position == nPicMax) {
				holder.icon_avatar.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public class Holder {
		CircleImageView icon_avatar;
		TextView name;
	}

}
