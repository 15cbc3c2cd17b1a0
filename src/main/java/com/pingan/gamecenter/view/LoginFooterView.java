/*
 * Login screen footer with a title, a protocol image, and a body that is either plain text or a
 * horizontal list of footer items. setItems and setContentText each show one body view and hide
 * the other, so the last call decides what is visible. The image's resource, visibility and click
 * handling are set from outside through the setters.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.FooterItem;
import com.pingan.gamecenter.helper.FooterListAdapter;

import java.util.List;

public class LoginFooterView extends LinearLayout {
    private TextView titleText;
    private TextView contentText;
    private RecyclerView recyclerView;
    private ImageView protocolIcon;

    public LoginFooterView(Context context) {
        this(context, null);
    }

    public LoginFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_login_footer, this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        titleText = (TextView) findViewById(R.id.tv_footer_title);
        contentText = (TextView) findViewById(R.id.tv_footer_text);
        protocolIcon = (ImageView) findViewById(R.id.img_protocol);
        // Horizontal, not reversed, so footer items run left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /***
     * 隐藏文字内容，显示横向列表
     *
     * @param items                  列表项
     * @param onFooterClickListener  列表项的点击监听器
     */
    public void setItems(List<FooterItem> items, FooterListAdapter.OnFooterClickListener onFooterClickListener) {
        // Builds a fresh adapter on every call; the listener is attached before the adapter
        // reaches the RecyclerView.
        contentText.setVisibility(View.GONE);
        recyclerView.setVisibility(VISIBLE);
        FooterListAdapter adapter = new FooterListAdapter(getContext(), items);
        adapter.setOnFooterClickListener(onFooterClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the list and shows the text; the adapter set by setItems stays on the hidden list.
     */
    public void setContentText(CharSequence content) {
        recyclerView.setVisibility(GONE);
        contentText.setVisibility(VISIBLE);
        contentText.setText(content);
    }


    public void setImageClickListener(OnClickListener onClickListener) {
        protocolIcon.setOnClickListener(onClickListener);
    }

    public void setImageResource(int resId) {
        protocolIcon.setImageResource(resId);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden image takes no space.
     */
    public void setImageVisible(boolean visible) {
        protocolIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    //设置底部标题
    public void setTitle(String title) {
        titleText.setText(title);
    }

}
