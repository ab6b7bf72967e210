/*
 * Grid adapter that shows work roles followed by one or two trailing action cells, an add cell and
 * a delete cell, depending on how many roles the list holds compared with nPicMax. getCount pads
 * the base count with the trailing slots. getView fills real positions from the role data and
 * paints trailing positions with fixed drawables and labels. isAdd and isDel let a click handler
 * tell which trailing slot was tapped, so they must keep matching the layout that getView and
 * getCount produce.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchDispatch2UsersListRun;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectRolesGridAdapter extends MyImgAdapterBaseAbs<FetchDispatch2UsersListRun.WorkRoles> {

    /**
     * Number of roles at which the list counts as full; being static, it is shared by every
     * instance of this adapter.
     */
    private static int nPicMax = 1;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selectperson_item, null);
            holder.icon_avatar = (CircleImageView) convertView.findViewById(R.id.icon_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled cell may come from the trailing slot whose icon was hidden.
        holder.icon_avatar.setVisibility(View.VISIBLE);
        // Only real role positions read data; trailing positions would be out of range for
        // getItem.
        if (position < super.getCount()) {
            FetchDispatch2UsersListRun.WorkRoles info = getItem(position);
            holder.name.setText(info.getName());
            String Avatar="";
            // The avatar is loaded through the base-class helper, keyed by the role name.
            getAsyncAvatar(holder.icon_avatar, Avatar, info.getName());
        }

        // Full list: the single trailing slot is delete. With nPicMax 1 and one role, getCount is
        // 2 and position 1 hits this branch; position equals nPicMax, so its icon is hidden.
        if (super.getCount() == nPicMax && position == super.getCount()) {
            // Cancels any pending ImageLoader request on this recycled view so a late avatar
            // cannot overwrite the fixed drawable.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon_avatar);
            holder.icon_avatar.setImageResource(R.drawable.group_delete);
            holder.name.setText("删除");
            if (position == nPicMax) {
                holder.icon_avatar.setVisibility(View.GONE);
            }
        } else if (position >= super.getCount()) {
            if (position == super.getCount()) {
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
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Above the limit no trailing slots are added, at the limit one is added, and below it two
        // are added; an empty list with nPicMax 1 reports 2.
        if (super.getCount() > nPicMax) {
            return super.getCount();
        } else if (nPicMax == super.getCount()) {
            return super.getCount() + 1;
        } else {
            return super.getCount() + 2;
        }
    }

    public boolean isDel(int position) {
        // Second trailing slot when the list is empty; the only trailing slot once it is full.
        return position == super.getCount() + 1 || (super.getCount() == nPicMax && position == super.getCount());
    }

    public boolean isAdd(int position) {
        // First slot right after the last role, while the list is not full.
        return position == super.getCount() && super.getCount() != nPicMax;
    }

    /**
     * True for negative positions and for every trailing action slot.
     */
    public boolean isImgShow(int position) {
        return position < 0 || position >= super.getCount();
    }

    public class Holder {
        CircleImageView icon_avatar;
        TextView name;
    }

}
