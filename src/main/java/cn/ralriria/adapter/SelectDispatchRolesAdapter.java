/*
 * Lists work roles as selectable rows showing the role name and a tick image that reflects the
 * role's sel flag; setSelUserList marks one role selected and redraws.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchDispatch2UsersListRun;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class SelectDispatchRolesAdapter extends MyAdapterBaseAbs<FetchDispatch2UsersListRun.WorkRoles> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_select_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.imgtick = (ImageView) convertView.findViewById(R.id.imgtick);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FetchDispatch2UsersListRun.WorkRoles item = getItem(position);
		holder.text.setText(item.getName());
		// The count view is always blanked, so a recycled row shows no leftover text.
		holder.count.setText("");
		if(!item.getSel()){
			holder.imgtick.setImageResource(R.drawable.tick_n);
		}else{
			holder.imgtick.setImageResource(R.drawable.tick_hover);
		}
		return convertView;
	}

	/**
	 * Walks every role: the one whose id matches is marked selected, and each other role is
	 * cleared.
	 */
	public void setSelUserList(FetchDispatch2UsersListRun.WorkRoles selRole){
    	// Roles are matched by roleId, so selRole may be a different object from the list entry,
    	// but it must not be null.
    	for (FetchDispatch2UsersListRun.WorkRoles role : getListRef()) {

    		if(selRole.getRoleId().equals(role.getRoleId())){
				role.setSel(true);
				continue;
			}
			//ID不相等时设置为未选中
    		role.setSel(false);
				
		}
    	notifyDataSetChanged();
    }
	class Holder {
		public TextView text;
		public TextView count;
		public ImageView imgtick;
	}

}
