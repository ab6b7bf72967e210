/*
 * Lists waste types for a live weighing screen and shows each type's name as a row title. Row
 * views are recycled through a tagged holder.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.MedWasteWeightBluetoothTypeRun;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class WasteWeightAdapter extends MyAdapterBaseAbs<MedWasteWeightBluetoothTypeRun.MedWeightBluetoothWasteType> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_live_weight, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MedWasteWeightBluetoothTypeRun.MedWeightBluetoothWasteType wasteType = getItem(position);
        // The displayed name comes straight from the type's getNAME value.
        holder.title.setText(wasteType.getNAME());
        return convertView;
    }

    /**
     * A static nested holder, so it keeps no reference to the adapter instance.
     */
    public static class Holder {
        public TextView title;
    }
}
