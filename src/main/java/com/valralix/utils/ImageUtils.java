package com.valralix.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.valralix.R;

public class ImageUtils {

    /**
     * Glide.with ties the request to the lifecycle of whatever host is passed in.
     */
    public static void setImageUrl(ImageView imageView, String imageUrl, int... placeHolder) {
        setImageUrl(Glide.with(imageView), imageView, imageUrl, placeHolder);
    }

    public static void setImageUrl(View view, ImageView imageView, String imageUrl, int... placeHolder) {
        setImageUrl(Glide.with(view), imageView, imageUrl, placeHolder);
    }

    public static void setImageUrl(Activity activity, ImageView imageView, String imageUrl, RequestListener
            requestListener, int... placeHolder) {
        setImageUrl(Glide.with(activity), imageView, imageUrl, requestListener, placeHolder);
    }

    public static void setImageUrl(Activity activity, ImageView imageView, String imageUrl, int... placeHolder) {
        setImageUrl(Glide.with(activity), imageView, imageUrl, placeHolder);
    }

    public static void setImageUrl(Fragment fragment, ImageView imageView, String imageUrl, int... placeHolder) {
        setImageUrl(Glide.with(fragment), imageView, imageUrl, placeHolder);
    }

    /**
     * Sets the image from a url onto view.
     *
     * @param requestManager The request manager
     * @param imageView      The image view
     * @param imageUrl       The image url
     * @param placeHolder    The place holder
     */
    public static void setImageUrl(RequestManager requestManager, ImageView imageView, String imageUrl, int... placeHolder) {
        setImageUrl(requestManager, imageView, imageUrl, null, placeHolder);
    }

    /**
     * Sets the image from a url onto view.
     *
     * @param requestManager   The request manager
     * @param imageView        The image view
     * @param imageUrl         The image url
     * @param requestListener  The request listener
     * @param placeHolderResId The place holder res id
     */
    public static void setImageUrl(RequestManager requestManager, ImageView imageView, String imageUrl,
                                   RequestListener requestListener, int... placeHolderResId) {
        // Clears any plain view tag before every load, so callers cannot keep their own tag on
        // this view.
        imageView.setTag(null);

        int placeholder;
        // Only the first varargs value is used and the rest are ignored. With none given, the
        // avatar placeholder is used.
        if (placeHolderResId == null || placeHolderResId.length == 0)
            placeholder = R.drawable.placeholder_avatar;
        else
            placeholder = placeHolderResId[0];

        // Anything that fails StringUtils.isUrl, including null or empty, shows only the
        // placeholder.
        if (StringUtils.isUrl(imageUrl)) {
            requestManager
                    .load(imageUrl)
                    .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
                    .listener(requestListener)
                    .into(imageView);
        } else {
            // The listener, which may be null, still receives the result of loading the
            // placeholder itself.
            requestManager.load(placeholder).listener(requestListener).into(imageView);
        }
    }
}
