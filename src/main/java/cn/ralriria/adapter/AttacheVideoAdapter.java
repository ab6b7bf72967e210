/*
 * Lists picked video files by path, showing each file's name and its size in KB, with a delete
 * button that removes that path. Adding skips a path that is already listed, so each path appears
 * at most once.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

import java.io.File;

public class AttacheVideoAdapter extends MyAdapterBaseAbs<String> {

    class Holder {
        public TextView count;
        public ImageView del_btn;
        public TextView text;

        Holder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_video_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.del_btn = (ImageView) convertView.findViewById(R.id.del_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String item = getItem(position);
        File file = new File(item);
        // Name and size are read from the file when it exists; otherwise the size is blanked, so a
        // recycled row keeps no text from its previous item.
        if (file.exists()) {
            // Integer division truncates: 1536 bytes shows as 1KB, and any file under 1024 bytes
            // shows as 0KB.
            long kilobytes = file.length() / 1024;
            holder.count.setText("大小：" + kilobytes + "KB");
            holder.text.setText(file.getName());
        } else {
            holder.count.setText("");
            holder.text.setText(file.getName());
        }
        // The path is stored on the button's tag, so the click removes the row's current item even
        // after the row is recycled.
        holder.del_btn.setTag(item);
        holder.del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttacheVideoAdapter.this.tryRemove((String) view.getTag());
            }
        });
        return convertView;
    }

    // Ignores paths that are already in the list
    @Override
    public void addToListBack(String path) {
        // The check uses exact string equality, so two different spellings of one file's path are
        // both kept.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).equals(path)) {
                return;
            }
        }
        super.addToListBack(path);
    }
}
