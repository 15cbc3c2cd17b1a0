/*
 * Binds a list of FooterItem to login-footer rows. Each row shows the item's title and either a
 * local drawable or a remote image, and a tap forwards the bound item to the listener. The list is
 * kept by reference, so after changing it the caller must use the adapter's notify methods.
 */
package com.pingan.gamecenter.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pingan.gamecenter.R;
import com.pingan.gamecenter.entry.FooterItem;

import java.util.List;

/**
 * 登录页底部的登录方式列表：本地图标（通行证等）或渠道的网络图片，下面是名称
 */
public class FooterListAdapter extends RecyclerView.Adapter<FooterListAdapter.ViewHolder> {

    public interface OnFooterClickListener {
        void onFooterClick(FooterItem item);
    }

    private Context context;

    private List<FooterItem> items;

    private OnFooterClickListener onFooterClickListener;

    public FooterListAdapter(Context context, List<FooterItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnFooterClickListener(OnFooterClickListener onFooterClickListener) {
        this.onFooterClickListener = onFooterClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_login_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FooterItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        // A nonzero resource id wins over the URL, so an item with both an icon and an image URL
        // shows only the local icon.
        if (item.getIconRes() != 0) {
            holder.logoImage.setImageResource(item.getIconRes());
        } else if (!TextUtils.isEmpty(item.getImageUrl())) {
            // Network branch: the URL is passed together with a Volley ImageLoader listener that
            // sets holder.logoImage, and 0 for both the default and the error image means no
            // placeholder is shown.
            com.xiaomi.gamecenter.sdk.c.a(context).a(item.getImageUrl(),
                    ImageLoader.getImageListener(holder.logoImage, 0, 0));
        }
        // A new click listener is set at each bind and captures this position's item, so a
        // recycled row never reports the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks; with none set, clicks are dropped.
                if (onFooterClickListener != null) {
                    onFooterClickListener.onFooterClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logoImage;
        TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_login_footer; otherwise these fields are null and
            // onBindViewHolder throws.
            logoImage = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
