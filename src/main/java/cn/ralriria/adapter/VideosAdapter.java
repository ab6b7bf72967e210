/*
 * Shows one "查看视频" label per entry in a list of key-value items. The row text is the same for
 * every position.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.KeyValue;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class VideosAdapter extends MyAdapterBaseAbs<KeyValue> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_data_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The label is fixed, and the KeyValue item at this position is not read when the row is
        // bound.
        holder.text.setText("查看视频");
        return convertView;
    }

    class Holder {
        public TextView text;
    }
}
