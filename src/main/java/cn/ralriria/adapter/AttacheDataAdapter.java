/*
 * Shows each ArticleDataItem as one text row. Recycled rows are reused through a tagged Holder, so
 * findViewById runs only when a row is first inflated.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.ArticleDataItem;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class AttacheDataAdapter extends MyAdapterBaseAbs<ArticleDataItem> {

    class Holder {
        public TextView text;

        Holder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tran_data_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ArticleDataItem item = getItem(position);
        // The item converts itself to Spanned, so the row shows styled text rather than a plain
        // string.
        holder.text.setText(item.str2Spanned());
        return convertView;
    }
}
