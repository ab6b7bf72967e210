/*
 * Shows key and value pairs as two text views per row. Values flagged as callable get a call icon
 * on their left and a distinct text color. Other values get no icon and dark text. Rows reuse
 * their views through a ViewHolder stored as the tag.
 */
package cn.ralriria.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.entity.KeyValue;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class KeyValueAdapter extends MyAdapterBaseAbs<KeyValue> {
	 
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
			ViewHolder holder;
		    final KeyValue item;
			if (convertView == null) {
				holder=new ViewHolder();
				// Both ids must exist in adapter_boss_info. A missing id leaves a null holder
				// field, and binding then throws on first use.
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_boss_info, null);
				holder.key=(TextView)convertView.findViewById(R.id.key);
				holder.value=(TextView)convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			item=getItem(position);
			holder.key.setText(item.getName());
			holder.value.setText(item.getValue());
			// Text color and icon are set in both branches so a recycled row does not keep the
			// callable color or the call icon.
			if(item.isCall()){
				Drawable left=parent.getContext().getResources().getDrawable(R.drawable.ic_call);
				holder.value.setCompoundDrawablesWithIntrinsicBounds(left,null,null,null);
				holder.value.setTextColor(0xff65bbd3);
			}else{
				holder.value.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				holder.value.setTextColor(0xff333333);
			}
			return convertView;
	    }
	class ViewHolder{
		
		TextView key;
		TextView value;
	}
}
