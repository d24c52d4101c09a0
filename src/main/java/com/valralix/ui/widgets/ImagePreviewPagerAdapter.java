/*
 * Pages through a list of image URLs. Each page inflates layout_previewlink_image_item and loads
 * its URL into the iv_thumb view with Glide, using the placeholder drawable while loading and on
 * error. Each page view is its own key, so isViewFromObject is a plain identity check.
 */
package com.valralix.ui.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valralix.R;

import java.util.ArrayList;

public class ImagePreviewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> imageUrls;
    LayoutInflater inflater;

    public ImagePreviewPagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // imageUrls must not be null. The pager's page count follows the list.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching it, because the pager adapter must add it to the
        // container itself, just below.
        View itemView = inflater.inflate(R.layout.layout_previewlink_image_item, container, false);
        ImageView iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        // Tying the request to itemView links the load to that page view.
        Glide.with(itemView).load(imageUrls.get(position))
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                .error(R.drawable.placeholder_avatar))
                .into(iv_thumb);

        container.addView(itemView);
        // This view is the key that isViewFromObject and destroyItem receive.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the layout's root to be a LinearLayout, or it throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
