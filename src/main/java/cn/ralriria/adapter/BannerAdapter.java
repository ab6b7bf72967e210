/*
 * Feeds an endlessly scrolling image banner: the count is reported as Integer.MAX_VALUE and every
 * position is wrapped onto the real image list. Each page loads its image asynchronously from the
 * image URL, with one of three bundled drawables as placeholder, and forwards clicks to an
 * optional listener.
 */
package cn.ralriria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralriria.entity.Image;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.adapterbase.MyImgAdapterBaseAbs;

public class BannerAdapter extends MyImgAdapterBaseAbs<Image> {
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnHomeBannerItemClickListener listener;

    public interface OnHomeBannerItemClickListener {
        void onHomeBannerItemClick(int position);
    }

    public void setOnHomeBannerItemClickListener(OnHomeBannerItemClickListener listener) {
        this.listener = listener;
    }

    // Reports a huge count so the banner can scroll endlessly; positions wrap in getItem
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Image getItem(int position) {
        // At least one image is needed because the modulo divides by the real count. With 3
        // images, position 7 maps to index 1.
        return super.getItem(position % super.getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Image item = getItem(position);
        getAsyncBitMap(holder.imageView, item.getImageUrl(), getDefaultRes(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BannerAdapter.this.listener != null) {
                    // Passes the raw, unwrapped position, so the listener must take it modulo the
                    // image count itself.
                    BannerAdapter.this.listener.onHomeBannerItemClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Cycles the three placeholders by real index: with 5 images, position 9 maps to image 4 and
     * then to 4 % 3 = 1, the second drawable.
     */
    private int getDefaultRes(int position) {
        int realCount = super.getCount();
        int[] imgs = {R.drawable.h4, R.drawable.h5, R.drawable.h6};
        return imgs[(position % realCount) % imgs.length];
    }

    private class Holder {
        public ImageView imageView;

        private Holder() {
        }
    }
}
