/*
 * Dialog that lists strings in a non-scrolling grid, with optional per-item text colors. A tap
 * reports its position and the object given by the caller, then closes the dialog. The adapter is
 * filled in onCreate, so the arrays passed to the constructor are read only when the dialog is
 * first created.
 */
package cn.ralriria.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;
import com.norlevel.view.MyDialog;
import com.norlevel.view.NoScrollGridView;
import com.norlevel.view.PopupDialog;

import java.util.Arrays;

public class PopupDialogGrid extends MyDialog implements View.OnClickListener {

    private PopupDialog.OnDialogItemListener l = null;
    /**
     * Labels shown in array order, so a grid position is also an index into this array.
     */
    private String[] ItemList;
    /**
     * Parallel to ItemList: color[i] is parsed for the label at index i.
     */
    private String[] color;
    private Activity act;
    private Object it;

    public PopupDialogGrid(Activity context, Object it, String[] itemList, String[] color) {
        super(context);
        this.act = context;
        this.it = it;
        ItemList = itemList;
        this.color = color;
    }

    public PopupDialogGrid(Activity context, Object it, String[] itemList) {
        // A null color array leaves every label with the layout's text color.
        this(context, it, itemList, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_item_grid);
        NoScrollGridView gd = (NoScrollGridView) findViewById(R.id.li_popup);
        // A transparent selector hides the default press highlight on grid cells.
        gd.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ItemAdapter adapter = new ItemAdapter(color);
        gd.setAdapter(adapter);
        // Arrays.asList gives a fixed-size list backed by the array.
        adapter.replaceListRef(Arrays.asList(ItemList));
        findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (l != null) {
                    // Only the position and the stored object are reported, not the label, so the
                    // caller maps the position back to its own array.
                    l.onDialogItem(position, it);
                }

                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_popupwindows_cancel) {
            dismiss();
        }
    }

    /**
     * Takes PopupDialog's listener type, so one callback type serves both this grid and
     * PopupDialog.
     */
    public void setOnDialogItemListener(PopupDialog.OnDialogItemListener l) {
        this.l = l;
    }

    public interface OnDialogItemListener {
        public void onDialogItem(int position, Object it);
    }

    /**
     * Adapter that fills each grid cell with one label, optionally colored.
     */
    private class ItemAdapter extends MyImgAdapterBaseAbs<String> {

        private Animation animationLeft = null;
        private Animation animationRight = null;
        private final float mScale = 1f;
        private String[] color;

        public ItemAdapter(String[] color) {
            super();
            this.color = color;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            // The TextView is stored as the view's tag, so a recycled cell skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.dialog_item_grid_item, null);
                view = (TextView) convertView.findViewById(R.id.item);

                convertView.setTag(view);
            } else {
                view = (TextView) convertView.getTag();
            }

            if (color != null) {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException on text it cannot parse.
                view.setTextColor(Color.parseColor(color[position]));
            }

            view.setText(getItem(position));
            return convertView;
        }
    }

}
