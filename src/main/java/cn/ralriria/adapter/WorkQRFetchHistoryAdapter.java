/*
 * Shows inspection check history rows with a site name and a creation time. The Y and M values act
 * as group headers in a timeline: each header is shown only where it changes from the row above.
 * Because visibility is derived from the previous item, the list order decides where the headers
 * appear.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.protocol.WorkQRFetchHistoryChecksRun;

import com.norlevel.adapterbase.MyAdapterBaseAbs;

public class WorkQRFetchHistoryAdapter extends MyAdapterBaseAbs<WorkQRFetchHistoryChecksRun.WorkQRChecksHistoryItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history_work_item, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.imageTxt = (TextView) convertView.findViewById(R.id.imageTxt);
            vh.date = (TextView) convertView.findViewById(R.id.date);
            vh.show_time1 = (TextView) convertView.findViewById(R.id.show_time1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        WorkQRFetchHistoryChecksRun.WorkQRChecksHistoryItem hi = getItem(position);
        vh.title.setText(hi.getExamineSite().getName());
        vh.date.setText(hi.getCreateDateTime());
        vh.imageTxt.setText(hi.getM());
        vh.show_time1.setText(hi.getY());

        // Y appears on the first row and wherever it differs from the row above. If rows 0 and 1
        // share Y, row 1's Y is made INVISIBLE, which keeps its space so the rows stay aligned.
        int nBeforePosition = position - 1;
        if (nBeforePosition >= 0) {
            if (getItem(nBeforePosition).getY().equals(hi.getY())) {
                vh.show_time1.setVisibility(View.INVISIBLE);
            } else {
                vh.show_time1.setVisibility(View.VISIBLE);
            }
        } else {
            // Position 0 has no predecessor, so both headers are always shown there.
            vh.show_time1.setVisibility(View.VISIBLE);
        }

        if (nBeforePosition >= 0) {
            // M is hidden only under the same Y, so each year group shows its first month.
            if (getItem(nBeforePosition).getM().equals(hi.getM()) && getItem(nBeforePosition).getY().equals(hi.getY())) {
                vh.imageTxt.setVisibility(View.INVISIBLE);
            } else {
                vh.imageTxt.setVisibility(View.VISIBLE);
            }
        } else {
            vh.imageTxt.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView imageTxt;
        TextView date;
        TextView show_time1;
    }
}
