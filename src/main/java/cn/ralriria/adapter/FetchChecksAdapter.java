/*
 * Lists check items by name and place, and gives a fixed highlight color to items whose device
 * matches a beacon from the latest scan. onLightMinor stores the scan list and calls
 * refreshLightMinor, which sets or clears each item's light flag through hasOne. It redraws once
 * if any flag changed, and getView then picks each background from that flag. Because the list is
 * stored, refreshLightMinor can reapply highlights after the items change.
 */
package cn.ralriria.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.ibeacon.IBeaconClass.IBeacon;
import cn.ralriria.protocol.FetchChecksRun.ChecksResultItem;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

import java.util.List;

public class FetchChecksAdapter extends MyAdapterBaseAbs<ChecksResultItem> {
	
	class ViewHolder {
		TextView mTextViewName; 
		TextView mTextViewPhone;  
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
	    final ChecksResultItem item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_checks_item, null); 
			holder.mTextViewName=(TextView)convertView.findViewById(R.id.title);
			holder.mTextViewPhone=(TextView)convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		holder.mTextViewName.setText(item.getName());
		holder.mTextViewPhone.setText(item.getPlace());
		// Both branches set a background so a recycled row drops the highlight of a previously lit
		// item.
		if(item.getLightMinor()){
			convertView.setBackgroundDrawable(new ColorDrawable(0xffc9302c));
		}else{
			convertView.setBackgroundResource(R.drawable.my_item_selector);
		}
		return convertView;
    }
	/**
	 * Latest scan handed to onLightMinor; null until the first scan arrives.
	 */
	private List<IBeacon> lst=null;
	/**
	 * Linear search comparing each beacon with the item's device string, trimmed of surrounding
	 * whitespace. A null or empty list matches nothing.
	 */
	private boolean hasOne(List<IBeacon> lst,ChecksResultItem item){
		if(lst==null||lst.isEmpty()){
			return false;
		}
		for (int i = 0; i < lst.size(); i++) {
			if(lst.get(i).isEquals(item.getDevice().trim())){
				return true;
			}
		}
		return false;
	}

	/**根据FormId,删除Item*/
	public void removeByIdFormId(String formId,String PlanId){
		if(getCount()<=0){
			return;
		}
		// Removes at most one item, the first matching both IDs. Breaking right after remove
		// avoids walking indices that have just shifted down by one.
		for (int i=0;i<this.getCount();i++) {
			ChecksResultItem c=this.getItem(i);
			if(c.getBuildFormId().equals(formId)&&c.getPlanId().equals(PlanId)){
				this.remove(i);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**扫描到iBeacon时*/
	public void onLightMinor(List<IBeacon> lst){
		this.lst=lst;
		refreshLightMinor();
	}
	
	/**重设点亮Minor的ListView内容*/
	public void refreshLightMinor(){
		// With no scan, existing highlights are left as they are; an empty scan clears them below.
		if(lst==null){
			return; //无扫描到iBeacon
		}
		if(getCount()<=0){
			return;
		}
		// Records whether any flag really changed, so the list is redrawn at most once and not at
		// all when nothing changed.
		boolean up=false;
		if(lst!=null&&!lst.isEmpty()){
			for (int i=0;i<getCount();i++) {
				ChecksResultItem item=getItem(i);
				if(hasOne(lst,item)){
					if(!item.getLightMinor()){  //如果没 照亮
						item.setLightMinor(true);
						up=true;
					}
				}else{
					if(item.getLightMinor()){
						item.setLightMinor(false);
						up=true;
					}
				}
			}
		}else{
			for (int i=0;i<getCount();i++) {
				ChecksResultItem item=getItem(i);
				if(item.getLightMinor()){
					item.setLightMinor(false);
					up=true;
				}
			}
		}
		if(up){
			notifyDataSetChanged();
		}
	}
}
