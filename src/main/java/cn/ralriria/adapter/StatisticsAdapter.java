/*
 * Shows home statistics entries as a grid of name labels, kept sorted by each entry's sort value.
 * Every time the list is replaced it is re-sorted, so the order depends on that path and not on
 * the order the caller supplied. Newly inflated cells get a left or right enter animation,
 * alternating by position.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.FetchIconListByUserRun;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StatisticsAdapter extends MyImgAdapterBaseAbs<FetchIconListByUserRun.HomeItem> {
    private final float mScale;
    /**
     * Loaded lazily in getView because a Context is only available there, through the parent.
     */
    private Animation animationLeft = null;
    private Animation animationRight = null;

    public StatisticsAdapter() {
        mScale = 1.0f;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(animationLeft == null) animationLeft = AnimationUtils.loadAnimation(parent.getContext(), R.anim.anim_gridview_left_enter);
        if(animationRight == null) animationRight = AnimationUtils.loadAnimation(parent.getContext(), R.anim.anim_gridview_right_enter);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_statistics_item, null);
            holder.itemView = convertView;
            holder.item_text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
            // Even positions slide in from the left and odd ones from the right. Only new cells
            // get an animation here; a recycled cell keeps the one it was given when it was first
            // inflated.
            if (position % 2 == 0) {
                convertView.setAnimation(animationLeft);
            } else {
                convertView.setAnimation(animationRight);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }
        FetchIconListByUserRun.HomeItem homeItem = getItem(position);
        holder.item_text.setText(homeItem.getName());
        return convertView;
    }

    @Override
    public void replaceListRef(List<FetchIconListByUserRun.HomeItem> tList) {
        // A null list becomes an empty one, so the sort that follows always has a list to work on.
        super.replaceListRef(tList == null ? new ArrayList<FetchIconListByUserRun.HomeItem>() : tList);
        // Ascending by getSort: an item with sort 2 comes before one with sort 5.
        super.sort(new Comparator<FetchIconListByUserRun.HomeItem>() {
            @Override
            public int compare(FetchIconListByUserRun.HomeItem lhs, FetchIconListByUserRun.HomeItem rhs) {
                return lhs.getSort() - rhs.getSort();
            }
        });
    }

    /**
     * itemView holds the inflated root next to the label it contains.
     */
    class Holder {
        public TextView item_text;
        View itemView;
    }

}
