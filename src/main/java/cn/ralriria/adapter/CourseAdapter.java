/*
 * Shows each CourseRun.ItemCourse as one row holding only its title. Recycled rows are reused
 * through the ViewHolder kept in the view's tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.CourseRun;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class CourseAdapter extends MyAdapterBaseAbs<CourseRun.ItemCourse> {

    class ViewHolder {
        TextView key;

        ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_course_item, null);
            holder.key = (TextView) convertView.findViewById(R.id.key);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseRun.ItemCourse item = getItem(position);
        // Only the title is bound, so a recycled row needs nothing else reset.
        holder.key.setText(item.getTITLE());
        return convertView;
    }
}
