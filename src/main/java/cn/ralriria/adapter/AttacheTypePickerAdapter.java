/*
 * Holds the transport types picked so far, one row each with its name, quantity and unit, plus a
 * delete button. Entries are keyed by transport type id: adding a known id increases its quantity,
 * and deleting removes by id. toResultJosn turns the list into request items and serializes them
 * to JSON with fastjson.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.TranRequestItem;
import cn.ralriria.entity.TranTypeRqItem;
import cn.ralriria.gtwymgr.act.R;

import com.alibaba.fastjson.JSON;
import com.norlevel.adapterbase.MyAdapterBaseAbs;

import java.util.ArrayList;
import java.util.List;

public class AttacheTypePickerAdapter extends MyAdapterBaseAbs<TranTypeRqItem> {
    class Holder {
        public TextView count;
        public ImageView del_btn;
        public TextView text;

        Holder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attache_result_pick_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.del_btn = (ImageView) convertView.findViewById(R.id.del_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TranTypeRqItem item = getItem(position);
        holder.text.setText(item.getTranTypeItem().getContent());
        // For content 3 and unit kg the row reads 数量：3kg.
        holder.count.setText("数量：" + item.getContent() + item.getTranTypeItem().getUnit());
        // The item rides on the button's tag, so a recycled row deletes the item it currently
        // shows, not the one it was first built for.
        holder.del_btn.setTag(item);
        holder.del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttacheTypePickerAdapter.this.delItem((TranTypeRqItem) v.getTag());
            }
        });
        return convertView;
    }

    // Merges into an existing entry of the same transport type instead of adding a duplicate
    @Override
    public void addToListBack(TranTypeRqItem item) {
        for (int i = 0; i < getCount(); i++) {
            TranTypeRqItem existing = getItem(i);
            if (existing.getTranTypeItem().getTransportTypeId().equals(item.getTranTypeItem().getTransportTypeId())) {
                // The new quantity is folded into the stored entry and the method returns, so the
                // base add never runs for a known id.
                existing.addContent(item.getContent());
                notifyDataSetChanged();
                return;
            }
        }
        super.addToListBack(item);
    }

    /**
     * Removes the first entry whose transport type id matches and does nothing if none matches.
     */
    private void delItem(TranTypeRqItem item) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getTranTypeItem().getTransportTypeId().equals(item.getTranTypeItem().getTransportTypeId())) {
                remove(i);
                return;
            }
        }
    }

    /**
     * Each row maps to one TranRequestItem in list order; an empty adapter yields the JSON array
     * [].
     */
    public String toResultJosn() {
        List<TranRequestItem> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            items.add(TranRequestItem.init(getItem(i)));
        }
        return JSON.toJSONString(items);
    }
}
