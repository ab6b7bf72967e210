package cn.ralriria.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

import java.util.Comparator;
import java.util.List;

public class TodoAdapter extends MyImgAdapterBaseAbs<Todos> {
    /**
     * Indexed by getWorkTypes: mode 1, 2 and 3 map to entries 0, 1 and 2.
     */
    static final int[] nRes = {R.drawable.icon_cleaning, R.drawable.icon_ship, R.drawable.icon_repair};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.order = (TextView) convertView.findViewById(R.id.order);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.pic_min_btn = convertView.findViewById(R.id.pic_min_btn);
            holder.sound_min_btn = convertView.findViewById(R.id.sound_min_btn);
            holder.video_min_btn = convertView.findViewById(R.id.video_min_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Todos todos = getItem(position);
        holder.icon.setImageResource(getWorkTypes(todos.getOrder().getWorkType().getMode()));
        holder.text.setText(todos.getOrder().getWorkType().getName());

        holder.status.setTextColor(getTextColor(todos.getOrder().getOrderState().getMode()));
        holder.status.setText(todos.getOrder().getOrderState().getName());
        // Order content is parsed as HTML, so markup in it is rendered, not shown as text.
        holder.order.setText(Html.fromHtml(todos.getOrder().getContent()));
        holder.des.setText(todos.getCreateDatetime());
        // Each indicator needs an explicit GONE branch because recycled rows may still show it
        // from an earlier entry. A null list and an empty list both hide it.
        if (todos.getOrder().getImageFiles() != null && !todos.getOrder().getImageFiles().isEmpty()) {
            holder.pic_min_btn.setVisibility(View.VISIBLE);
        } else {
            holder.pic_min_btn.setVisibility(View.GONE);
        }
        if (todos.getOrder().getVoiceFiles() != null && !todos.getOrder().getVoiceFiles().isEmpty()) {
            holder.sound_min_btn.setVisibility(View.VISIBLE);
        } else {
            holder.sound_min_btn.setVisibility(View.GONE);
        }
        if (todos.getOrder().getVideosFiles() != null && !todos.getOrder().getVideosFiles().isEmpty()) {
            holder.video_min_btn.setVisibility(View.VISIBLE);
        } else {
            holder.video_min_btn.setVisibility(View.GONE);
        }
        return convertView;
    }

    //将更新后的节点移到列表头部并重新排序
    public void changeTodosState(Todos todoRun) {
        if(todoRun == null) return;
        //先查找当前列表中的这个节点,删除
        for(int i = getCount() -1; i >= 0; --i) {
            Todos cacheTodos = getItem(i);
            if(cacheTodos.getTodoId().equals(todoRun.getTodoId())) {
                remove(i);
                addToListHead(todoRun);
                break;
            }
        }
        // Runs even when no match was found; the head insertion can break the red-first order, and
        // this restores it.
        sortRed2Top();
    }

    /**
     * Removes at most one entry, the last one with a matching id; no re-sort is needed because
     * removal keeps the order of the rest.
     */
    public void tryRemoveTodos(Todos todoRun) {
        if(todoRun == null) return;
        //先查找当前列表中的这个节点,删除
        for(int i = getCount() -1; i >= 0; --i) {
            Todos cacheTodos = getItem(i);
            if(cacheTodos.getTodoId().equals(todoRun.getTodoId())) {
                remove(i);
                break;
            }
        }
    }

    @Override
    public void replaceListRef(List<Todos> tList) {
        // Re-sorted after each bulk change so entries in state 6 or 7 stay at the top.
        super.replaceListRef(tList);
        sortRed2Top();
    }

    @Override
    public void addToListBack(List<Todos> tList) {
        super.addToListBack(tList);
        sortRed2Top();
    }

    class Holder {
        public TextView des;
        public TextView order;
        public TextView status;
        public TextView text;
        public ImageView icon;

        public View pic_min_btn;
        public View sound_min_btn;
        public View video_min_btn;
    }

    /**
     * Any mode other than 1, 2 or 3 falls back to the first icon, so an unknown work type still
     * gets a drawable.
     */
    private int getWorkTypes(int mode) {
        int nRet = nRes[0];
        switch (mode) {
            case 1: {
                nRet = nRes[0];
            }
            break;
            case 2: {
                nRet = nRes[1];
            }
            break;
            case 3: {
                nRet = nRes[2];
            }
            break;
        }
        return nRet;
    }

    private void sortRed2Top() {
        // The comparator separates only red from non-red entries and returns 0 inside each group,
        // so it does not rank entries within a group.
        super.sort(new Comparator<Todos>() {
            @Override
            public int compare(Todos lhs, Todos rhs) {
                boolean leftIsRed = isRed(lhs);
                boolean rightIsRed = isRed(rhs);
                if (leftIsRed == rightIsRed) return 0;
                // Only rhs is red, so a positive result places rhs before lhs.
                if (rightIsRed) return 1;
                if (leftIsRed) return -1;
                return 0;
            }
        });
    }

    /**
     * Treats order state modes 6 and 7 as red, the same modes that sortRed2Top lifts to the top.
     */
    private boolean isRed(Todos todoRun) {
        int eState = todoRun.getOrder().getOrderState().getMode();
        if (6 == eState) return true;
        if (7 == eState) return true;

        return false;
    }

    /**
     * Maps state mode to an ARGB text colour. Modes 1, 6 and 7 give opaque red; 2 through 5 and 10
     * share one grey; 8 and 9 share one value; any other mode uses the default.
     */
    final int getTextColor(int mode) {
        int nRet;
        switch (mode) {
            case 1:
            case 6:
            case 7:
                nRet = 0xffff0000;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                nRet = 0xff666666;
                break;
            case 8:
            case 9:
                nRet = 0xffaad800;
                break;
            default:
                nRet = 0xff0c9cd0;
                break;
        }
        return nRet;
    }

}
