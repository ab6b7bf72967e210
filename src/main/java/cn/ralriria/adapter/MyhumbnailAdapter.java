/*
 * Shows a grid of thumbnails from key/value pairs whose value is an image location, either a web
 * address or a local path. getView loads each value asynchronously behind a placeholder drawable,
 * and getPicUrls hands back the same values in list order.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralriria.entity.KeyValue;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.utils.ParamsCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示缩略图
 * 
 */
public class MyhumbnailAdapter extends MyImgAdapterBaseAbs<KeyValue> {

	public MyhumbnailAdapter() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_published_grida, null);
				holder = new Holder();
				holder.item_grida_image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.item_grida_image.setLongClickable(false);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			KeyValue item = getItem(position);
			// Non-empty values that don't start with "http:" or "https:" are local paths and get a
			// file URI prefix. Empty values and web addresses go to the loader unchanged, with the
			// placeholder shown.
			if(!ParamsCheckUtils.isNull(item.getValue()) && !item.getValue().startsWith("http:") && !item.getValue().startsWith("https:")){
				getAsyncBitMap(holder.item_grida_image,
									"file:///" + item.getValue(),R.drawable.default_image_layer);
			}else{
				getAsyncBitMap(holder.item_grida_image, item.getValue(), R.drawable.default_image_layer);
			}

			return convertView;

	}

	/**
	 * Returns the raw values, without the file URI prefix that getView adds to local paths, one
	 * per item in list order.
	 */
	public List<String> getPicUrls() {
		List<String> listUrl = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			listUrl.add(getItem(i).getValue());
		}
		return listUrl;
	}
	
	private static class Holder {
		ImageView item_grida_image;
	}

}
