/*
 * Lists selectable form options, showing each option's name with a checked or unchecked image
 * chosen from its selected flag. toJson turns the whole selection state into a JSON string. Rows
 * reuse cached child views through a ViewHolder kept in the view's tag.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchExamineSiteFormQRCodeRun.FetchExamineSiteFormOptions;

import com.alibaba.fastjson.JSONObject;
import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class ExamineFormOptionAdapter extends MyAdapterBaseAbs<FetchExamineSiteFormOptions> {
	
	class ViewHolder {
		TextView text;
		ImageView select;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder holder;
	    final FetchExamineSiteFormOptions item;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_site_option_item, null); 
			holder.select=(ImageView)convertView.findViewById(R.id.select);
			holder.text=(TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		item=getItem(position);
		// Both branches set an image so a recycled row never keeps the previous option's mark.
		if(item.getSel()){
			holder.select.setImageResource(R.drawable.select_f);
		}else{
			holder.select.setImageResource(R.drawable.select_n);
		}
		holder.text.setText(item.getName());
		return convertView;
    }
	/**取得结果的Json字符串*/
	public String toJson(){
		// Builds one JSON object keyed by option ID with the selected flag as a boolean value, for
		// example A selected and B not gives A mapped to true and B to false. Options sharing an
		// ID collapse to one key, and the later one wins. An empty list yields "{}".
		JSONObject result=new JSONObject();
		for (FetchExamineSiteFormOptions option:getListRef()) {
			result.put(option.getExamineFormOptionID(), option.getSel());
		}
		return result.toJSONString();
	}
}
