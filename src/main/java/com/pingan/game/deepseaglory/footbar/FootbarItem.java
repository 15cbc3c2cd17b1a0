/*
 * A LinearLayout that inflates the footbar_item layout as its one child and offers setters for
 * that child's image, text, text color and click listener. Every constructor stores the context
 * and then calls initView, so image and text are bound before any setter can run. The image is
 * loaded from a URL through VolleyLoadImage.
 */
package com.pingan.game.deepseaglory.footbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.game.deepseaglory.R;
import com.pingan.game.deepseaglory.volley.VolleyLoadImage;

public class FootbarItem extends LinearLayout {
    private ImageView image;
    private TextView text;
    private Context context;

    public FootbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        initView();
    }

    public FootbarItem(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    public FootbarItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * This four-argument super constructor exists only from API 21, which is why the TargetApi
     * mark is here.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FootbarItem(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        initView();
    }

    // 初始化视图
    private void initView() {
        // The layout is inflated with a null root, so its root's layout params are dropped and new
        // ones are set below.
        View view = View.inflate(context, R.layout.footbar_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        addView(view);

        // findViewById searches the child added above, so these lookups must come after addView,
        // or both fields stay null.
        image = (ImageView) findViewById(R.id.footbar_img);
        text = (TextView) findViewById(R.id.footbar_text);
    }

    public void setFootbarItemImage(String url) {
        VolleyLoadImage.loadImage(context, image, url);
    }

    public void setFootbarItemText(CharSequence string) {
        text.setText(string);
    }

    public void setFootbarItemTextColor(int color) {
        text.setTextColor(color);
    }

    /**
     * The listener goes on the whole item, so a tap anywhere on the item fires it, not only on the
     * image or text.
     */
    public void setFootbatItemClickListener(android.view.View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
