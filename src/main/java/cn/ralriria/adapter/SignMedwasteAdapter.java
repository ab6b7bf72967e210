/*
 * Binds medical-waste records to list rows. Each row shows the record's serial number, creation
 * time, weight in kilograms and type name, and recycles row views through a tagged holder.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchSignMedwasteRun;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

public class SignMedwasteAdapter extends MyImgAdapterBaseAbs<FetchSignMedwasteRun.MedwasteItem> {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_medwaste_item, null);
            holder.medwastetxt = (TextView) convertView.findViewById(R.id.medwastetxt);
            holder.medwastetime = (TextView) convertView.findViewById(R.id.medwastetime);
            holder.medwastetype = (TextView) convertView.findViewById(R.id.medwastetype);
            holder.medwasteweight = (TextView) convertView.findViewById(R.id.medwasteweight);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every position maps straight to a data item; no padding slots exist here.
        FetchSignMedwasteRun.MedwasteItem item= getItem(position);
        holder.medwastetxt.setText(item.getSER_NUMBER());
        holder.medwastetime.setText(item.getCREATE_TIME());
        // The weight value is shown as-is with a "kg" suffix appended.
        holder.medwasteweight.setText(item.getWEIGHT_VALUE()+"kg");
        holder.medwastetype.setText(item.getTYPE_NAME());
        return convertView;
    }

    /**
     * Caches the four text views so recycled rows skip the findViewById lookups.
     */
    class Holder {
        public TextView medwastetxt;
        public TextView medwastetime;
        public TextView medwasteweight;
        public TextView medwastetype;
    }
}
