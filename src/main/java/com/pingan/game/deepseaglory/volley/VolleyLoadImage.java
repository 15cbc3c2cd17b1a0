/*
 * Shows an image from a URL in an ImageView: Volley's getImageListener binds the view with
 * icon_loading as both the default and the error image, then the URL and listener are handed to
 * c.a(context).
 */
package com.pingan.game.deepseaglory.volley;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.pingan.game.deepseaglory.R;
import com.xiaomi.gamecenter.sdk.c;

/**
 * Volley图片加载
 *
 */
public class VolleyLoadImage {

    public static void loadImage(Context context, ImageView imageView, String url) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.icon_loading, R.drawable.icon_loading);
        c.a(context).a(url, listener);
    }
}
