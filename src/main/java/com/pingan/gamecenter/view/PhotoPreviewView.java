/*
 * Full-screen preview of a single bitmap. The constructor builds a vertical layout holding one
 * ImageView, and setImage puts a bitmap into that view.
 */
package com.pingan.gamecenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.jkframe.util.ViewUtil;

@SuppressLint("ViewConstructor")
public class PhotoPreviewView extends BaseActivityView {

    private ImageView imageView;

    public PhotoPreviewView(Context ctx) {
        super(ctx);
        initView(ctx);
    }

    public void initView(Context ctx) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Copies the shared match-parent params before adding gravity, so the shared ViewUtil
        // object stays unchanged.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.MATCH_PARENT_PARAMS);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        addView(layout);
        imageView = new ImageView(ctx);
        // FIT_CENTER scales the bitmap to fit inside the view, keeping its aspect ratio, and
        // centres it.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(ViewUtil.MATCH_PARENT_PARAMS);
        layout.addView(imageView);
    }

    /**
     * Relies on initView having created imageView, which the constructor guarantees.
     */
    public void setImage(Bitmap b) {
        imageView.setImageBitmap(b);
    }
}
