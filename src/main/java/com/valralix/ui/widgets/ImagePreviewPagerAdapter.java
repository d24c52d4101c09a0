package com.valralix.ui.widgets;

import android.content.Context;
import android.support.v4.view.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.f.d_2;
import com.valralix.R;

import java.util.ArrayList;

/**
 * Builds one item view per URL, showing that image in iv_thumb.
 */
public class ImagePreviewPagerAdapter extends q {

    Context context;
    ArrayList<String> imageUrls;
    LayoutInflater inflater;

    public ImagePreviewPagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int b() {
        return imageUrls.size();
    }

    @Override
    public boolean a(View view, Object object) {
        // The key returned for each position is the view itself, so identity matches a view to its
        // key.
        return (view == object);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // Not attached on inflate, because it is added to the container explicitly below.
        View itemView = inflater.inflate(R.layout.layout_previewlink_image_item, container, false);
        ImageView iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
        com.bumptech.glide.c_2.a(itemView).a(imageUrls.get(position))
                .a(d_2.a(R.drawable.placeholder_avatar)
                .d(R.drawable.placeholder_avatar))
                .a(iv_thumb);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The root of layout_previewlink_image_item must be a LinearLayout, or this cast throws.
        container.removeView((LinearLayout) object);
    }
}
