/*
 * Fills the home grid with tiles, each showing a resource icon and a name. The list is kept sorted
 * by each item's sort value whenever it is replaced. Two entry animations are loaded on the first
 * getView and then reused. A newly inflated tile at an even position gets the left animation and
 * one at an odd position gets the right one, while recycled tiles keep theirs.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchIconListByUserRun.HomeItem;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeAdapter  extends MyImgAdapterBaseAbs<HomeItem>  {  
	
	private final float mScale=1f;
    public HomeAdapter() {
        super();
    }
    
	class Holder {
		View rootView;
		public ImageView home_icon;  
		public TextView item_text; 
	}
	 
	/* 左，右*/
	private Animation animationLeft=null;
	private Animation animationRight=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		// Loaded once from the first parent's context and kept for the adapter's life. The same
		// Animation instance is shared by all tiles on one side.
		if(animationLeft==null){
			animationLeft=AnimationUtils.loadAnimation(parent.getContext(), R.anim.anim_gridview_left_enter);
		}
		if(animationRight==null){
			animationRight=AnimationUtils.loadAnimation(parent.getContext(), R.anim.anim_gridview_right_enter);
		}
		Holder holder;
	    final HomeItem item;
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, null);
			holder.rootView=convertView;
			holder.home_icon =(ImageView)convertView.findViewById(R.id.icon); 
			holder.item_text =(TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
			// 左 ，右
			if(position%2==0){
				convertView.setAnimation(animationLeft);
			}else{
				convertView.setAnimation(animationRight);
			}
		}else{
			holder=(Holder)convertView.getTag();
		}
		item=getItem(position);
		holder.home_icon.setImageResource(item.getResId());
		holder.item_text.setText(item.getName());
		return convertView;
    }

	/**
	 * A null list is swapped for an empty one before it reaches the base class. The list is then
	 * sorted ascending, so sort values 3, 1, 2 come out as 1, 2, 3.
	 */
	@Override
	public void replaceListRef(List<HomeItem> data) {
		if(data==null){
			data=new ArrayList<HomeItem>();
		}
		super.replaceListRef(data);
		super.sort(new Comparator<HomeItem>(){
			@Override
			public int compare(HomeItem lhs, HomeItem rhs) {
				// The subtraction gives the right order only while the difference of the two sort
				// values fits in an int.
				return lhs.getSort()-rhs.getSort();
			}
		});
	}
	
	
}
